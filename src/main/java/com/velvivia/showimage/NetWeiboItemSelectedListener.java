/*
 * On each gallery selection, stores the index, preloads neighbouring images and shows the status
 * text. When the last item is selected, it also shows a progress dialog and requests the next page
 * of images.
 */
package com.velvivia.showimage;

import android.view.View;
import android.widget.AdapterView;

final class NetWeiboItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private NetWeiboPicDetailActivity activity;

	NetWeiboItemSelectedListener(NetWeiboPicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		this.activity.currentIndex = position;
		NetWeiboPicDetailActivity.preloadNeighbours(this.activity, position);
		NetWeiboPicDetailActivity.showStatusText(this.activity, position);

		if (position == this.activity.galleryAdapter.getCount() - 1) {
			this.activity.progressDialog = this.activity.dialogHelper.createProgressDialog(this.activity.resources.getString(R.string.load));
			this.activity.progressDialog.show();
			// page goes up before the request, so from page 1 the request asks for page 2.
			this.activity.page += 1;
			this.activity.weiboManager.requestImages(this.activity.weiboItem, new b.f(this.activity.page, 45));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
