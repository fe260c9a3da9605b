/*
 * Dialog button listener for the share screen; its only effect is to dismiss the dialog that owns
 * the clicked button.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private ShareImageActivity activity;

	DismissDialogListener(ShareImageActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
