/*
 * Checks the rules the screens rely on: the helper methods of CommentTools, DateUtils, DataUtils
 * and Md5Utils, plus the input checks of the register and change-password forms. The id lists and
 * the title bar types are read back through the application's shared preferences, and the form
 * checks are read from the latest toast. In each form, the order of the clicks shows the order in
 * which the fields are checked.
 */
package com.brireto.lvye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brireto.lvye.login.RegisterActivity;
import com.brireto.lvye.profile.ChangeNameActivity;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.DataUtils;
import com.brireto.lvye.utils.DateUtils;
import com.brireto.lvye.utils.Md5Utils;
import com.brireto.lvye.utils.SpTools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;

/** The rules the screens rest on: keyword handling, phone check, id lists, title bar types, dates, form checks. */
public class RulesTest extends AppTest {

	/**
	 * The application context whose shared preferences the saved id lists and the title bar data
	 * go to.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void commentToolsRules() {
		// A quoted phrase gives the text inside the quotes, spaces kept. Unquoted input gives the
		// text up to the first space. null gives null.
		assertEquals("示例 科技", CommentTools.handleKeyword("\"示例 科技\" 旅游"));
		assertEquals("示例科技公司", CommentTools.handleKeyword("示例科技公司 酒店"));
		assertNull(CommentTools.handleKeyword(null));

		// Eleven digits starting 13 pass. A 12 prefix, ten digits or empty input fail.
		assertTrue(CommentTools.isMobile("13912345678"));
		assertFalse(CommentTools.isMobile("12912345678"));
		assertFalse(CommentTools.isMobile("1391234567"));
		assertFalse(CommentTools.isMobile(""));

		// Ids are appended in order and duplicates are skipped: 15, 5, 7, 5 gives "15,5,7". The
		// pairs 15/5, 19/9 and 12/1 are chosen so one id is contained in another, so these pass
		// only if whole ids are compared.
		CommentTools.savenewsID("15", context);
		CommentTools.savenewsID("5", context);
		CommentTools.savenewsID("7", context);
		CommentTools.savenewsID("5", context);
		assertEquals("15,5,7", pref("READNEWSIDS"));
		CommentTools.saveFavouriteNewsID("19", context);
		CommentTools.saveFavouriteNewsID("9", context);
		CommentTools.saveFavouriteNewsID("9", context);
		assertEquals("19,9", pref("FAVOURITENEWSIDS"));
		CommentTools.savemasknewsID("12", context);
		CommentTools.savemasknewsID("1", context);
		assertEquals("12,1", pref("MASKNEWSIDS"));

		// Type "1" gives the distinct first types of the industry entries: "酒店" appears twice but
		// is listed once. Type "2" gives their second types joined by commas. The tag entry adds
		// to neither.
		SpTools.putString("TITLEBAR_TITLE", "{\"info\":[{\"type\":\"industry\",\"firsttype\":\"酒店\",\"secondtype\":\"高端酒店\"},"
				+ "{\"type\":\"tag\",\"titleString\":\"会员\"},{\"type\":\"industry\",\"firsttype\":\"酒店\",\"secondtype\":\"经济酒店\"}]}", context);
		assertEquals("酒店", CommentTools.getFirsttypeList(context, "1"));
		assertEquals("高端酒店,经济酒店", CommentTools.getFirsttypeList(context, "2"));
	}

	@Test
	public void dateRules() throws Exception {
		// Each row is a week of 7 cells, with 0 for cells outside the month. February 2026 starts
		// on a Sunday in the first column, so it fills exactly four rows and row 4 is all zeros.
		// August 1, 2026 is a Saturday, so it sits in the last cell, and the 30th and 31st spill
		// into row 5.
		int[][] feb = DateUtils.getDayOfMonthFormat(2026, 2);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, feb[0]);
		assertArrayEquals(new int[] { 22, 23, 24, 25, 26, 27, 28 }, feb[3]);
		assertArrayEquals(new int[7], feb[4]);
		int[][] aug = DateUtils.getDayOfMonthFormat(2026, 8);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0, 1 }, aug[0]);
		assertArrayEquals(new int[] { 30, 31, 0, 0, 0, 0, 0 }, aug[5]);

		// A time on today's date shows as HH:mm and any other date as MM-dd. A string without a
		// time part throws ParseException.
		assertEquals("08:05", DataUtils.toToday(DataUtils.getDate("yyyy-MM-dd") + " 08:05:00"));
		assertEquals("03-09", DataUtils.toToday("2020-03-09 08:05:00"));
		try {
			DataUtils.toToday("2020-03-09");
			fail();
		} catch (ParseException expected) {
		}
		// The lowercase 32-character hex MD5 digest.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.md5("123456"));
	}

	@Test
	public void registerFormChecks() {
		// The code button checks only the phone. Submit checks name, then phone, then code, each
		// with its own toast. The "找回密码" title hides the name field and puts the title on the
		// button.
		RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("title", "注册"));
		type(register, R.id.register_phone, "123");
		click(register, R.id.register_codebtn);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		click(register, R.id.register_btn);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_name, "张三");
		click(register, R.id.register_btn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone, "13912345678");
		click(register, R.id.register_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		RegisterActivity forget = start(RegisterActivity.class, new Intent().putExtra("title", "找回密码"));
		assertEquals(View.GONE, forget.findViewById(R.id.register_name).getVisibility());
		assertEquals("找回密码", text(forget, R.id.register_btn));
	}

	@Test
	public void changePasswordChecks() {
		// The stored userpw is set to the MD5 of PWD, because the old password typed in is checked
		// against it. The checks run in order: old password, then match, then length, so "abc"
		// twice fails only on length.
		SpTools.putString("userpw", Md5Utils.md5(PWD), context);
		ChangeNameActivity change = start(ChangeNameActivity.class, new Intent().putExtra("title", "修改密码"));
		assertEquals(View.VISIBLE, change.findViewById(R.id.changename_newpwd).getVisibility());
		type(change, R.id.changename_name, "wrong1");
		click(change, R.id.changename_btn);
		assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.changename_name, PWD);
		type(change, R.id.changename_newpwd, "abcdef");
		type(change, R.id.changename_aginpwd, "abcdeg");
		click(change, R.id.changename_btn);
		assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());
		type(change, R.id.changename_newpwd, "abc");
		type(change, R.id.changename_aginpwd, "abc");
		click(change, R.id.changename_btn);
		assertEquals("请输入最少6位密码", ShadowToast.getTextOfLatestToast());

		ChangeNameActivity name = start(ChangeNameActivity.class, new Intent().putExtra("title", "修改姓名"));
		click(name, R.id.changename_btn);
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
	}
}
