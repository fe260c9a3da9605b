package com.velvivia.showimage;

import android.content.DialogInterface;

final class DialogSaveClickListener implements DialogInterface.OnClickListener {

    private WeiboItemBinder binder;

    private final String name;


    DialogSaveClickListener(WeiboItemBinder weiboItemBinder, String name) {
        binder = weiboItemBinder;
        this.name = name;
    }

    /**
     * Deletes the column with this name, then reloads the column grid without it.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        binder.activity.weiboItemDao.deleteByName(name);
        MainPageActivity.reloadCategories(binder.activity);
    }
}
