/*
 * Tests of the profile tab and the screens it opens: push switch, account settings, avatar upload,
 * daily sign-in, saved lists, feedback and followed company keywords. Each test first calls
 * profile(), which logs in a fresh user and stores the main activity that open() then clicks on.
 * Robolectric does not run a started activity, so the tests start it by hand from the recorded
 * intent. Results go back through receiveResult with the child's result code and intent. The
 * effects are checked in the views, in shared preferences (USER_INFO, userpw, TOKEN) and in the
 * server's responses and records.
 */
package com.brireto.lvye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;

import com.brireto.lvye.bean.LoginBean;
import com.brireto.lvye.bean.UserInfoBean;
import com.brireto.lvye.login.LoginViewController;
import com.brireto.lvye.news.MyfoucsActivity;
import com.brireto.lvye.profile.AccountSettingActivity;
import com.brireto.lvye.profile.ChangeNameActivity;
import com.brireto.lvye.profile.DateAdapter;
import com.brireto.lvye.profile.FavouriteActivity;
import com.brireto.lvye.profile.HelpActivity;
import com.brireto.lvye.profile.SignActivity;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.DataUtils;
import com.brireto.lvye.utils.DateUtils;
import com.brireto.lvye.utils.Md5Utils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile tab and the screens it opens. */
public class ProfileTest extends AppTest {

	/**
	 * Set only by profile(). open() and the assertions read it, so calling open() before profile()
	 * would hit a null activity.
	 */
	private MainActivity main;

	private MainActivity profile() throws Exception {
		main = loginMain(newUser());
		click(main, R.id.main_profile);
		return main;
	}

	/** Opens a row of the profile tab (request 3). */
	private <T extends Activity> T open(int row) throws Exception {
		click(main, row);
		return next(main);
	}

	/**
	 * Gives the resource id the view's background drawable was made from, so the on and off switch
	 * images can be told apart by id.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void profileShowsUserAndPushSwitchKeepsItsState() throws Exception {
		profile();
		assertTrue(text(main, R.id.tv_sf_login).startsWith("用户"));
		// The switch turns on. After the About screen returns RESULT_OK it must still show on, so
		// the result handling keeps its state. A second click turns it off.
		click(main, R.id.view_switch);
		assertEquals(R.drawable.mine_icon_on_selected, background(main.findViewById(R.id.view_switch)));
		Activity about = open(R.id.profile_about);
		shadowOf(main).receiveResult(about.getIntent(), Activity.RESULT_OK, null);
		assertEquals(R.drawable.mine_icon_on_selected, background(main.findViewById(R.id.view_switch)));
		click(main, R.id.view_switch);
		assertEquals(R.drawable.mine_icon_off_default, background(main.findViewById(R.id.view_switch)));
	}

	@Test
	public void accountSettingsChangeNameAndPasswordThenLogOut() throws Exception {
		profile();
		AccountSettingActivity account = open(R.id.profile_login);
		assertTrue(text(account, R.id.tv_as_text_phone).startsWith("139"));
		// The name screen is started for a result. Its intent is taken from the recorded request,
		// and its result is fed back by hand. The new name must then show both in the view and in
		// the stored USER_INFO.
		click(account, R.id.rl_as_name);
		Intent request = shadowOf(account).getNextStartedActivityForResult().intent;
		ChangeNameActivity change = start(ChangeNameActivity.class, request);
		type(change, R.id.changename_name, "王经理");
		click(change, R.id.changename_btn);
		waitFor(change::isFinishing);
		shadowOf(account).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("王经理", text(account, R.id.tv_as_text_name));
		assertEquals("王经理", new Gson().fromJson(pref("USER_INFO"), UserInfoBean.class).data.info[0].user_name);

		// The same screen, opened from the password row, takes the old password and the new one
		// twice. Afterwards userpw holds the MD5 of the new password, and the server accepts a
		// login with it (errcode 0).
		click(account, R.id.rl_as_pw);
		ChangeNameActivity password = next(account);
		type(password, R.id.changename_name, PWD);
		type(password, R.id.changename_newpwd, "abcdef");
		type(password, R.id.changename_aginpwd, "abcdef");
		click(password, R.id.changename_btn);
		waitFor(password::isFinishing);
		assertEquals(Md5Utils.md5("abcdef"), pref("userpw"));
		String phone = text(account, R.id.tv_as_text_phone);
		assertEquals(0, new Gson().fromJson(call("/user/login", "phone", phone, "password", "abcdef"), LoginBean.class).errcode);

		// Logging out clears TOKEN. Once the result reaches main, the login row shows its
		// logged-out text, and the history row sends the user to the login screen instead of the
		// history list.
		click(account, R.id.b_as_exit);
		assertNull(pref("TOKEN"));
		shadowOf(main).receiveResult(new Intent(main, AccountSettingActivity.class), shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		assertEquals("登录/注册", text(main, R.id.tv_sf_login));
		click(main, R.id.profile_history);
		assertEquals(LoginViewController.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarUploadUpdatesUserInfo() throws Exception {
		profile();
		AccountSettingActivity account = open(R.id.profile_login);
		// Item 0 of the dialog asks for an image with GET_CONTENT. Returning a content uri leads
		// to a second request, a crop, whose result carries the bitmap in the "data" extra. The
		// upload's image URL then lands in USER_INFO under /uploads/.
		click(account, R.id.rl_as_head);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));
		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> pref("USER_INFO").contains("/uploads/"));
		String image = new Gson().fromJson(pref("USER_INFO"), UserInfoBean.class).data.info[0].user_image;
		assertTrue(image.startsWith("http://webapi.app.example/uploads/"));
	}

	@Test
	public void signInSignsTodayOnceAndMarksIt() throws Exception {
		profile();
		SignActivity sign = open(R.id.profile_sign);
		waitFor(() -> "本月已签到1天".equals(text(sign, R.id.sign_calendar_totol)));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(DateUtils.getYear() + "年" + DateUtils.getMonth() + "月", text(sign, R.id.sign_calendar_title));
		DateAdapter adapter = (DateAdapter) ((GridView) sign.findViewById(R.id.record_gridView)).getAdapter();
		int today = Integer.parseInt(DataUtils.getDate("d"));
		int signed = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.isSigned(i)) {
				signed++;
				assertEquals(today, adapter.getItem(i));
			}
		}
		assertEquals(1, signed);

		// Opening the screen a second time still shows 1, so a second sign-in on the same day adds
		// nothing.
		SignActivity again = start(SignActivity.class, null);
		waitFor(() -> "本月已签到1天".equals(text(again, R.id.sign_calendar_totol)));
		click(again, R.id.sign_calendar_pre);
		// The previous month wraps at January: month 1 gives 12, and month 5 gives 4. That month
		// shows 0 days, and going forward again shows 1.
		int month = DateUtils.getMonth() == 1 ? 12 : DateUtils.getMonth() - 1;
		waitFor(() -> text(again, R.id.sign_calendar_title).endsWith("年" + month + "月"));
		assertEquals("本月已签到0天", text(again, R.id.sign_calendar_totol));
		click(again, R.id.sign_calendar_next);
		waitFor(() -> "本月已签到1天".equals(text(again, R.id.sign_calendar_totol)));
	}

	@Test
	public void favouritesHistoryAndMessagesListWhatWasSaved() throws Exception {
		profile();
		FavouriteActivity empty = open(R.id.profile_collection);
		// A new user has no favourites, so the empty view is shown.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.list_empty).getVisibility());
		// Stores one favourite and two read ids directly. The collection then lists 1 row and the
		// history 2. The messages list is expected to have 2 rows, though nothing was saved for it
		// here.
		CommentTools.saveFavouriteNewsID("1010", main);
		CommentTools.savenewsID("1005", main);
		CommentTools.savenewsID("1012", main);
		FavouriteActivity favourites = open(R.id.profile_collection);
		ListView list = (ListView) favourites.findViewById(R.id.list_view);
		waitFor(() -> list.getCount() == 1);
		assertEquals("我的收藏", text(favourites, R.id.nav_title));
		FavouriteActivity history = open(R.id.profile_history);
		ListView historyList = (ListView) history.findViewById(R.id.list_view);
		waitFor(() -> historyList.getCount() == 2);
		assertEquals("阅读历史", text(history, R.id.nav_title));
		FavouriteActivity messages = open(R.id.profile_news);
		ListView messageList = (ListView) messages.findViewById(R.id.list_view);
		waitFor(() -> messageList.getCount() == 2);
		assertEquals("系统消息", text(messages, R.id.nav_title));
	}

	@Test
	public void feedbackIsSentAndEmptyRefused() throws Exception {
		profile();
		Activity feedback = open(R.id.profile_feedback);
		// An empty feedback is refused with a toast and the screen stays open. Sent text finishes
		// the screen and appears in the server's records.
		click(feedback, R.id.feedback_btn);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_content, "希望增加景区数据");
		click(feedback, R.id.feedback_btn);
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(server.records().stream().anyMatch(r -> r.contains("希望增加景区数据")));

		Activity about = open(R.id.profile_about);
		assertEquals("旅业头条\n版本 1.0", text(about, R.id.text_content));
	}

	@Test
	public void focusKeywordAddedBoughtAndDeleted() throws Exception {
		profile();
		MyfoucsActivity focus = open(R.id.profile_focus);
		assertEquals("企业", text(focus, R.id.nav_title));
		// A company name with a space is refused with a toast before any request. The same name
		// without the space is added and shown as the list's only row.
		type(focus, R.id.myfoucs_page_keyword, "青禾 旅行社");
		click(focus, R.id.myfoucs_page_add);
		assertEquals("禁止企业名称中有空格", ShadowToast.getTextOfLatestToast());
		type(focus, R.id.myfoucs_page_keyword, "青禾旅行社");
		click(focus, R.id.myfoucs_page_add);
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) focus.findViewById(R.id.myfoucs_page_listview);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("青禾旅行社", ((android.widget.TextView) row.findViewById(R.id.fources_item_title)).getText().toString());

		// The buy button on a row opens the help web screen. It loads the payment page, whose URL
		// ends with the login token.
		row.findViewById(R.id.fources_item_qiyong).performClick();
		HelpActivity pay = next(focus);
		assertEquals("购买", text(pay, R.id.nav_title));
		String url = shadowOf((WebView) pay.findViewById(R.id.help_webview)).getLastLoadedUrl();
		assertTrue(url.startsWith("http://pay.newsapp.example/wappay/pay.php") && url.endsWith(pref("TOKEN")));

		// Tapping the row body starts the analysis screen for 30 days.
		row.findViewById(R.id.fources_ll).performClick();
		Intent analyse = shadowOf(focus).getNextStartedActivity();
		assertEquals("30", analyse.getStringExtra("days"));

		// Deleting empties the list on screen. The server's keyword list then also holds an empty
		// company array.
		row.findViewById(R.id.fources_item_delete).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
		assertTrue(call("/user/keyword", "accesstoken", pref("TOKEN")).contains("\"企业\":[]"));
	}
}
