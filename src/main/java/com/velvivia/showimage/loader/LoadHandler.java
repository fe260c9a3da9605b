/*
 * Handles message 100 from LoadFileThread on the owner's thread: keeps a SoftReference to the
 * decoded bitmap in the owner's list and shows that bitmap in its ImageView.
 */
package com.velvivia.showimage.loader;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class LoadHandler extends Handler
{
  private FileImageLoader owner;

  LoadHandler(FileImageLoader fileImageLoader)
  {
    this.owner = fileImageLoader;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
      case 100:
        owner.bitmaps.add(new SoftReference(owner.bitmap));
        owner.imageView.setImageBitmap(owner.bitmap);
        break;
    }
  }
}
