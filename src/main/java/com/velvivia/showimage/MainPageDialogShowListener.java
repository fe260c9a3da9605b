/*
 * Starts the given animation on the dialog's view each time the dialog is shown, not just once
 * when it is created.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AnimationSet;

final class MainPageDialogShowListener implements DialogInterface.OnShowListener {

    private MainPageActivity activity;

    private final AnimationSet animation;

    private final View view;


    MainPageDialogShowListener(MainPageActivity activity, View dialogView,
            AnimationSet setDialogAnimation) {
        this.activity = activity;
        this.view = dialogView;
        this.animation = setDialogAnimation;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        view.startAnimation(animation);
    }
}
