/*
 * Asks NetImageListActivity for its next page whenever the lazy grid calls loadMore. Once reset
 * sets paused, nothing here clears it, so paging stops for this listener.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.view.LazyLoadeGridView;

final class NetImageAutoLoadListener implements LazyLoadeGridView.AutoLoadCallBack {
	private NetImageListActivity activity;
	private boolean paused;

	NetImageAutoLoadListener(NetImageListActivity activity) {
		this.activity = activity;
		this.paused = false;
	}

	@Override
	public final void loadMore() {
		if (!paused) {
			NetImageListActivity.loadNextPage(this.activity);
		}
	}

	@Override
	public final void reset() {
		this.paused = true;
	}
}
