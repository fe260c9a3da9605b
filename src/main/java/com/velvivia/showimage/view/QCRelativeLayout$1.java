package com.velvivia.showimage.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class QCRelativeLayout$1 implements View.OnTouchListener {
	private QCRelativeLayout layout;
	private final GestureDetector detector;


	QCRelativeLayout$1(QCRelativeLayout tmp,GestureDetector gestureDetector) {
		this.layout=tmp;
		this.detector=gestureDetector;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the detector first. While the layout is visible, returning true
		// consumes the touch here.
		detector.onTouchEvent(event);
		if(layout.getVisibility()==RelativeLayout.VISIBLE){
			return true;
		}else{
			return false;
		}
		
	}
}
