/*
 * Logs out by clearing every entry in the activity's prefs, resetting the app's login flag and
 * refreshing the profile view. The logout button is then disabled so it can't be pressed again.
 */
package com.velvivia.showimage;

import android.view.View;

final class MainPageLogoutClickListener implements View.OnClickListener {

    private MainPageActivity activity;


    MainPageLogoutClickListener(MainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.prefs.edit().clear().commit();
        activity.app.setSinaLogin(false);
        activity.refreshProfileView();
        activity.logoutButton.setEnabled(false);
        activity.logoutButton.setClickable(false);
    }
}
