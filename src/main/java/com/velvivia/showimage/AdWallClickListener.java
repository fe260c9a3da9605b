/*
 * Button listener for a PrettyPicActivity dialog: it asks the activity's advertSdk to show its ad
 * wall, then dismisses the dialog.
 */
package com.velvivia.showimage;

import android.app.Dialog;
import android.view.View;

final class AdWallClickListener implements View.OnClickListener {

	private PrettyPicActivity activity;
	private final Dialog dialog;

	AdWallClickListener(PrettyPicActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		activity.advertSdk.showAdWall(activity);
		dialog.dismiss();
	}
}
