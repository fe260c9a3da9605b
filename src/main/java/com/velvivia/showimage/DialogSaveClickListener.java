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
     * Saves the entered name to the history store, then refreshes the categories so the new entry
     * shows.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.activity.historyStore.save(text);
        MainPageActivity.refreshCategories(dialog.activity);
    }
}
