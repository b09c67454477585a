/*
 * Shows a list of news items loaded from the server in one of two modes chosen by the sys extra:
 * system messages, or favourites whose ids are kept in preferences under getIdsKey. Rows are drawn
 * and handled by the nested NewsAdapter, which AnalyseActivity also uses. The adapter reads the
 * same list object the activity fills, so appending and notifying is enough to refresh the rows.
 */
package com.brireto.lvye.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.brireto.lvye.bean.FavouriteTempBean;
import com.brireto.lvye.bean.InformationBean.InformationDataInfoBean;
import com.brireto.lvye.news.InformationNewsDetailActivity;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.DataUtils;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏；带sys参数时为系统消息
 */
public class FavouriteActivity extends BaseActivity {

	private TextView emptyView;
	private List<InformationDataInfoBean> dataArray = new ArrayList<InformationDataInfoBean>();
	private NewsAdapter adapter;
	private boolean isSys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSys = getIntent().getBooleanExtra("sys", false);
		initView();
		initData();
	}

	/**
	 * Used once, by initView, for the nav title.
	 */
	protected String getTitleText() {
		return isSys ? "系统消息" : "我的收藏";
	}

	/**
	 * 保存新闻id的键
	 */
	protected String getIdsKey() {
		// initData sends the value stored under this key unchanged as the ids parameter.
		return "FAVOURITENEWSIDS";
	}

	private void initView() {
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.nav_title)).setText(getTitleText());
		emptyView = (TextView) findViewById(R.id.list_empty);
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new NewsAdapter(this, dataArray);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", SpTools.getString("TOKEN", null, this));
		String url = "http://webapi.app.example/user/message";
		// Only the favourites mode needs stored ids; with none stored it shows the empty view and
		// sends no request.
		if (!isSys) {
			String ids = SpTools.getString(getIdsKey(), null, this);
			if (TextUtils.isEmpty(ids)) {
				emptyView.setVisibility(View.VISIBLE);
				return;
			}
			params.addBodyParameter("ids", ids);
			// The favourites mode switches to the news list endpoint, while system messages keep
			// the message endpoint.
			url = "http://webapi.newsapp.example/news/list";
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				FavouriteTempBean bean = new Gson().fromJson(responseInfo.result, FavouriteTempBean.class);
				if (bean.errcode == 0) {
					dataArray.addAll(bean.info);
					adapter.notifyDataSetChanged();
					// The empty view is updated only on errcode 0; on an error it keeps its
					// previous state and a toast shows the message.
					emptyView.setVisibility(dataArray.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					ToastUtil.showToast(FavouriteActivity.this, bean.msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(FavouriteActivity.this, msg);
			}
		});
	}

	/**
	 * 新闻列表：标题、来源和时间，点击记录已读并打开详情
	 */
	public static class NewsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private Context context;
		/**
		 * The caller's list itself; the adapter only reads it.
		 */
		private List<InformationDataInfoBean> dataArray;

		public NewsAdapter(Context context, List<InformationDataInfoBean> dataArray) {
			this.context = context;
			this.dataArray = dataArray;
		}

		@Override
		public int getCount() {
			return dataArray.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, and both text views are set again below, so no old content
				// stays.
				convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
			}
			InformationDataInfoBean infoBean = dataArray.get(position);
			String time;
			try {
				// DataUtils.toToday formats the time; if it cannot parse it, the raw time string
				// is shown instead.
				time = DataUtils.toToday(infoBean.time);
			} catch (ParseException e) {
				time = infoBean.time;
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(Html.fromHtml(infoBean.title));
			((TextView) convertView.findViewById(android.R.id.text2)).setText(infoBean.site + "  " + time);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			InformationDataInfoBean infoBean = dataArray.get(position);
			// The id is saved through CommentTools before the detail screen is started.
			CommentTools.savenewsID(String.valueOf(infoBean.id), context);
			Intent intent = new Intent(context, InformationNewsDetailActivity.class);
			// news_type is always industry here, whichever screen hosts the adapter; the bean is
			// serialized again so the detail screen can parse it back from jsonString.
			intent.putExtra("news_type", "industry");
			intent.putExtra("jsonString", new Gson().toJson(infoBean));
			context.startActivity(intent);
		}
	}
}
