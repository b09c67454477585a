/*
 * Tells PullToRefreshLayout whether this list is at its top or bottom edge, judged from visible
 * positions and child view bounds.
 */
package com.brireto.lvye.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * At the top only when row 0 is visible and its top is not above the list's top edge, so a
	 * partly scrolled first row does not count.
	 */
	@Override
	public boolean canPullDown() {
		// 没有条目或者已滑到顶部
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		// 没有条目或者已滑到底部
		if (getCount() == 0) {
			return true;
		}
		// The last visible position minus the first visible one gives that row's child index among
		// the views on screen.
		int last = getLastVisiblePosition();
		// Counts as the bottom only when the last item is shown and its bottom fits within the
		// list's height.
		return last == getCount() - 1 && getChildAt(last - getFirstVisiblePosition()) != null
				&& getChildAt(last - getFirstVisiblePosition()).getBottom() <= getHeight();
	}
}
