/*
 * Builds one full-width page for each local image path, for use in a Gallery. Each call first
 * looks the path up in the shared ImageMemoryCache. On a miss it reads only the image bounds,
 * picks a sample size from the longer side against the screen, decodes the scaled bitmap and
 * caches it. A new QCImageView is created on every call, and a file that cannot be decoded gets
 * the single_bg placeholder at full screen size instead.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.velvivia.showimage.R;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.view.QCImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends BaseAdapter {

    private ArrayList paths;
    private Context context;
    private ImageMemoryCache bitmapCache;
    private List bitmapRefs;

    public GalleryAdapter(Context context, ArrayList paths) {
        bitmapRefs = new ArrayList();
        this.context = context;
        this.paths = paths;
        bitmapCache = ImageMemoryCache.getInstance();
    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {

        return paths.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public android.view.View getView(int position, View convertView,
                                     ViewGroup parent) {

        Bitmap bitmap = bitmapCache.get((String) paths.get(position));

        String path = (String) paths.get(position);

        if (bitmap == null) {
            File f = new File(path);

            BitmapFactory.Options opts = new BitmapFactory.Options();

            opts.inJustDecodeBounds = true;
            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(f.getAbsolutePath(), opts);

            int photoWidth = opts.outWidth;
            int photoHeight = opts.outHeight;
            int screenWidth = MyApplication.screenWidth;
            int screenHeight = MyApplication.screenHeight;

            opts.inSampleSize = 1;

            // Scaling follows the longer side. A 3000x2000 landscape photo on a 1080 px wide
            // screen gives 3000 / 1080 = 2. BitmapFactory rounds other values down to a power of
            // two, so 3 acts as 2.
            if (photoWidth > photoHeight) {
                if (photoWidth > screenWidth) {
                    opts.inSampleSize = photoWidth / screenWidth;
                }
            } else {
                if (photoHeight > screenHeight) {
                    opts.inSampleSize = photoHeight / screenHeight;
                }
            }

            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
            bitmapCache.put(path, bitmap);
        }

        QCImageView imageView = null;
        // decodeFile returns null when the file is missing or is not an image, which sends the
        // call to the placeholder branch.
        if (bitmap != null) {
            imageView = new QCImageView(context, bitmap.getWidth(),
                    bitmap.getHeight());

            imageView.setLayoutParams(new Gallery.LayoutParams(
                    MyApplication.screenWidth, ViewGroup.LayoutParams.FILL_PARENT));
            bitmapRefs.add(new SoftReference(bitmap));
            imageView.setImageBitmap(bitmap);
        } else {

            // The placeholder is decoded again on each such call.
            Bitmap bitmap2 = BitmapFactory.decodeStream(context
                    .getResources().openRawResource(R.drawable.single_bg));

            imageView = new QCImageView(context,
                    MyApplication.screenWidth, MyApplication.screenHeight);

            imageView.setLayoutParams(new Gallery.LayoutParams(
                    MyApplication.screenWidth, ViewGroup.LayoutParams.FILL_PARENT));
            bitmapRefs.add(new SoftReference(bitmap2));
            imageView.setImageBitmap(bitmap2);
        }
        return imageView;
    }
}
