/*
 * Drives the data tab after log-in against the server's sample data. It checks per-source counts
 * for three and seven days, the trend and third pages, picking a keyword in ScreenCompanyActivity,
 * and opening a source's list and then one entry. Pages are reached by checking a radio button,
 * because MyViewPager ignores swipes. Every value that arrives over HTTP is awaited with waitFor.
 */
package com.brireto.lvye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brireto.lvye.bean.LoginBean;
import com.brireto.lvye.dataanalyse.AnalyseActivity;
import com.brireto.lvye.dataanalyse.ScreenCompanyActivity;
import com.brireto.lvye.news.InformationNewsDetailActivity;
import com.brireto.lvye.view.MyViewPager;
import com.google.gson.Gson;

import org.junit.Test;

/** The data tab, choosing its keyword, and a source's list. */
public class DataTabTest extends AppTest {

	/**
	 * Checks the radio button for position 0, 1 or 2, confirms the pager moved to it, then returns
	 * the child laid out at the current scroll position.
	 */
	private static View page(MainActivity main, int position) {
		MyViewPager pager = (MyViewPager) main.findViewById(R.id.da_scrollview);
		((RadioButton) main.findViewById(new int[] { R.id.da_sjgk, R.id.da_sjzs, R.id.da_fm }[position])).setChecked(true);
		assertEquals(position, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The child whose left edge equals the pager's scroll offset is the one on screen;
			// with a single child there is nothing else to pick.
			if (child.getLeft() == pager.getScrollX() || pager.getChildCount() == 1) return child;
		}
		throw new AssertionError("page not shown");
	}

	private static String shown(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String chart(View page) {
		// Reads the content description of the chart's first child as text, so tests can match its
		// labels and shares; a missing description reads as "null".
		return String.valueOf(((ViewGroup) page.findViewById(R.id.chart)).getChildAt(0).getContentDescription());
	}

	@Test
	public void countsPerSourceWithThreeAndSevenDays() throws Exception {
		MainActivity main = loginMain(newUser());
		// A new account shows the first keyword in the header without any choice being made.
		assertEquals("示例科技公司", text(main, R.id.da_keywordname));
		View overview = page(main, 0);
		// Three-day figures are awaited first. A source with no items has its entry disabled, as
		// video is here.
		waitFor(() -> shown(overview, R.id.ana_focus).equals("数据\n3条"));
		assertEquals("新闻\n1条", shown(overview, R.id.ana_news));
		assertEquals("微博\n1条", shown(overview, R.id.ana_weibo));
		assertFalse(overview.findViewById(R.id.ana_video).isEnabled());
		// One news item out of three is 33.3%, which the news slice's label carries.
		assertTrue(chart(overview).contains("新闻33.3%"));

		// Switching to seven days fetches again: 6 items in all, and video now has some, so its
		// entry becomes enabled.
		overview.findViewById(R.id.seg_7day).performClick();
		waitFor(() -> shown(overview, R.id.ana_focus).equals("数据\n6条"));
		assertTrue(overview.findViewById(R.id.ana_video).isEnabled());

		View trend = page(main, 1);
		waitFor(() -> chart(trend).contains("微博"));
		assertEquals(View.GONE, trend.findViewById(R.id.ll_fa).getVisibility());

		// The third page counts only one weibo item, so its news entry stays disabled.
		View negative = page(main, 2);
		waitFor(() -> shown(negative, R.id.ana_focus).equals("数据\n1条"));
		assertEquals("微博\n1条", shown(negative, R.id.ana_weibo));
		assertFalse(negative.findViewById(R.id.ana_news).isEnabled());
	}

	@Test
	public void chosenKeywordIsAnalysed() throws Exception {
		String phone = newUser();
		// Logs in directly to get a token, so two keywords exist on the server before the app ever
		// logs in.
		String token = new Gson().fromJson(call("/user/login", "phone", phone, "password", PWD), LoginBean.class).accesstoken;
		for (String keyword : new String[] { "示例科技公司", "锦程酒店集团" }) {
			call("/user/addkeyword", "accesstoken", token, "class", "企业", "keyword", keyword, "firsttype", "旅业头条", "secondtype", "旅游学院");
		}
		MainActivity main = loginMain(phone);
		assertEquals("示例科技公司", text(main, R.id.da_keywordname));
		click(main, R.id.da_select);
		// da_select starts the chooser for a result; the request intent is kept so the result can
		// be handed back.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		ScreenCompanyActivity screen = start(ScreenCompanyActivity.class, request);
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		assertEquals(2, list.getCount());
		// Picking the second row finishes the chooser and stores its keyword under
		// USER_KEYWORD_SELECT at once.
		shadowOf(list).performItemClick(1);
		assertTrue(screen.isFinishing());
		assertEquals("锦程酒店集团", pref("USER_KEYWORD_SELECT"));
		// Only once the result reaches MainActivity does its header show the newly chosen keyword.
		shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("锦程酒店集团", text(main, R.id.da_keywordname));
		View overview = page(main, 0);
		// The chosen keyword has 2 items against 3 for the first one, which shows the counts
		// follow the selection.
		waitFor(() -> shown(overview, R.id.ana_focus).equals("数据\n2条"));
	}

	@Test
	public void sourceOpensItsListAndAnEntry() throws Exception {
		MainActivity main = loginMain(newUser());
		View overview = page(main, 0);
		// Waits until the counts have arrived and the news entry is enabled before clicking it.
		waitFor(() -> overview.findViewById(R.id.ana_news).isEnabled());
		overview.findViewById(R.id.ana_news).performClick();
		AnalyseActivity list = next(main);
		// The list title joins the keyword and the source with a dash.
		assertEquals("示例科技公司-新闻", text(list, R.id.nav_title));
		ListView listView = (ListView) list.findViewById(R.id.list_view);
		waitFor(() -> listView.getCount() == 1);
		shadowOf(listView).performItemClick(0);
		Activity detail = next(list);
		assertTrue(detail instanceof InformationNewsDetailActivity);
		assertEquals("示例科技公司发布酒店智能入住系统", text(detail, R.id.detail_title));
		// Opening the entry records its id under READNEWSIDS, the key HistoryActivity reads.
		assertEquals("1001", pref("READNEWSIDS"));
	}
}
