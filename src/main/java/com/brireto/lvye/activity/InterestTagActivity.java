/*
 * Lets the user pick industries from a two-level list loaded from the server and shown as one flat
 * multiple-choice list. Each tick or untick is reported through CommentTools straight away. The
 * optional finish button saves the ticked entries as TITLEBAR_TITLE, sets isSelectedIndustrys and
 * opens MainActivity. Entries in industrys and names match index for index, so a list position
 * maps directly to its UserTitleBean.
 */
package com.brireto.lvye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.lvye.MainActivity;
import com.brireto.lvye.R;
import com.brireto.lvye.bean.IndustryBean;
import com.brireto.lvye.bean.UserTitleBarBean;
import com.brireto.lvye.bean.UserTitleBean;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择感兴趣的行业
 */
public class InterestTagActivity extends BaseActivity {

	private ListView listView;
	private TextView rightTextView;
	private Gson gson;
	private String token;
	/**
	 * Parallel to names: entry i is the bean behind row i of the list.
	 */
	private List<UserTitleBean> industrys = new ArrayList<UserTitleBean>();
	/**
	 * Backing list of the adapter; it is filled in place, so notifyDataSetChanged picks up the new
	 * rows.
	 */
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		token = SpTools.getString("TOKEN", null, this);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.nav_title)).setText("选择感兴趣的行业");
		rightTextView = (TextView) findViewById(R.id.nav_rightTagButton);
		rightTextView.setText("完成");
		// The finish button appears only when the caller passes showright as true.
		rightTextView.setVisibility(getIntent().getBooleanExtra("showright", false) ? View.VISIBLE : View.GONE);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names);
		listView.setAdapter(adapter);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://webapi.newsapp.example/industry/list", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						IndustryBean bean = gson.fromJson(responseInfo.result, IndustryBean.class);
						// On a nonzero errcode the list stays empty and only the server message is
						// shown.
						if (bean.errcode != 0) {
							ToastUtil.showToast(InterestTagActivity.this, bean.msg);
							return;
						}
						// Every second-level entry becomes one row; for example, an industry with
						// two categories yields two rows, each labelled with the industry, a
						// middle dot and the category.
						for (IndustryBean.IndustryDataInfoBean industry : bean.data.info) {
							for (IndustryBean.SecondListBean second : industry.secondList) {
								UserTitleBean titleBean = new UserTitleBean();
								titleBean.id = second.id;
								titleBean.type = "industry";
								titleBean.firsttype = industry.industry;
								titleBean.secondtype = second.category;
								titleBean.titleString = second.category;
								industrys.add(titleBean);
								names.add(industry.industry + " · " + second.category);
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(InterestTagActivity.this, msg);
					}
				});
	}

	private void initEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 勾选为添加，取消勾选为删除
				CommentTools.tellBackgroundHandleIndustry(industrys.get(position), !listView.isItemChecked(position), token);
			}
		});
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserTitleBarBean titleBarBean = new UserTitleBarBean();
				titleBarBean.info = new ArrayList<UserTitleBean>();
				// Walks every row by index and keeps the checked ones in list order.
				for (int i = 0; i < industrys.size(); i++) {
					if (listView.isItemChecked(i)) {
						titleBarBean.info.add(industrys.get(i));
					}
				}
				if (titleBarBean.info.isEmpty()) {
					ToastUtil.showToast(InterestTagActivity.this, "请至少选择一个行业");
					return;
				}
				// Saved in the same UserTitleBarBean form that LoginViewController writes under
				// this key.
				SpTools.putString("TITLEBAR_TITLE", gson.toJson(titleBarBean), InterestTagActivity.this);
				SpTools.putBoolean("isSelectedIndustrys", true, InterestTagActivity.this);
				// MainActivity is started afresh instead of returning a result to the caller.
				startActivity(new Intent(InterestTagActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
