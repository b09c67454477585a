/*
 * Entry screen that hosts two tab controllers in one FrameLayout and swaps them when the
 * RadioGroup selection changes. On first launch, while the showguide flag is unset, it hands over
 * to WelcomeActivity instead. When a TOKEN is stored, it reports app start in initData and app end
 * in onDestroy. Results from screens opened with request codes 0, 2 and 3 refresh the data tab,
 * fall back to the profile tab, or rebuild the profile tab.
 */
package com.brireto.lvye;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.brireto.lvye.activity.BaseActivity;
import com.brireto.lvye.activity.WelcomeActivity;
import com.brireto.lvye.base.DataAnalysisController;
import com.brireto.lvye.base.ProfileController;
import com.brireto.lvye.base.TabController;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;

/**
 * 主界面：数据、我的两个选项卡
 */
public class MainActivity extends BaseActivity {

	private FrameLayout frameLayout;
	private RadioGroup radioGroup;
	private DataAnalysisController dataController;
	private ProfileController profileController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 第一次运行先显示引导页
		if (!SpTools.getBoolean("showguide", false, this)) {
			startActivity(new Intent(this, WelcomeActivity.class));
			// Returning before initView means this instance never sets a layout or builds
			// controllers, so only onDestroy runs after this.
			finish();
			return;
		}
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_main);
		frameLayout = (FrameLayout) findViewById(R.id.main_frame);
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
	}

	private void initData() {
		String token = SpTools.getString("TOKEN", null, this);
		if (token != null) {
			CommentTools.recoredAPPStart(token, "android");
			CommentTools.checkUserActivite(token);
		}
		// Both controllers are built once here and reused; showTab only changes which root view is
		// attached and reloads its data.
		dataController = new DataAnalysisController(this);
		profileController = new ProfileController(this);
	}

	private void initEvent() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than main_data selects the profile controller.
				showTab(checkedId == R.id.main_data ? dataController : profileController);
			}
		});
		// The check comes after the listener is attached, so the first selection goes through
		// showTab and the data tab is shown and loaded at start.
		radioGroup.check(R.id.main_data);
	}

	/**
	 * 显示选项卡并刷新它的数据
	 */
	private void showTab(TabController controller) {
		// Clearing first keeps exactly one tab root view in the frame.
		frameLayout.removeAllViews();
		frameLayout.addView(controller.getRootView());
		controller.initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 || requestCode == 2) {
			// 登录或选择企业后刷新数据页，未登录则显示我的页面
			if (SpTools.getString("TOKEN", null, this) != null) {
				dataController.initData();
			} else {
				// Checking the profile button fires the listener, which shows the profile tab; if
				// that button is already checked, RadioGroup does not fire the listener again.
				radioGroup.check(R.id.main_profile);
			}
		} else if (requestCode == 3) {
			// 我的页面打开的界面返回后，重新读取登录状态
			profileController = new ProfileController(this);
			frameLayout.removeAllViews();
			frameLayout.addView(profileController.getRootView());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// App end is recorded only when a token is stored at the moment of destruction.
		String token = SpTools.getString("TOKEN", null, this);
		if (token != null) {
			CommentTools.recoredAPPEnd(token);
		}
	}
}
