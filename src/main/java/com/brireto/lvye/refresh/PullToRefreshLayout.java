/*
 * Watches drags passing through to its children and asks the listener to refresh or load more once
 * a vertical drag passes the threshold. The first child implementing Pullable decides whether its
 * content sits at its top or bottom edge. The loading flag blocks any further trigger until
 * loadmoreFinish clears it, so callers must call that after every refresh and every load, or later
 * drags do nothing.
 */
package com.brireto.lvye.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的布局，子view需实现Pullable
 */
public class PullToRefreshLayout extends LinearLayout {

	/** 拖动超过这个距离（px）才触发刷新或加载 */
	private static final float TRIGGER_DISTANCE = 60;
	private OnRefreshListener mListener;
	/**
	 * True from a trigger until loadmoreFinish; refresh and load-more share it.
	 */
	private boolean loading;
	/**
	 * Y of the last ACTION_DOWN; each move's distance is measured from it.
	 */
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 自动刷新
	 */
	public void autoRefresh() {
		// Sets loading even when no listener is set, so loadmoreFinish is still needed before
		// gestures can trigger again.
		loading = true;
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/**
	 * 加载结束
	 * @param refreshResult 0成功，1失败
	 */
	public void loadmoreFinish(int refreshResult) {
		// Clears the flag set by either kind of trigger.
		loading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved down. Example: down at 100 and move at 170 give 70,
			// which is over 60, so a refresh fires if the child is at its top.
			float distance = ev.getY() - downY;
			Pullable pullable = getPullable();
			// At most one trigger per drag: the first trigger sets loading, so later moves in the
			// same drag are skipped.
			if (!loading && pullable != null && mListener != null) {
				if (distance > TRIGGER_DISTANCE && pullable.canPullDown()) {
					autoRefresh();
				} else if (distance < -TRIGGER_DISTANCE && pullable.canPullUp()) {
					loading = true;
					mListener.onLoadMore(this);
				}
			}
			break;
		}
		// Events always go on to the children, so the list keeps scrolling while a trigger fires.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns the first Pullable child in child order, or null when there is none, and then
	 * nothing triggers.
	 */
	private Pullable getPullable() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				return (Pullable) getChildAt(i);
			}
		}
		return null;
	}

	public interface OnRefreshListener {
		/** 刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
