/*
 * Applies load results to NetPrettyPictureGroupActivity. Every message first dismisses a showing
 * progress dialog. Code 16 fills or extends the thumbnail grid from appConfig's items. Codes 55,
 * 110 and 989 hide the loading layout and show a network-error or no-data toast.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velvivia.showimage.adapter.ThumbnailAdapter;

import java.util.ArrayList;

final class PrettyPictureGroupHandler extends Handler {

	private NetPrettyPictureGroupActivity activity;

	PrettyPictureGroupHandler(NetPrettyPictureGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		switch (message.what) {
		case 16:
			ArrayList list = activity.appConfig.fetchItems();

			// A null or empty batch changes nothing, but the loading layout is still hidden below.
			if (list != null && list.size() != 0) {
				// The first batch goes through browseState and creates the ThumbnailAdapter; later
				// batches are appended to groups and the adapter is notified.
				if (activity.groups == null || activity.groups.size() == 0) {
					activity.browseState.setPaths(list);
					activity.groups = activity.browseState.getPaths();
					activity.adapter = new ThumbnailAdapter(activity,
							activity.groups, activity.path);
					activity.gridView.setAdapter(activity.adapter);
				} else {
					activity.groups.addAll(list);
					activity.adapter.notifyDataSetChanged();
				}
			}
			
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		case 55:
			activity.loadingLayout.setVisibility(View.GONE);
			activity.dialogHelper.showToast(R.string.network_error);
			break;
		case 110:
			activity.loadingLayout.setVisibility(View.GONE);
			activity.dialogHelper.showToast(R.string.no_data);
			break;
		case 989:
			activity.loadingLayout.setVisibility(View.GONE);
			activity.dialogHelper.showToast(R.string.network_error);
			break;
		default:
			break;
		}
	}
}
