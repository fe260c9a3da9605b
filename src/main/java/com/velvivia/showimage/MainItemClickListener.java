/*
 * Sends a tapped main-page item to the next screen. The activity-area item opens
 * ActivitiesAreaPageActivity, but only when AppConfig reports a network. Any other item opens
 * LocalImageUtilActivity with its path under "dirPath" and its title under "name".
 */
package com.velvivia.showimage;

import android.content.Intent;

import com.velvivia.showimage.cache.AppConfig;
import com.velvivia.showimage.domain.ImageItem;

final class MainItemClickListener implements ResultCallback {
    private MainPageActivity activity;

    MainItemClickListener(MainPageActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public final void onResult(Object o) {
        // A null result is ignored; a non-null one must be an ImageItem.
        if (o != null) {
            if (activity.resources.getString(R.string.activity_area).equals(((ImageItem) o).getTitle())) {
                // Without a network the tap does nothing and shows no message.
                if (AppConfig.isNetworkAvailable()) {
                    Intent intent = new Intent(activity, ActivitiesAreaPageActivity.class);
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(activity, LocalImageUtilActivity.class);
                intent.putExtra("dirPath", ((ImageItem) o).getPath());
                intent.putExtra("name", ((ImageItem) o).getTitle());
                activity.startActivity(intent);
            }
        }
    }
}
