/*
 * Shows a four-page swipeable image guide, shows the start button on the last page, and, when it
 * is tapped, records that the guide was seen and opens either the main screen or the interest-tag
 * screen. The choice depends on a stored flag. onCreate builds the views first, then the image
 * list and adapter, then the page listener, because initData and initEvent both use the views
 * found in initView, and both the adapter and the listener read guids. It also sends one GET
 * request that reports an install with a channel and the device identifier.
 */
package com.brireto.lvye.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.lvye.MainActivity;
import com.brireto.lvye.R;
import com.brireto.lvye.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	private ViewPager vp_guids;
	private Button bt_startBtn;
	private MyAdapter adapter;
	/**
	 * One ImageView per guide drawable, shared by the adapter and the page listener, so
	 * guids.size() - 1 is always the index of the last page.
	 */
	private List<ImageView> guids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which is called inside initView, because Android
		// rejects window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initData();
		initEvent();
		setInstallAPP();
	}


	private void initEvent() {
		vp_guids.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				//最后一页才显示开始按钮
				// Only the last guide page shows the start button. The first page never fires
				// onPageSelected, so the button keeps its layout visibility until the user first
				// changes page.
				bt_startBtn.setVisibility(position == guids.size() - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Public with a single View parameter so it can act as a click handler. It writes showguide
	 * before reading isSelectedIndustrys. It then calls finish() so that Back does not return to
	 * the guide.
	 */
	public void startBtnClick(View v){
		//更改已经显示完成指引页的标识
		SpTools.putBoolean("showguide", true, this);
		//是否选择行业
		boolean isSelectedIndustrys = SpTools.getBoolean("isSelectedIndustrys", false, this);
		if(isSelectedIndustrys){
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
		}else{
			Intent industryIntent = new Intent(this, InterestTagActivity.class);
			industryIntent.putExtra("showright", true);
			startActivity(industryIntent);
		}
		finish();
	}
	
	private void initData() {
		//准备图片数据源
		int[] pics = new int[]{R.drawable.guide_1,R.drawable.guide_2,R.drawable.guide_3,R.drawable.guide_4};
		guids = new ArrayList<ImageView>();

		for (int i = 0; i < pics.length; i++) {
			// Uses the application context, so the guide images do not hold a reference to this
			// activity.
			ImageView iv_temp = new ImageView(getApplicationContext());
			iv_temp.setBackgroundResource(pics[i]);
			guids.add(iv_temp);
		}
		//设置适配器
		adapter = new MyAdapter();
		vp_guids.setAdapter(adapter);
	}



	private void initView() {
		setContentView(R.layout.activity_welcome);

		vp_guids = (ViewPager) findViewById(R.id.vp_guide_pages);
		bt_startBtn = (Button) findViewById(R.id.bt_guide_startBtn);
	}

	private class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return guids.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the cached ImageView rather than building a new one. Adding it again works
			// because destroyItem has already detached it from the container.
			View child = guids.get(position);
			container.addView(child);
			return child;
		}
	}
	
	/*设置安装量
	 *source=应用宝&section=应用宝&deviceid=device_id1&app=android用户_应用宝
	 */
	public void setInstallAPP(){
		// Keeps its initial value if the telephony lookup throws, and the request is still sent
		// with that value.
		String szImei = "";
		try {
			TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
			szImei = telephonyMgr.getDeviceId();
		} catch (Exception e) {
		}

		RequestParams params = new RequestParams();
		//参数1--渠道号；参数2--section；参数3--手机的deviceid；参数4--app
		params.addQueryStringParameter("source", "应用宝");
		params.addQueryStringParameter("section", "应用宝");
		params.addQueryStringParameter("deviceid", szImei);
		params.addQueryStringParameter("app", "android用户_应用宝");
		HttpUtils httpUtils = new HttpUtils();
		String url = "http://webapi.appmaker.example/user/app/install";
		// Both callbacks are empty, so whether the install report succeeds or fails never affects
		// the guide screen.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
}
