/*
 * Looks up a bitmap through the host's getBitmap and posts it to the handler only when it is
 * found; a miss sends nothing, and the key is returned either way.
 */
package com.velvivia.showimage.cache;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;

final class MemoryCacheLoadCallable implements Callable {
	private ImageLoader2 host;
	private String key;
	private Handler handler;
	
	public MemoryCacheLoadCallable(ImageLoader2 host, Handler handler, String url) {
		this.host = host;
		this.key = url;
		this.handler = handler;
	}	
	
	@Override
   	public final Object call() {
		Message message = new Message();
		message.obj = host.getBitmap(key);// the message contains the
												// bitmap(may be null)
		if (message.obj != null) {
			handler.sendMessage(message);
		}
		return key;
	}

}
