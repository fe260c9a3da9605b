/*
 * Receives message 100 from JsonDirThread after the owner's path is set, and starts a
 * FileImageLoader for that path on the owner's view; other messages are ignored.
 */
package com.velvivia.showimage.loader;

import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler
{
  private RemoteImageLoader owner;

  ImageHandler(RemoteImageLoader theRemoteLoader)
  {
    this.owner = theRemoteLoader;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
      default:
        return;
      case 100:
        new FileImageLoader(owner.imageView).load(owner.path);
        break;
    }
  }
}
