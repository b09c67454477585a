/*
 * Builds the profile tab of the main screen. It inflates the layout, restores the push-switch
 * state and, when a stored token is present, shows the cached user's name and avatar. Control runs
 * from the TabController constructor into initView, then initData, then initEvent, so the views
 * exist before data fills them and before listeners attach. Each row's click starts an activity on
 * the hosting MainActivity with request code 3. The login, history, sign and focus rows open the
 * login screen instead while isLogin is false.
 */
package com.brireto.lvye.base;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.brireto.lvye.MainActivity;
import com.brireto.lvye.R;
import com.brireto.lvye.bean.UserInfoBean;
import com.brireto.lvye.login.LoginViewController;
import com.brireto.lvye.news.MyfoucsActivity;
import com.brireto.lvye.profile.AccountSettingActivity;
import com.brireto.lvye.profile.FavouriteActivity;
import com.brireto.lvye.profile.FeedbackActivity;
import com.brireto.lvye.profile.HistoryActivity;
import com.brireto.lvye.profile.SignActivity;
import com.brireto.lvye.profile.WeActivity;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.view.YGImageView;

/**
 * 底部选项卡 我的 页面
 *
 */
public class ProfileController extends TabController {

	/**
	 * These view fields are assigned inside initView, which the superclass constructor calls
	 * before this class's field initializers run, so giving any of them an initializer would
	 * overwrite the found view with that value.
	 */
	private YGImageView userIcon;
	private TextView usernameTextView;
	private RelativeLayout aboutLayout,loginLayout,collectionLayout,historyLayout,feedbackLayout,newsLayout;
	private RelativeLayout signLayout, focusLayout;
	/**
	 * Set only in initData from the stored token. The click handlers read it at click time.
	 */
	private boolean isLogin = false;
	private ImageView switchView;
	private BitmapUtils bitmapUtils;
	private Gson gson;

	/**
	 * By the time super(context) returns, initView has filled the view fields that initData and
	 * initEvent use here.
	 */
	public ProfileController(MainActivity context) {
		super(context);
		initData();
		initEvent();
	}

	@Override
	protected View initView(MainActivity context) {
		View view =  View.inflate(context, R.layout.controller_profile, null);
		// 初始化界面
		loginLayout = (RelativeLayout) view.findViewById(R.id.profile_login);
		collectionLayout = (RelativeLayout) view.findViewById(R.id.profile_collection);
		aboutLayout = (RelativeLayout) view.findViewById(R.id.profile_about);
		feedbackLayout = (RelativeLayout) view.findViewById(R.id.profile_feedback);
		historyLayout = (RelativeLayout) view.findViewById(R.id.profile_history);
		newsLayout = (RelativeLayout) view.findViewById(R.id.profile_news);
		signLayout = (RelativeLayout) view.findViewById(R.id.profile_sign);
		focusLayout = (RelativeLayout) view.findViewById(R.id.profile_focus);
		usernameTextView = (TextView) view.findViewById(R.id.tv_sf_login);
		userIcon = (YGImageView) view.findViewById(R.id.proile_icon);
		switchView = (ImageView) view.findViewById(R.id.view_switch);
		// Reads the stored push flag, defaulting to false when absent. If it is true the switch
		// starts with the on drawable; otherwise the background from the layout is kept.
		if(SpTools.getBoolean("PUSHSTATE", false, mainActivity)){
			switchView.setBackgroundResource(R.drawable.mine_icon_on_selected);
		}
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		gson = new Gson();

		// 判断是否登录
		final String token = SpTools.getString("TOKEN", "", mainActivity);
		// A token longer than three characters counts as logged in, so a missing key (default
		// length 0) means logged out. The cached USER_INFO JSON is then parsed, and the first
		// entry of data.info supplies the name and the avatar URL.
		if (token.length() > 3) {
			isLogin = true;
			bitmapUtils = CommentTools.configImageBitmapUtils(mainActivity, R.drawable.profile_login);
			String json = SpTools.getString("USER_INFO", "", mainActivity);
			UserInfoBean bean = gson.fromJson(json, UserInfoBean.class);
			usernameTextView.setText(bean.data.info[0].user_name);
			bitmapUtils.display(userIcon, bean.data.info[0].user_image);
		}
	}
	@Override
	public void initEvent() {
		super.initEvent();
		// Every row in this tab uses request code 3, so MainActivity receives all results from
		// this tab under one code.
		loginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断用户是否登录
				if (isLogin) {
					//已登录，跳转到账号设置界面
					Intent intent = new Intent(mainActivity, AccountSettingActivity.class);
					mainActivity.startActivityForResult(intent, 3);
				} else {
					// 未登录，进入登录界面
					Intent intent = new Intent(mainActivity, LoginViewController.class);
					mainActivity.startActivityForResult(intent, 3);
				}
			}
		});

		// The favourites, about and feedback rows open without any login check.
		collectionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直接跳转到收藏页面
				Intent intent = new Intent(mainActivity, FavouriteActivity.class);
				mainActivity.startActivityForResult(intent, 3);
			}
		});
		aboutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, WeActivity.class);
				mainActivity.startActivityForResult(intent, 3);
			}
		});
		// The history row repeats the login row's gate inline. LoginGateListener below applies the
		// same gate to the sign and focus rows.
		historyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					//已登录，跳转到历史记录界面
					Intent intent = new Intent(mainActivity, HistoryActivity.class);
					mainActivity.startActivityForResult(intent, 3);
				} else {
					//未登录，进入登录界面
					Intent intent = new Intent(mainActivity, LoginViewController.class);
					mainActivity.startActivityForResult(intent, 3);
				}
			}
		});
		// The listener reads isLogin on each click rather than at construction, so the target
		// follows the login state at the moment of the tap.
		signLayout.setOnClickListener(new LoginGateListener(SignActivity.class));
		focusLayout.setOnClickListener(new LoginGateListener(MyfoucsActivity.class));
		feedbackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到反馈界面
				Intent intent = new Intent(mainActivity, FeedbackActivity.class);
				mainActivity.startActivityForResult(intent, 3);
			}
		});
		// The news row reuses FavouriteActivity with the boolean extra "sys" set to true; no other
		// row sets an extra.
		newsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, FavouriteActivity.class);
				intent.putExtra("sys", true);
				mainActivity.startActivityForResult(intent, 3);
			}
		});
		// Reads PUSHSTATE, writes its inverse and sets the matching drawable, so the stored flag
		// and the icon change together. For example, a stored true becomes false and the switch
		// shows mine_icon_off_default.
		switchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SpTools.getBoolean("PUSHSTATE", false, mainActivity)){
					SpTools.putBoolean("PUSHSTATE", false, mainActivity);
					switchView.setBackgroundResource(R.drawable.mine_icon_off_default);
				}else{
					SpTools.putBoolean("PUSHSTATE", true, mainActivity);
					switchView.setBackgroundResource(R.drawable.mine_icon_on_selected);
				}
			}
		});
	}

	/**
	 * 已登录打开对应界面，未登录进入登录界面
	 */
	private class LoginGateListener implements OnClickListener {
		/**
		 * Activity class opened when the user is logged in; otherwise LoginViewController is
		 * opened.
		 */
		private Class<?> target;

		LoginGateListener(Class<?> target) {
			this.target = target;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mainActivity, isLogin ? target : LoginViewController.class);
			mainActivity.startActivityForResult(intent, 3);
		}
	}
}
