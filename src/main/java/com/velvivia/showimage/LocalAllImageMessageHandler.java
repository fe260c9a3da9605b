/*
 * Handles message 0, which LocalImageLoadThread sends when its scan ends. It closes the progress
 * dialog if it is showing. It then either shows the empty-folder background or binds allImages to
 * the grid, with the activity as click listener. Other message codes do nothing.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;

import com.velvivia.showimage.adapter.ImageListAdapter;

final class LocalAllImageMessageHandler extends Handler {

    private LocalAllImageActivity activity;

    LocalAllImageMessageHandler(LocalAllImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.notifyMediaMounted();

            if (activity.allImages.size() == 0) {
                activity.listLayout.setBackgroundResource(R.drawable.null_file_bg);
            } else {
                // Resource id 0 clears the empty-state background once there are images.
                activity.listLayout.setBackgroundResource(0);
                activity.adapter = new ImageListAdapter(activity, activity.allImages);
                activity.gridView.setAdapter(activity.adapter);
                activity.gridView.setOnItemClickListener(activity);

            }
        }
    }
};
