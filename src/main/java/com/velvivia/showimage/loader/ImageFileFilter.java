/*
 * Accepts visible regular files whose lower-cased name ends with a common image extension, so
 * "Photo.JPG" passes while "a.jpg.txt", folders and hidden files do not.
 */
package com.velvivia.showimage.loader;

import java.io.File;
import java.io.FileFilter;

/**
 * 图片过滤器，过滤出格式为.png,.jpg,.gif,.bmp,.jpeg
 * 
 */
public final class ImageFileFilter implements FileFilter
{
  private static final String[] IMAGE_EXTENSIONS = { ".png", ".jpg",
      ".gif", ".bmp", ".jpeg" };

  @Override
  public final boolean accept(File file)
  {
    if ((!file.isHidden()) && (!file.isDirectory())
        && (file.isFile()))
    {
      String[] extensions = IMAGE_EXTENSIONS;
      int i = extensions.length;
      for (int j = 0; j < i; j++)
        if (file.getName().toLowerCase().endsWith(extensions[j]))
          return true;
    }
    return false;
  }
}
