package com.velvivia.showimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that measures to the height of all its items and passes only touch down and up to
 * ListView.
 */
public class QCListView extends ListView {

	public QCListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QCListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The AT_MOST spec uses the largest size a MeasureSpec can carry beside its two mode bits,
		// so every row is measured and laid out.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every other action returns false, so moves never reach ListView and the list does not
		// scroll by itself.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_UP:
			
			return super.onTouchEvent(ev);
		}
		return false;
	}
	
}
