/*
 * Shows the picture paths gathered by ThumbnailLoadRunnable once message 0 arrives. With an SD
 * card mounted and at least one path, it builds a PathImageAdapter for the grid, stores the paths
 * on the app, and records the folder as a recently viewed local folder. Otherwise the list shows
 * the empty-folder background.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;

import com.velvivia.showimage.adapter.PathImageAdapter;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.RecentViewedRecord;
import com.velvivia.showimage.cache.FileUtil2;

import java.util.ArrayList;

final class ThumbnailHandler extends Handler {
    private ThumbnailPicListActivity activity;

    ThumbnailHandler(ThumbnailPicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        if (message.what == 0) {
            // An empty path list, or an SD card that is not mounted, falls through to the empty
            // background.
            if (FileUtil2.isSdcardMounted()
                    && activity.photoPaths.size() != 0) {
                activity.recentScanLayout
                        .setBackgroundResource(0);
                activity.gridAdapter = new PathImageAdapter(
                        activity, activity.photoPaths);
                activity.gridView.setAdapter(activity.gridAdapter);
                // The app's previous path list is cleared before the new one is stored.
                if (null != activity.app
                        .getPhotoPaths()) {
                    activity.app
                            .setPhotoPaths((ArrayList<String>) null);
                }
                activity.app.setPhotoPaths(activity.photoPaths);
                // The bucket is recorded as a recent local folder, the one its first picture is in.
                String first = (String) activity.photoPaths.get(0);
                MyApplication.addRecentRecord(new RecentViewedRecord(
                        "LOCAL_ALL_VIEW_RECORD", first.substring(0, first.lastIndexOf("/"))));
            } else {
                activity.listContainer
                        .setBackgroundResource(R.drawable.null_file_bg);
            }
        }
    }
}
