/*
 * Base activity whose leftBtnClick takes a View, so a navigation back button can use it to finish
 * any screen.
 */
package com.brireto.lvye.activity;

import android.app.Activity;
import android.view.View;

/**
 * 所有界面的父类
 */
public class BaseActivity extends Activity {

	/**
	 * 导航栏返回键
	 */
	public void leftBtnClick(View view) {
		finish();
	}
}
