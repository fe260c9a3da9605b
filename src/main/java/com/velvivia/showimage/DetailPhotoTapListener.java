/*
 * A single tap on the gallery toggles the bottom bar and stops any running slideshow timer. The
 * null check covers taps made before a timer exists.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.view.QCGallery.SingleTapUpListener;

final class DetailPhotoTapListener implements SingleTapUpListener {

    private DetailPhotoActivity activity;


    DetailPhotoTapListener(DetailPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSingleTapUp() {
        activity.toggleBottomBar();
        if (activity.slideTimer != null) {
            activity.slideTimer.cancel();
        }
    }
}
