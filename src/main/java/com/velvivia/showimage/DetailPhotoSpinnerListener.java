/*
 * Keeps the detail screen's currentIndex and photoPath in step with the selected item. Clearing
 * the selection changes nothing.
 */
package com.velvivia.showimage;

import android.view.View;
import android.widget.AdapterView;

final class DetailPhotoSpinnerListener implements AdapterView.OnItemSelectedListener {

    private DetailPhotoActivity activity;


    DetailPhotoSpinnerListener(DetailPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.currentIndex = position;
        // Read from photoPaths by position, so that list must match the adapter's items index for
        // index.
        activity.photoPath = (String) activity.photoPaths.get(activity.currentIndex);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

}
