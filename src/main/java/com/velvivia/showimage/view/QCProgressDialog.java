/*
 * Draws a looping indicator in which eight single-character bars move left to right across the
 * view, slowing while they cross a middle band. A background UpdateProgressThread is started when
 * the view is attached and stopped when it is detached. It advances the bars in the static
 * barStarts and barStates arrays and calls postInvalidate, while draw only reads those arrays.
 * Because the arrays are static, every instance and thread shares them, and each new thread resets
 * them.
 */
package com.velvivia.showimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar in state 0 is moving and drawn; a bar in state 8 is idle and hidden.
 */
public class QCProgressDialog extends View {
	/** 各进度条的左坐标 */
	static int[] barStarts = new int[8];
	/** 各进度条的状态 */
	static int[] barStates = new int[8];

	private int color = Color.GREEN;

	private Paint paint = null;
	private UpdateProgressThread progressThread = null;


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

		// Only bars in state 0 are drawn. Each shows one character chosen by its index, drawn 2 px
		// left of its start with its baseline at y = 10.
		for (int i = 0; i < 8; i++) {
			if (barStates[i] == 0) {
				int startX = barStarts[i];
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
				startX = startX - 2;
				canvas.drawText(s, startX, 10, paint);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		progressThread = new UpdateProgressThread(
				"QCProgressDialog", this);
		progressThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only clears the running flag; the thread exits after its current sleep and pass.
		progressThread.stopThread();
		progressThread = null;

		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	static final class UpdateProgressThread extends Thread {

		private QCProgressDialog view = null;
		private int activeCount = 0; // 当前未显示的bar数目
		private int step = 0; // 改变当前活跃bar的临界点
		private int activeIndex = 0; // 当前活跃的bar索引
		private long delay = 0; // 延迟时间
		private boolean running = true;


		public UpdateProgressThread(String threadName,
				QCProgressDialog view) {
			super(threadName);

			this.view = view;

			// Resets the shared arrays so all bars are idle at x = -5, then sets bar 0 moving so
			// something is drawn straight away.
			for (int i = 0; i < 8; i++) {
				QCProgressDialog.barStarts[i] = -5;
				QCProgressDialog.barStates[i] = 8;
			}
			QCProgressDialog.barStates[0] = 0;
		}

		public final void stopThread() {
			running = false;
		}

		public final void run() {
			int widgetW = 0;
			int activeL = 0;
			int activeW = 0;

			while (running) {
				// Retries while the view has no width yet. For widgetW 400, activeL = 120 and
				// activeW = 200, so the slow band runs from x 120 to 320.
				if (widgetW <= 0) {
					widgetW = view.getWidth();
					activeL = (int) (widgetW * 0.3f);
					activeW = (widgetW - activeW) / 2;
				}
				if (widgetW > 0 && delay <= 0) {
					// Sleep per tick in ms shrinks as width grows: 13440 / 400 = 33 for a 400 px
					// view. It stays 0 until the width is known, so the loop runs without sleeping
					// until then.
					delay = 1680 * 8 / widgetW;
				}
				if (step == 0) {
					// Distance the newest bar must pass before the next one starts: 200 * 2 / 12 =
					// 33 for activeW 200.
					step = (int) (activeW * 2.0 / 12.0);
				}
				// Launches bars one at a time, up to index 7, each once the previous bar has
				// passed step.
				if (activeIndex < 7 && QCProgressDialog.barStarts[activeIndex] > step) {
					activeIndex++;
					QCProgressDialog.barStates[activeIndex] = 0;
				}

				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				for (int i = 0; i < 8; i++) {
					if (QCProgressDialog.barStates[i] == 0) {
						// Inside the band a bar moves 5 px per tick and elsewhere 10 px; once past
						// the right edge it goes idle at -5.
						if (QCProgressDialog.barStarts[i] > activeL
								&& QCProgressDialog.barStarts[i] < activeL + activeW) {
							if (QCProgressDialog.barStarts[i] - activeL < activeW) {
								QCProgressDialog.barStarts[i] += 5;
							}
						} else {
							QCProgressDialog.barStarts[i] += 10;
						}
						if (QCProgressDialog.barStarts[i] > widgetW) {
							QCProgressDialog.barStates[i] = 8;
							QCProgressDialog.barStarts[i] = -5;
						}
					}
				}

				activeCount = 0;
				for (int i = 0; i < 8; i++) {
					if (QCProgressDialog.barStates[i] != 0) {
						activeCount++;
					}
				}
				// When all eight bars are idle, the cycle restarts from bar 0.
				if (activeCount >= 8) {
					activeIndex = 0;
					QCProgressDialog.barStates[activeIndex] = 0;
				}

				// Uses postInvalidate because this loop runs off the UI thread.
				view.postInvalidate();
			}
		}
	}
}
