/*
 * Decides whether a file is an image from the text after the last dot, compared case-sensitively
 * against five lowercase extensions.
 */
package com.velvivia.showimage.cache;

import java.io.File;

public final class ImageFileUtil {
	private static String[] IMAGE_EXTENSIONS = { "jpg", "bmp", "png", "gif",
			"jpeg" };

	public static boolean isImageFile(File file) {
		boolean isImageFile = false;
		final String filename = file.getName();
		// With no dot, lastIndexOf gives -1 and the whole name is compared; photo.JPG is rejected
		// and archive.tar.jpg is accepted.
		final String fileExtension = filename.substring(filename
				.lastIndexOf(".") + 1);
		for (String imageExtension : IMAGE_EXTENSIONS) {
			if (fileExtension.equals(imageExtension)) {
				isImageFile = true;
				break;
			}
		}
		return isImageFile;
	}
    public static boolean isImageFile(String filePath) {
		boolean isImageFile = false;
		final String fileExtension = filePath.substring(filePath
				.lastIndexOf(".") + 1);
		for (String imageExtension : IMAGE_EXTENSIONS) {
			if (fileExtension.equals(imageExtension)) {
				isImageFile = true;
				break;
			}
		}
		return isImageFile;
	}
}
