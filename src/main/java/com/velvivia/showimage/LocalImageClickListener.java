/*
 * Opens LocalImageUtilActivity for one local folder and passes its display name and path as the
 * "name" and "dirPath" extras.
 */
package com.velvivia.showimage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class LocalImageClickListener implements View.OnClickListener {

	private MainPageActivity activity;

	private String name;
	private String dirPath;
	private Context context;

	/**
	 * The extras are fixed when the listener is built, so each folder row needs its own instance.
	 */
	LocalImageClickListener(MainPageActivity activity, Context context, String dirPath, String name) {
		this.activity = activity;
		this.context = context;
		this.name = name;
		this.dirPath = dirPath;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(context, LocalImageUtilActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("dirPath", dirPath);
		context.startActivity(intent);
	}
}
