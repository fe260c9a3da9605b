/*
 * Click listener that moves the main page's viewPager to page 1, as its siblings do for pages 0, 2
 * and 3.
 */
package com.velvivia.showimage;

import android.view.View;

final class TabOneClickListener implements View.OnClickListener {

	private MainPageActivity activity;

	TabOneClickListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.viewPager.setCurrentItem(1);
	}
}
