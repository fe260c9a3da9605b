/*
 * Dismisses its dialog on click, then resets the activity's searchType to 1, the same value
 * RadioCheckListener sets for the first radio button.
 */
package com.velvivia.showimage;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private MainPageActivity activity;
    private final Dialog dialog;

    DialogDismissListener(MainPageActivity aActivity, Dialog aDialog) {
        activity = aActivity;
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.searchType = 1;
    }
}
