/*
 * Handles the next-page button on the last-picture panel. It hides the panel and takes the next
 * entry from browseState, then requests it through appConfig, or shows a last-group toast when
 * there is none.
 */
package com.velvivia.showimage;

import android.view.View;

import com.velvivia.showimage.domain.FlaggedValue;

import java.util.HashMap;

final class NextPageClickListener implements View.OnClickListener {

	private NetDetailPhotoLastPicListener listener;

	NextPageClickListener(NetDetailPhotoLastPicListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.activity.rootLayout.setVisibility(View.INVISIBLE);
		FlaggedValue value = listener.activity.browseState.getNextEntry();
		HashMap params = new HashMap();
		if (value == null) {
			listener.activity.dialogHelper.showToast(R.string.last_group_pic);
		} else {
			params.put("pId", value.getLabel());
			// A changed entry also sends its value as "subId" with request 16; an unchanged one
			// sends only "pId" with request 14.
			if (value.isChanged()) {
				params.put("subId", value.getValue());
				listener.activity.appConfig.request(16, params, 0);
			} else {
				listener.activity.appConfig.request(14, params, 0);
			}
		}
	}
}
