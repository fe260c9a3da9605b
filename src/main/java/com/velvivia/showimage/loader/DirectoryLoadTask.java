/*
 * Fills an ImageAdapter with one ImageItem per image file found directly in a folder, then starts
 * a ThumbnailTask to decode thumbnails for those items. onPreExecute clears the adapter on the
 * main thread. doInBackground scans the folder named by the first parameter and publishes each
 * item, and onProgressUpdate gives it a bitmap and adds it. When a scan finishes, it cancels any
 * running ThumbnailTask before starting its own.
 */
package com.velvivia.showimage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.velvivia.showimage.R;
import com.velvivia.showimage.adapter.ImageAdapter;
import com.velvivia.showimage.domain.ImageItem;

import java.io.File;

public class DirectoryLoadTask extends AsyncTask
{
  private static final String tag = DirectoryLoadTask.class.getSimpleName();

  private static final ImageFileFilter imageFilter = new ImageFileFilter();
  
  private ImageAdapter adapter;

  private Bitmap placeholder;
  
  // Shared by every load, so a new directory stops the thumbnail pass of the one before.
  private static ThumbnailTask thumbnailTask;
  
  private Context context;
  
  private  Bitmap thumbnail;

  public DirectoryLoadTask(Context context, ImageAdapter adapter)
  {
    Log.i(tag, "FileLoadTask()");
    this.context = context;
    this.adapter = adapter;
    this.placeholder = BitmapFactory.decodeStream(this.context.getResources().openRawResource(
        R.drawable.single_bg));
  }

  @Override
  protected Object doInBackground(Object... params)
  {
    File[] imageFiles;
    File sdDir;
    // params must be a String[] whose first element is the folder path; a path that is not a
    // directory publishes nothing, leaving the adapter empty.
    String cartoonPicturePath = ((String[]) params)[0];

    Log.i(tag, "doInBackground()");
    if (new File(cartoonPicturePath).isDirectory())
    {
      sdDir = new File(cartoonPicturePath);
      imageFiles = sdDir.listFiles(imageFilter);
      if (imageFiles != null && imageFiles.length != 0)
      {
        // Checking isCancelled in the loop stops publishing soon after a cancel.
        for (int i = 0; i < imageFiles.length && (!isCancelled()); i++)
        {
          File imageFile = imageFiles[i];
          ImageItem item = new ImageItem();
          item.setTitle(imageFile.getName());
          item.setPath(imageFile.getAbsolutePath());
          item.resetCount();
          publishProgress(new ImageItem[] { item });
        }
      }
    }
    return null;
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    Log.i(tag, "onPostExecute()");
    if (thumbnailTask != null
        && thumbnailTask.getStatus().equals(AsyncTask.Status.RUNNING))
    {
      thumbnailTask.cancel(true);
    }

    // Started even when the scan found nothing; it then ends at once because the adapter is empty.
    thumbnailTask = new ThumbnailTask(this.adapter);
    thumbnailTask.execute();
  }

  @Override
  protected void onPreExecute()
  {
    Log.i(tag, "onPreExecute()");
    this.adapter.clear();
  }

  @Override
  public void onProgressUpdate(Object... values)
  {
    Log.i(tag, "onProgressUpdate()");
    if (!isCancelled())
    {
      ImageItem item = ((ImageItem[]) values)[0];
      // Items with a count of 0 get the shared placeholder until ThumbnailTask replaces it.
      if (item.getCount() == 0)
      {
        item.setBitmap(placeholder);
      }
      else
      {
        item.setBitmap(thumbnail);
      }
      adapter.add(item);
      adapter.notifyDataSetChanged();
    }
  }
}
