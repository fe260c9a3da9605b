/*
 * Fetches an image with HTTP GET and decodes it into an RGB_565 bitmap. It returns null for a
 * non-200 status, a missing body or any exception, and logs every one of these except the missing
 * body.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ImageDownloader2 {	
	public static Bitmap download(String url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Connecting may take 30000 ms (30 s), a read may stall 120000 ms (2 min), and socket
		// buffers hold 8192 bytes.
		httpClient.getParams().setParameter("http.connection.timeout", 30000);//请求超时
		httpClient.getParams().setParameter("http.socket.buffer-size", 8192);
		httpClient.getParams().setParameter("http.socket.timeout", 120000); //读取超时
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		try {
			response = httpClient.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				Log.w("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return null;
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					inputStream = new SkippingInputStream(inputStream);
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// Set only where the platform still has this field.
					try {
						BitmapFactory.Options.class.getField("inNativeAlloc")
								.setBoolean(options, true);
					} catch (Exception e) {
						// gone from this platform
					}
					options.inScaled = true;
					// Purgeable decoding with a shared input lets the platform drop the pixel
					// memory and decode again from the kept input when needed.
					options.inPurgeable = true;
					options.inInputShareable = true;
					// RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 image takes
					// about 2 MB rather than 4 MB, at the cost of transparency.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					final Bitmap bitmap = BitmapFactory.decodeStream(
							inputStream, null, options);
					return new WeakReference<Bitmap>(bitmap).get();
				} finally {
					// This runs even when decoding throws, and it releases the response body so
					// the connection can be reused.
					entity.consumeContent();
				}
			}
		}  catch (IOException e) {
			Log.w("ImageGetForHttp", "I/O error while retrieving bitmap from "
					+ url, e);
		} catch (IllegalStateException e) {
			Log.w("ImageGetForHttp", "Incorrect URL: " + url);
		} catch (Exception e) {
			Log.w("ImageGetForHttp", "Error while retrieving bitmap from "
					+ url, e);
		}
		return null;
	}
}
