/*
 * Starts LoginWeiboActivity. Because startActivity returns at once, the app's login flag is
 * cleared and the profile view refreshed before the login screen reports back.
 */
package com.velvivia.showimage;

import android.content.Intent;
import android.view.View;

final class MainPageLoginClickListener implements View.OnClickListener {

    private MainPageActivity activity;


    MainPageLoginClickListener(MainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, LoginWeiboActivity.class));
        activity.app.setSinaLogin(false);
        activity.refreshProfileView();
    }
}
