/*
 * A single tap toggles the bottom bar and stops any slideshow timer, but only while the static
 * isPanelClosed flag is set. NetWeiboPicDetailMessageHandler sets that flag when a transpond or
 * comment result closes its panel.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.view.QCGallery.SingleTapUpListener;

final class NetWeiboPicDetailTapListener implements SingleTapUpListener {

    private NetWeiboPicDetailActivity activity;

    NetWeiboPicDetailTapListener(NetWeiboPicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSingleTapUp() {
        if (NetWeiboPicDetailActivity.isPanelClosed) {
            activity.toggleBottomBar();
            if (activity.slideTimer != null) {
                activity.slideTimer.cancel();
            }
        }
    }
}
