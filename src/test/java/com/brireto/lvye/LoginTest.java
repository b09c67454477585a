/*
 * Covers log-in, registration and password reset through the real screens against the server. A
 * log-in is judged by what it leaves in preferences: the token, the password's MD5, the user-info
 * and keyword JSON, and, after sign-out and a fresh log-in, the followed industries and tags
 * rebuilt from the server. RegisterActivity serves both registering and resetting. In its second
 * step the phone and code fields take the password and its repeat, which is why the tests type
 * passwords into them.
 */
package com.brireto.lvye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brireto.lvye.bean.UserInfoBean;
import com.brireto.lvye.bean.UserKeywordBean;
import com.brireto.lvye.bean.UserTitleBarBean;
import com.brireto.lvye.login.LoginViewController;
import com.brireto.lvye.login.RegisterActivity;
import com.brireto.lvye.news.TagNewsActivity;
import com.brireto.lvye.profile.AccountSettingActivity;
import com.brireto.lvye.utils.Md5Utils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and find password by SMS code. */
public class LoginTest extends AppTest {

	@Test
	public void loginStoresTokenUserInfoAndKeywords() throws Exception {
		String phone = newUser();
		loginMain(phone);
		// A token longer than three characters counts as present.
		assertTrue(pref("TOKEN").length() > 3);
		// The password is stored as its MD5 hex string, not as it was typed.
		assertEquals(Md5Utils.md5(PWD), pref("userpw"));
		UserInfoBean info = new Gson().fromJson(pref("USER_INFO"), UserInfoBean.class);
		assertEquals(phone, info.data.info[0].user_phone);
		// A new account has subscribe_data 0.
		assertEquals(0, info.data.info[0].subscribe_data);
		UserKeywordBean keywords = new Gson().fromJson(pref("USER_KEYWORDS"), UserKeywordBean.class);
		assertTrue(keywords.data.info.size() > 0);

		// With a token the launcher records the app's start and activity, and its stop.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> server.records().stream().anyMatch(r -> r.startsWith("/user/app/start " + phone) && r.contains("method=android"))
				&& server.records().stream().anyMatch(r -> r.startsWith("/user/checkactive " + phone)));
		again.destroy();
		waitFor(() -> server.records().stream().anyMatch(r -> r.startsWith("/user/app/stop " + phone)));
	}

	@Test
	public void loginAgainRestoresFollowedTagsAndIndustries() throws Exception {
		MainActivity main = loginMain(newUser());
		// The industry follow is made directly on the server, so only a fresh log-in can bring it
		// into the app.
		call("/user/industry/subscribe", "accesstoken", pref("TOKEN"), "firsttype", "旅业头条", "secondtype", "民宿");
		TagNewsActivity tag = start(TagNewsActivity.class, new Intent().putExtra("tagStr", "酒店"));
		// Follows the tag in the app, then polls the server's company tag list until the tag
		// appears, because the follow is sent in the background.
		click(tag, R.id.nav_rightTagButton);
		waitFor(() -> {
			try {
				return call("/user/companytag/list", "accesstoken", pref("TOKEN")).contains("酒店");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		// While logged in, the profile tab's log-in area opens the account settings.
		click(main, R.id.main_profile);
		click(main, R.id.profile_login);
		AccountSettingActivity account = next(main);
		click(account, R.id.b_as_exit);
		// Signing out clears the stored titles at once.
		assertNull(pref("TITLEBAR_TITLE"));
		// Delivers the settings screen's result to MainActivity before the profile entry is
		// clicked again.
		shadowOf(main).receiveResult(new Intent(main, AccountSettingActivity.class), shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		click(main, R.id.profile_login);
		Intent loginIntent = shadowOf(main).getNextStartedActivity();
		// The phone is read from the settings screen, so the same account logs in again.
		logIn(start(LoginViewController.class, loginIntent), text(account, R.id.tv_as_text_phone), PWD);
		UserTitleBarBean titles = new Gson().fromJson(pref("TITLEBAR_TITLE"), UserTitleBarBean.class);
		// Two entries come back: the industry followed on the server first, then the tag followed
		// in the app.
		assertEquals(2, titles.info.size());
		assertEquals(13, titles.info.get(0).id);
		assertEquals("酒店", titles.info.get(0).firsttype);
		assertEquals("民宿", titles.info.get(0).titleString);
		assertEquals("tag", titles.info.get(1).type);
		assertEquals("酒店", titles.info.get(1).titleString);

		// A tag screen for a tag that is already followed labels its right button for unfollowing.
		assertEquals("取消关注", text(start(TagNewsActivity.class, new Intent().putExtra("tagStr", "酒店")), R.id.nav_rightTagButton));
		TagNewsActivity other = start(TagNewsActivity.class, new Intent().putExtra("tagStr", "会员"));
		// Following a new tag updates the button and the stored titles straight away, with no wait
		// for the server.
		click(other, R.id.nav_rightTagButton);
		assertEquals("取消关注", text(other, R.id.nav_rightTagButton));
		assertTrue(pref("TITLEBAR_TITLE").contains("\"titleString\":\"会员\""));
	}

	@Test
	public void refusedLoginShowsWhy() throws Exception {
		String phone = newUser();
		LoginViewController login = start(LoginViewController.class, null);
		// A four-digit phone is rejected before anything else, and the toast is there straight
		// after the click.
		type(login, R.id.login_phone, "1234");
		click(login, R.id.login_btn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, phone);
		click(login, R.id.login_btn);
		// With a valid phone, an empty password is refused next.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_pwd, "wrong-password");
		click(login, R.id.login_btn);
		// The server refuses the wrong password; its message is awaited, and no token is stored.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(pref("TOKEN"));
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		LoginViewController login = start(LoginViewController.class, null);
		click(login, R.id.login_register);
		RegisterActivity register = next(login);
		assertEquals("注册", text(register, R.id.nav_title));
		String phone = newPhone();
		type(register, R.id.register_name, "新用户");
		type(register, R.id.register_phone, phone);
		// Requests a code; the code the server issued for the phone is then read back and typed
		// in.
		click(register, R.id.register_codebtn);
		waitFor(() -> "验证码已发送至手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.register_codetext, server.code(phone));
		click(register, R.id.register_btn);
		// Once the code is accepted the button turns into the submit step, and from here on the
		// phone and code fields hold the password and its repeat.
		waitFor(() -> "提交注册".equals(text(register, R.id.register_btn)));
		type(register, R.id.register_phone, "abc123");
		type(register, R.id.register_codetext, "abc124");
		// Different entries are refused as not matching.
		click(register, R.id.register_btn);
		assertEquals("密码不相同", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone, "abc");
		click(register, R.id.register_btn);
		// A three-character password is refused as too short, while the six-character PWD is
		// accepted below.
		assertEquals("密码必须大于6位", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone, PWD);
		type(register, R.id.register_codetext, PWD);
		click(register, R.id.register_btn);
		// Success finishes the screen with a toast; the chosen name then appears in USER_INFO
		// after log-in.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		loginMain(phone);
		assertEquals("新用户", new Gson().fromJson(pref("USER_INFO"), UserInfoBean.class).data.info[0].user_name);
	}

	@Test
	public void findPasswordBySmsCode() throws Exception {
		String phone = newUser();
		LoginViewController login = start(LoginViewController.class, null);
		click(login, R.id.login_forget);
		RegisterActivity forget = next(login);
		assertEquals("找回密码", text(forget, R.id.nav_title));
		type(forget, R.id.register_phone, phone);
		click(forget, R.id.register_codebtn);
		waitFor(() -> "验证码已发送至手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// Types a code that is surely wrong: 000000, unless that is the real code, in which case
		// 111111.
		type(forget, R.id.register_codetext, "000000".equals(server.code(phone)) ? "111111" : "000000");
		click(forget, R.id.register_btn);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.register_codetext, server.code(phone));
		click(forget, R.id.register_btn);
		// After the correct code, the button switches to the password-change step.
		waitFor(() -> "修改密码".equals(text(forget, R.id.register_btn)));
		type(forget, R.id.register_phone, "654321");
		type(forget, R.id.register_codetext, "654321");
		click(forget, R.id.register_btn);
		waitFor(forget::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		// Only the new password is used here, and it must log in and store a token.
		logIn(start(LoginViewController.class, new Intent()), phone, "654321");
		assertTrue(pref("TOKEN").length() > 3);
	}
}
