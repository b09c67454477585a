/*
 * Shows one news item passed in as JSON under jsonString, first with the fields already in that
 * JSON and then with the full text fetched by id. Tags and the item's industry become tappable
 * links that open TagNewsActivity. Three buttons save the id as a favourite, open SameActivity
 * with the same JSON, or record a forward and open the system share chooser. news_type is passed
 * on unchanged to SameActivity and to the forward record.
 */
package com.brireto.lvye.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.brireto.lvye.bean.InformationBean.InformationDataInfoBean;
import com.brireto.lvye.bean.NewsFulltextBean;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;

/**
 * 新闻详情
 */
public class InformationNewsDetailActivity extends BaseActivity implements View.OnClickListener {

	private InformationDataInfoBean infoBean;
	private String newsType;
	/**
	 * Kept in its received form so SameActivity gets exactly what this screen got.
	 */
	private String jsonString;
	private String token;
	private TextView contentView;
	private LinearLayout tagsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsType = getIntent().getStringExtra("news_type");
		jsonString = getIntent().getStringExtra("jsonString");
		infoBean = new Gson().fromJson(jsonString, InformationDataInfoBean.class);
		token = SpTools.getString("TOKEN", null, this);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_news_detail);
		((TextView) findViewById(R.id.nav_title)).setText("详情");
		((TextView) findViewById(R.id.detail_title)).setText(Html.fromHtml(infoBean.title));
		((TextView) findViewById(R.id.detail_site)).setText(infoBean.site + "  " + infoBean.time);
		contentView = (TextView) findViewById(R.id.detail_content);
		// Content from the intent is shown only when present; initData later replaces it with the
		// fetched full text.
		if (infoBean.content != null) {
			contentView.setText(Html.fromHtml(infoBean.content));
		}
		tagsLayout = (LinearLayout) findViewById(R.id.detail_tags);
		if (infoBean.tag != null) {
			// Tags are comma-separated and empty pieces are skipped; for example, a,,b gives the
			// links a and b.
			for (String tag : infoBean.tag.split(",")) {
				if (tag.length() > 0) {
					addLink(tag, new String[] { "tagStr", tag });
				}
			}
		}
		if (!TextUtils.isEmpty(infoBean.secondtype)) {
			// An industry link carries both levels, and it is added only when secondtype is
			// non-empty.
			addLink(infoBean.secondtype, new String[] { "firsttype", infoBean.firsttype, "secondtype", infoBean.secondtype });
		}
		// The same-content button shows only when samecontent has at least one element.
		boolean hasSame = infoBean.samecontent != null && infoBean.samecontent.length > 0;
		findViewById(R.id.detail_same).setVisibility(hasSame ? View.VISIBLE : View.GONE);
	}

	/**
	 * 标签或行业，点击打开对应的新闻列表
	 */
	private void addLink(String text, final String[] extras) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextColor(0xFF1565C0);
		textView.setPadding(0, 0, 30, 0);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InformationNewsDetailActivity.this, TagNewsActivity.class);
				// extras holds keys and values in turn, so its length must be even; for example,
				// tagStr followed by a tag gives one extra.
				for (int i = 0; i < extras.length; i += 2) {
					intent.putExtra(extras[i], extras[i + 1]);
				}
				startActivity(intent);
			}
		});
		tagsLayout.addView(textView);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		params.addBodyParameter("id", String.valueOf(infoBean.id));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://webapi.newsapp.example/news/fulltext", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						NewsFulltextBean bean = new Gson().fromJson(responseInfo.result, NewsFulltextBean.class);
						// On success the full text overwrites whatever initView put into
						// contentView.
						if (bean.errcode == 0) {
							contentView.setText(Html.fromHtml(bean.data.info));
						} else {
							ToastUtil.showToast(InformationNewsDetailActivity.this, bean.msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(InformationNewsDetailActivity.this, msg);
					}
				});
	}

	private void initEvent() {
		findViewById(R.id.detail_favourite).setOnClickListener(this);
		findViewById(R.id.detail_same).setOnClickListener(this);
		findViewById(R.id.detail_forward).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_favourite:
			// The id is saved locally and the toast always follows; this branch makes no server
			// call itself.
			CommentTools.saveFavouriteNewsID(String.valueOf(infoBean.id), this);
			ToastUtil.showToast(this, "收藏成功");
			break;
		case R.id.detail_same:
			Intent same = new Intent(this, SameActivity.class);
			same.putExtra("tong_data", jsonString);
			same.putExtra("newstype", newsType);
			startActivity(same);
			break;
		case R.id.detail_forward:
			// The record call is made before the chooser opens, whether or not the user then
			// shares.
			CommentTools.recoredForward(token, infoBean.title, newsType, infoBean.url, String.valueOf(infoBean.id));
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// The shared text is the title, a space and the url.
			share.putExtra(Intent.EXTRA_TEXT, infoBean.title + " " + infoBean.url);
			startActivity(Intent.createChooser(share, "转发"));
			break;
		}
	}
}
