/*
 * Collects feedback text and posts it with the stored access token, closing the screen once the
 * server accepts it. onCreate inflates the layout and caches the input field before wiring the
 * button, and the click handler later reads that field. The JSON reply is parsed into BaseBean,
 * where errcode 0 is the only success. Any other code, or a transport failure, just shows the
 * returned message and leaves the text in place for another try.
 */
package com.brireto.lvye.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.lvye.R;
import com.brireto.lvye.activity.BaseActivity;
import com.brireto.lvye.bean.BaseBean;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private EditText contentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come before initEvent, because its setContentView call is what lets
		// findViewById locate feedback_btn.
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.nav_title)).setText("意见反馈");
		contentEditText = (EditText) findViewById(R.id.feedback_content);
	}

	private void initEvent() {
		findViewById(R.id.feedback_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentEditText.getText().toString();
				// Empty text stops here with a prompt and sends nothing. Text made only of spaces
				// is not empty, so it is sent.
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast(FeedbackActivity.this, "请输入反馈内容");
					return;
				}
				RequestParams params = new RequestParams();
				// The token is read from the TOKEN key with a null default for when none is
				// stored.
				params.addBodyParameter("accesstoken", SpTools.getString("TOKEN", null, FeedbackActivity.this));
				params.addBodyParameter("content", content);
				new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/feedback", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// errcode 0 shows the thanks toast and closes the activity; any
								// other code shows the server's msg and keeps the screen open.
								BaseBean bean = new Gson().fromJson(responseInfo.result, BaseBean.class);
								if (bean.errcode == 0) {
									ToastUtil.showToast(FeedbackActivity.this, "感谢您的反馈");
									finish();
								} else {
									ToastUtil.showToast(FeedbackActivity.this, bean.msg);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A transport failure shows the library's message text, and the
								// screen stays open.
								ToastUtil.showToast(FeedbackActivity.this, msg);
							}
						});
			}
		});
	}
}
