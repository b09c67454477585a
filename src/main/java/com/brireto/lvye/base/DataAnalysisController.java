/*
 * A main-screen tab that, for a logged-in user, shows a selected keyword and a three-page pager of
 * analysis pages, switched by a radio group. Without a stored token, it opens the login screen
 * with request code 0 instead. initData picks the keyword in this order: the stored selection,
 * else the first non-null "keyword" entry in the first group of the stored keyword map, else a
 * fixed default. It then saves that choice. initEvent, called from the constructor, relies on the
 * views assigned in initView.
 */
package com.brireto.lvye.base;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brireto.lvye.MainActivity;
import com.brireto.lvye.R;
import com.brireto.lvye.bean.UserInfoBean;
import com.brireto.lvye.bean.UserKeywordBean;
import com.brireto.lvye.dataanalyse.AnalysePage;
import com.brireto.lvye.dataanalyse.ScreenCompanyActivity;
import com.brireto.lvye.login.LoginViewController;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.view.MyViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataAnalysisController extends TabController {

	private TextView selectTextView;
	private RadioGroup radioGroup;
	private RadioButton sjgkBtn;
	private TextView keywordnameBtn;
	private MyViewPager viewPager;
	private ImageView needMoreImageView;
	private String token;
	private Gson gson;
	private String keywordString;
	/**
	 * The pager page for the checked radio button: 0, 1 or 2.
	 */
	private int index;

	public DataAnalysisController(MainActivity context) {
		super(context);
		initEvent();
	}

	@Override
	protected View initView(MainActivity context) {
		// Created here because initData parses both stored JSON strings with it.
		gson = new Gson();
		View view = View.inflate(context, R.layout.controller_dataanalysis, null);
		selectTextView = (TextView) view.findViewById(R.id.da_select);
		radioGroup = (RadioGroup) view.findViewById(R.id.da_radiogroup);
		sjgkBtn = (RadioButton) view.findViewById(R.id.da_sjgk);
		keywordnameBtn = (TextView) view.findViewById(R.id.da_keywordname);
		viewPager = (MyViewPager) view.findViewById(R.id.da_scrollview);
		needMoreImageView = (ImageView) view.findViewById(R.id.da_needmore);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// Checks the first section's button so the tab opens on the first section.
		sjgkBtn.setChecked(true);
		
		// 获取token
		token = SpTools.getString("TOKEN", null, mainActivity);
		// 判断用户是否登录
		if (token != null) {
			String json = SpTools.getString("USER_INFO", "", mainActivity);
			UserInfoBean bean = gson.fromJson(json, UserInfoBean.class);
			// Assumes USER_INFO parses and info has at least one element. Only a value of exactly
			// 1 hides the image, and any other value leaves its layout visibility as it was.
			if (bean.data.info[0].subscribe_data == 1) {
				needMoreImageView.setVisibility(View.GONE);
			}

			// 数据宝
			keywordString = SpTools.getString("USER_KEYWORD_SELECT", null, mainActivity);
			// No selection has been saved yet, so one is derived from USER_KEYWORDS and stored
			// below.
			if (keywordString == null) {
				String userkeywordString = SpTools.getString("USER_KEYWORDS", "", mainActivity);
				UserKeywordBean keywordbean = gson.fromJson(userkeywordString, UserKeywordBean.class);
				Set<String> keySet = keywordbean.data.info.keySet();
				Iterator<String> iterator = keySet.iterator();
				List<String> titleStrings = new ArrayList<String>();
				while (iterator.hasNext()) {
					String key = iterator.next();
					titleStrings.add(key);
				}
				// Only the first key in the keySet iteration is scanned, so the group searched
				// depends on the map's order. For example, with entries [{keyword:null},
				// {keyword:"A"}], the loop skips the first entry and picks "A".
				for (int i = 0; i < keywordbean.data.info.get(titleStrings.get(0)).size(); i++) {
					String keyword = (String) ((Map) keywordbean.data.info.get(titleStrings.get(0)).get(i)).get("keyword");
					if (keyword != null) {
						keywordString = keyword;
						break;
					}
				}
				if (keywordString == null) {
					keywordString = "示例科技公司";
				}

				// Saving the choice makes later calls reuse this keyword instead of searching
				// again.
				SpTools.putString("USER_KEYWORD_SELECT", keywordString, mainActivity);
			}
			keywordnameBtn.setText(CommentTools.handleKeyword(keywordString));
			DataAdapter adapter = new DataAdapter();
			viewPager.setAdapter(adapter);
		} else {
			// 未登录，跳转登录页
			Intent login = new Intent(mainActivity, LoginViewController.class);
			// Request code 0 here, while the company-screening screen below uses 2.
			mainActivity.startActivityForResult(login, 0);
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		selectTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mainActivity, ScreenCompanyActivity.class);
				mainActivity.startActivityForResult(intent, 2);
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unmatched id leaves index unchanged, so the pager moves back to the
				// previously chosen page.
				switch (checkedId) {
				case R.id.da_sjgk:
					index=0;
					break;
				case R.id.da_sjzs:
					index=1;
					break;
				case R.id.da_fm:
					index=2;
					break;
				}
				// false switches pages immediately, without a scroll animation.
				viewPager.setCurrentItem(index, false);
			}
		});
	}

	public class DataAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at three pages, one per radio button, matching index values 0 to 2.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new AnalysePage is built on every instantiation with the keywordString current at
			// that moment, so only pages created later show a later keyword.
			AnalysePage analysePage = new AnalysePage(mainActivity,
					keywordString);
			analysePage.switchPage(position);
			View view = analysePage.getRootView();
			container.addView(view);
			return view;
		}

	}
}
