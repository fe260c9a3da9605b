package com.velvivia.showimage.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velvivia.showimage.R;

 class QCRelativeLayout$MySimpleGesture implements GestureDetector.OnGestureListener{

	private QCRelativeLayout layout;

	QCRelativeLayout$MySimpleGesture(QCRelativeLayout relativeLayout) {
		this.layout=relativeLayout;
	}
	

     @Override
     public boolean onDown(MotionEvent e) {
         return false;
     }

     @Override
     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {         
     if(layout.getVisibility() == View.VISIBLE){// 可见且向右滑动时，滑出并隐藏
       if(e2.getX()> e1.getX()){ 
         Animation animation = AnimationUtils.loadAnimation(layout.context, R.anim.slide_right_out);
         animation.setDuration(300);
         animation.setFillAfter(true);
     // Set to GONE before the slide; the parent still draws a child that has a running animation,
     // so the 300 ms slide-out shows.
     layout.setVisibility(View.GONE);
         layout.startAnimation(animation);
     }
    
   }	         
        // Returns true even for flings it ignores; the caller does not use the value.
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
