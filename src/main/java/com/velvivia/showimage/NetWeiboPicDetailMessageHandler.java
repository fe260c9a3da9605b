/*
 * Applies background results to NetWeiboPicDetailActivity, keyed by message code. The codes cover
 * wallpaper results (100, 101), gallery selection (102), end of slideshow (103), transpond results
 * (11, 12), comment results (13, 14) and status page loads (22 to 25). Most paths set
 * isBottomVisible to true and then call toggleBottomBar. The transpond and comment codes also set
 * isPanelClosed, which NetWeiboPicDetailTapListener checks before it reacts to taps.
 */
package com.velvivia.showimage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

final class NetWeiboPicDetailMessageHandler extends Handler {

    private NetWeiboPicDetailActivity activity;


    NetWeiboPicDetailMessageHandler(NetWeiboPicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                activity.dialogHelper.showToast(R.string.set_access);
                activity.isBottomVisible = true;
                activity.toggleBottomBar();
                // Re-enabled on both success and failure (101).
                activity.wallpaperButton.setEnabled(true);
                break;
            case 101:
                activity.dialogHelper.showToast(R.string.set_falled);
                activity.wallpaperButton.setEnabled(true);
                break;
            case 102:
                Bundle bd = msg.getData();
                int pos = bd.getInt("pos");
                activity.gallery.setSelection(pos);
                break;
            case 103:
                // slideTimer is dereferenced without a check, so 103 may only be sent while a
                // timer exists.
                activity.slideTimer.cancel();
                activity.dialogHelper.showToast(R.string.last_pic);
                activity.isBottomVisible = true;
                activity.toggleBottomBar();
                break;
            case 11:
                activity.transpondLayout.setVisibility(View.GONE);
                activity.dialogHelper.showToast(R.string.transpond_success);
                // Only the success path clears the typed text; on failure (12) the text is kept.
                activity.transpondEdit.setText("");
                activity.isBottomVisible = true;
                activity.toggleBottomBar();
                // isPanelClosed is static, so every instance of the activity shares it.
                NetWeiboPicDetailActivity.isPanelClosed = true;
                break;
            case 12:
                activity.transpondLayout.setVisibility(View.GONE);
                activity.dialogHelper.showToast(R.string.transpond_failed);
                activity.isBottomVisible = true;
                activity.toggleBottomBar();
                NetWeiboPicDetailActivity.isPanelClosed = true;
                break;
            case 13:
                activity.dialogHelper.showToast(R.string.comment_success);
                activity.commentLayout.setVisibility(View.GONE);
                activity.commentEdit.setText("");
                activity.isBottomVisible = true;
                activity.toggleBottomBar();
                NetWeiboPicDetailActivity.isPanelClosed = true;
                break;
            case 14:
                activity.dialogHelper.showToast(R.string.comment_failed);
                activity.commentLayout.setVisibility(View.GONE);
                activity.isBottomVisible = true;
                activity.toggleBottomBar();
                NetWeiboPicDetailActivity.isPanelClosed = true;
                break;
            case 22:
                NetWeiboPicDetailActivity.dismissProgressDialog(activity);
                break;
            case 23:
                NetWeiboPicDetailActivity.dismissProgressDialog(activity);
                Bundle loaded = msg.getData();
                ArrayList newStatuses = loaded.getParcelableArrayList("statusList");
                NetWeiboPicDetailActivity.appendStatuses(activity, newStatuses);
                // newStatuses must be non-null here, since its size is read without a check.
                if (activity.app.getStatusList() != null) {
                    int size = activity.app.getStatusList().size();
                    activity.galleryAdapter.notifyDataSetChanged();
                    // Selects the first newly added status. For example, 20 statuses after
                    // appending 5 selects index 15.
                    activity.gallery.setSelection(size - newStatuses.size());
                }
                if (loaded != null) {
                    loaded.clear();
                }
                break;
            case 24:
                NetWeiboPicDetailActivity.dismissProgressDialog(activity);
                // Adds the new page, "tempArrayList" ("statusList" holds every page loaded so far),
                // and selects its first status.
                Bundle bundle = msg.getData();
                ArrayList newPage = bundle.getParcelableArrayList("tempArrayList");
                NetWeiboPicDetailActivity.appendStatuses(activity, newPage);
                // Unlike 23, this reads activity.statusList rather than the app's list. It is read
                // after appending, so 30 statuses with a 10-item page select index 20.
                int size = activity.statusList.size();
                activity.galleryAdapter.notifyDataSetChanged();
                if (newPage != null) {
                    activity.gallery.setSelection(size - newPage.size());
                }
                // 图片更新完毕后清空
                if (bundle != null) {
                    bundle.clear();
                }
                break;
            case 25:
                NetWeiboPicDetailActivity.dismissProgressDialog(activity);
                break;
            default:
                break;
        }
    }
}
