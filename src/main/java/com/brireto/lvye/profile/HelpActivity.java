/*
 * Shows the web page named by the intent's url extra, with the nav bar title taken from its title
 * extra, so both must be set by whoever starts this screen.
 */
package com.brireto.lvye.profile;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brireto.lvye.R;
import com.brireto.lvye.activity.BaseActivity;

/**
 * 网页：显示url参数的页面，标题来自title参数
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.nav_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.help_webview);
		// A plain WebViewClient keeps clicked links loading inside this WebView instead of passing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
