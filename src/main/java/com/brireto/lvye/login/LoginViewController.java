/*
 * Logs in by phone and password, then runs a chain of POST requests, each started from the
 * previous one's success callback. The chain is login, user info, user keywords and, only when
 * TITLEBAR_TITLE is not stored yet, the user's industries and company tags. Every step sends the
 * access token held in the token field. The TOKEN preference is written only in loginFinish, so a
 * failure at any step leaves TOKEN unset even though earlier keys may already be stored.
 * LoginCallBack sends server errors and network failures down one toast-and-dismiss path.
 */
package com.brireto.lvye.login;

import android.content.Intent;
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
import com.brireto.lvye.bean.LoginBean;
import com.brireto.lvye.bean.UserCompanytagsBean;
import com.brireto.lvye.bean.UserIndustryBean;
import com.brireto.lvye.bean.UserTitleBarBean;
import com.brireto.lvye.bean.UserTitleBean;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.Md5Utils;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;
import com.brireto.lvye.view.ProgressHUD;

import java.util.ArrayList;

/**
 * 登录
 */
public class LoginViewController extends BaseActivity {

	private EditText phoneEditText;
	private EditText pwdEditText;
	private Gson gson;
	/**
	 * Created in login before any request is sent, so every callback can dismiss it.
	 */
	private ProgressHUD progress;
	/**
	 * Held in memory for the whole chain and persisted only by loginFinish.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.nav_title)).setText("登录");
		phoneEditText = (EditText) findViewById(R.id.login_phone);
		pwdEditText = (EditText) findViewById(R.id.login_pwd);
	}

	private void initEvent() {
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openRegister("注册");
			}
		});
		findViewById(R.id.login_forget).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openRegister("找回密码");
			}
		});
	}

	private void openRegister(String title) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	private void login() {
		String phone = phoneEditText.getText().toString();
		final String pwd = pwdEditText.getText().toString();
		// Both checks run before the progress dialog appears, so a rejected input needs no
		// dismiss.
		if (!CommentTools.isMobile(phone)) {
			ToastUtil.showToast(this, "请输入正确的手机号");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, "请输入密码");
			return;
		}
		progress = ProgressHUD.show(this, "登录中...", false, false, null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", pwd);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://webapi.example/user/login", params, new LoginCallBack() {

			@Override
			void onResult(String result) {
				LoginBean bean = gson.fromJson(result, LoginBean.class);
				// Kept only in the field here; the following requests read it from there.
				token = bean.accesstoken;
				// Stores an MD5 digest of the entered password under userpw.
				SpTools.putString("userpw", Md5Utils.md5(pwd), LoginViewController.this);
				getUserData("http://webapi.app.example/user/info", "USER_INFO");
			}
		});
	}

	/**
	 * 获取用户信息和关键词，都保存后（没有TITLEBAR_TITLE时还要生成它）才保存TOKEN并返回
	 */
	private void getUserData(final String url, final String key) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new LoginCallBack() {

			@Override
			void onResult(String result) {
				// The raw response body is saved as it is under the given key.
				SpTools.putString(key, result, LoginViewController.this);
				// The two calls differ only by key: USER_INFO leads on to the keyword request, and
				// USER_KEYWORDS leads to getTitleBar or straight to loginFinish.
				if (key.equals("USER_INFO")) {
					getUserData("http://webapi.newsapp.example/user/keyword", "USER_KEYWORDS");
				} else if (SpTools.getString("TITLEBAR_TITLE", null, LoginViewController.this) == null) {
					getTitleBar();
				} else {
					loginFinish();
				}
			}
		});
	}

	/**
	 * 用户订阅的行业和关注的标签保存为TITLEBAR_TITLE
	 */
	private void getTitleBar() {
		final RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		// Two requests run in sequence, industries first and then company tags, and both append to
		// the same titleBarBean.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/industry/list", params, new LoginCallBack() {

			@Override
			void onResult(String result) {
				final UserTitleBarBean titleBarBean = new UserTitleBarBean();
				titleBarBean.info = new ArrayList<UserTitleBean>();
				for (UserIndustryBean.UserIndustryDataInfoBean industry : gson.fromJson(result, UserIndustryBean.class).data.info) {
					UserTitleBean titleBean = new UserTitleBean();
					titleBean.id = industry.id;
					titleBean.type = "industry";
					titleBean.firsttype = industry.firsttype;
					titleBean.secondtype = industry.secondtype;
					// Industry entries use secondtype as their displayed title.
					titleBean.titleString = industry.secondtype;
					titleBarBean.info.add(titleBean);
				}
				// Reuses the same params, which still hold only the access token.
				new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/companytag/list", params, new LoginCallBack() {

					@Override
					void onResult(String result) {
						for (UserCompanytagsBean.UserCompanytagsInfo tag : gson.fromJson(result, UserCompanytagsBean.class).data.info) {
							UserTitleBean titleBean = new UserTitleBean();
							titleBean.type = "tag";
							titleBean.titleString = tag.tag;
							// Tag entries get type tag, the tag text as their title, and this
							// fixed id.
							titleBean.id = -102;
							titleBarBean.info.add(titleBean);
						}
						// Written only after both lists are in, so the stored value holds the
						// industries first and then the tags.
						SpTools.putString("TITLEBAR_TITLE", gson.toJson(titleBarBean), LoginViewController.this);
						loginFinish();
					}
				});
			}
		});
	}

	private void loginFinish() {
		// The dialog is closed before the token is saved and the screen returns RESULT_OK to its
		// caller.
		progress.dismiss();
		SpTools.putString("TOKEN", token, this);
		// The result carries no extras; the caller reads TOKEN from preferences.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * 请求失败或errcode不为0时提示，成功时交给onResult
	 */
	private abstract class LoginCallBack extends RequestCallBack<String> {

		abstract void onResult(String result);

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Only errcode and msg are read here; onResult parses the same body again into its own
			// bean type.
			BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
			if (bean.errcode == 0) {
				onResult(responseInfo.result);
			} else {
				// Any error ends the chain here: the progress is dismissed and no later request is
				// sent.
				progress.dismiss();
				ToastUtil.showToast(LoginViewController.this, bean.msg);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progress.dismiss();
			ToastUtil.showToast(LoginViewController.this, msg);
		}
	}
}
