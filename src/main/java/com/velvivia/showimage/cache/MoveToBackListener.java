/*
 * Dialog click handler that moves the whole task to the background without finishing the activity.
 */
package com.velvivia.showimage.cache;

import android.content.DialogInterface;

final class MoveToBackListener implements DialogInterface.OnClickListener {
    private DialogHelper owner;
    
    MoveToBackListener(DialogHelper owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {		
		owner.activity.moveTaskToBack(true);
	}
}
