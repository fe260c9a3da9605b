/*
 * Opens PrettyPicActivity for a wallpaper Directory passed back as a result. The extras hold the
 * directory and its relative folder, /QCPicture/Wallpaper/<name>. Null results and results that
 * are not a Directory are ignored.
 */
package com.velvivia.showimage;

import android.content.Intent;
import android.os.Bundle;

import com.velvivia.showimage.domain.Directory;

final class MainPageDirectoryClickListener implements ResultCallback {
	private MainPageActivity activity;

	MainPageDirectoryClickListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object data) {
		Directory dir;
		Intent intent;
		if (data != null) {
			if (data instanceof Directory) {
				dir = (Directory) data;
				intent = new Intent(activity, PrettyPicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Directory", dir);
				bundle.putString("Dir", "/QCPicture/Wallpaper/" + dir.getName());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
	}

}
