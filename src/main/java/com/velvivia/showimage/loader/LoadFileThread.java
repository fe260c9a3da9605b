/*
 * Background step of FileImageLoader: asks FileUtil2 for an image path, decodes it into the
 * owner's bitmap and sends 100 to the owner's handler; a null path ends without a message.
 */
package com.velvivia.showimage.loader;

import com.velvivia.showimage.cache.FileUtil2;

import java.io.File;

final class LoadFileThread extends Thread
{
  private final String path;

  LoadFileThread(FileImageLoader theKiller, String path)
  {
    this.owner = theKiller;
    this.path = path;
  }

  private FileImageLoader owner;

  @Override
  public final void run()
  {
    String imgPath = FileUtil2.loadFolderInfo(new File(path)).getImagePath();
    if (imgPath != null)
    {
      owner.bitmap = FileImageLoader.decodeSampled(new File(imgPath));

      owner.handler.sendEmptyMessage(100);
    }
  }
}
