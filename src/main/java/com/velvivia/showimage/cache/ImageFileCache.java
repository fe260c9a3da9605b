/*
 * Reads and writes cached bitmaps under the external storage root. loadCached builds
 * <root><cachePath>/<hashed URL>, decodes it downsampled and deletes a file that will not decode.
 * save writes a bitmap as a quality-100 JPEG to <root><cachePath>/<name>, trimming any image
 * extension. It skips the write when less than 5 MB is free. The root drops "/mnt", so /mnt/sdcard
 * becomes /sdcard.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>File system image cache class.
 *
 */

public final class ImageFileCache {
	/**
	 * Divisor that turns a free-byte count into whole megabytes.
	 */
	private int bytesPerMb = 1024 * 1024;



    /**
	 * decode the picture
	 */
	private static Bitmap decodeSampledBitmap(File pictureFile) {
		try {
			int inSampleSize = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(pictureFile);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

			// Doubles the sample factor while one more halving keeps both sides at 70 px or more.
			// Example: 1000x600 steps 1→2→4→8 (125x75) and stops, because halving again gives 62.
			while(options.outWidth / inSampleSize / 2 >= 70 && options.outHeight / inSampleSize / 2 >= 70){
                inSampleSize *= 2;
            }

            // Fresh options are needed, so that inJustDecodeBounds from the first pass does not
            // carry over.
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
			// RGB_565 uses two bytes per pixel, half of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

			fis = new FileInputStream(pictureFile);
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
			return bitmap;
		} catch (IOException e) {

			// An I/O failure returns null, and loadCached treats that as a bad file and deletes
			// it.
			return null;
		}
	}

	/**
	 * Looks for <root><cachePath>/<hash of url>, the name ImageDownloader.saveBitmap saves under. A file that fails to decode is deleted, and
	 * null is returned.
	 */
	public static Bitmap loadCached(String cachePath, String requestUrl) {

        String cacheDir = getCacheRoot()+cachePath;
        File fileCache = new File(cacheDir);

        File f = new File(fileCache+"/"+UrlHasher.hash(requestUrl));
        if (f.exists()) {
            Bitmap bmp = decodeSampledBitmap(f);
            if (bmp != null)
                return bmp;

            /* It's a bad bitmap, delete it */
           f.delete();

		}
		return null;
	}

	/**
	 * get sdcard path
	 */
	private static String getCacheRoot() {
		File sdDir = null;
		String sdcardDir = null;
		// Without mounted storage, the root ends up as "".
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}

		if (sdDir != null){
			sdcardDir = sdDir.toString();
		}else{
            sdcardDir = "";
        }

		// Example: "/mnt/sdcard" becomes "/sdcard"; replace removes every "/mnt" in the path, not
		// just the first.
		if(sdcardDir!=null && sdcardDir!="" && sdcardDir.substring(0, 4).equals("/mnt")){
			sdcardDir = sdcardDir.replace("/mnt", "");
        }
		return sdcardDir;
	}


    public void save(Bitmap bitmap, String cachePath, String requestUrl) {

        if (cachePath == null || bitmap == null)
            return;

        // Free space is measured on external storage itself, even when the root fell back to "".
        StatFs stat = new StatFs(Environment
                .getExternalStorageDirectory().getPath());
        // Example: 2000 free blocks of 4096 bytes is 8,192,000 bytes, which truncates to 7 MB, so
        // the write goes ahead.
        int free = (int)((double)stat.getAvailableBlocks() * stat
                .getBlockSize() / bytesPerMb);

        if (free < 5)
            return;

        if (cachePath == null || getCacheRoot() == null)
            return;

        String cacheDir = getCacheRoot()+cachePath;
        File fileCache = new File(cacheDir);

        try {
            // mkdirs also creates any missing parent folders.
            if(!fileCache.exists()){
                fileCache.mkdirs();
            }

            // Example: "pic.jpg" is saved as "pic" when ImageFileUtil counts it as an image name;
            // otherwise the name is kept as it is.
            if(ImageFileUtil.isImageFile(requestUrl)){
                requestUrl = requestUrl.substring(0, requestUrl.lastIndexOf('.'));
            }
            File f = new File(fileCache+"/"+requestUrl);
            OutputStream outputStream = new FileOutputStream(f);
            // Always JPEG at quality 100, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            Log.i("ImageFileCache","保存路径为:"+cachePath+"/"+requestUrl);
        } catch (FileNotFoundException e) {
            Log.w("ImageFileCache", "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("ImageFileCache", "IOException");
        }
    }
}
