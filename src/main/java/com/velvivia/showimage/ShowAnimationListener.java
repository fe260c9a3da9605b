/*
 * Starts the given animation set on the given view when the dialog reports it is shown, so the
 * animation runs once the dialog is on screen; the activity is stored but not read.
 */
package com.velvivia.showimage;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AnimationSet;

final class ShowAnimationListener implements DialogInterface.OnShowListener {
    private MainPageActivity activity;
    private final View view;
    private final AnimationSet animation;

    ShowAnimationListener(MainPageActivity aActivity, View aView, AnimationSet aAnimation) {
        activity = aActivity;
        view = aView;
        animation = aAnimation;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        view.startAnimation(animation);
    }
}
