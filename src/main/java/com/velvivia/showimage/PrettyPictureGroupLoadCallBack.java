/*
 * Uses the same paging rule as PrettyPicLoadCallBack on NetPrettyPictureGroupActivity.groups: 21
 * groups load page 2, 22 load nothing. This repeats until reset sets loadingDone.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.view.LazyLoadeGridView;

final class PrettyPictureGroupLoadCallBack implements LazyLoadeGridView.AutoLoadCallBack {

	private NetPrettyPictureGroupActivity activity;
	private boolean loadingDone;

	PrettyPictureGroupLoadCallBack(NetPrettyPictureGroupActivity activity) {
		this.activity = activity;
		loadingDone = false;
	}

	@Override
	public void loadMore() {
		if (!loadingDone) {
			// pages hold 21 items; only a full last page can have a next one
			int page = activity.groups.size() / 21;
			if (activity.groups != null && activity.groups.size() % 21 == 0 && page > 0) {
				NetPrettyPictureGroupActivity.loadPage(activity, page + 1);
			}
		}
	}

	@Override
	public void reset() {
		loadingDone = true;
	}
}
