/*
 * Cancel listener for NetPrettyPictureGroupActivity dialogs; onCancel has no body, so cancelling
 * only closes the dialog.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;

final class PrettyPictureGroupCancelListener implements DialogInterface.OnCancelListener {
	
	private NetPrettyPictureGroupActivity activity;

	PrettyPictureGroupCancelListener(NetPrettyPictureGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
