/*
 * Applies load results for PrettyPicActivity. On code 13 it fetches items from appConfig and then
 * closes the progress dialog. The first batch builds a DirectoryAdapter through browseState; later
 * batches are appended to the existing list.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velvivia.showimage.adapter.DirectoryAdapter;

import java.util.ArrayList;

final class PrettyPicHandler extends Handler {
	
	private PrettyPicActivity activity;

	PrettyPicHandler(PrettyPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 13:
			ArrayList list = activity.appConfig.fetchItems();
			if (activity.itemList == null || activity.itemList.size() == 0) {
				activity.browseState.setItems(list);
				activity.itemList = activity.browseState.getItems();
				activity.adapter = new DirectoryAdapter(activity, activity.itemList, activity.dirPath, activity.directory.getPath());
				activity.gridView.setAdapter(activity.adapter);
			} else {
				activity.itemList.addAll(list);
				activity.adapter.notifyDataSetChanged();
			}

			if (activity.progressDialog.isShowing())
				activity.progressDialog.cancel();
			break;
		}
		// This sits outside the switch, so the loading layout is hidden for every message, not
		// only for 13.
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
