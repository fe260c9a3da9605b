/*
 * When the gallery reaches its last picture, slides in a panel with a next-page button, except
 * when the directory is /QCPicture/Wallpaper.
 */
package com.velvivia.showimage;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.velvivia.showimage.view.QCGallery;
import com.velvivia.showimage.view.QCRelativeLayout;

final class NetDetailPhotoLastPicListener implements QCGallery.LastPicListener {

	final NetDetailPhotoActivity activity;

	NetDetailPhotoLastPicListener(NetDetailPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastPic() {
		System.out.println("directoryStr:" + this.activity.directory);
		if ("/QCPicture/Wallpaper".equals(this.activity.directory))
			return;
		if (this.activity.rootLayout == null) {
			// A ViewStub can be inflated only once, so the first call inflates it and later calls
			// reuse rootLayout and just make it visible again.
			this.activity.rootLayout = ((QCRelativeLayout) ((ViewStub) this.activity.findViewById(R.id.vs_choiceEventView)).inflate());
		} else {
			this.activity.rootLayout.setVisibility(View.VISIBLE);
		}
		this.activity.rootLayout.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.slide_left_in));

		((Button) this.activity.rootLayout.findViewById(R.id.bt_next_page)).setOnClickListener(new NextPageClickListener(this));
	}
}
