/*
 * Dialog click handler that opens LoginWeiboActivity through DialogHelper.openActivity with the
 * owner.
 */
package com.velvivia.showimage.cache;

import android.content.DialogInterface;

import com.velvivia.showimage.LoginWeiboActivity;

final class OpenWeiboLoginListener implements DialogInterface.OnClickListener {
    private DialogHelper owner;
    OpenWeiboLoginListener(DialogHelper owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DialogHelper.openActivity(owner, LoginWeiboActivity.class);
	}
}
