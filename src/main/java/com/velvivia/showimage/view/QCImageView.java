/*
 * An image view for one zoomable picture, driven wholly by its own matrix. setImageBitmap starts
 * each picture at fit scale and centres it; translate, scaleTo, startFling and animateZoom then
 * change supMatrix and push the result to the view with setImageMatrix. getScale reads the scale
 * back from supMatrix and also refreshes minScale, which scaleTo clamps against. Both animations
 * post frames to a Handler for 200 ms.
 */
package com.velvivia.showimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.velvivia.showimage.R;
import com.velvivia.showimage.app.MyApplication;

public class QCImageView extends ImageView {

	/**
	 * baseMatrix is never changed here, so the drawn matrix always equals supMatrix, which holds
	 * all scaling and translation.
	 */
	private Matrix baseMatrix = new Matrix();
	private Matrix supMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float matrixValues[] = new float[9];
	private float minScale;
	private float fitScale;
	private int imageWidth;
	private int imageHeight;
	private int viewWidth;
	private int viewHeight;
	private Bitmap bitmap = null;
	private int lastWidth = -1;
	private int lastHeight = -1;
	private float maxScale = 4.0f;
	
	public QCImageView(Context context,int imageWidth,int imageHeight) {
		super(context);
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
		viewWidth = MyApplication.screenWidth;
		viewHeight = MyApplication.screenHeight;
		setScaleType(ScaleType.MATRIX);
		center();
	}
	
	private Matrix buildDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(supMatrix);
		return drawMatrix;
	}

	public final float getFitScale() {
		return fitScale;
	}

	protected Handler handler = new Handler();
	float lastScrollY = 0;
	
	protected final void startFling(float offsetY) {
		lastScrollY = 0;
		final long startTime = System.currentTimeMillis();
		// The fling is linear, spreading offsetY over 200 ms: 100 px gives 0.5 px per ms. Each
		// frame moves by the distance covered since the previous frame, so the total reaches
		// offsetY once elapsed time is capped at 200.
		final float speed = offsetY/200.0f;
		handler.post(new Runnable() {
			
			private final float duration = 200.0f;
			
			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();
				float elapsedTime = Math.min(duration,currentTime-startTime);
				float dy = speed*elapsedTime - lastScrollY;
				translate(0, dy);
				lastScrollY = speed*elapsedTime;

				if(elapsedTime<duration) handler.post(this);
			}
		});
	}
	
	public final void translate(float dx,float dy){
		supMatrix.postTranslate(dx, dy);
		setImageMatrix(buildDrawMatrix());
	}

	protected final void scaleTo(float scale, float xPivot, float yPivot) {
		if (scale > maxScale) {
			scale = maxScale;
		} else if (scale < minScale) {
			scale = minScale;
		}

		float currentScale = getScale();
		// Scaling by the target over the current scale makes the new scale equal the clamped
		// target; going from 2 to 3 is a factor of 1.5 around the pivot.
		supMatrix.postScale(scale / currentScale, scale / currentScale, xPivot,
				yPivot);
		setImageMatrix(buildDrawMatrix());

		// After scaling, the bitmap's mapped bounds are checked on each axis. A side smaller than
		// the view is centred; otherwise a gap at either edge is closed. With a view 800 high, a
		// 600-high image at top 50 gets dy = 100 - 50 = 50.
		if (bitmap != null) {
			Matrix m = buildDrawMatrix();
			RectF rect = new RectF(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			m.mapRect(rect);

			float dx = 0, dy = 0;
			final int viewHeight = this.getHeight();
			if (rect.height() < viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = this.getHeight() - rect.bottom;
			}

			final int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}

			translate(dx, dy);
			setImageMatrix(buildDrawMatrix());
		}
	}

	public final void centerBitmap(Bitmap bitmap) {
		float btWidth = bitmap.getWidth();
		float btHeight = bitmap.getHeight();

		supMatrix.postTranslate(btWidth / 2, btHeight / 2);
	}

	public final int getImageWidth() {
		return imageWidth;
	}
	
	public final void animateZoom(final float scale, final float xPivot, final float yPivot) {
		// The scale changes linearly per millisecond from the current scale to the target over 200
		// ms, and scaleTo runs at the same pivot on each frame.
		final float deltaScale = (scale-this.getScale())/200.0f;
		final float startScale = this.getScale();
		final long startTime = System.currentTimeMillis();
		
		handler.post(new Runnable() {
			
			private final float duration = 200.0f;
			
			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();
				float elapsedTime = Math.min(duration,currentTime-startTime);
				float dScale = startScale + deltaScale*elapsedTime;
				scaleTo(dScale, xPivot, yPivot);

				if(elapsedTime<duration) handler.post(this);
			}
		});
	}

	public final int getImageHeight() {
		return imageHeight;
	}

	public final void center() {
		float scale = getScale();

		float w = this.imageWidth * scale;
		float h = this.imageHeight * scale;

		float deltax = this.viewWidth - w;
		float deltay = this.viewHeight - h;

		// Only a positive gap is halved; a side larger than the view gets no shift. The shift is
		// added to the current translation, so it centres only from a matrix with no translation,
		// as after setImageBitmap.
		if (deltax > 0) {
			deltax = deltax / 2;
		} else {
			deltax = 0;
		}

		if (deltay > 0) {
			deltay = deltay / 2;
		} else {
			deltay = 0;
		}

		translate(deltax, deltay);
		setImageMatrix(buildDrawMatrix());
	}

	public final float getScale() {
		supMatrix.getValues(matrixValues);
		// minScale is half the view width over the image width: 480 and 960 give 0.25.
		minScale = (float) this.viewWidth/2 / imageWidth;
		return matrixValues[0];
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			// Back pressed while zoomed above 1.0 scales back to 1.0 around the view's centre and
			// consumes the key; otherwise back is handled as usual.
			if (getScale() > 1.0f) {
				this.scaleTo(1.0f, this.getWidth() / 2.0f,
						this.getHeight() / 2.0f);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap1) {
		if (bitmap1 == null) {
			bitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.no_bg);
		}
		super.setImageBitmap(bitmap1);
		this.bitmap = bitmap1;

		this.imageWidth = bitmap1.getWidth();
		this.imageHeight = bitmap1.getHeight();
		// fitScale is the smaller ratio, so the whole picture fits: 480x800 against 960x1200 gives
		// 0.5 rather than 0.667.
		fitScale = Math.min((float) this.viewWidth / imageWidth,
				(float) this.viewHeight / this.imageHeight);

		// Each bitmap starts over from the fit scale, whatever an earlier one had set, and is then
		// centred.
		supMatrix.setScale(fitScale, fitScale);
		this.center();
	}
}
