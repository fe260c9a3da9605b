/*
 * Loads images in two ways: from files, downsampled to roughly 128×128 pixels, or from resources
 * stored beside this class on the classpath. decodeImage first reads only the bounds, then
 * computeSampleSize turns them into an inSampleSize, and a second decode uses that size. Every
 * loader logs exceptions and returns null on failure.
 */
package com.quametra.advertSdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.AlsaLia.net.engine.LogUtil;

public class ImageLoader {
    private static int computeInitialSampleSize(BitmapFactory.Options options,  
            int minSideLength, int maxNumOfPixels) {  
        double w = options.outWidth;  
        double h = options.outHeight;  
        
        // lowerBound is the smallest factor that fits the image within maxNumOfPixels. For a
        // 1000×800 image and 16384 pixels, sqrt(800000/16384) ≈ 6.99 rounds up to 7. With
        // minSideLength at -1, upperBound is 128, so the result is 7.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w   
                * h / maxNumOfPixels));  
        int upperBound = (minSideLength == -1) ? 128 : (int) Math  
                .min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));  

        if (upperBound < lowerBound) {  
            // return the larger one when there is no overlapping zone.    
            return lowerBound;  
        }  

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {  
            return 1;   
        } else if (minSideLength == -1) {  
            return lowerBound;  
        } else {  
            return upperBound;  
        }  
    }  
    public static int computeSampleSize(BitmapFactory.Options options,  
            int minSideLength, int maxNumOfPixels) {  
        int initialSize = computeInitialSampleSize(options, minSideLength,  
                maxNumOfPixels);  
        int roundedSize;  

        // Factors up to 8 round up to a power of two, and larger ones round up to a multiple of 8:
        // 7 gives 8, 13 gives 16, and 20 gives 24.
        if (initialSize <= 8) {  
            roundedSize = 1;  
            while (roundedSize < initialSize) {  
                roundedSize <<= 1;  
            }  
        } else {  
            roundedSize = (initialSize + 7) / 8 * 8;  
        }  

        return roundedSize;  
    }  
    public static Drawable decodeDrawable(String path) {  
        // Returns null for every path.
        return null;  
    }  
    public static Bitmap decodeImage(String path) {
        Bitmap bm = null;  
        try {  
            BitmapFactory.Options options = new BitmapFactory.Options();  

            // The bounds-only pass fills outWidth and outHeight without allocating pixels;
            // computeSampleSize needs those values before the real decode.
            options.inJustDecodeBounds = true;  
            BitmapFactory.decodeFile(path, options);  
            int minSideLength = -1;  
            int maxNumOfPixels = 128*128;  
            options.inSampleSize = computeSampleSize(options, minSideLength,  
                    maxNumOfPixels); 
            
            options.inJustDecodeBounds = false;    
            bm = BitmapFactory.decodeFile(path, options);

        }catch(Exception e){
        	e.printStackTrace();
        	LogUtil.error("[AdSDK]", "Fail to fetch image,e:"+e.toString());
        }
        return bm;
    }
    
    
    
	public static Drawable fetchDrawable(String path) {
		Drawable dw = null;
		try {
			// A relative name is resolved against this class's package on the classpath.
			dw = BitmapDrawable.createFromStream(ImageLoader.class.getResourceAsStream(path), path);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("[AdSDK]", "Fail to fetch Drawable,e:"+e.toString());
		}
		return dw;
	}

	public static Bitmap fetchImage(String path) {
		Bitmap image = null;
		try {		
			image = BitmapFactory.decodeStream(ImageLoader.class.getResourceAsStream(path));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("[AdSDK]", "Fail to fetch image,e:"+e.toString());
		}
		return image;
	}
	
}
