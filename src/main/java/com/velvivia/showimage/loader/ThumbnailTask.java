/*
 * Walks the ImageAdapter in the background. For each item it decodes the image at a reduced size,
 * caches that bitmap in ImageMemoryCache under its path, and sets a 95 by 90 thumbnail on the
 * item. Each thumbnail triggers publishProgress, so the adapter refreshes on the main thread as
 * they arrive. The adapter is read one index at a time under its lock, so the loop follows adds
 * and clears made meanwhile and stops at the current end or on cancel.
 */
package com.velvivia.showimage.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.velvivia.showimage.adapter.ImageAdapter;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.domain.ImageItem;

public class ThumbnailTask extends AsyncTask
{
  private static final String tag = ThumbnailTask.class.getSimpleName();

  private ImageAdapter adapter;

  /**
   * Target size used only to choose the sample size; the final thumbnail is cut to 95 by 90
   * separately.
   */
  private static int thumbWidth = 102;
  private static int thumbHeight = 102;
  
  public ThumbnailTask(ImageAdapter adapter)
  {
    Log.i(tag, "ImageLoadTask()");

    this.adapter = adapter;
  }

  private Void loadThumbnails()
  {
    Log.i(tag, "doInBackground()");
    Bitmap thumbnail=null;
    BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
    factoryOptions.inSampleSize=16;
    for (int i = 0; !isCancelled(); i++)
    {
      ImageItem item;
      // The main thread clears and refills the adapter under its lock when a folder loads.
      synchronized (adapter)
      {
        if (i >= adapter.getCount())
        {
          break;
        }
        item = adapter.getItem(i);
      }
      
      if(item.getCount()==1)//处理缩略图
      {
        continue;
      }
      else
      {
          try
          {
            // A bounds-only pass fills outWidth and outHeight without allocating pixels; resetting
            // both to 0 first makes an unreadable file fail the check below rather than reuse the
            // previous item's size.
            factoryOptions.inJustDecodeBounds = true;
            factoryOptions.outWidth = 0;
            factoryOptions.outHeight = 0;
            factoryOptions.inSampleSize = 1;
            BitmapFactory.decodeFile(item.getPath(), factoryOptions);
            // 缩放图片的尺寸
            if (factoryOptions.outWidth > 0
                && factoryOptions.outHeight > 0)
            {
              // Ceiling division, then rounded up to a power of two: a 1000 by 600 image gives
              // max(10, 6) = 10, the loop clears low bits down to 8, and the shift makes 16.
              int scale = Math.max(((factoryOptions.outWidth + thumbWidth - 1) / thumbWidth),
                  ((factoryOptions.outHeight + thumbHeight - 1) / thumbHeight));
              
              scale = Math.max(scale, 1);
              if (scale > 1 && ((scale - 1) & scale) != 0) 
              {
                      while (((scale - 1) & scale) != 0) 
                      {
                              scale &= scale - 1;
                        }
                      scale = scale << 1;
              }
              factoryOptions.inSampleSize = scale;
              factoryOptions.inJustDecodeBounds = false;
              Bitmap bm = BitmapFactory.decodeFile(item.getPath(), factoryOptions);
              ImageMemoryCache.getInstance().put(item.getPath(),bm);
              thumbnail=ThumbnailUtils.extractThumbnail(bm, 95, 90);
              if (thumbnail != null)
              {
                item.setBitmap(thumbnail);
                publishProgress();
              }
            }
          }
          catch (Exception e)
          {
            // A failure on one item is printed and the loop moves on to the next index.
            e.printStackTrace();
          }
      }
    }

    return null;
  }

  @Override
  protected Object doInBackground(Object... params)
  {
    return this.loadThumbnails();
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    Log.i(tag, "onPostExecute()");
  }

  @Override
  protected void onPreExecute()
  {
    Log.i(tag, "onPreExecute()");
  }

  @Override
  public void onProgressUpdate(Object... values)
  {
    Log.i(tag, "onProgressUpdate()");
    if (!isCancelled())
    {
      adapter.notifyDataSetChanged();
    }
  }
}
