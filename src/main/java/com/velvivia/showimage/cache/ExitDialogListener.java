/*
 * Exit confirmation handler: dismisses the dialog, starts the owner's worker only when the check
 * box is ticked, saves application state and then finishes the activity.
 */
package com.velvivia.showimage.cache;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private final CheckBox checkBox;
	private DialogHelper owner;
	
	ExitDialogListener(DialogHelper owner, CheckBox checkBox) {
		this.owner = owner;
		this.checkBox = checkBox;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {			
		dialog.dismiss();			
		if (checkBox.isChecked()) {
			owner.worker.start();
		}
		owner.app.saveState();
		owner.activity.finish();
	}
}
