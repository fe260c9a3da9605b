/*
 * Click listener that moves the main page's viewPager to page 0, as its siblings do for pages 1, 2
 * and 3.
 */
package com.velvivia.showimage;

import android.view.View;

final class TabZeroClickListener implements View.OnClickListener {
	
	private MainPageActivity activity;

	TabZeroClickListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.viewPager.setCurrentItem(0);
	}
}
