/*
 * Shows the search results for one keyword from one source as a list. The caller passes the
 * keyword as UserTitleBean JSON and the source label as title, plus the days, tyint and attitude
 * extras. These become the POST parameters of a single request for the first 20 items. Rows reuse
 * FavouriteActivity.NewsAdapter over the shared dataArray, so tapping a row opens the news detail.
 */
package com.brireto.lvye.dataanalyse;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import com.brireto.lvye.bean.InformationBean;
import com.brireto.lvye.bean.InformationBean.InformationDataInfoBean;
import com.brireto.lvye.bean.UserTitleBean;
import com.brireto.lvye.profile.FavouriteActivity;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某个关键词在某个来源的数据列表
 */
public class AnalyseActivity extends BaseActivity {

	/**
	 * Maps the source label received as title to the class value sent to the server; a label
	 * missing from the map sends null.
	 */
	private static final Map<String, String> CLASSES = new HashMap<String, String>();

	static {
		// 与AnalysePage.drawLineChart中的来源对应
		CLASSES.put("新闻", "news");
		CLASSES.put("微信", "weixin_article");
		CLASSES.put("APP", "appnews");
		CLASSES.put("微博", "weibo");
		CLASSES.put("博客", "blog");
		CLASSES.put("问答", "wenwen");
		CLASSES.put("论坛", "bbs");
		CLASSES.put("视频", "video");
	}

	private TextView emptyView;
	/**
	 * Shared by reference with the adapter; results are appended here and the adapter is then
	 * notified.
	 */
	private List<InformationDataInfoBean> dataArray = new ArrayList<InformationDataInfoBean>();
	private FavouriteActivity.NewsAdapter adapter;
	private Gson gson;
	private UserTitleBean titleBean;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		titleBean = gson.fromJson(getIntent().getStringExtra("json"), UserTitleBean.class);
		title = getIntent().getStringExtra("title");
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.nav_title)).setText(CommentTools.handleKeyword(titleBean.titleString) + "-" + title);
		emptyView = (TextView) findViewById(R.id.list_empty);
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new FavouriteActivity.NewsAdapter(this, dataArray);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", SpTools.getString("TOKEN", null, this));
		// The raw titleString is sent; only the nav title uses the handleKeyword form.
		params.addBodyParameter("keyword", titleBean.titleString);
		params.addBodyParameter("class", CLASSES.get(title));
		params.addBodyParameter("days", getIntent().getStringExtra("days"));
		// Only page 0 with 20 items is requested; no later page is loaded.
		params.addBodyParameter("page", "0");
		params.addBodyParameter("num", "20");
		// 只有负面数据页按态度筛选
		if ("2".equals(getIntent().getStringExtra("tyint"))) {
			params.addBodyParameter("attitude", getIntent().getStringExtra("attitude"));
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://webapi.example/allinfo/search", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						InformationBean bean = gson.fromJson(responseInfo.result, InformationBean.class);
						if (bean.errcode == 0) {
							dataArray.addAll(Arrays.asList(bean.data.info));
							adapter.notifyDataSetChanged();
						}
						// Runs for any parsed response, so a nonzero errcode leaves the list
						// unchanged and shows the empty text if nothing was loaded.
						emptyView.setVisibility(dataArray.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast appears, and the empty view keeps its layout
						// state.
						ToastUtil.showToast(AnalyseActivity.this, msg);
					}
				});
	}
}
