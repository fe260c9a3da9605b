/*
 * Follows the gallery selection in NetDetailPhotoActivity. It records the selected URL and index,
 * hides a visible loading bar when memoryCache already holds that URL, and asks the activity to
 * preload around the new position.
 */
package com.velvivia.showimage;

import android.view.View;
import android.widget.AdapterView;

final class NetDetailPhotoItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private NetDetailPhotoActivity activity;

	NetDetailPhotoItemSelectedListener(NetDetailPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
		// position indexes imageUrls directly, so the gallery's items must match imageUrls in
		// order and length.
		this.activity.currentUrl = ((String)this.activity.imageUrls.get(position));
		this.activity.index = position;
		if (this.activity.memoryCache.get(this.activity.currentUrl) != null && this.activity.loadingBar != null && this.activity.loadingBar.getVisibility() == View.VISIBLE) {
			this.activity.loadingBar.setVisibility(View.GONE);
		}
		NetDetailPhotoActivity.preloadAround(this.activity, position);
		this.activity.gallery.getCount();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
