/*
 * Loads the next page of pictures into JingpinImageActivity when its lazy grid calls loadMore. It
 * stops for good once reset sets paused, because nothing here clears the flag again.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.view.LazyLoadeGridView;

final class JingpinAutoLoadListener implements LazyLoadeGridView.AutoLoadCallBack {
	private JingpinImageActivity activity;
	private boolean paused; // 设计此变量的作用是为了防止出现多次请求

	JingpinAutoLoadListener(JingpinImageActivity activity) {
		this.activity = activity;
		this.paused = false;
	}

	@Override
	public final void loadMore() {
		if (!paused) {
			// A full page holds 21 items. With 42 loaded, item is 2 and page 3 is requested. With
			// 43 loaded the remainder is not zero, so nothing is requested.
			int item = this.activity.picInfoList.size() / 21;
			if (this.activity.picInfoList != null
					&& this.activity.picInfoList.size() % 21 == 0 && item > 0)
				this.activity.requestPage(item + 1);
		}
	}

	@Override
	public final void reset() {
		this.paused = true;
	}

}
