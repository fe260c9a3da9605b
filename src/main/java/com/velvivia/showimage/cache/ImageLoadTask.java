/*
 * Loads one image for a list cell on an executor thread and hands the bitmap to that cell's
 * handler. call first checks the static ImageDownloader flags, which may block it on the loader's
 * lock until woken. It then fetches through the cache-and-disk path or directly and sends the
 * bitmap as Message.obj to the ImageCacheHandler. The returned url marks a finished task, and null
 * marks one that was skipped.
 */
package com.velvivia.showimage.cache;

import android.os.Message;

import com.velvivia.showimage.domain.ImageTag;

import java.util.concurrent.Callable;

/**
 * 图片加载任务
 */
final class ImageLoadTask implements Callable {
    private ImageDownloader loader;
    private String url;
    private ImageCacheHandler target;
    private int position = 0;

    /**
     * 构造函数
     * @param loader       图片加载核心类 ImageDownloader实例
     * @param handler      接收消息的 ImageCacheHandler实例
     * @param remotePath   待处理(下载)的图片
     */
    public ImageLoadTask(ImageDownloader loader, ImageCacheHandler handler, String remotePath) {
        this.loader = loader;
        this.url = remotePath;
        this.target = handler;
        // The view tag must be an ImageTag. Position is captured once here, while the file name is
        // read from the tag again at load time.
        this.position = Integer.valueOf(((ImageTag)handler.imageView.getTag()).getPosition()).intValue();
    }

    private String loadImage() {
        // With loading off and no wake, the task waits on loader.lock until notified and then
        // loads with no range check. With wake set, a position outside minHeight..maxHeight is
        // dropped, e.g. 30 when the range is 10 to 20.
        if (!(ImageDownloader.loadFlag)) {
            if (!(ImageDownloader.wakeFlag)) {
                synchronized (this.loader.lock) {
                    try {
                        this.loader.lock.wait();
                    } catch (InterruptedException e) {
                        // An interruption is only printed, and loading then continues.
                        e.printStackTrace();
                    }
                }
            } else if (this.position < loader.minHeight ||  this.position > loader.maxHeight) {
                return null;
            }
        }
        Message message = new Message();
        if (ImageDownloader.saveEnabled) {
            message.obj = ImageDownloader.getBitmapFromCacheOrDisk(this.url, ((ImageTag)this.target.imageView.getTag()).getFileName());
        }else {
            message.obj = ImageDownloader.getBitmap(this.url, ((ImageTag)this.target.imageView.getTag()).getFileName());
        }
        // A null bitmap sends no message, so the cell keeps whatever it showed before.
        if (message.obj != null)this.target.sendMessage(message);
        return this.url;
    }

    @Override
    public final Object call() {
        return loadImage();
    }
}
