/*
 * Builds a view's entrance animation: a 500 ms fade from transparent to opaque combined with the
 * in_from_down resource animation, with both starting together.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.velvivia.showimage.R;

public final class AnimationFactory {
	public static AnimationSet createInAnimation(Context context) {
		Animation inAnim = AnimationUtils.loadAnimation(context,
				R.anim.in_from_down);
		// Passing false lets each child keep its own interpolator instead of sharing one from the
		// set.
		AnimationSet animSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		animSet.addAnimation(alphaAnimation);
		animSet.addAnimation(inAnim);
		return animSet;
	}
}
