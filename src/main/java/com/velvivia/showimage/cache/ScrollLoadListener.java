/*
 * Turns scroll state changes into page requests, checking only when the list stops moving.
 */
package com.velvivia.showimage.cache;

import android.widget.AbsListView;

/**
 * 停止滚动且最后一项可见时请求下一页
 */
public final class ScrollLoadListener implements AbsListView.OnScrollListener {
	private final LoadMoreCallback callback;

	public ScrollLoadListener(LoadMoreCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only at rest, so a fling past the end triggers one request. An empty list also
		// triggers one, because the last visible position -1 equals count 0 minus 1.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			callback.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
