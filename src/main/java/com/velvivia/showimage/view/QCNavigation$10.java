package com.velvivia.showimage.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Listener for one button's slide. It holds the final top-left margins that the button is moved
 * to.
 */
class QCNavigation$10 implements Animation.AnimationListener {
	private QCNavigation navigation;
	private final int x;
	private final int y;
	private final Button button;
	
	QCNavigation$10(QCNavigation navigation, Button button,int x,int y) {
		this.navigation=navigation;
		this.button=button;
		this.x=x;
		this.y=y;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Only opening shows the button here; during a close it stays as close() left it.
		if (QCNavigation.isOpen) {
			button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 动画结束后把按钮真正移到目标位置
		navigation.layoutParams = new RelativeLayout.LayoutParams(0, 0);
		navigation.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		navigation.layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// The translate changed only drawing, so the real position comes from these margins, for
		// example left 180 and top 60.
		navigation.layoutParams.setMargins(x, y, 0, 0);
		button.setLayoutParams(navigation.layoutParams);
		button.clearAnimation();
		// The static flag is read at end time, so a toggle during the 80 ms slide decides the
		// final visibility.
		if (!QCNavigation.isOpen) {
			button.setVisibility(View.GONE);
		} else {

			button.setVisibility(View.VISIBLE);
		}

	}
}
