/*
 * Handles the delete button on the photo detail screen. It deletes the file of the gallery's
 * selected item, records that index and rebinds the gallery; once no photos remain, it finishes
 * with the removed indexes as its result. The popup is dismissed whether or not the delete worked.
 */
package com.velvivia.showimage;

import android.content.Intent;
import android.view.View;

import com.velvivia.showimage.adapter.GalleryAdapter;

import java.io.File;

final class DetailPhotoDeleteClickListener implements View.OnClickListener {

	private DetailPhotoActivity activity;


	DetailPhotoDeleteClickListener(DetailPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int select = activity.gallery.getSelectedItemPosition();
		String path = (String) activity.gallery.getItemAtPosition(select);
		boolean ok = false;
		File file = new File(path);
		if (file.exists()) {
			ok = file.delete();
		}
		// 通知图库更新
		if (ok) {
			activity.notifyMediaMounted();
			//加入删除图片的索引，当返回的时，删除列表中的图片
			activity.photoPaths.remove(select);
			activity.galleryAdapter.notifyDataSetChanged();
			// Each index is recorded as it was at deletion time, after earlier removals had
			// already shifted the list.
			activity.removedPics.add(select);
			int count = activity.photoPaths.size();
			if (count != 0) {
				activity.galleryAdapter = new GalleryAdapter(activity, activity.photoPaths);
				activity.gallery.setAdapter(activity.galleryAdapter);
				// Keeps the same index, which now holds the next photo. For example, deleting
				// index 4 of 5 leaves 4 items, so index 3 is selected.
				if (select < count) {
					activity.gallery.setSelection(select);
				} else {
					if (select > 0) {
						activity.gallery.setSelection(select - 1);
					}
				}

			} else {
				Intent result = new Intent();
				result.putIntegerArrayListExtra("removedPics", activity.removedPics);
				activity.setResult(1000, result);
				activity.finish();
			}
		}
		activity.deletePopup.dismiss();
	}
}
