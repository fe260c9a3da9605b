package com.velvivia.showimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws up to eight letters sliding left to right while a thread moves them. The bar arrays are
 * static, so all instances share them.
 */
public class QCProgressDialog extends View {
	/** 各进度条的左坐标 */
	static int[] barStarts = new int[8];
	/** 各进度条的状态 */
	static int[] barStates = new int[8];

	private int color = Color.GREEN;

	private Paint paint = null;
	private QCProgressDialog$UpdateProgessThread progressThread = null;


	public QCProgressDialog(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QCProgressDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		for (int i = 0; i < 8; i++) {
			// State 0 means the bar is moving and drawn; 8 means it is waiting off screen at -5.
			if (barStates[i] == 0) {
				int startX = barStarts[i];
				// Each index draws its own fixed single letter.
				String s = "1";
				switch (i) {
				case 0:
					s = "!";
					break;
				case 1:
					s =  "g";
					break;
				case 2:
					s = "n";
					break;
				case 3:
					s = "i";
					break;
				case 4:
					s = "d";
					break;
				case 5:
					s = "a";
					break;
				case 6:
					s = "o";
					break;
				case 7:
					s = "L";
					break;
				default:
					break;
				}
				// Shifted 2 px left and drawn on baseline y 10, so a bar at 20 is drawn at x 18.
				startX = startX - 2;
				canvas.drawText(s, startX, 10, paint);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new thread is made on every attach and stopped on detach.
		progressThread = new QCProgressDialog$UpdateProgessThread(
				"QCProgressDialog", this);
		progressThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// This only clears the run flag, so the thread may finish one more tick after the view is
		// detached.
		progressThread.stopThread();
		progressThread = null;

		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
}
