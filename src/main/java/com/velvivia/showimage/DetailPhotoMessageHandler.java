/*
 * Applies background results to the photo detail screen. Codes 100 and 101 show a toast and
 * re-enable the wallpaper button, 102 selects the gallery position given in the "pos" extra, and
 * 103 stops the slide timer with a last_pic toast. Other codes are ignored.
 */
package com.velvivia.showimage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class DetailPhotoMessageHandler extends Handler {

    private DetailPhotoActivity activity;


    DetailPhotoMessageHandler(DetailPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                activity.dialogHelper.showToast(R.string.set_access);
                activity.wallpaperButton.setEnabled(true);
                break;
            case 101:
                activity.dialogHelper.showToast(R.string.set_falled);
                activity.wallpaperButton.setEnabled(true);
                break;

            case 102:
                Bundle bd = msg.getData();
                // getInt returns 0 when "pos" is absent, so such a message selects the first item.
                int pos = bd.getInt("pos");
                activity.gallery.setSelection(pos);
                break;
            case 103:
                activity.slideTimer.cancel();
                activity.dialogHelper.showToast(R.string.last_pic);
                break;
            default:
                break;
        }
    }

}
