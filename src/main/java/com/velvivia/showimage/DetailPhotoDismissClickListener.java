/*
 * A click handler that only closes the detail screen's delete popup and leaves the photo
 * untouched.
 */
package com.velvivia.showimage;

import android.view.View;

final class DetailPhotoDismissClickListener implements View.OnClickListener {

    private DetailPhotoActivity activity;


    DetailPhotoDismissClickListener(DetailPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.deletePopup.dismiss();
    }
}
