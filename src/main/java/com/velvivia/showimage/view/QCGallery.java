/*
 * Shows QCImageView pages full screen and adds pinch zoom, panning inside a zoomed picture,
 * double-tap zoom, a single-tap callback and a callback for moving past the last picture. The
 * pinch listener sees each touch first; then onTouchEvent feeds the GestureDetector before the
 * Gallery's own handling, which calls onScroll and onFling. onScroll chooses between panning the
 * image and moving the gallery, and on release the image is eased back to close any gap above or
 * below it.
 */
package com.velvivia.showimage.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.velvivia.showimage.NetWeiboPicDetailActivity;
import com.velvivia.showimage.app.MyApplication;

/**
 * 所有对Gallery的操作都放在此类
 */
public class QCGallery extends Gallery {
	private Camera camera = new Camera();
	private int rotateAngle = 60;
	private int translateZ = -120;
	int screenWidth;
	int screenHeight;
	private GestureDetector gestureDetector;
	QCImageView currentImage;
	private LastPicListener lastPicListener;
	SingleTapUpListener singleTapListener ;

	public QCGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public QCGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);

		screenWidth = MyApplication.screenWidth;
		screenHeight = MyApplication.screenHeight;
		gestureDetector = new GestureDetector(new MySimpleGesture(this));
		setOnTouchListener(new OnTouchListener() {
			
			private float startScale;
			private float startDistance;
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				View imageView =  QCGallery.this.getSelectedView();
				
				if(imageView instanceof QCImageView && NetWeiboPicDetailActivity.isPanelClosed) {
					currentImage = (QCImageView)imageView;
					
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						startDistance = 0;
						startScale = currentImage.getScale();
					}
		
					// The first two-finger move only records the finger distance. Later moves
					// scale from the scale at touch down by the distance ratio: for example, 100
					// px growing to 150 px turns a scale of 1.0 into 1.5. The pivot
					// xOffset+getX(1) equals the first finger's position.
					if(event.getAction()  == MotionEvent.ACTION_MOVE && event.getPointerCount() ==2) {
						float xOffset = event.getX(0)-event.getX(1);
						float yOffset = event.getY(0)-event.getY(1);
						float newDistance = (float) Math.sqrt((xOffset*xOffset+yOffset*yOffset));
						if(startDistance == 0)
							startDistance = newDistance;
						else {
							float ratio = newDistance/startDistance;
							currentImage.scaleTo(startScale*ratio, xOffset+event.getX(1), yOffset+event.getY(1));
						}
					}
				}
				return false;
			}
		});
	}
	
	public final void setLastPicListener(LastPicListener listener) {
		this.lastPicListener = listener;
	}
	
	public final void setSingleTapUpListener(SingleTapUpListener listener) {
		this.singleTapListener =  listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		int kEvent;
		// A finger moving right is sent as DPAD_LEFT, which shows the previous item, and a finger
		// moving left is sent as DPAD_RIGHT.
		if (e2.getX() > e1.getX()) { // Check if scrolling left
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else { // Otherwise scrolling right
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		if(getSelectedItemPosition()==getAdapter().getCount()-1 && kEvent == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(lastPicListener!=null)
				lastPicListener.onLastPic();
		}
		else
			onKeyDown(kEvent, null);

		onKeyDown(kEvent, null);
		return true;
	}

	public interface SingleTapUpListener {
		 void onSingleTapUp();
	}
	
	public interface LastPicListener {
		 void onLastPic();
	}
	
	/**
	 * Receives taps from the detector fed in onTouchEvent. setSingleTapUpListener must have been
	 * called before a confirmed single tap arrives, because the listener is called without a null
	 * check.
	 */
	class MySimpleGesture extends GestureDetector.SimpleOnGestureListener{


		private QCGallery gallery;

		MySimpleGesture(QCGallery gallery) {
			this.gallery =  gallery;
		}
		
		@Override
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	     	singleTapListener.onSingleTapUp();
			return super.onSingleTapConfirmed(e);
	    }

		public boolean onDoubleTap(MotionEvent e) {
			View imageView =  gallery.getSelectedView();
			if(imageView instanceof QCImageView) {
				currentImage = (QCImageView)imageView;
				float currentScale = currentImage.getScale();
				float fitScale = currentImage.getFitScale();
				// Above the fit scale, a double tap zooms back to fit and centres the image; at or
				// below it, the image zooms to twice the fit scale. Both zooms are around the
				// screen centre.
				if(currentScale>fitScale) {
					currentImage.animateZoom(currentImage.getFitScale(), screenWidth/2, screenHeight/2);
					currentImage.center();
				} else {
					currentImage.animateZoom(currentImage.getFitScale()*2, screenWidth/2, screenHeight/2);
				}
			}
			return true;
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		View imageView = getSelectedView();

		if(imageView instanceof QCImageView) {
			currentImage = (QCImageView)imageView;
			float matrixValues[] = new float[9];
			currentImage.getImageMatrix().getValues(matrixValues);
			float imageWidth = currentImage.getScale()*currentImage.getImageWidth();
			float imageHeight = currentImage.getScale()*currentImage.getImageHeight();
			
			if((int)imageWidth<=screenWidth && (int)imageHeight<=screenHeight) {
				//去调用父类
				try {
					return super.onScroll(e1, e2, distanceX, distanceY);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				// The matrix x translation is the image's left edge: on a 480 px screen, an 800 px
				// wide image at left -200 ends at 600, so it still has width to pan.
				float leftX = matrixValues[2];
				float rightX = leftX+imageWidth;
				Rect visibilityRect = new Rect();
				currentImage.getGlobalVisibleRect(visibilityRect);
				//向右滑动的时候
				if(distanceX > 0) {
					if(visibilityRect.left > 0)
					{
						super.onScroll(e1, e2, distanceX, distanceY);
						return false;
					}
					if(rightX < screenWidth)
					{
						return super.onScroll(e1, e2, distanceX, distanceY);
					}
					
					currentImage.translate(-distanceX, -distanceY);
				}
				//向左滑动的时候
				else if(distanceX < 0) {
					// For a finger moving right, the gallery takes over when the page's visible
					// right edge falls short of the screen or the image's left edge has come
					// inside it.
					if(visibilityRect.right < screenWidth)
						return super.onScroll(e1, e2, distanceX, distanceY);
					if(leftX > 0)
						return super.onScroll(e1, e2, distanceX, distanceY);
					
					currentImage.translate(-distanceX, -distanceY);
				}
				
			}
		
		} else {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			View imageView = getSelectedView();
			if(imageView instanceof QCImageView) {
				currentImage = (QCImageView)imageView;
				float imageWidth = currentImage.getScale()*currentImage.getImageWidth();
				float imageHeight = currentImage.getScale()*currentImage.getImageHeight();
				
				// The condition reduces to both scaled sides exceeding the screen. A gap above is
				// then closed by flinging up by topY, and a gap below by flinging down: a screen
				// of 800, a height of 1200 and a top of -500 give a bottom of 700 and a 100 px
				// fling.
				if(!((int)imageWidth<=screenWidth && (int)imageHeight<=screenHeight) && ((int)imageWidth>screenWidth && (int)imageHeight>screenHeight)) {
					float[] matrixValues = new float[9];
					currentImage.getImageMatrix().getValues(matrixValues);
					
					float topY = matrixValues[5];
					float bottomY = topY+imageHeight;
					
					if(topY>0) {
						currentImage.startFling(-topY);
					}
					Log.i("manga", "bottom:"+bottomY);
					
					if(bottomY<screenHeight)
						currentImage.startFling(screenHeight - bottomY);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
