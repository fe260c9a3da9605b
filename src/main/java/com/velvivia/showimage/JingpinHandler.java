/*
 * Applies results that arrive on JingpinImageActivity's message queue. Message 3 brings a batch of
 * items from appConfig, 55 reports a network error and 110 reports that there is no data. The
 * first batch builds the grid's adapter, and later batches grow the list that adapter already
 * holds. Every message, known code or not, ends with the loading bar hidden.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velvivia.showimage.adapter.PageRequest;
import com.velvivia.showimage.domain.PicInfo;

import java.util.ArrayList;

final class JingpinHandler extends Handler {
    private JingpinImageActivity activity;

    JingpinHandler(JingpinImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
        // The first batch replaces the list and goes through browseState. The list it returns
        // backs a new PageRequest. Later batches are appended to that same list, so the adapter
        // shows them after notifyDataSetChanged.
        case 3:
            ArrayList tmpInfoList = this.activity.appConfig
                    .fetchItems();
            if (this.activity.picInfoList == null
                    || this.activity.picInfoList.size() == 0) {
                activity.picInfoList = tmpInfoList;
                this.activity.browseState
                        .setItems(this.activity.picInfoList);
                this.activity.picInfoList = this.activity.browseState
                        .getItems();
                this.activity.adapter = new PageRequest(
                        activity, activity.picInfoList,
                        this.activity.dirPath);
                this.activity.gridView
                        .setAdapter(this.activity.adapter);
            } else {
                activity.picInfoList.addAll(tmpInfoList);
                this.activity.adapter.notifyDataSetChanged();
            }

            // The dialog is closed only after the grid holds the data. Dialog.cancel also fires
            // any cancel listener set on the dialog.
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.cancel();
            }
            break;

        case 55:
            // The error codes dismiss the progress dialog without checking whether it is showing.
            activity.loadingBar.setVisibility(View.GONE);
            activity.dialogHelper.showToast(R.string.network_error);
            activity.progressDialog.dismiss();
            break;
        case 110:
            activity.loadingBar.setVisibility(View.GONE);
            activity.dialogHelper.showToast(R.string.no_data);
            activity.progressDialog.dismiss();
            break;
        }
        // This runs after every case, and also for codes that match no case, so the loading bar
        // never stays visible after a message.
        activity.loadingBar.setVisibility(View.GONE);
    }
}
