/*
 * Dialog click handler that closes the dialog and does nothing else, whichever button was pressed.
 */
package com.velvivia.showimage.cache;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private DialogHelper owner;
	
	DismissDialogListener(DialogHelper owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {		
		dialog.dismiss();		
	}
}
