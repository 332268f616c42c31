/*
 * Adds load-more to a pull-to-refresh container around a ListView. The layout registers itself as
 * the scroll listener of its ListView child and records the vertical positions of each touch
 * gesture. On every scroll and finger lift it checks for an upward drag of at least the touch slop
 * while the last row is visible, and only then calls onLoadMore.
 */
package org.mitatix.diy.yckrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新 + 上拉加载更多：里面的ListView滚到最后一行且手指上拉时回调 onLoadMore，
 * 页面数据回来后调用 setLoadMoreComplete 才能再次加载
 */
public class YckLVSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private ListView listView;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Set when onLoadMore is called and cleared only by setLoadMoreComplete; while it is set, no
	 * further load is triggered.
	 */
	private boolean isLoading = false;
	private float downY, lastY;
	private final int touchSlop;

	public YckLVSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The search repeats on each layout until a ListView child is found. Every ListView child
		// gets this layout as its scroll listener, replacing any listener it had, and the field
		// keeps the last one.
		if (listView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof ListView) {
					listView = (ListView) getChildAt(i);
					listView.setOnScrollListener(this);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Positions are recorded before super, so they are captured even when a child consumes the
		// event.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				lastY = downY;
				break;
			case MotionEvent.ACTION_MOVE:
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				lastY = event.getY();
				// Also checked on lift, because a list already at its end may not scroll and so
				// never calls onScroll.
				tryLoadMore();
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		tryLoadMore();
	}

	/** 上拉到底部、不在加载和刷新中时加载更多 */
	private void tryLoadMore() {
		// E.g. slop 16 px, finger down at 500 and now at 470: 30 is at least 16, so the check
		// passes. A downward drag gives a negative distance and fails.
		if (onLoadMoreListener == null || isLoading || isRefreshing() || listView == null
				|| listView.getAdapter() == null || downY - lastY < touchSlop) {
			return;
		}
		int count = listView.getAdapter().getCount();
		// count > 0 stops an empty adapter from matching a last visible position of -1.
		if (count > 0 && listView.getLastVisiblePosition() == count - 1) {
			isLoading = true;
			onLoadMoreListener.onLoadMore();
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	public void setLoadMoreComplete() {
		isLoading = false;
		// Zeroing both makes the drag distance 0, so nothing loads until a new gesture records a
		// fresh upward drag.
		downY = 0;
		lastY = 0;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
