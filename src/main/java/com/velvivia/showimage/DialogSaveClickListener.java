package com.velvivia.showimage;

import android.content.DialogInterface;

final class DialogSaveClickListener implements DialogInterface.OnClickListener {

    private WeiboItemBinder dialog;

    private final String text;


    DialogSaveClickListener(WeiboItemBinder weiboItemBinder, String name) {
        dialog = weiboItemBinder;
        text = name;
    }

    /**
     * Deletes the column with this name, then reloads the column grid without it.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.activity.helper.deleteByName(text);
        MainPageActivity.rescanLocalImages(dialog.activity);
    }
}
