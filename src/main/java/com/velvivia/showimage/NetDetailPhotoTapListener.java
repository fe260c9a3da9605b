/*
 * A single tap on the gallery toggles the bottom bar and, if a slideshow timer exists, cancels it.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.view.QCGallery;

final class NetDetailPhotoTapListener implements QCGallery.SingleTapUpListener {

	private NetDetailPhotoActivity activity;
	
	NetDetailPhotoTapListener(NetDetailPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSingleTapUp() {
		activity.toggleBottomBar();
		if (activity.slideshowTimer != null) {
			activity.slideshowTimer.cancel();
		}
	}
}
