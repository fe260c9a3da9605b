package com.velvivia.showimage.view;

import android.view.animation.Animation;

/**
 * Fill-after on fillAnimation is turned on only once an animation this listens to has ended.
 */
class QCNavigation$9 implements Animation.AnimationListener {
	private QCNavigation navigation;

	QCNavigation$9(QCNavigation navigation) {
		this.navigation = navigation;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		navigation.fillAnimation.setFillAfter(true);

	}
}
