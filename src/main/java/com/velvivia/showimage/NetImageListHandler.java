/*
 * Applies status-list results to NetImageListActivity. Message 23 delivers the first list, which
 * is stored on the activity and the app and shown, and the grid's load-more callback is attached
 * then. Message 24 replaces the list with a later fetch and refreshes the adapter. Messages 25 and
 * 22 end loading, showing an empty background if there are no items, and 22 also shows a toast and
 * resets auto-load.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velvivia.showimage.domain.StatusInfo;

import java.util.ArrayList;

final class NetImageListHandler extends Handler {
	private NetImageListActivity activity;

	NetImageListHandler(NetImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 23:
			this.activity.dismissProgress();
			// The list is read from the message bundle under "statusList". getParcelableArrayList
			// gives null if the key is absent.
			this.activity.items = message.getData().getParcelableArrayList("statusList");
			if (this.activity.app.getStatusList() != null)
				this.activity.app.setStatusList(null);
			this.activity.app.setStatusList(this.activity.items);
			NetImageListActivity.showImages(activity);
			// In this handler, the grid gets its load-more callback only here, after the first
			// list is on screen.
			activity.gridView.setCallBack(this.activity.autoLoadCallback);
			break;
		case 24:
			if (this.activity.app.getStatusList() != null)
				this.activity.app.setStatusList(null);
			this.activity.items = message.getData().getParcelableArrayList("statusList");
			for (StatusInfo info : (ArrayList<StatusInfo>) this.activity.items) {
				System.out.println("info: " + info.getSource());
			}
			this.activity.app.setStatusList(this.activity.items);
			activity.gridAdapter.notifyDataSetChanged();
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		case 25:
			// items must already be set, because cases 25 and 22 read its size.
			if (this.activity.items.size() == 0) {
				this.activity.listLayout.setBackgroundResource(R.drawable.null_file_bg);
			}
			this.activity.loadingLayout.setVisibility(View.GONE);
			this.activity.dismissProgress();
			break;
		// The column's account could not sign in.
		case 18:
			this.activity.dismissProgress();
			this.activity.loadingLayout.setVisibility(View.GONE);
			this.activity.dialogHelper.showToast(R.string.login_failed);
			break;
		// The column's account signed in: an empty column asks for its first page.
		case 17:
			NetImageListActivity.requestIfEmpty(this.activity);
			break;
		case 22:
			activity.dismissProgress();
			if (this.activity.items.size() == 0) {
				this.activity.listLayout.setBackgroundResource(R.drawable.null_file_bg);
			}
			this.activity.dialogHelper.showToast(R.string.no_weibo_pic);
			this.activity.loadingLayout.setVisibility(View.GONE);
			// After a no-pictures result the auto-load callback is reset.
			this.activity.autoLoadCallback.reset();
			break;
		}
	}

}
