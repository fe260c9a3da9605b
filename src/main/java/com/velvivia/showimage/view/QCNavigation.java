/*
 * Drives an animated fan menu: a toggle button opens or closes seven buttons that slide out from,
 * or back toward, a centre point, while a centre image scales in or out. open and close first set
 * the static isOpen flag, then start one short TranslateAnimation per button. Each slide carries a
 * SlideListener that reads that flag to decide visibility and, when the slide ends, moves the
 * button for real by rewriting its layout margins. The nested click listeners each hold one
 * QCNavigation and reach its package-private buttons directly. The toggle listener calls open or
 * close, and each of the other seven shrinks the rest of the menu. Every target position is
 * computed from centerX, centerY, menuWidth and menuHeight.
 */
package com.velvivia.showimage.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velvivia.showimage.R;

public  class QCNavigation {

	private Context context;
	/**
	 * Static, so one open or closed state is shared by every QCNavigation, and SlideListener reads
	 * it through the class rather than an instance. open and close set it before starting any
	 * animation so that the listeners see the new state.
	 */
	public  static Boolean isOpen=false;

	
	/**
	 * ToggleClickListener swaps this button's background and calls open or close; the seven
	 * menu-button listeners also shrink it.
	 */
	Button toggleButton;
	Button topButton ;
	Button leftButton ;
	Button bottomButton ;
	Button lowerButton ;
	Button lowerLeftButton ;
	Button leftButton2 ;
	Button upperLeftButton ;

	
	/**
	 * open shows it and scales it up from 0.3; close hides it and scales it down to 0.
	 */
	private QCCircleImageView centerImage;
	 
	/**
	 * FillAfterListener sets fill-after on this field once an animation it is attached to ends.
	 */
	Animation fillAnimation;

	/**
	 * Holds only the most recent slide built by createTranslateAnimation, since each call replaces
	 * it; every button still gets its own instance.
	 */
	private Animation translateAnimation;


	// 菜单整体的宽高
	private int menuHeight;
	private int menuWidth;
	/**
	 * Pixel coordinates of the menu centre; open and close derive each button's end margins from
	 * these and from menuWidth and menuHeight.
	 */
	private int centerX;
	private int centerY;
	/**
	 * Like translateAnimation, overwritten by each createScaleAnimation call.
	 */
	private Animation scaleAnimation;
	/**
	 * SlideListener reassigns this at the end of every slide, so each button receives its own new
	 * params object.
	 */
	RelativeLayout.LayoutParams layoutParams;

	/**
	 * Builds a new instance on every call, so the listeners below can start one on several buttons
	 * at once without sharing state. No fill-after is set, so after 500 ms each button is drawn at
	 * full size again.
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

		// The argument named xFrom is the horizontal end offset and toX is the vertical end
		// offset, both relative to where the button already sits. For example, (0, -120) moves it
		// 120 px straight up.
		translateAnimation = new TranslateAnimation(0.0f, xFrom, 0.0f, toX);
		// The translation is only visual until the 80 ms slide ends; SlideListener then moves the
		// button to left margin x and top margin y.
		translateAnimation.setAnimationListener(new SlideListener(this, button, x, y));
		translateAnimation.setDuration(80);
		return translateAnimation;

	}

	public final void open() {
		// Must come first: SlideListener.onAnimationStart shows each button only while isOpen is
		// true.
		isOpen = true;
		centerImage.setVisibility(View.VISIBLE);
		// Grows from 30% to full size. The pivot values are absolute pixels from the image's left
		// and top edges, so it grows out of the point (menuWidth, menuHeight / 2).
		Animation scaleAnimation = new ScaleAnimation(0.3f, 1.0f,
				0.3f, 1.0f, menuWidth, menuHeight / 2);
		scaleAnimation.setDuration(80);
		centerImage.startAnimation(scaleAnimation);

		// Slides are started in fan order. Vertical offsets run -120, -80, -40, 0, 40, 80, 120 and
		// horizontal offsets run 0, -15, -30, -45, -30, -15, 0, so the middle button travels
		// farthest left. Example: with centerX 300, centerY 400, menuHeight 600 and a 60 x 60
		// topButton, it ends at left margin 270 and top margin 400 - 200 + 30 = 230.
		topButton.startAnimation(createTranslateAnimation(0.0f, -120.0f,
				centerX - topButton.getWidth() / 2, centerY - menuHeight / 3
						+ topButton.getHeight() / 2, topButton));
		leftButton.startAnimation(createTranslateAnimation(-15.0f, -80.0f,
				centerX - menuWidth / 3 + leftButton.getWidth() * 5 / 6,
				centerY - menuHeight / 3 + leftButton.getHeight(), leftButton));
		upperLeftButton
				.startAnimation(createTranslateAnimation(-30.0f, -40.0f, centerX
						- menuWidth
						/ 2
						+ lowerLeftButton.getWidth()
						* 5
						/ 6 + 3, centerY - menuHeight / 5 + upperLeftButton.
						getHeight()*3/4, upperLeftButton));
		// The middle button ends level with the centre, a quarter of its own width in from the
		// menu's left edge at centerX - menuWidth / 2.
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
		// Cleared before any slide starts, so each SlideListener ends by setting its button GONE.
		isOpen = false;

		// Shrinks to nothing about the same pixel pivot that open grows from; setFillAfter keeps
		// the image at zero scale after 210 ms.
		Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,menuWidth, menuHeight/2);
        animation.setDuration(210);
        animation.setFillAfter(true);
        // All eight views are hidden before their animations start. onAnimationStart will not show
        // them again because isOpen is already false.
        centerImage.setVisibility(View.INVISIBLE);
        bottomButton.setVisibility(View.INVISIBLE);
        lowerButton.setVisibility(View.INVISIBLE);
        lowerLeftButton.setVisibility(View.INVISIBLE);
        leftButton2.setVisibility(View.INVISIBLE);
        upperLeftButton.setVisibility(View.INVISIBLE);
        leftButton.setVisibility(View.INVISIBLE);
        topButton.setVisibility(View.INVISIBLE);
        
        centerImage.startAnimation(animation);

		// Offsets reverse those used by open. bottomButton's end margins repeat its open position,
		// while every other button ends with its top-left margin at (centerX, centerY).
		bottomButton.startAnimation(createTranslateAnimation(0.0f, -120.0f,centerX - bottomButton.getWidth() / 2, centerY + menuHeight / 3 - bottomButton.getHeight() * 2 / 3, bottomButton));
		lowerButton.startAnimation(createTranslateAnimation(15.0f, -80.0f,centerX, centerY, lowerButton));
		lowerLeftButton.startAnimation(createTranslateAnimation(30.0f, -40.0f,	centerX, centerY, lowerLeftButton));
		leftButton2.startAnimation(createTranslateAnimation(45.0f, 0.0f,centerX, centerY, leftButton2));
		upperLeftButton.startAnimation(createTranslateAnimation(30.0f, 40.0f,centerX, centerY, upperLeftButton));
		leftButton.startAnimation(createTranslateAnimation(15.0f, 80.0f,centerX, centerY, leftButton));
		topButton.startAnimation(createTranslateAnimation(0.0f, 120.0f,centerX, centerY, topButton));
	}

	/**
	 * Flips the menu using the shared static isOpen state; the background is swapped before open
	 * but after close.
	 */
	static class ToggleClickListener implements View.OnClickListener {

		private QCNavigation navigation;

		ToggleClickListener(QCNavigation navigation) {
			this.navigation = navigation;
		}


		@Override
		public void onClick(View v) {
			// isOpen is static, so this reads the class-wide flag through the instance.
			if (navigation.isOpen == false) {
				// Stop drawable while the menu is open, start drawable while it is closed.
				navigation.toggleButton.setBackgroundResource(R.drawable.menu_controller_stop_selector);
				this.navigation.open();
			} else {

				navigation.close();
				navigation.toggleButton.setBackgroundResource(R.drawable.menu_controller_start_selector);
			}


		}
	}

	/**
	 * Shrinks every menu button except topButton, plus the toggle, over 500 ms. Each
	 * createScaleAnimation call returns a separate animation, and none fills after, so the views
	 * return to full size when it ends.
	 */
	static class TopClickListener implements View.OnClickListener {
		private QCNavigation navigation;

		TopClickListener(QCNavigation navigation) {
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

	/**
	 * Same pattern as TopClickListener, leaving out leftButton.
	 */
	static class LeftClickListener implements View.OnClickListener {
		private QCNavigation navigation;

		LeftClickListener(QCNavigation navigation) {
			this.navigation = navigation;
		}


		@Override
		public void onClick(View v) {
			Log.v("shifoudianji", "YES");
			navigation.topButton.startAnimation(navigation.createScaleAnimation());
			navigation.upperLeftButton.startAnimation(navigation.createScaleAnimation());
			navigation.leftButton2.startAnimation(navigation.createScaleAnimation());
			navigation.lowerLeftButton.startAnimation(navigation.createScaleAnimation());
			navigation.lowerButton.startAnimation(navigation.createScaleAnimation());
			navigation.bottomButton.startAnimation(navigation.createScaleAnimation());
			navigation.toggleButton.startAnimation(navigation.createScaleAnimation());

		}
	}

	/**
	 * Same pattern as TopClickListener, leaving out upperLeftButton.
	 */
	static class UpperLeftClickListener implements View.OnClickListener {

		private QCNavigation navigation;

		UpperLeftClickListener(QCNavigation navigation) {
			this.navigation = navigation;
		}

		@Override
		public void onClick(View v) {
			navigation.leftButton.startAnimation(navigation.createScaleAnimation());
			navigation.leftButton2.startAnimation(navigation.createScaleAnimation());
			navigation.topButton.startAnimation(navigation.createScaleAnimation());
			navigation.lowerLeftButton.startAnimation(navigation.createScaleAnimation());
			navigation.lowerButton.startAnimation(navigation.createScaleAnimation());
			navigation.bottomButton.startAnimation(navigation.createScaleAnimation());
			navigation.toggleButton.startAnimation(navigation.createScaleAnimation());

		}
	}

	/**
	 * Same pattern as TopClickListener, leaving out leftButton2.
	 */
	static class LeftClickListener2 implements View.OnClickListener {
		private QCNavigation navigation;

		LeftClickListener2(QCNavigation navigation) {
			this.navigation = navigation;
		}


		@Override
		public void onClick(View v) {
			navigation.upperLeftButton.startAnimation(navigation.createScaleAnimation());
			navigation.leftButton.startAnimation(navigation.createScaleAnimation());
			navigation.topButton.startAnimation(navigation.createScaleAnimation());
			navigation.lowerLeftButton.startAnimation(navigation.createScaleAnimation());
			navigation.lowerButton.startAnimation(navigation.createScaleAnimation());
			navigation.bottomButton.startAnimation(navigation.createScaleAnimation());
			navigation.toggleButton.startAnimation(navigation.createScaleAnimation());

		}
	}

	/**
	 * Same pattern as TopClickListener, leaving out lowerLeftButton.
	 */
	static class LowerLeftClickListener implements View.OnClickListener {
		private QCNavigation navigation;

		LowerLeftClickListener(QCNavigation navigation) {
			this.navigation = navigation;
		}


		@Override
		public void onClick(View v) {
			navigation.topButton.startAnimation(navigation.createScaleAnimation());
			navigation.leftButton2.startAnimation(navigation.createScaleAnimation());
			navigation.upperLeftButton.startAnimation(navigation.createScaleAnimation());
			navigation.leftButton.startAnimation(navigation.createScaleAnimation());
			navigation.lowerButton.startAnimation(navigation.createScaleAnimation());
			navigation.bottomButton.startAnimation(navigation.createScaleAnimation());
			navigation.toggleButton.startAnimation(navigation.createScaleAnimation());

		}
	}

	/**
	 * Same pattern as TopClickListener, leaving out lowerButton.
	 */
	static class LowerClickListener implements View.OnClickListener {
		private QCNavigation navigation;

		LowerClickListener(QCNavigation navigation) {
			this.navigation = navigation;
		}

		@Override
		public void onClick(View v) {
			navigation.leftButton2.startAnimation(navigation.createScaleAnimation());
			navigation.upperLeftButton.startAnimation(navigation.createScaleAnimation());
			navigation.leftButton.startAnimation(navigation.createScaleAnimation());
			navigation.topButton.startAnimation(navigation.createScaleAnimation());
			navigation.lowerLeftButton.startAnimation(navigation.createScaleAnimation());
			navigation.bottomButton.startAnimation(navigation.createScaleAnimation());
			navigation.toggleButton.startAnimation(navigation.createScaleAnimation());


		}
	}

	/**
	 * Same pattern as TopClickListener, leaving out bottomButton.
	 */
	static class BottomClickListener  implements View.OnClickListener {

		private QCNavigation navigation;

		BottomClickListener(QCNavigation navigation) {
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

	/**
	 * Once an animation it is attached to ends, applies fill-after to the navigation's
	 * fillAnimation field, not to the animation passed in.
	 */
	static class FillAfterListener implements Animation.AnimationListener {
		private QCNavigation navigation;

		FillAfterListener(QCNavigation navigation) {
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

	/**
	 * Finishes a slide started by open or close. The translation only shifts where the button is
	 * drawn, so on end this listener commits the move by rewriting the button's layout params,
	 * then sets visibility from the static isOpen flag.
	 */
	static class SlideListener implements Animation.AnimationListener {
		private QCNavigation navigation;
		private final int x;
		private final int y;
		private final Button button;

		SlideListener(QCNavigation navigation, Button button,int x,int y) {
			this.navigation=navigation;
			this.button=button;
			this.x=x;
			this.y=y;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// While opening, a hidden or GONE button becomes visible as its slide begins; while
			// closing, nothing changes here.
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
			// WRAP_CONTENT replaces the 0 x 0 size given to the constructor. With no
			// RelativeLayout rules, the margins offset the button's top-left corner by x and y
			// from the parent's top-left.
			navigation.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			navigation.layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			navigation.layoutParams.setMargins(x, y, 0, 0);
			// Stored in navigation.layoutParams, which is replaced on each call, so buttons never
			// share a params object.
			button.setLayoutParams(navigation.layoutParams);
			// Removes the finished translation so the button is drawn only at its new margins and
			// not shifted again.
			button.clearAnimation();
			// Close ends in GONE so hidden buttons take no layout space; open ends in VISIBLE.
			if (!QCNavigation.isOpen) {
				button.setVisibility(View.GONE);
			} else {

				button.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Pairs an id with a ClickListener; toString reports both.
	 */
	public static class ButtonInfo {

		private int id;
		private ClickListener listener;

		@Override
		public String toString() {
			return "ButtonInfo [id=" + id + ", listener=" + listener + "]";
		}

	}

	/**
	 * Declares no methods, so it serves only as the type of ButtonInfo.listener.
	 */
	public interface ClickListener{

	}
}
