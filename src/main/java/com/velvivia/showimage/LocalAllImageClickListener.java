/*
 * Click listener that starts LocalAllImageActivity from the main page activity, with no extras.
 */
package com.velvivia.showimage;

import android.content.Intent;
import android.view.View;

final class LocalAllImageClickListener implements View.OnClickListener {
	
	private MainPageActivity activity;

	LocalAllImageClickListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LocalAllImageActivity.class);
		this.activity.startActivity(intent);
	}
}
