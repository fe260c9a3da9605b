/*
 * Runnable that asks the ImageMemoryCache to remove the given list of bitmaps, then calls
 * System.gc to request a collection.
 */
package com.velvivia.showimage.cache;

import java.util.ArrayList;

final class BitmapCleanupTask implements Runnable {
    private ImageMemoryCache cache;
    private final ArrayList list;

    BitmapCleanupTask(ImageMemoryCache target,
                                ArrayList bitmapList) {
        cache = target;
        list = bitmapList;
    }

    public void run() {
        cache.removeBitmaps(list);
        System.gc();
    }

}
