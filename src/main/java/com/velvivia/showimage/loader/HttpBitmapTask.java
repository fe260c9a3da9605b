/*
 * Downloads a bitmap from the URL given as the first execute parameter and shows it in the given
 * ImageView, falling back to a bundled drawable when nothing could be decoded. downloadBitmap runs
 * on the background thread with its own AndroidHttpClient, and onPostExecute sets the result on
 * the main thread.
 */
package com.velvivia.showimage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvivia.showimage.R;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 根据URI下载图片，获取客户头像使用
 * 
 */
public final class HttpBitmapTask extends AsyncTask
{
  private ImageView imageView;

  private Context context;

  public HttpBitmapTask(Context context, ImageView imageView)
  {
    this.context = context;
    this.imageView = imageView;
  }

  private static Bitmap downloadBitmap(String url)
  {
    // A new client for each download, closed in the outer finally on every path.
    final AndroidHttpClient client = AndroidHttpClient.newInstance("Android_QCPicture");
    final HttpGet getRequest = new HttpGet(url);
    try
    {
      HttpResponse response = client.execute(getRequest);
      final int statusCode = response.getStatusLine().getStatusCode();
      // Any status other than 200 yields null, which onPostExecute turns into the fallback image.
      if (statusCode != HttpStatus.SC_OK)
      {
        return null;
      }
      final HttpEntity entity = response.getEntity();
      if (entity != null)
      {
        InputStream inputStream = null;
        try
        {
          inputStream = entity.getContent();
          return BitmapFactory.decodeStream(inputStream);
        }
        finally
        {
          // The stream is closed and the entity consumed even when decoding throws.
          if (inputStream != null)
          {
            inputStream.close();
          }
          entity.consumeContent();
        }
      }
    }
    catch (Exception e)
    {
      // Any failure aborts the request and falls through to return null.
      getRequest.abort();
    }
    finally
    {
      if (client != null)
      {
        client.close();
      }
    }
    return null;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return downloadBitmap(((String[]) params)[0]);
  }

  @Override
  protected final void onPostExecute(Object obj)
  {
    Bitmap bm = (Bitmap) obj;
    // Null here covers HTTP errors, exceptions and a stream BitmapFactory could not decode.
    if (bm == null)
    {
      InputStream is = this.context.getResources().openRawResource(R.drawable.touxiang);
      this.imageView.setImageBitmap(BitmapFactory.decodeStream(is));
    }
    else
    {
      this.imageView.setImageBitmap(bm);
    }
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
