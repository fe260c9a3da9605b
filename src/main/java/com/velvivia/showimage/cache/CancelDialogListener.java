/*
 * Dialog click handler that only dismisses its dialog, whichever button was pressed.
 */
package com.velvivia.showimage.cache;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	private DialogHelper owner;
	CancelDialogListener(DialogHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
