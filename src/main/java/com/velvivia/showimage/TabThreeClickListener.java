/*
 * Click listener that moves the main page's viewPager to page 3, as its siblings do for pages 0, 1
 * and 2.
 */
package com.velvivia.showimage;

import android.view.View;

final class TabThreeClickListener implements View.OnClickListener {

	private MainPageActivity activity;

	TabThreeClickListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.viewPager.setCurrentItem(3);
	}
}
