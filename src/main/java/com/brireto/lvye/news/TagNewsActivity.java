/*
 * Shows a paged list of news items filtered either by one tag or by a first/second type pair,
 * fetched with a POST search request and driven by pull-to-refresh and load-more. onCreate reads
 * the saved token and the intent extras; initView then builds the list and starts an automatic
 * refresh. That refresh runs through onRefresh into initData, and each successful response appends
 * to dataArray and advances page. The title-bar button toggles following the tag: it notifies the
 * server and rewrites the saved title-bar list in shared preferences. Rows are drawn as read or
 * unread by checking each item id against a comma-separated list of ids saved in preferences.
 */
package com.brireto.lvye.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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
import com.brireto.lvye.bean.UserTitleBarBean;
import com.brireto.lvye.bean.UserTitleBean;
import com.brireto.lvye.refresh.PullToRefreshLayout;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.DataUtils;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagNewsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private TextView rightTextView;
	
	/**
	 * Used as the filter only when tagStr is null.
	 */
	private String firsttype;
	private String secondtype;
	private TagNewsAdapter tagNewsAdapter;
	
	/**
	 * Parsed from the saved title-bar JSON in initView; stays null when nothing is saved, until a
	 * follow creates it.
	 */
	private UserTitleBarBean titleBarBean;
	private String tagStr;
	private List<InformationDataInfoBean> dataArray = new ArrayList<InformationDataInfoBean>();
	private BitmapUtils bitmapUtils;
	private Gson gson;
	private String token;
	/**
	 * Zero-based page index sent with each request; reset on refresh and advanced only after a
	 * successful response.
	 */
	private int page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bitmapUtils = CommentTools.configImageBitmapUtils(TagNewsActivity.this,R.drawable.place_image);
		gson = new Gson();
		
		// Null means not logged in, so the follow button only shows a login prompt.
		token = SpTools.getString("TOKEN", null, TagNewsActivity.this);
		
		Intent intent = getIntent();
		tagStr = intent.getStringExtra("tagStr");
		
		firsttype = intent.getStringExtra("firsttype");
		secondtype = intent.getStringExtra("secondtype");
		
		// initView must run first, because it assigns rightTextView, which initEvent attaches to.
		initView();
		initEvent();
	}
	
	private void initEvent() {
		rightTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(token == null){
					ToastUtil.showToast(TagNewsActivity.this, "请登录...");
				}else{
					// The button label holds the follow state. The follow label means the tag is
					// not yet followed, so false is passed to mean add; the other branch passes
					// true to remove.
					if(rightTextView.getText().equals("关注")){
						CommentTools.tellBackgroundHandleTags(tagStr,false,token);
						rightTextView.setText("取消关注");
						saveTagData(false);
						ToastUtil.showToast(TagNewsActivity.this, "已关注成功，可在首页浏览");
					}
					else{
						CommentTools.tellBackgroundHandleTags(tagStr,true,token);
						rightTextView.setText("关注");
						saveTagData(true);
						ToastUtil.showToast(TagNewsActivity.this, "取消关注成功");
					}
				}
			}
		});
	}

	private void initView() {
		setContentView(R.layout.controller_dataanalyse_newscenter);
		
		TextView titleTextView = (TextView)findViewById(R.id.nav_title);
		rightTextView = (TextView)findViewById(R.id.nav_rightTagButton);
		// With a tag, the follow button is shown and switched to the unfollow label if the tag
		// already appears in the saved title bar; otherwise it keeps the layout's default label.
		if(tagStr != null){
			titleTextView.setText(tagStr);
			rightTextView.setVisibility(View.VISIBLE);
			String string = SpTools.getString("TITLEBAR_TITLE", null, TagNewsActivity.this);
			if(string != null){
				titleBarBean = gson.fromJson(string, UserTitleBarBean.class);
				for(UserTitleBean model : titleBarBean.info){
					if(model.titleString.equals(tagStr)){
						rightTextView.setText("取消关注");
						break;
					}
				}
			}	
		}else if(secondtype != null){
			titleTextView.setText(secondtype);
		}
		
		listView = (ListView)findViewById(R.id.analyse_pull_listview);
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.analyse_refresh_view);
		refreshLayout.setOnRefreshListener(this);	
		
		tagNewsAdapter = new TagNewsAdapter();
		listView.setAdapter(tagNewsAdapter);
		// Starts the first load through onRefresh, so the adapter and listener must already be set
		// here.
		refreshLayout.autoRefresh();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				InformationDataInfoBean infoBean = dataArray.get(position);
				// The id is saved before notifyDataSetChanged, so this row is redrawn as read.
				CommentTools.savenewsID(String.valueOf(infoBean.id), TagNewsActivity.this);
				tagNewsAdapter.notifyDataSetChanged();
				
				Intent intent = new Intent(TagNewsActivity.this,InformationNewsDetailActivity.class);
				String jsonString = gson.toJson(infoBean);
				intent.putExtra("news_type", "industry");
				intent.putExtra("jsonString", jsonString);
				
				startActivity(intent);
				
			}
		});
	}
	
	private void initData() {
		RequestParams params = new RequestParams();
		// Fixed page size of 10 items per request.
		params.addBodyParameter("accesstoken", token);
		params.addBodyParameter("num", "10");
		
		params.addBodyParameter("page", String.valueOf(page));
				
		// A tag takes precedence; the type pair is sent only when no tag was passed in.
		if(tagStr != null){
			params.addBodyParameter("tag", tagStr);
			System.out.println("tag=="+tagStr);
		}else{
			params.addBodyParameter("firsttype", firsttype);
			params.addBodyParameter("secondtype", secondtype);
		}
		
		HttpUtils httpUtils = new HttpUtils();
		// Sets this HttpUtils instance's cache expiry to 3000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000*3);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.newsapp.example/industry/search", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resultString = responseInfo.result;
				Log.d(this.getClass().getName(), "resultString=="+responseInfo.result);
				InformationBean infobean = gson.fromJson(resultString, InformationBean.class);
				if(infobean.errcode == 0){
					for (InformationDataInfoBean model : infobean.data.info) {
						// Copies data_id into id, so the read-id list and the detail screen use
						// the same value.
						model.id = model.data_id;
						dataArray.add(model);
					}
					tagNewsAdapter.notifyDataSetChanged();
					refreshLayout.loadmoreFinish(0);
					// Because page advances only here, a failed load-more asks for the same page
					// again. For example, after two successful loads page is 2, and if that
					// request fails the next one still sends page 2.
					page = page + 1;
				}
				else{
					refreshLayout.loadmoreFinish(1);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure dataArray and page are left unchanged; only the load-more indicator
				// is finished with code 1.
				tagNewsAdapter.notifyDataSetChanged();
				refreshLayout.loadmoreFinish(1);
			}
		});
	}
	
	/**
	 * Returns RESULT_OK with index 0 to the calling screen and closes this one.
	 */
	public void leftBtnClick(View v){
		Intent  intent = new Intent();
		intent.putExtra("index", 0);
        setResult(RESULT_OK,intent);
        finish();
	}
	
	private class TagNewsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// getCount alone drives the rows. getItem and getItemId return placeholders, and the
			// click handler reads dataArray directly.
			return dataArray != null ? dataArray.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder stored in its tag, so the child lookups run
			// only when a row is first inflated.
			if(convertView == null){	
				holder = new ViewHolder();
				convertView = View.inflate(TagNewsActivity.this, R.layout.controller_information_newscenter_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.cin_icon);
				holder.title = (TextView) convertView.findViewById(R.id.cin_title);
				holder.content = (TextView) convertView.findViewById(R.id.cin_content);
				holder.time = (TextView) convertView.findViewById(R.id.cin_time);
				holder.source = (TextView) convertView.findViewById(R.id.cin_source);
				holder.tag1 = (TextView) convertView.findViewById(R.id.cin_tag1);
				holder.tag2 = (TextView) convertView.findViewById(R.id.cin_tag2);
				holder.tag3 = (TextView) convertView.findViewById(R.id.cin_tag3);
				holder.tong = (TextView) convertView.findViewById(R.id.cin_tong);
				holder.del = (ImageView) convertView.findViewById(R.id.cin_del);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			setItemContent(holder,position);
			return convertView;
		}
	}
	
	private class ViewHolder{
		ImageView icon;
		TextView title;
		TextView content;
		TextView time;
		TextView source;
		TextView tag1;
		TextView tag2;
		TextView tag3;
		TextView tong;
		ImageView del;
	}
	
	// true removes the current tag from the saved title bar, false adds it
	private void saveTagData(boolean isDelete){
		// Removal stops after the first match, so the list is not changed again while it is still
		// being iterated.
		if(isDelete){
			for(UserTitleBean model : titleBarBean.info){
				if(model.titleString.equals(tagStr)){
					titleBarBean.info.remove(model);
					break;
				}
			}
		}
		else{
			if(titleBarBean == null){
				titleBarBean = new UserTitleBarBean();
				titleBarBean.info = new ArrayList<UserTitleBean>();
			}
			UserTitleBean model = new UserTitleBean();
			model.type = "tag";
			model.titleString = tagStr;
			model.id = -102;
			titleBarBean.info.add(model);
		}
		// Saved as an object with an info array, the same shape initView parses back as
		// UserTitleBarBean.
		Map<String,List<UserTitleBean>> titles = new HashMap<String, List<UserTitleBean>>();
		titles.put("info", titleBarBean.info);
		SpTools.putString("TITLEBAR_TITLE", gson.toJson(titles), TagNewsActivity.this);
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The page index and the list are reset before the request, so the first response fills an
		// empty list starting at page 0.
		page = 0;
		dataArray.clear();
		tagNewsAdapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		initData();
	}
	
	private void setItemContent(ViewHolder holder ,int position){
		
		// Recycled rows keep the visibility from their previous item, so every optional view is
		// hidden before this item's content is applied.
		holder.tag1.setVisibility(View.GONE);
		holder.tag2.setVisibility(View.GONE);
		holder.tag3.setVisibility(View.GONE);
		holder.tong.setVisibility(View.GONE);
		holder.del.setVisibility(View.GONE);
		
		InformationDataInfoBean infoBean = dataArray.get(position);
		
		String readIDs = SpTools.getString("READNEWSIDS", null, TagNewsActivity.this);
		// An id counts as read only if it is an exact entry in the saved list. For example, with
		// saved ids "3,17", id 17 is drawn gray and id 7 is drawn black.
		if(TextUtils.isEmpty(readIDs) || !Arrays.asList(readIDs.split(",")).contains(String.valueOf(infoBean.id))){
			holder.title.setTextColor(Color.BLACK);
			holder.icon.setImageResource(R.drawable.sys_msg_selected);
		}else{
			holder.title.setTextColor(Color.GRAY);
			holder.icon.setImageResource(R.drawable.sys_msg);
		}
		
		holder.title.setText(Html.fromHtml(infoBean.title));
		try {
			holder.time.setText(DataUtils.toToday(infoBean.time));
		} catch (ParseException e) {
			// If parsing fails, the row shows the characters at indexes 10 through 15 of the raw
			// time string.
			holder.time.setText(infoBean.time.subSequence(10, 16));
		}
		holder.source.setText(infoBean.site);
		
		bitmapUtils.display(holder.icon, infoBean.image);
		
		// A null tag or a tag of one character or fewer leaves all tag views hidden.
		if(infoBean.tag == null || infoBean.tag.length() <= 1){
			return ;
		}
		String[] tags = infoBean.tag.split(",");
		// Only the first three comma-separated tags are shown; any further entries fall through to
		// the default case and are ignored.
		for(int i=0;i<tags.length;i++){
			String tagString = tags[i];
			switch (i) {
			case 0:
				holder.tag1.setText(tagString);
				holder.tag1.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.tag2.setText(tagString);
				holder.tag2.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.tag3.setText(tagString);
				holder.tag3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
}
