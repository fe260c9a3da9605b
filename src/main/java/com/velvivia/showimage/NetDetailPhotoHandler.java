/*
 * Updates the network photo detail screen in response to handler messages. Codes 14 and 16 both
 * replace the activity's images with appConfig.fetchItems(), refresh the adapter, move the gallery
 * to item 0 and raise the browse index by one. Code 102 selects a given item, 100 and 101 show a
 * toast and re-enable the wallpaper button, and 103 stops the slideshow timer.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class NetDetailPhotoHandler extends Handler {
	
	private NetDetailPhotoActivity activity;
	
	NetDetailPhotoHandler(NetDetailPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 14:
			NetDetailPhotoActivity.replaceImages(activity, activity.appConfig.fetchItems());
			activity.adapter.notifyDataSetChanged();
			activity.gallery.setSelection(0);
			activity.browseState.setIndex(activity.browseState.getIndex()+1);
			break;

		case 16:
			NetDetailPhotoActivity.replaceImages(activity, activity.appConfig.fetchItems());
			activity.adapter.notifyDataSetChanged();
			activity.gallery.setSelection(0);
			activity.browseState.setIndex(activity.browseState.getIndex()+1);
			break;

		case 102:
			// A 102 message without a "pos" int selects item 0, the Bundle default.
			activity.gallery.setSelection(msg.getData().getInt("pos"));
			break;

		case 101:
			activity.dialogHelper.showToast(R.string.set_falled);
			activity.wallpaperButton.setEnabled(true);
			break;
		case 100:
			activity.dialogHelper.showToast(R.string.set_access);
			activity.wallpaperButton.setEnabled(true);
			break;
		case 103:
			activity.slideshowTimer.cancel();
			activity.dialogHelper.showToast(R.string.last_pic);
			break;
		}
	}
}
