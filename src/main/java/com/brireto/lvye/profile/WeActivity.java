/*
 * Shows the app's label with its version name on a plain text screen.
 */
package com.brireto.lvye.profile;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brireto.lvye.R;
import com.brireto.lvye.activity.BaseActivity;

/**
 * 关于我们：应用名称和版本
 */
public class WeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		((TextView) findViewById(R.id.nav_title)).setText("关于我们");
		String version = "";
		try {
			// If the package lookup fails, version stays empty, so the label is still shown,
			// followed by a version line with no number.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.text_content)).setText(getApplicationInfo().loadLabel(getPackageManager()) + "\n版本 " + version);
	}
}
