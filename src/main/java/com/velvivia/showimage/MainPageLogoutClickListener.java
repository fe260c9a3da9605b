package com.velvivia.showimage;

import android.view.View;

final class MainPageLogoutClickListener implements View.OnClickListener {

    private MainPageActivity activity;


    MainPageLogoutClickListener(MainPageActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears all user preferences, marks the session logged out and refreshes the UI; the logout
     * button then stays disabled until something re-enables it.
     */
    @Override
    public final void onClick(View view) {
        activity.userPrefs.edit().clear().commit();
        activity.sessionManager.setLoggedIn(false);
        activity.refreshLoginState();
        activity.logoutButton.setEnabled(false);
        activity.logoutButton.setClickable(false);
    }
}
