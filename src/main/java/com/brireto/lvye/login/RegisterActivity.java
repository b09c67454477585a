/*
 * Drives a two-stage flow for either registering an account or resetting a password, and reuses
 * the same three text fields for both stages. In stage one the user enters a phone number and a
 * verification code, plus a user name when registering. The code is requested with a GET, and a
 * 60-second TimeCount locks the request button. checkVerifyCodeIsOK then posts the phone and code;
 * on success it turns the phone and code fields into password and confirmation inputs and relabels
 * the submit button. The submit button's current label is the flow state: the click handler
 * dispatches on it to registerOne, registerLast, getPwd or changePwd.
 */
package com.brireto.lvye.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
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
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.Md5Utils;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;

public class RegisterActivity extends BaseActivity{

	private TextView nameTextView;
	private TextView phoneTextView;
	/**
	 * Tappable text that requests a verification code; hidden once stage two begins.
	 */
	private TextView codeBtnView;
	/**
	 * Holds the verification code in stage one and the repeated password in stage two.
	 */
	private TextView codeTextTextView;
	private Button registerButton;
	private Gson gson;
	private String titleStr;
	private TimeCount time;
	/**
	 * user_name, code_num and phone_num are captured in stage one because the fields are cleared
	 * before stage two sends them.
	 */
	private String user_name;
	private String code_num;
	private String phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.acitivity_resister);
		nameTextView = (TextView) findViewById(R.id.register_name);
		phoneTextView = (TextView) findViewById(R.id.register_phone);
		codeBtnView = (TextView) findViewById(R.id.register_codebtn);
		codeTextTextView = (TextView) findViewById(R.id.register_codetext);
		registerButton = (Button) findViewById(R.id.register_btn);
		TextView title = (TextView) findViewById(R.id.nav_title);
		// The "title" extra picks the mode; in "找回密码" mode the name field is hidden and the button
		// takes that label, otherwise the button keeps its layout text.
		titleStr = getIntent().getStringExtra("title");
		title.setText(titleStr);
		// 60000 ms total with 1000 ms ticks; created here but started only after the server
		// accepts a code request.
		time = new TimeCount(60000, 1000);
		if (titleStr.equals("找回密码")) {
			nameTextView.setVisibility(View.GONE);
			registerButton.setText(titleStr);
		}
	}

	private void initData() {
		gson = new Gson();
	}

	private void initEvent() {
		codeBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCodeNumFormNet();
			}

			private void getCodeNumFormNet() {
				String phoneNum = phoneTextView.getText().toString();
				// A number failing CommentTools.isMobile only shows a toast and sends no request.
				if (CommentTools.isMobile(phoneNum)) {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("phone", phoneNum);
					params.addQueryStringParameter("from", "旅业头条");
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET, "http://webapi.example/user/getphoneverifycode",
							params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							BaseBean bean = gson.fromJson(result, BaseBean.class);
							// errcode 0 means the code was sent; the countdown starts only then,
							// so a failed send leaves the button usable at once.
							if (bean.errcode == 0) {
								time.start();
								ToastUtil.showToast(RegisterActivity.this, "验证码已发送至手机，请注意查收");
							} else {
								ToastUtil.showToast(RegisterActivity.this, bean.msg);
							}
							
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showToast(RegisterActivity.this, msg);
						}

					});
				} else {
					ToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号码");
				}
				
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Labels not listed here make the click do nothing.
				if (registerButton.getText().toString().equals("注册")) {
					registerOne();
				} else if (registerButton.getText().toString().equals("提交注册")) {
					registerLast();
				}  else if (registerButton.getText().toString().equals("找回密码")) {
					getPwd();
				} else if (registerButton.getText().toString().equals("修改密码")) {
					changePwd();
				}
			}
		});
	}

	/**
	 * At this point phoneTextView holds the new password and codeTextTextView its confirmation, so
	 * the request uses phone_num and code_num saved earlier by getPwd. Equality is checked before
	 * length, and lengths of six or more pass.
	 */
	protected void changePwd() {
		if (phoneTextView.getText().toString().equals(codeTextTextView.getText().toString())) {
			if (phoneTextView.getText().toString().length() >= 6) {
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", phone_num);
				params.addBodyParameter("verifycode", code_num);
				params.addBodyParameter("newpassword", phoneTextView.getText().toString());
				params.addBodyParameter("from", "旅业头条");
				http.send(HttpRequest.HttpMethod.POST, "http://webapi.example/user/getpassword", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(RegisterActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultString = responseInfo.result;
						BaseBean bean = gson.fromJson(resultString, BaseBean.class);
						if (bean.errcode == 0) {
							ToastUtil.showToast(RegisterActivity.this, "密码重置成功");
							// Reads the password field again when the response arrives and stores
							// the result of Md5Utils.md5 under "userpw".
							SpTools.putString("userpw", Md5Utils.md5(phoneTextView.getText().toString()), RegisterActivity.this);
							Intent intent = new Intent();
		   					setResult(RESULT_OK, intent);
		   					finish();
		   				} else {
		   					ToastUtil.showToast(RegisterActivity.this, bean.msg);
		   				}
					}
					
				});
			} else {
				ToastUtil.showToast(RegisterActivity.this, "密码长度必须大于6位");
			}
		} else {
			ToastUtil.showToast(RegisterActivity.this, "密码不一致，请重新输入");
		}
	}

	/**
	 * Saves the phone and code into fields before verification, because changePwd sends them after
	 * the inputs are cleared.
	 */
	protected void getPwd() {
		code_num = codeTextTextView.getText().toString();
		phone_num = phoneTextView.getText().toString();
		if (CommentTools.isMobile(phone_num)) {
			// Any non-empty code passes here; the server decides if it is correct.
			if (code_num != null && code_num.length() >= 1) {
				checkVerifyCodeIsOK(phone_num, code_num);
			} else {
				ToastUtil.showToast(RegisterActivity.this, "请输入验证码");
			}
		} else {
			ToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号");
		}
		
	}

	/**
	 * Rejects a first password shorter than six characters before comparing the two entries.
	 */
	private void registerLast() {
		final String companyName = nameTextView.getText().toString();
		String pwd1 = phoneTextView.getText().toString();
		String pwd2 = codeTextTextView.getText().toString();
		if (pwd1.length() < 6) {
			ToastUtil.showToast(RegisterActivity.this, "密码必须大于6位");
		} else if (pwd1.equals(pwd2)) {
			// Disables the button while the request is in flight; registerUser re-enables it only
			// on the failure paths, and success finishes the activity.
			registerButton.setClickable(false);
			registerUser(companyName, pwd1);
		} else {
			ToastUtil.showToast(RegisterActivity.this, "密码不相同");
		}
	}

	private void registerUser(String companyName, String pwd) {
		RequestParams params = new RequestParams();
		// phone_num and user_name were stored by registerOne during stage one.
		params.addBodyParameter("phone", phone_num);
		if (companyName.length() == 0) {
			companyName = "";
		}
		params.addBodyParameter("username", user_name);
		params.addBodyParameter("companyname", companyName);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("from", "旅业头条");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.example/user/register", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resultString = responseInfo.result;
				BaseBean bean = gson.fromJson(resultString, BaseBean.class);
				if (bean.errcode == 0) {
					ToastUtil.showToast(RegisterActivity.this, "注册成功");
					Intent intent = new Intent();
					// Hands RESULT_OK with an empty intent back to the caller and closes the
					// screen.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtil.showToast(RegisterActivity.this, bean.msg);
					registerButton.setClickable(true);
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(RegisterActivity.this, msg);
				registerButton.setClickable(true);
			}
		});
	}



	/**
	 * Checks the name, then the phone, then the code, and only the first failing check shows a
	 * toast.
	 */
	private void registerOne() {
		user_name = nameTextView.getText().toString();
		code_num = codeTextTextView.getText().toString();
		phone_num = phoneTextView.getText().toString();
		if (user_name != null && user_name.length() >= 1) {
			if (CommentTools.isMobile(phone_num)) {
				if (code_num != null && code_num.length() >= 1) {
					checkVerifyCodeIsOK(phoneTextView.getText().toString(), code_num);
				} else {
					ToastUtil.showToast(RegisterActivity.this, "请输入验证码");
				}
			} else {
				ToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号");
			}
		} else {
			ToastUtil.showToast(RegisterActivity.this, "请输入用户名");
		}
	}

	private void checkVerifyCodeIsOK(String phone, String code_num) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("verifycode", code_num);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.example/user/checkverifycode", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resultString = responseInfo.result;
				BaseBean bean = gson.fromJson(resultString, BaseBean.class);
				if (bean.errcode == 0) {
					// Branches on the launch title rather than the button label, so any title
					// other than "注册" leads to the password-change stage.
					if (titleStr.equals("注册")) {
						phoneTextView.setText("");
						nameTextView.setText("");
						codeTextTextView.setText("");
						nameTextView.setHint("企业名称（选填）");
						phoneTextView.setHint("输入密码");
						// Masks the reused phone field so it acts as a password input.
						phoneTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
						codeTextTextView.setHint("重新输入一遍密码");
						// Hides the code button so no new code can be requested during the
						// password stage.
						codeBtnView.setVisibility(View.GONE);
						codeTextTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
						registerButton.setText("提交注册");
					} else {
						phoneTextView.setText("");
						codeTextTextView.setText("");
						registerButton.setText("修改密码");
						codeTextTextView.setHint("重新输入一遍密码");
						phoneTextView.setHint("请输入密码");
						phoneTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
						codeTextTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
						codeBtnView.setVisibility(View.GONE);
					}
				} else {
					ToastUtil.showToast(RegisterActivity.this, bean.msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(RegisterActivity.this, msg);
			}
		});
	}
	
	/**
	 * Back action, presumably bound from the layout; it sets the same RESULT_OK as the success
	 * paths even when the flow is not done.
	 */
	public void leftBtnClick(View view) {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so its callbacks stop updating codeBtnView after the activity is
		// gone.
		time.cancel();
	}
	/**
	 * Inner class because its callbacks update the enclosing activity's code button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the button usable again and relabels it as a retry.
			codeBtnView.setClickable(true);
			codeBtnView.setText("重新验证");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			codeBtnView.setClickable(false);
			// Integer division drops the fraction, so 45500 ms left shows "45秒".
			codeBtnView.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
