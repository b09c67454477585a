/*
 * Shows a monthly sign-in calendar and signs the user in for today when needed. onCreate starts
 * from the current year and month, builds the day grid through DateUtils and calls initData, which
 * posts the token, a "get" method and the month to the signin endpoint. The returned dates feed a
 * DateAdapter on the grid and the monthly total text. If today's date is missing on the first
 * load, signDate posts a bare sign-in request and, on success, calls initData again. The previous
 * and next buttons move the shared year, month and days fields, then reload.
 */
package com.brireto.lvye.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.brireto.lvye.bean.SignBean;
import com.brireto.lvye.utils.DataUtils;
import com.brireto.lvye.utils.DateUtils;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.ToastUtil;

import java.util.Arrays;

/**
 * 签到日历
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Six weeks of seven days; onCreate and the month-shift methods replace it with what
	 * DateUtils.getDayOfMonthFormat builds for the current year and month.
	 */
	private int[][] days = new int[6][7];
	private int year;
	private int month;
	private TextView titleView;
	private ImageView preImageView;
	private ImageView nextImageView;
	private String title;
	private GridView record_gridView;
	private DateAdapter dateAdapter;

	private Gson gson;
	private String token;
	private TextView totolView;
	/**
	 * Only the first successful load may start a sign-in; it is cleared at the end of every
	 * successful load, so the reload after signing in, or after changing month, never signs in
	 * again.
	 */
	private boolean isfirst = true;// 控制签到是否发送请求 重新获取数据 重复请求
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_calendar);

		// year and month start at today and are the shared state that the title, the request and
		// the grid all read.
		year = DateUtils.getYear();
		month = DateUtils.getMonth();
		gson  = new Gson();
		
		titleView = (TextView) findViewById(R.id.nav_title);
		titleView.setText("签到");
		record_gridView = (GridView) findViewById(R.id.record_gridView);
		// The navigation bar title was set just above, so the field can now point at the calendar
		// header, which setTile updates after each load.
		titleView = (TextView) findViewById(R.id.sign_calendar_title);
		preImageView = (ImageView) findViewById(R.id.sign_calendar_pre);
		nextImageView = (ImageView) findViewById(R.id.sign_calendar_next);
		totolView = (TextView) findViewById(R.id.sign_calendar_totol);
		days = DateUtils.getDayOfMonthFormat(DateUtils.getYear(), DateUtils.getMonth());
		// 设置行间距
		record_gridView.setVerticalSpacing(20);
		// A disabled grid ignores taps, so the calendar is display-only.
		record_gridView.setEnabled(false);
		initData();
		initEvent();
	}

	
	/**
	 * Each call sends a new request and, on success, rebuilds the adapter, so the grid always
	 * shows the latest month fetched.
	 */
	private void initData() {
		token = SpTools.getString("TOKEN", null, SignActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		params.addBodyParameter("method", "get");
		// Month is zero-padded, so month 3 is sent after the year and a hyphen as 03; today's date
		// below uses the same yyyy-MM-dd shape, which is what lets the contains check match it.
		params.addBodyParameter("time", year+"-"+String.format("%02d", month));
		System.out.println("日期为："+year+"-"+String.format("%02d", month));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/signin", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 解析签到记录
				String result = responseInfo.result;
				// The info array holds one date string per day signed in that month; its length is
				// the total shown below.
				SignBean signBean = gson.fromJson(result, SignBean.class);
				System.out.println("签到记录"+signBean.data.info.length);
				
				//今天还没有签到 发送签到信息
				String today = DataUtils.getDate("yyyy-MM-dd");
				System.out.println("今天的日期"+today);
				// signDate runs asynchronously, so the rest of this callback still draws the grid
				// from the records fetched before signing in.
				if(!Arrays.asList(signBean.data.info).contains(today)&&isfirst){
					System.out.println("包含"+today);
					System.out.println("调试"+year+month);
					signDate();
				}
				
				
				// A new adapter is built each time because days, year and month may have changed
				// since the last load.
				dateAdapter = new DateAdapter(SignActivity.this, days, year, month, signBean.data.info);
				record_gridView.setAdapter(dateAdapter);
				dateAdapter.notifyDataSetChanged();
				setTile();
				totolView.setText("本月已签到"+signBean.data.info.length+"天");
				// Set after any signDate call above, so the initData that follows a successful
				// sign-in only redraws.
				isfirst = false;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(SignActivity.this, msg);
			}
		});
		
	}



	/**
	 * Sends only the token, with no method parameter; an errcode of 0 means success and triggers a
	 * reload, so today then appears in the grid.
	 */
	protected void signDate() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/signin", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				SignBean bean = gson.fromJson(result, SignBean.class);
				if (bean.errcode==0){
					ToastUtil.showToast(SignActivity.this, "签到成功");
					initData();
				}else{
					ToastUtil.showToast(SignActivity.this, "签到失败请稍后重试");
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(SignActivity.this, "签到失败请稍后重试");
				
			}
		});
		
	}


	private void initEvent() {
		preImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);
	}

	private void setTile() {
		title = year + "年" + month + "月";
		titleView.setText(title);
	}

	/**
	 * Month 12 rolls over to 1 of the next year; any other month just increments, for example 5
	 * becomes 6 with the same year.
	 */
	private int[][] nextMonth() {
		if (month == 12) {
			month = 1;
			year++;
		} else {
			month++;
		}
		days = DateUtils.getDayOfMonthFormat(year, month);
		return days;
	}

	/**
	 * Month 1 rolls back to 12 of the previous year; otherwise the month decrements.
	 */
	private int[][] prevMonth() {
		if (month == 1) {
			month = 12;
			year--;
		} else {
			month--;
		}
		days = DateUtils.getDayOfMonthFormat(year, month);
		return days;
	}
	
	// 点击返回
		public void leftBtnClick(View view) {
			this.finish();
		}

	/**
	 * Each button first shifts year, month and days, then refetches, so the new month's records
	 * are drawn onto the new grid.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_calendar_pre:
			days = prevMonth();
			initData();
			break;

		case R.id.sign_calendar_next:
			days = nextMonth();
			initData();
			break;
		}
	}

}
