/*
 * Robolectric tests drive the news screens: a tag list that pages, refreshes and follows its tag,
 * a detail page, and the list of other reports of the same story. Data comes from the test server
 * through call and the list screens, and the tests check it in three places: list row counts,
 * shared preferences (pref and SpTools) and the server's request records. Slow work is awaited
 * with waitFor, and pending main-looper work is run with idle. The detail helper builds the detail
 * screen's start intent from a server entry, as a list screen would.
 */
package com.brireto.lvye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brireto.lvye.bean.FavouriteTempBean;
import com.brireto.lvye.news.InformationNewsDetailActivity;
import com.brireto.lvye.news.SameActivity;
import com.brireto.lvye.news.TagNewsActivity;
import com.brireto.lvye.profile.FavouriteActivity;
import com.brireto.lvye.refresh.PullToRefreshLayout;
import com.brireto.lvye.refresh.PullableListView;
import com.brireto.lvye.utils.SpTools;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Tag and industry lists, the same-story list and the detail page. */
public class NewsTest extends AppTest {

	/**
	 * Asks /news/list for just this id and passes the first entry of info, turned back into JSON,
	 * as the "jsonString" extra with news_type "industry". If the server returns no entry, get(0)
	 * fails before any activity starts.
	 */
	private static InformationNewsDetailActivity detail(String id) throws Exception {
		FavouriteTempBean bean = new Gson().fromJson(call("/news/list", "ids", id), FavouriteTempBean.class);
		return start(InformationNewsDetailActivity.class, new Intent().putExtra("news_type", "industry")
				.putExtra("jsonString", new Gson().toJson(bean.info.get(0))));
	}

	/**
	 * Only the direct children of detail_tags are searched, and each is cast to TextView, so any
	 * other kind of child would throw. The match is on the exact visible text, and a miss fails
	 * the test with the text in the message.
	 */
	private static TextView link(InformationNewsDetailActivity detail, String text) {
		LinearLayout tags = (LinearLayout) detail.findViewById(R.id.detail_tags);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (((TextView) tags.getChildAt(i)).getText().toString().equals(text)) return (TextView) tags.getChildAt(i);
		}
		throw new AssertionError("no link " + text);
	}

	/** A finger drag on the refresh layout, from y to y + dy. */
	private static void drag(PullToRefreshLayout layout, float dy) {
		// All three events share one down time, so the layout sees them as one gesture. x stays at
		// 100 and y starts at 300, so dy -200 ends at 100 (an upward pull) and dy 200 ends at 500
		// (a downward pull).
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	@Test
	public void tagListLoadsPagesAndFollowsTheTag() throws Exception {
		loginMain(newUser());
		// Seeds the stored title bar with one industry entry, so the follow toggle later has an
		// existing list to add the tag to and remove it from.
		SpTools.putString("TITLEBAR_TITLE", "{\"info\":[{\"type\":\"industry\",\"firsttype\":\"酒店\",\"secondtype\":\"高端酒店\",\"titleString\":\"高端酒店\"}]}",
				RuntimeEnvironment.getApplication());
		TagNewsActivity tag = start(TagNewsActivity.class, new Intent().putExtra("tagStr", "酒店"));
		assertEquals("酒店", text(tag, R.id.nav_title));
		PullableListView list = (PullableListView) tag.findViewById(R.id.analyse_pull_listview);
		PullToRefreshLayout refresh = (PullToRefreshLayout) tag.findViewById(R.id.analyse_refresh_view);
		// A page holds 10 rows. The load-more below adds 3 more (13), and the pull-down refresh
		// brings the list back to the first 10.
		waitFor(() -> list.getCount() == 10);
		assertNull(pref("FAVOURITENEWSIDS"));
		// This upward drag comes before the list is scrolled. The load that reaches 13 rows is
		// checked only after the list is moved to row 9 and canPullUp holds.
		drag(refresh, -200);
		list.setSelection(9);
		// Runs the queued main-looper work so the new selection has taken effect before canPullUp
		// is asked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.canPullUp());
		drag(refresh, -200);
		waitFor(() -> list.getCount() == 13);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(refresh, 200);
		waitFor(() -> list.getCount() == 10);

		// The first click adds an entry whose titleString is the tag to TITLEBAR_TITLE and changes
		// the button text. The second click removes the entry and restores the text.
		click(tag, R.id.nav_rightTagButton);
		assertEquals("取消关注", text(tag, R.id.nav_rightTagButton));
		assertTrue(pref("TITLEBAR_TITLE").contains("\"titleString\":\"酒店\""));
		click(tag, R.id.nav_rightTagButton);
		assertEquals("关注", text(tag, R.id.nav_rightTagButton));
		assertFalse(pref("TITLEBAR_TITLE").contains("\"titleString\":\"酒店\""));

		// With no stored title bar, following still saves the tag.
		SpTools.putString("TITLEBAR_TITLE", null, RuntimeEnvironment.getApplication());
		TagNewsActivity unsaved = start(TagNewsActivity.class, new Intent().putExtra("tagStr", "会员"));
		click(unsaved, R.id.nav_rightTagButton);
		assertEquals("取消关注", text(unsaved, R.id.nav_rightTagButton));
		assertTrue(pref("TITLEBAR_TITLE").contains("\"titleString\":\"会员\""));
	}

	@Test
	public void detailShowsFullTextFavouritesAndOpensTagAndIndustryLists() throws Exception {
		loginMain(newUser());
		InformationNewsDetailActivity detail = detail("1001");
		assertEquals("示例科技公司发布酒店智能入住系统", text(detail, R.id.detail_title));
		// The title is checked at once, from the extra, while the body text is awaited because it
		// appears later.
		waitFor(() -> text(detail, R.id.detail_content).contains("首批在三家酒店试用"));

		// Favouriting stores the id in FAVOURITENEWSIDS, and the favourites screen builds its one
		// row from those ids.
		click(detail, R.id.detail_favourite);
		assertEquals("1001", pref("FAVOURITENEWSIDS"));
		FavouriteActivity favourites = start(FavouriteActivity.class, null);
		ListView favouriteList = (ListView) favourites.findViewById(R.id.list_view);
		waitFor(() -> favouriteList.getCount() == 1);

		// Forwarding does two things: it opens a system chooser, and it reports the id to
		// /user/forward, as seen in the server's records.
		click(detail, R.id.detail_forward);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		waitFor(() -> server.records().stream().anyMatch(r -> r.startsWith("/user/forward") && r.contains("1001")));

		// The tag link opens TagNewsActivity with the tag as tagStr. The industry link below opens
		// the same activity titled with the second type, hides the follow button and shows 8 rows
		// instead of 6.
		link(detail, "会员").performClick();
		TagNewsActivity tag = next(detail);
		assertEquals("会员", tag.getIntent().getStringExtra("tagStr"));
		ListView tagList = (ListView) tag.findViewById(R.id.analyse_pull_listview);
		waitFor(() -> tagList.getCount() == 6);

		link(detail, "高端酒店").performClick();
		TagNewsActivity industry = next(detail);
		assertEquals("高端酒店", text(industry, R.id.nav_title));
		assertEquals(View.GONE, industry.findViewById(R.id.nav_rightTagButton).getVisibility());
		ListView industryList = (ListView) industry.findViewById(R.id.analyse_pull_listview);
		waitFor(() -> industryList.getCount() == 8);
	}

	@Test
	public void sameStoryListShowsTheOthersAndOpensOne() throws Exception {
		// Story 1006 has no other reports, so the same-story button is hidden. Story 1001 has two,
		// which the list shows.
		assertEquals(View.GONE, detail("1006").findViewById(R.id.detail_same).getVisibility());
		InformationNewsDetailActivity detail = detail("1001");
		click(detail, R.id.detail_same);
		SameActivity same = next(detail);
		assertEquals("传播清单", text(same, R.id.nav_title));
		ListView list = (ListView) same.findViewById(R.id.same_listview);
		assertEquals(2, list.getCount());
		// Only non-empty title and content are checked, because the test does not fix which story
		// comes first.
		shadowOf(list).performItemClick(0);
		InformationNewsDetailActivity other = next(same);
		assertTrue(text(other, R.id.detail_title).length() > 0);
		waitFor(() -> text(other, R.id.detail_content).length() > 0);
	}
}
