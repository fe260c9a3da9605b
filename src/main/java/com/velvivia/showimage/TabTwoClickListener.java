/*
 * Click listener that moves the main page's viewPager to page 2, as its siblings do for pages 0, 1
 * and 3.
 */
package com.velvivia.showimage;

import android.view.View;

final class TabTwoClickListener implements View.OnClickListener {
	
	private MainPageActivity activity;

	TabTwoClickListener(MainPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.viewPager.setCurrentItem(2);
	}
}
