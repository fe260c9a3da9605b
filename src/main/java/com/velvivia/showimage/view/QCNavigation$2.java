package com.velvivia.showimage.view;

import android.util.Log;
import android.view.View;

/**
 * Shrinks every menu button and the toggle except topButton. Each gets its own 500 ms scale, and
 * with no fill-after they return to full size.
 */
class QCNavigation$2 implements View.OnClickListener {
	private QCNavigation navigation;

	QCNavigation$2(QCNavigation navigation) {
		this.navigation = navigation;
	}

	@Override
	public void onClick(View v) {
		Log.v("shifoudianji", "YES");
		navigation.leftButton.startAnimation(navigation.createScaleAnimation());
		navigation.upperLeftButton.startAnimation(navigation.createScaleAnimation());
		navigation.leftButton2.startAnimation(navigation.createScaleAnimation());
		navigation.lowerLeftButton.startAnimation(navigation.createScaleAnimation());
		navigation.lowerButton.startAnimation(navigation.createScaleAnimation());
		navigation.bottomButton.startAnimation(navigation.createScaleAnimation());
		navigation.toggleButton.startAnimation(navigation.createScaleAnimation());

	}
}
