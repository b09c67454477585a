/*
 * Lists the user's keywords saved under USER_KEYWORDS and returns the chosen one. The raw keyword
 * goes into keywords and its display form into names at the same index, so a tapped position reads
 * back the raw value. That value is stored under USER_KEYWORD_SELECT before the screen finishes
 * with RESULT_OK.
 */
package com.brireto.lvye.dataanalyse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brireto.lvye.R;
import com.brireto.lvye.activity.BaseActivity;
import com.brireto.lvye.bean.UserKeywordBean;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择要分析的企业关键词
 */
public class ScreenCompanyActivity extends BaseActivity {

	private ListView listView;
	private List<String> keywords = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.nav_title)).setText("选择企业");
		listView = (ListView) findViewById(R.id.list_view);
	}

	private void initData() {
		// With the empty default, Gson returns null, and the check below handles that case.
		UserKeywordBean keywordbean = new Gson().fromJson(SpTools.getString("USER_KEYWORDS", "", this), UserKeywordBean.class);
		List<String> names = new ArrayList<String>();
		if (keywordbean != null) {
			// Each list entry is read as a map and only its keyword value is used; entries without
			// one are skipped in both lists, which keeps the indexes aligned.
			for (List<Object> list : keywordbean.data.info.values()) {
				for (Object item : list) {
					String keyword = (String) ((Map) item).get("keyword");
					if (keyword != null) {
						keywords.add(keyword);
						names.add(CommentTools.handleKeyword(keyword));
					}
				}
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		// The empty text shows when no entry had a keyword, including when nothing was stored.
		findViewById(R.id.list_empty).setVisibility(keywords.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void initEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SpTools.putString("USER_KEYWORD_SELECT", keywords.get(position), ScreenCompanyActivity.this);
				// The choice travels through preferences, not through the result Intent, which
				// carries no extras.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}
}
