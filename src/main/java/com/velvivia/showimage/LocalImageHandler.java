/*
 * Handler that turns the codes posted by LocalImageUtilActivity's loading thread into screen
 * state. Codes 4 and 5 wrap imagePaths in an ImageGroup and push it on dirStack. They then attach
 * a PathImageAdapter for images or a DirListAdapter for folders to the grid and hand the list to
 * the app object with setImageList. Codes 8 and 10 only set the empty-folder background.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;

import com.velvivia.showimage.adapter.DirListAdapter;
import com.velvivia.showimage.adapter.PathImageAdapter;
import com.velvivia.showimage.domain.ImageGroup;

final class LocalImageHandler extends Handler {
	
	private LocalImageUtilActivity activity;

	
	LocalImageHandler(LocalImageUtilActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		
		switch (message.what) {

		// 显示文件夹里的图片
		case 4:
			// An empty list shows the empty background and leaves dirStack, the adapter and the
			// app's list unchanged.
			if (activity.imagePaths.size() == 0) {
				activity.listLayout.setBackgroundResource(R.drawable.null_file_bg);
				break;
			}
			activity.currentEntry = new ImageGroup();
			activity.currentEntry.setName(message.getData().getString("title"));
			activity.currentEntry.setImages(activity.imagePaths);
			activity.dirStack.push(activity.currentEntry);
			// Resource id 0 clears any empty background left by an earlier result.
			activity.listLayout.setBackgroundResource(0);
			activity.imageAdapter = new PathImageAdapter(activity, activity.imagePaths);
			activity.gridView.setAdapter(activity.imageAdapter);
			if (activity.app.getImageList() != null)
				activity.app.setImageList(null);
			activity.app.setImageList(activity.imagePaths);
			break;
		// 显示图片文件夹
		case 5:
			if (activity.imagePaths.size() == 0) {
				activity.listLayout.setBackgroundResource(R.drawable.null_file_bg);
				break;
			}
			activity.rootEntry = new ImageGroup();
			activity.rootEntry.setName(message.getData().getString("title"));
			activity.rootEntry.setImages(activity.imagePaths);
			activity.dirStack.push(activity.rootEntry);
			activity.listLayout.setBackgroundResource(0);
			activity.listAdapter = new DirListAdapter(activity, activity.imagePaths);
			activity.gridView.setAdapter(activity.listAdapter);
			if (activity.app.getImageList() != null)
				activity.app.setImageList(null);
			activity.app.setImageList(activity.imagePaths);
			break;
		// 错误代码
		case 8:
			activity.listLayout.setBackgroundResource(R.drawable.null_file_bg);
			break;
		case 10:
			activity.listLayout.setBackgroundResource(R.drawable.null_file_bg);
			break;
		default:
			break;
		}
	}
}
