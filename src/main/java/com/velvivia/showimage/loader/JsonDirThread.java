/*
 * On a background thread, parses the JSON passed to RemoteImageLoader.load, stores its "dir" value
 * prefixed with the SD card path in the owner's path, and signals the owner's handler with 100.
 * Bad JSON only prints a stack trace.
 */
package com.velvivia.showimage.loader;

import com.velvivia.showimage.cache.FileUtil2;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonDirThread extends Thread
{
  private final String json;

  JsonDirThread(RemoteImageLoader theRemoteImageLoader, String json)
  {
    this.owner = theRemoteImageLoader;
    this.json = json;
  }

  private RemoteImageLoader owner;

  @Override
  public final void run()
  {
    try
    {
      JSONObject jsonObj = new JSONObject(json);
      String path = (String) jsonObj.get("dir");
      owner.path = FileUtil2.getSdcardPath() + path;
      owner.handler.sendEmptyMessage(100);
    }
    catch (JSONException ex)
    {
      ex.printStackTrace();
    }
  }
}
