/*
 * Grid auto-load callback for PrettyPicActivity that requests the next page while the item count
 * is a non-zero multiple of 21; reset stops all later loads.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.view.LazyLoadeGridView;

final class PrettyPicLoadCallBack implements LazyLoadeGridView.AutoLoadCallBack {

	private PrettyPicActivity activity;
	private boolean loadingDone;

	PrettyPicLoadCallBack(PrettyPicActivity activity) {
		this.activity = activity;
		loadingDone = false;
	}

	@Override
	public void loadMore() {
		if (!loadingDone) {
			// pages hold 21 items; only a full last page can have a next one
			int page = activity.itemList == null ? 0 : activity.itemList.size() / 21;
			// For example, 42 items give page 2 and load page 3, while 43 or 0 items load nothing.
			if (activity.itemList != null && activity.itemList.size() % 21 == 0 && page > 0) {
				PrettyPicActivity.loadPage(activity, page + 1);
			}
		}
	}

	@Override
	public void reset() {
		loadingDone = true;
	}
}
