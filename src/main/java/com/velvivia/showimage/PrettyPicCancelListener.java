/*
 * Cancel listener for PrettyPicActivity dialogs; cancelling runs no extra work beyond closing the
 * dialog.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;

final class PrettyPicCancelListener implements DialogInterface.OnCancelListener {
	
	private PrettyPicActivity activity;

	PrettyPicCancelListener(PrettyPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
