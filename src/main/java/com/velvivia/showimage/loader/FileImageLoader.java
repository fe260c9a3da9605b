/*
 * Loads a local image into one ImageView off the main thread. load starts a LoadFileThread, which
 * resolves the image path and decodes it with decodeSampled into bitmap, then sends message 100 to
 * handler so LoadHandler shows it.
 */
package com.velvivia.showimage.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.velvivia.showimage.cache.TaskExecutor;
import com.velvivia.showimage.app.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileImageLoader
{
  private TaskExecutor executor;

  Bitmap bitmap;

  ImageView imageView;

  List bitmaps = new ArrayList();

  /**
   * Bound to the looper of the thread that creates the loader, so the view update runs on that
   * thread.
   */
  Handler handler = new LoadHandler(this);

  /**
   * 得到一个TaskExecutor实例并通过构造函数传递过来一个ImageView的引用
   * 
   * @param view
   */
  public FileImageLoader(ImageView view)
  {
    this.imageView = view;
    this.executor = MyApplication.getTaskExecutor();
  }

  /**
   * 显示图片
   * 
   * @param path
   */
  public final void load(String path)
  {
    new LoadFileThread(this, path).start();
  }

  /**
   * 根据文件大小压缩图片
   * 
   * @param source
   */
  static Bitmap decodeSampled(File source)
  {
    Bitmap bitmap = null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The sample size grows with file size; a 500 KB file gets 4, a quarter of the width and
    // height. BitmapFactory treats 0 as 1, so files under 50 KB decode at full size.
    if (source.length() < 50 * 1024)
    {
      options.inSampleSize = 0;
    }
    else if (source.length() < 300 * 1024)
    {
      options.inSampleSize = 2;
    }
    else if (source.length() < 800 * 1024)
    {
      options.inSampleSize = 4;
    }
    else if (source.length() < 1 * 1024 * 1024)
    {
      options.inSampleSize = 6;
    }
    else
    {
      options.inSampleSize = 8;
    }
    try
    {
      bitmap = BitmapFactory.decodeFile(source.getPath(), options);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return bitmap;
  }
}
