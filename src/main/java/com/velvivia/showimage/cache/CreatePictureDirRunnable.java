/*
 * Deletes the QCPicture folder under the SD card root, first stripping /mnt from the card path, so
 * /mnt/sdcard leads to /sdcard/QCPicture.
 */
package com.velvivia.showimage.cache;

final class CreatePictureDirRunnable implements Runnable {
	private DialogHelper owner;
	
	CreatePictureDirRunnable(DialogHelper owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
	    String path = FileUtil2.getSdcardPath();
    	if (path == null || path == "")
			path = "";
		else if (path.substring(0, 4).equals("/mnt")) {
			path = path.replace("/mnt", "");
		}
    	path += "/QCPicture";
		FileUtil2.deleteRecursively(path);
	}
}
