/*
 * Click handler that only dismisses the dialog it was built with; it stores the activity but does
 * not read it here.
 */
package com.velvivia.showimage;

import android.app.Dialog;
import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    private MainPageActivity activity;
    private final Dialog dialog;

    DialogCloseListener(MainPageActivity aActivity, Dialog aDialog) {
        activity = aActivity;
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
