/*
 * Opens JingpinImageActivity for one PicInfo. It passes the PicInfo as a serializable extra and a
 * "Dir" path built from /QCPicture/Cartoon/ plus the picture's name.
 */
package com.velvivia.showimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvivia.showimage.domain.PicInfo;

final class JingpinClickListener implements View.OnClickListener {
	
	private MainPageActivity activity;

	private PicInfo picInfo;

	public JingpinClickListener(MainPageActivity activity, PicInfo picInfo) {
		this.activity = activity;
		this.picInfo = picInfo;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, JingpinImageActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("PicInfo", picInfo);
		b.putString("Dir", "/QCPicture/Cartoon/" + picInfo.getName());
		intent.putExtras(b);
		activity.startActivity(intent);
	}
}
