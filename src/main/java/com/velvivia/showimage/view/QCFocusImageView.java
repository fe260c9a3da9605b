/*
 * Darkens the image while it is pressed. The touch listener records a state and a scale and asks
 * for a redraw, and onDraw turns that state into a colour filter on the drawable each time it
 * draws.
 */
package com.velvivia.showimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class QCFocusImageView extends ImageView {

	private ColorMatrix colorMatrix;
	float scale;
	int state;
	private Paint paint;

	public QCFocusImageView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public QCFocusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		colorMatrix = new ColorMatrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		// Touch down sets state 2 with a scale of 80/127, about 0.63; up, cancel and outside set
		// state 3, which onDraw treats as no tint. Passing the event on to onTouchEvent keeps
		// normal click handling.
		this.setOnTouchListener(new android.view.View.OnTouchListener() { 
			public boolean onTouch(View view, MotionEvent event){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					state = 2;
	                scale = 80f/127f;
				    postInvalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
			    case MotionEvent.ACTION_OUTSIDE:
					state = 3;
					postInvalidate();
		            break;
				}
			    return view.onTouchEvent(event); 
			}
        });
	}	

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// With no drawable, nothing is drawn at all, because super.onDraw is skipped.
		if((drawable != null)){
			colorMatrix.reset();
			switch(state){
			case 2:
			    // Red, green and blue are multiplied by scale while alpha stays at 1; any other
			    // state leaves the matrix reset to identity.
			    colorMatrix.setScale(scale,scale,scale,1);
	    		break;
			}
			drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			super.onDraw(canvas);
		}
	}

}
