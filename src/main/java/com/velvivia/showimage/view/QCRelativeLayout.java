package com.velvivia.showimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.RelativeLayout;

public class QCRelativeLayout extends RelativeLayout{
	Context context;

	public QCRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Touches reach this detector through the listener set below; only rightward flings act.
		GestureDetector gestureDetector=new GestureDetector(new QCRelativeLayout$MySimpleGesture(this));
		setOnTouchListener(new QCRelativeLayout$1(this, gestureDetector));
	}
}
