/*
 * Runs the splash screen's startup network work in order: registration, an update check, then
 * requests 9 and 1, whose replies are not read. The update check stores "updataUrl" and sets the
 * app's update flag from a version comparison. Any exception ends the remaining steps and is only
 * printed.
 */
package com.velvivia.showimage;

import android.content.SharedPreferences;
import android.util.Log;

import com.velvivia.showimage.cache.ServerApi;

final class SplashInitRunnable implements Runnable {

    private SplashActivity activity;


    SplashInitRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {

        try {

            ServerApi.ensureRegistered();
            // Request 123 fetches update info; parseUpdateInfo must fill activity.updateInfo
            // before the version compare below.
            String result = ServerApi.postRequest(123, null);
            if (SplashActivity.parseUpdateInfo(activity, result)) {
                SharedPreferences.Editor editor = activity.updatePrefs.edit();
                Log.e("getVersionCode()", SplashActivity.getVersionCode(activity) + "");
                System.out.println("entity.getVer()" + activity.updateInfo.getVersion());
                // The server version is parsed as an integer and compared with getVersionCode. For
                // example, 12 against 11 stores the URL and sets firstTime, while 11 or lower
                // stores "-1". A non-numeric version throws, which skips the commit and the later
                // requests.
                if (Integer.valueOf(activity.updateInfo.getVersion()) > SplashActivity.getVersionCode(activity)) {
                    editor.putString("updataUrl", activity.updateInfo.getUrl());
                    editor.putBoolean("firstTime", true);
                    activity.app.setUpdateFlag(true);
                    Log.e("updataUrl", activity.updateInfo.getUrl());
                } else {
                    activity.app.setUpdateFlag(false);
                    editor.putString("updataUrl", "-1");
                }
                editor.commit();
            }
            ServerApi.postRequest(9, null);
            ServerApi.postRequest(1, null);
            Log.e("InitPrettyPicRunnable", " is finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
