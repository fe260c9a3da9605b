package com.velvivia.showimage;

import android.content.DialogInterface;

final class MainPageDialogConfirmListener implements DialogInterface.OnClickListener {

	private MainPageActivity activity;

	MainPageDialogConfirmListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the update download for whichever dialog button is routed here.
		MainPageActivity.openUpdateUrl(activity);
	}
}
