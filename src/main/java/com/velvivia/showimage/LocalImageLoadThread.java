/*
 * Scans the MediaStore image table on a worker thread. It builds one ImageItem per distinct
 * bucket, titled with the bucket name, with the path of one image in that bucket as cover. The
 * items are appended to the activity's allImages, and message 0 then lets the handler show them.
 * Without a mounted SD card no query runs, but the message is still sent.
 */
package com.velvivia.showimage;

import android.database.Cursor;

import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.domain.ImageItem;

import java.util.ArrayList;

/**
 * 搜索查找手机中所有的图片内容
 */
final class LocalImageLoadThread extends Thread {

    private LocalAllImageActivity activity;

    LocalImageLoadThread(LocalAllImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LocalAllImageActivity localActivity = activity;
        ArrayList folders = null;
        if (FileUtil2.isSdcardMounted()) {
            String projection[] = { "_id", "bucket_display_name" };
            Cursor cursor = localActivity.getContentResolver().query(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    null);
            folders = new ArrayList();
            ArrayList bucketNames = new ArrayList();
            // Every image row is visited, but bucketNames lets only the first row of each bucket
            // through. A bucket with 50 images therefore costs one extra query, not 50.
            do {
                if (!cursor.moveToNext()) {
                    break;
                }
                ImageItem item = new ImageItem();
                String temp = cursor.getString(1);
                if (!bucketNames.contains(temp)) {
                    bucketNames.add(temp);
                    // Buckets named Camera, SC_Picture and 100MEDIA are recorded as seen but
                    // produce no item.
                    if (!"Camera".equals(temp) && !"SC_Picture".equals(temp)
                            && !"100MEDIA".equals(temp)) {
                        item.setTitle(temp);
                        String dataProjection[] = { "_id", "_data" };
                        Cursor dataCursor = localActivity.getContentResolver().query(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dataProjection,
                                "bucket_display_name=?", new String[] { temp }, null);
                        // The first row of the per-bucket query supplies the cover path; an empty
                        // result leaves the path null.
                        item.setPath(dataCursor.moveToFirst()?dataCursor.getString(1):null);
                        dataCursor.close();
                        folders.add(item);
                    }
                }
            } while (true);
            cursor.close();
        }
        if (folders != null) {
            activity.allImages.addAll(folders);
        }
        activity.handler.sendEmptyMessage(0);
    }
}
