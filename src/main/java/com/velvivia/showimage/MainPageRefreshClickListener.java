package com.velvivia.showimage;

import android.view.View;

/**
 * Click handler that opens the search dialog through MainPageActivity.showSearchDialog.
 */
final class MainPageRefreshClickListener implements View.OnClickListener {

    private MainPageActivity activity;


    MainPageRefreshClickListener(MainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainPageActivity.showSearchDialog(activity);
    }
}
