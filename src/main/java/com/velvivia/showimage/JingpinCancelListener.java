/*
 * Handles a dialog cancel for JingpinImageActivity by doing nothing.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;

final class JingpinCancelListener implements DialogInterface.OnCancelListener {
	private JingpinImageActivity activity;

	JingpinCancelListener(JingpinImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		
	}

}
