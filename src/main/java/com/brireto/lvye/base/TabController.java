/*
 * Base for tab pages. The constructor stores the MainActivity and at once calls the subclass's
 * initView, keeping its result as the root view. initData and initEvent are empty hooks left for
 * subclasses to invoke.
 */
package com.brireto.lvye.base;

import android.view.View;
import android.widget.FrameLayout;

import com.brireto.lvye.MainActivity;

public abstract class TabController {

	protected MainActivity mainActivity;
	protected FrameLayout tab_frameLayout;
	protected View mRootView;

	public TabController(MainActivity context) {
		this.mainActivity = context;
		mRootView = initView(mainActivity);
	}

	protected abstract View initView(MainActivity context);

	public void initEvent() {
	}

	public void initData() {

	}

	public View getRootView() {
		return mRootView;
	}
}
