/*
 * Makes a RelativeLayout slide itself out and hide on a rightward fling. The constructor connects
 * a GestureDetector driven by MySimpleGesture to a TouchListener that feeds it every touch event.
 * Because of this, fling detection works even though onDown returns false.
 */
package com.velvivia.showimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.velvivia.showimage.R;

public class QCRelativeLayout extends RelativeLayout{
	Context context;

	public QCRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		GestureDetector gestureDetector=new GestureDetector(new MySimpleGesture(this));
		setOnTouchListener(new TouchListener(this, gestureDetector));
	}

	static class TouchListener implements View.OnTouchListener {
		private QCRelativeLayout layout;
		private final GestureDetector detector;


		TouchListener(QCRelativeLayout layout,GestureDetector gestureDetector) {
			this.layout=layout;
			this.detector=gestureDetector;
		}


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Feeds the detector every event first, then consumes the touch only while the layout
			// is visible and returns false otherwise.
			detector.onTouchEvent(event);
			if(layout.getVisibility()==RelativeLayout.VISIBLE){
				return true;
			}else{
				return false;
			}

		}
	}

	static class MySimpleGesture implements GestureDetector.OnGestureListener{

		private QCRelativeLayout layout;

		MySimpleGesture(QCRelativeLayout relativeLayout) {
			this.layout=relativeLayout;
		}


	     @Override
	     public boolean onDown(MotionEvent e) {
	         return false;
	     }

	     @Override
	     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {         
	     if(layout.getVisibility() == View.VISIBLE){// 可见且向右滑动时，滑出并隐藏
	       // Only left-to-right motion counts; the fling speed is not checked.
	       if(e2.getX()> e1.getX()){ 
	         Animation animation = AnimationUtils.loadAnimation(layout.context, R.anim.slide_right_out);
	         animation.setDuration(300);
	         animation.setFillAfter(true);
	     // Hidden before the animation starts; fillAfter keeps the slid-out final frame.
	     layout.setVisibility(View.GONE);
	         layout.startAnimation(animation);
	     }

	   }	         
	        // Returns true for every fling, whether or not the layout was hidden.
	        return true;
	     }

	     @Override
	     public void onLongPress(MotionEvent e) {
	     }

	     @Override
	     public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	             float distanceY) {
	         return false;
	     }

	     @Override
	     public void onShowPress(MotionEvent e) {
	     }

	     @Override
	     public boolean onSingleTapUp(MotionEvent e) {
	         return false;
	     }
	 }
}
