/*
 * Sets a bitmap as the system wallpaper when run and reports the result to the host ShareHelper's
 * handler. It sends message 100 after success and 101 when WallpaperManager throws IOException.
 */
package com.velvivia.showimage.cache;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import java.io.IOException;

final class WallpaperSetter implements Runnable {
    private ShareHelper host;
    private final Bitmap wallpaperBitmap;

    WallpaperSetter(ShareHelper host, Bitmap bitmap) {
        this.host = host;
        this.wallpaperBitmap = bitmap;
    }

    @Override
    public final void run() {
        WallpaperManager manager = WallpaperManager.getInstance(this.host.context);
        try {
            // A null bitmap sends no message at all, so the handler never hears of the attempt.
            if (this.wallpaperBitmap != null) {
                manager.setBitmap(this.wallpaperBitmap);
                this.host.handler.sendEmptyMessage(100);
            }
        } catch (IOException e) {
            this.host.handler.sendEmptyMessage(101);
            e.printStackTrace();
        }
    }
}
