/*
 * Shows one ViewPager page per keyword category found in USER_KEYWORDS, and the nav title follows
 * the current page. Each page is a MyfoucsPage built for its category when the pager asks for it.
 * Its root view is both added to the pager and returned as the page key.
 */
package com.brireto.lvye.news;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brireto.lvye.R;
import com.brireto.lvye.activity.BaseActivity;
import com.brireto.lvye.bean.UserKeywordBean;
import com.brireto.lvye.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注：每个关键词分类一页
 */
public class MyfoucsActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView titleView;
	private List<String> categarys = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_myfoucs);
		titleView = (TextView) findViewById(R.id.nav_title);
		viewPager = (ViewPager) findViewById(R.id.myfoucs_viewpager);
	}

	private void initData() {
		UserKeywordBean keywordbean = new Gson().fromJson(SpTools.getString("USER_KEYWORDS", "", this), UserKeywordBean.class);
		if (keywordbean != null) {
			// The categories are the keys of the stored info map; with no stored keywords the
			// pager has zero pages.
			categarys.addAll(keywordbean.data.info.keySet());
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return categarys.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Works because instantiateItem returns the page view itself as the key.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new MyfoucsPage is built each time the pager instantiates this position,
				// including after destroyItem has removed it.
				View view = new MyfoucsPage(MyfoucsActivity.this, categarys.get(position), "旅业头条", null, null).getRootView();
				container.addView(view);
				return view;
			}
		});
		// The title starts at the first category, or a default text when there is none.
		titleView.setText(categarys.isEmpty() ? "我的关注" : categarys.get(0));
	}

	private void initEvent() {
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the title in step with swipes, indexed the same way as the pages.
				titleView.setText(categarys.get(position));
			}
		});
	}
}
