/*
 * Dialog button listener on the share screen that starts the Weibo login through
 * ShareImageActivity.startLoginWeibo.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {

	private ShareImageActivity activity;

	ShareDialogClickListener(ShareImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startLoginWeibo();
	}
}
