/*
 * Copies a check box's checked state into LoginWeiboActivity.rememberLogin each time the state
 * changes.
 */
package com.velvivia.showimage;

import android.widget.CompoundButton;

final class LoginWeiboCheckListener implements CompoundButton.OnCheckedChangeListener {
	LoginWeiboCheckListener(LoginWeiboActivity activity) {
		this.activity = activity;
	}

	/**
	 * The activity whose rememberLogin flag this listener writes.
	 */
	private LoginWeiboActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// rememberLogin always mirrors the box's latest checked state.
		if (isChecked) {
			this.activity.rememberLogin = true;
		} else {
			this.activity.rememberLogin = false;
		}
	}
}
