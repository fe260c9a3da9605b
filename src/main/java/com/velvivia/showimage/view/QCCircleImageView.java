/*
 * Draws a circle with a default Paint over the normal image, centred 25 pixels left of the right
 * edge and halfway down, with half the view's width as its radius.
 */
package com.velvivia.showimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

public class QCCircleImageView extends ImageView {

	private Paint paint;
	private int width;
	private int height;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		canvas.drawCircle(width-25, height/2, width/2, paint);
	}

	protected QCCircleImageView(Context context) {
		super(context);
		paint = new Paint();
	}
}
