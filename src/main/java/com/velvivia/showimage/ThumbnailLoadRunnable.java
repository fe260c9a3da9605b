/*
 * Queries image paths for ThumbnailPicListActivity and then sends empty message 0 to the
 * activity's handler, whose case 0 displays them.
 */
package com.velvivia.showimage;

final class ThumbnailLoadRunnable implements Runnable {
    ThumbnailLoadRunnable(ThumbnailPicListActivity activity) {
        this.activity = activity;
    }

    private ThumbnailPicListActivity activity;

    @Override
    public final void run() {
        activity.photoPaths = ThumbnailPicListActivity.queryImagePaths(activity);
        // The paths are stored on the activity before the message is sent, so they are in place
        // when the handler reads them.
        activity.handler.sendEmptyMessage(0);
    }

}
