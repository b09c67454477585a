/*
 * Builds the "my focus" view that lists the user's tracked keywords for one category and lets the
 * user add, delete, buy for or analyse them. The constructor inflates the layout, loads the cached
 * keyword list from the JSON in shared preferences, and wires the add button; the host takes the
 * result from getRootView. Add and delete each POST the stored token with xUtils and, on success,
 * change keywordList and notify the adapter, so the list and the network callbacks share that one
 * list. Every request shows the progress HUD first, and both of its callbacks dismiss it.
 */
package com.brireto.lvye.news;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.brireto.lvye.bean.BaseBean;
import com.brireto.lvye.bean.UserKeywordBean;
import com.brireto.lvye.bean.UserTitleBean;
import com.brireto.lvye.dataanalyse.AnalyseActivity;
import com.brireto.lvye.profile.HelpActivity;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;
import com.brireto.lvye.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注页面
 */
public class MyfoucsPage {

	private ListView listView;
	private Gson gson;
	private View rootView;
	private Activity foucs_activity;
	/**
	 * Backing data for the adapter; each map carries "keyword", "image" and "status" entries,
	 * filled from the cache in initData and afterwards changed only by the add and delete success
	 * callbacks.
	 */
	private List<Map<String, String>> keywordList = new ArrayList<Map<String, String>>();
	private String token;
	private BitmapUtils bitmapUtils;
	private MyfoucsPageAdapter adapter;
	private EditText companyEditText;
	private TextView addTextView;
	/**
	 * Selects which list in the cached keyword info is shown, and is sent as the "class" parameter
	 * when adding.
	 */
	private String categary;
	/**
	 * Keyword handed in by the caller; it prefills the edit box and takes precedence over typed
	 * text when adding, until a successful add clears it.
	 */
	private String foucespage_keyword;
	/**
	 * Shared by add and delete; each new request replaces the reference, and its callbacks dismiss
	 * whichever HUD is stored at that moment.
	 */
	protected ProgressHUD progress;

	public MyfoucsPage(Activity myfoucsActivity, String categary,
			String firsttype, String secondtype, String keywordStr) {
		Log.d("MYfoucePage", "我的关键词为" + keywordStr);
		this.foucs_activity = myfoucsActivity;
		this.categary = categary;
		this.foucespage_keyword = keywordStr;
		gson = new Gson();
		// Read once; null when nothing is stored. It is sent as "accesstoken" in every request and
		// appended to the purchase URL.
		token = SpTools.getString("TOKEN", null, foucs_activity);

		bitmapUtils = CommentTools.configImageBitmapUtils(foucs_activity,
				R.drawable.industry_zw);
		// The order matters: initData writes into the edit box and adapter, and initEvent into the
		// add button, all of which initView creates.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		rootView = View.inflate(foucs_activity,
				R.layout.activity_myfoucs_page, null);
		companyEditText = (EditText) rootView
				.findViewById(R.id.myfoucs_page_keyword);
		addTextView = (TextView) rootView.findViewById(R.id.myfoucs_page_add);
		listView = (ListView) rootView.findViewById(R.id.myfoucs_page_listview);
		adapter = new MyfoucsPageAdapter();
		listView.setAdapter(adapter);
		LinearLayout ll = (LinearLayout) rootView
				.findViewById(R.id.myfoucs_page_ll);
		// INVISIBLE hides the container but keeps its layout space, unlike GONE.
		ll.setVisibility(View.INVISIBLE);
	}

	private void initData() {

		// Prefill comes from the caller's keyword after CommentTools.handleKeyword, so the add
		// check below sees it as non-empty text.
		companyEditText.setText(CommentTools.handleKeyword(foucespage_keyword));

		String userkeywordString = SpTools.getString("USER_KEYWORDS", "",
				foucs_activity);
		// Only a cached string longer than three characters is parsed; the empty default leaves
		// keywordList empty and the list blank.
		if (userkeywordString.length() > 3) {
			UserKeywordBean keywordbean = gson.fromJson(userkeywordString,
					UserKeywordBean.class);
			for (int i = 0; i < keywordbean.data.info.get(categary).size(); i++) {
				// The cast is unchecked; Gson turns JSON numbers in such maps into doubles, which
				// is why getView reads "status" through String.valueOf.
				Map<String, String> map = (Map<String, String>) keywordbean.data.info.get(categary)
						.get(i);
				keywordList.add(map);
			}
			adapter.notifyDataSetChanged();
		} else {
			return;
		}
	}

	private void initEvent() {
		addTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation looks only at the box's text: an empty box shows a hint, and any
				// space rejects the name before a request is sent.
				if (companyEditText.getText().toString().length() > 0) {
					if (companyEditText.getText().toString().contains(" "))
						ToastUtil.showToast(foucs_activity, "禁止企业名称中有空格");
					else {
						progress = ProgressHUD.show(foucs_activity, "", false,
								false, null);
						RequestParams params = new RequestParams();
						// firsttype and secondtype go out as fixed strings; the keyword is the
						// caller's when set, otherwise the typed text.
						params.addBodyParameter("accesstoken", token);
						params.addBodyParameter("firsttype", "旅业头条");
						params.addBodyParameter("secondtype", "旅游学院");
						if (null != foucespage_keyword)
							params.addBodyParameter("keyword",
									foucespage_keyword);
						else
							params.addBodyParameter("keyword", companyEditText
									.getText().toString());
						params.addBodyParameter("class", categary);
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"http://webapi.newsapp.example/user/addkeyword", params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										// Dismissed first so the HUD closes whether or not the
										// server reports success.
										progress.dismiss();
										String result = responseInfo.result;
										System.out.println("测试" + result);
										BaseBean bean = gson.fromJson(result,
												BaseBean.class);
										if (bean.errcode == 0) {
											// The new row is built locally rather than refetched,
											// with a fixed image and the string status "1".
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("image",
													"https://image.newsapp.example/images/industry/11/11192.png");
											map.put("status", "1");
											map.put("keyword", null != foucespage_keyword ? foucespage_keyword
													: companyEditText.getText().toString());
											keywordList.add(map);
											adapter.notifyDataSetChanged();
											ToastUtil.showToast(foucs_activity,
													"添加成功");
											// 置空
											foucespage_keyword = null;
											// Clearing both the stored keyword and the box means
											// the next add uses only newly typed text.
											companyEditText.setText(null);

										} else {
											ToastUtil.showToast(foucs_activity,
													bean.msg);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										progress.dismiss();
										ToastUtil.showToast(foucs_activity,
												"添加失败");
									}
								});
					}
				} else {
					ToastUtil.showToast(foucs_activity, "请设置企业名称和企业所属的行业");
				}

			}
		});
	}

	public View getRootView() {
		return rootView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView qy;
		TextView deleteTv;
		TextView title;
		RelativeLayout qyRl;
		LinearLayout llLayout;
	}

	private class MyfoucsPageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows as empty rather than throwing.
			return keywordList != null ? keywordList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is created once per inflated row and reused through the view tag, so
			// findViewById runs only for new rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(foucs_activity,
						R.layout.acitivity_myfouces_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.fources_item_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.fources_item_title);
				holder.deleteTv = (TextView) convertView
						.findViewById(R.id.fources_item_delete);
				holder.qy = (TextView) convertView
						.findViewById(R.id.fources_item_qiyong);
				holder.qyRl = (RelativeLayout) convertView
						.findViewById(R.id.qiyong_rl);
				holder.llLayout = (LinearLayout) convertView
						.findViewById(R.id.fources_ll);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			// status 为 1.0 时隐藏购买入口
			if (String.valueOf(keywordList.get(position).get("status"))
					.equals("1.0")) {
				// Cached maps hold numbers parsed as doubles, so status 1 reads "1.0"; a locally
				// added row stores "1", which does not match, so its purchase area stays visible.
				holder.qyRl.setVisibility(View.INVISIBLE);

			} else {
				holder.qyRl.setVisibility(View.VISIBLE);

			}

			holder.title.setText(CommentTools.handleKeyword(keywordList.get(
					position).get("keyword")));
			// The image loads asynchronously into the icon, using the placeholder set in the
			// constructor.
			bitmapUtils.display(holder.icon,
					keywordList.get(position).get("image"));
			// Listeners are set on every getView call so a recycled row acts on its current
			// position, not the one it was built for.
			holder.deleteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除关键词
					deleteKeyword(position);
				}
			});
			holder.qy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到购买界面
					Intent intent = new Intent(foucs_activity,
							HelpActivity.class);
					intent.putExtra("url",
							"http://pay.newsapp.example/wappay/pay.php?url=abcd&accesstoken="
									+ token);
					intent.putExtra("title", "购买");
					foucs_activity.startActivity(intent);

				}
			});
			holder.llLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到关键词的数据分析
					Intent intent = new Intent(foucs_activity,
							AnalyseActivity.class);
					// Opens the 30-day news analysis for this row's keyword, passed as a
					// serialized UserTitleBean; all extras are strings.
					String titlestring = keywordList.get(position).get("keyword");
					UserTitleBean bean = new UserTitleBean();
					bean.titleString = titlestring;
					bean.type = "news";
					bean.id = -100;
					String json = gson.toJson(bean);

					intent.putExtra("days", Integer.toString(30));
					intent.putExtra("tyint", Integer.toString(0));
					intent.putExtra("title", "新闻");
					intent.putExtra("json", json);
					intent.putExtra("attitude", "3");
					foucs_activity.startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * 删除关键词
	 * 
	 * @param index 关键词在列表中的位置
	 */
	protected void deleteKeyword(final int index) {
		// The keyword, not the position, identifies the entry to the server; the position is used
		// only to remove the row locally.
		final String fou_keyword = keywordList.get(index).get("keyword");
		progress = ProgressHUD.show(foucs_activity, "", false, false, null);
		// network connect
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		params.addBodyParameter("keyword", fou_keyword);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://webapi.newsapp.example/user/deletekeyword", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progress.dismiss();
						String result = responseInfo.result;
						System.out.println("测试删除" + result);
						BaseBean bean = gson.fromJson(result, BaseBean.class);
						if (bean.errcode == 0) {
							ToastUtil.showToast(foucs_activity, "删除成功");
							// Removes the row at the position captured when delete was tapped,
							// then redraws the list.
							keywordList.remove(index);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(foucs_activity, bean.msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progress.dismiss();
						Log.d("我的关注", "错误信息" + msg);
						ToastUtil.showToast(foucs_activity, "删除失败，请稍后重试");
					}
				});

	}

}
