/*
 * Background thread that scans the activity's currentFile and reports to the activity's handler
 * with a message carrying the title. It sends code 8 when the folder is missing or lists nothing,
 * 4 when the first listed entry is a file, and 5 when it is a folder. imagePaths is set before the
 * message is posted. If FileUtil2 returns null or an empty list, no message is sent.
 */
package com.velvivia.showimage;

import android.os.Bundle;
import android.os.Message;

import com.velvivia.showimage.cache.FileUtil2;

import java.io.File;

final class DirectoryLoadThread extends Thread {

	private LocalImageUtilActivity activity;
	private final String title;


	DirectoryLoadThread(LocalImageUtilActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}
	
	@Override
	public void run() {
		if (activity.currentFile.listFiles() == null || !activity.currentFile.exists() || activity.currentFile.listFiles().length == 0) {
			Message message = new Message();
			message.what = 8;
			Bundle b = new Bundle();
			b.putString("title", title);
			message.setData(b);
			activity.handler.sendMessage(message);
			return;
		}
			
		activity.imagePaths = FileUtil2.listImageFiles(activity.currentFile);

		if (activity.imagePaths == null || activity.imagePaths.isEmpty()) {
			return;
		}

		// Only the first entry decides the mode: a listing that starts with a subfolder is sent as
		// 5, even if files follow it.
		if (!new File((String) activity.imagePaths.get(0)).isDirectory()) {
			Message message = new Message();
			message.what = 4;
			Bundle b = new Bundle();
			b.putString("title", title);
			message.setData(b);
			activity.handler.sendMessage(message);
			return;
		}
		  
		Message message = new Message();
		message.what = 5;
		Bundle b = new Bundle();
		b.putString("title", title);
		message.setData(b);
		activity.handler.sendMessage(message);
	}
}
