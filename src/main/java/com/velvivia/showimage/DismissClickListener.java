/*
 * Click listener that only dismisses the given dialog, used as a close action for
 * PrettyPicActivity dialogs.
 */
package com.velvivia.showimage;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	
	private PrettyPicActivity activity;
	private final Dialog dialog;

	DismissClickListener(PrettyPicActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
