package com.velvivia.showimage.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Radial menu: one toggle opens or closes seven buttons that slide from the centre to fixed spots
 * around (centerX, centerY).
 */
public  class QCNavigation {

	private Context context;
	/**
	 * This flag is static, so every instance shares one open state. The slide listeners read it to
	 * decide whether a button ends up visible.
	 */
	public  static Boolean isOpen=false;

	
	Button toggleButton;
	Button topButton ;
	Button leftButton ;
	Button bottomButton ;
	Button lowerButton ;
	Button lowerLeftButton ;
	Button leftButton2 ;
	Button upperLeftButton ;

	
	private QCCircleImageView centerImage;
	 
	Animation fillAnimation;

	private Animation translateAnimation;


	// 菜单整体的宽高
	private int menuHeight;
	private int menuWidth;
	private int centerX;
	private int centerY;
	private Animation scaleAnimation;
	RelativeLayout.LayoutParams layoutParams;

	/**
	 * Each call builds a new animation and overwrites the field, so the field only ever holds the
	 * latest one.
	 */
	protected final Animation createScaleAnimation() {

		scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.45f);// 从原大小缩小到消失，缩放中心位于自身的 (0.5, 0.45) 处
		scaleAnimation.setInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator);// 设置动画的变化速率
		scaleAnimation.setDuration(500);// 设置动画时间为0.5s
		return scaleAnimation;
	}

	// 平移动画，结束后把按钮移到 (x, y)
	private Animation createTranslateAnimation(float xFrom, float toX,
			final int x, final int y, final Button button) {

		// Arguments map to fromX 0, toX xFrom, fromY 0, toY toX, so xFrom is the X offset and toX
		// the Y offset in pixels. For example, (0, -120) slides 120 px up.
		translateAnimation = new TranslateAnimation(0.0f, xFrom, 0.0f, toX);
		translateAnimation.setAnimationListener(new QCNavigation$10(this, button, x, y));
		// The 80 ms slide only moves the drawing; when it ends, the listener pins the button at
		// margins (x, y).
		translateAnimation.setDuration(80);
		return translateAnimation;

	}

	public final void open() {
		// This is set before the slides start, so each listener shows its button at start and
		// keeps it visible at end.
		isOpen = true;
		centerImage.setVisibility(View.VISIBLE);
		// The pivot is in absolute pixels, (menuWidth, menuHeight / 2), so the image grows from
		// 30% to full size about that point.
		Animation scaleAnimation = (Animation) new ScaleAnimation(0.3f, 1.0f,
				0.3f, 1.0f, menuWidth, menuHeight / 2);
		scaleAnimation.setDuration(80);
		centerImage.startAnimation(scaleAnimation);

		// Targets are top-left margins. Half the button size is subtracted so its centre lands
		// near the point: centerX 200 with width 40 gives left 180.
		topButton.startAnimation(createTranslateAnimation(0.0f, -120.0f,
				centerX - topButton.getWidth() / 2, centerY - menuHeight / 3
						+ topButton.getHeight() / 2, topButton));
		leftButton.startAnimation(createTranslateAnimation(-15.0f, -80.0f,
				centerX - menuWidth / 3 + leftButton.getWidth() * 5 / 6,
				centerY - menuHeight / 3 + leftButton.getHeight(), leftButton));
		// The X target uses lowerLeftButton's width, the same expression as the lower-left slot,
		// so both buttons share one column.
		upperLeftButton
				.startAnimation(createTranslateAnimation(-30.0f, -40.0f, centerX
						- menuWidth
						/ 2
						+ lowerLeftButton.getWidth()
						* 5
						/ 6 + 3, centerY - menuHeight / 5 + upperLeftButton.
						getHeight()*3/4, upperLeftButton));
		leftButton2.startAnimation(createTranslateAnimation(-45.0f, 0.0f,
				centerX - menuWidth / 2 + leftButton2.getWidth() / 4, centerY,
				leftButton2));
		lowerLeftButton.startAnimation(createTranslateAnimation(-30.0f, 40.0f,
				centerX - menuWidth / 2 + lowerLeftButton.getWidth() * 5 / 6+3,
				centerY + menuHeight / 5 - lowerLeftButton.getHeight()*3/4,
				lowerLeftButton));
		lowerButton.startAnimation(createTranslateAnimation(-15.0f, 80.0f,
				centerX - menuWidth / 3 + lowerButton.getWidth() * 5 / 6,
				centerY + menuHeight / 3 - lowerButton.getHeight(),

		lowerButton));
		bottomButton.startAnimation(createTranslateAnimation(0.0f, 120.0f,
				centerX - bottomButton.getWidth() / 2, centerY + menuHeight / 3
						- bottomButton.getHeight() * 2 / 3, bottomButton));

	}

	public final void close() {
		// This is cleared first, so every listener sets its button to GONE when its slide ends.
		isOpen = false;

		// Shrinks the centre image to nothing about the same pivot as open(). Fill-after holds the
		// zero scale once the 210 ms are over.
		Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,menuWidth, menuHeight/2);
        animation.setDuration(210);
        animation.setFillAfter(true);
        // Buttons are hidden before their slides start. Since isOpen is false, onAnimationStart
        // does not show them again.
        centerImage.setVisibility(View.INVISIBLE);
        bottomButton.setVisibility(View.INVISIBLE);
        lowerButton.setVisibility(View.INVISIBLE);
        lowerLeftButton.setVisibility(View.INVISIBLE);
        leftButton2.setVisibility(View.INVISIBLE);
        upperLeftButton.setVisibility(View.INVISIBLE);
        leftButton.setVisibility(View.INVISIBLE);
        topButton.setVisibility(View.INVISIBLE);
        
        centerImage.startAnimation(animation);

		// Offsets are the open offsets reversed. bottomButton keeps its open margins, while the
		// others are pinned with top-left at (centerX, centerY).
		bottomButton.startAnimation(createTranslateAnimation(0.0f, -120.0f,centerX - bottomButton.getWidth() / 2, centerY + menuHeight / 3 - bottomButton.getHeight() * 2 / 3, bottomButton));
		lowerButton.startAnimation(createTranslateAnimation(15.0f, -80.0f,centerX, centerY, lowerButton));
		lowerLeftButton.startAnimation(createTranslateAnimation(30.0f, -40.0f,	centerX, centerY, lowerLeftButton));
		leftButton2.startAnimation(createTranslateAnimation(45.0f, 0.0f,centerX, centerY, leftButton2));
		upperLeftButton.startAnimation(createTranslateAnimation(30.0f, 40.0f,centerX, centerY, upperLeftButton));
		leftButton.startAnimation(createTranslateAnimation(15.0f, 80.0f,centerX, centerY, leftButton));
		topButton.startAnimation(createTranslateAnimation(0.0f, 120.0f,centerX, centerY, topButton));
	}

}
