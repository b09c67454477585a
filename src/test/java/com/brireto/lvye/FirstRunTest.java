/*
 * Walks the first run after the guide. InterestTagActivity, opened with showright, needs at least
 * one industry picked before its right button saves the choice as JSON under TITLEBAR_TITLE and
 * opens MainActivity. The main screen then asks for a log-in. Cancelling shows the profile tab,
 * and a later log-in leaves the stored choice as it was.
 */
package com.brireto.lvye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brireto.lvye.activity.InterestTagActivity;
import com.brireto.lvye.bean.UserTitleBarBean;
import com.brireto.lvye.login.LoginViewController;
import com.brireto.lvye.utils.SpTools;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** First run after the guide: industry choice, then the main screen's tabs. */
public class FirstRunTest extends AppTest {

	@Test
	public void industryChoiceIsSavedAndOpensMainTabs() throws Exception {
		SpTools.putBoolean("showguide", true, RuntimeEnvironment.getApplication());
		InterestTagActivity tags = start(InterestTagActivity.class, new Intent().putExtra("showright", true));
		assertEquals("完成", text(tags, R.id.nav_rightTagButton));
		ListView list = (ListView) tags.findViewById(R.id.list_view);
		// More than two rows are needed, because rows 0 and 2 are clicked below.
		waitFor(() -> list.getCount() > 2);
		click(tags, R.id.nav_rightTagButton);
		assertEquals("请至少选择一个行业", ShadowToast.getTextOfLatestToast());
		// With nothing picked, the button only warns and saves nothing.
		assertNull(pref("TITLEBAR_TITLE"));

		// Row 2 is clicked twice, which toggles it back off, so only row 0 stays picked; hence
		// exactly one saved entry.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		shadowOf(list).performItemClick(2);
		click(tags, R.id.nav_rightTagButton);
		UserTitleBarBean saved = new Gson().fromJson(pref("TITLEBAR_TITLE"), UserTitleBarBean.class);
		// The saved entry has type industry, a firsttype, and a titleString equal to its
		// secondtype.
		assertEquals(1, saved.info.size());
		assertEquals("industry", saved.info.get(0).type);
		assertNotNull(saved.info.get(0).firsttype);
		assertEquals(saved.info.get(0).secondtype, saved.info.get(0).titleString);
		assertTrue(SpTools.getBoolean("isSelectedIndustrys", false, RuntimeEnvironment.getApplication()));

		MainActivity main = next(tags);
		assertTrue(main.findViewById(R.id.da_select).isShown());
		// The log-in is started for a result, and the cancel below is delivered against that same
		// intent.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginViewController.class.getName(), login.getComponent().getClassName());
		// Leaving the log-in without logging in shows the profile tab.
		shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		// After the cancel, the profile tab is showing and invites a log-in or registration.
		assertTrue(main.findViewById(R.id.profile_login).isShown());
		assertEquals("登录/注册", text(main, R.id.tv_sf_login));

		// A log-in keeps the stored first-run choice.
		String choice = pref("TITLEBAR_TITLE");
		// Logs in through the same intent MainActivity sent, using a freshly registered account.
		logIn(start(LoginViewController.class, login), newUser(), PWD);
		assertEquals(choice, pref("TITLEBAR_TITLE"));
	}
}
