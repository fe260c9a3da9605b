/*
 * Check-change listener whose callback is empty, so toggling the button triggers nothing through
 * this listener.
 */
package com.velvivia.showimage.cache;

import android.widget.CompoundButton;

final class EmptyCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private DialogHelper owner;
	EmptyCheckedListener(DialogHelper owner) {
		this.owner = owner;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
	
	}
}
