/*
 * Dialog button listener that cancels the clicked dialog, which also runs any cancel listener set
 * on that dialog.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	private MainPageActivity activity;

	CancelDialogListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
