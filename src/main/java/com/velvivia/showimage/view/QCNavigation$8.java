package com.velvivia.showimage.view;

import android.view.View;

/**
 * Shrinks every menu button and the toggle except bottomButton, each with its own 500 ms scale
 * that does not hold its end.
 */
class QCNavigation$8  implements View.OnClickListener {

	private QCNavigation navigation;

	QCNavigation$8(QCNavigation navigation) {
		this.navigation = navigation;
	}

	@Override
	public void onClick(View v) {

        navigation.leftButton2.startAnimation(navigation.createScaleAnimation());
        navigation.upperLeftButton.startAnimation(navigation.createScaleAnimation());
        navigation.leftButton.startAnimation(navigation.createScaleAnimation());
        navigation.topButton.startAnimation(navigation.createScaleAnimation());
        navigation.lowerLeftButton.startAnimation(navigation.createScaleAnimation());
        navigation.lowerButton.startAnimation(navigation.createScaleAnimation());
        navigation.toggleButton.startAnimation(navigation.createScaleAnimation());
		
	}
}
