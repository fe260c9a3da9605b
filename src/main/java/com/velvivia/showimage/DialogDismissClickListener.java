/*
 * A dialog button handler whose only effect is to dismiss the dialog it was clicked in.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {

    private WeiboItemBinder binder;


    DialogDismissClickListener(WeiboItemBinder weiboItemBinder) {
        binder = weiboItemBinder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
