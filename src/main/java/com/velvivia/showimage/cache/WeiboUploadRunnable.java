/*
 * Sends content through the shared AccountManager client after the same token, secret, name and
 * key setup, picking the call from what was supplied.
 */
package com.velvivia.showimage.cache;

import android.text.TextUtils;

import com.velvivia.showimage.AccountManager;

import java.io.File;

final class WeiboUploadRunnable implements Runnable {
	private WeiboManager host;
	private final String imagePath;
	private final String content;
	private final b.a.d picture;
	WeiboUploadRunnable(WeiboManager host, String pic, String content, b.a.d pic2) {
		this.host = host;
		this.imagePath = pic;
		this.content = content;
		this.picture = pic2;
	}
	@Override
	public final void run() {		
		b.d weiboInstance = AccountManager.getInstance().getWeibo();
		AccountManager.getInstance().setAccountInfo(
				new b.a.b_2(host.token, host.secret));
		weiboInstance.e(
				AccountManager.getInstance().getName(),
				AccountManager.getInstance().getKey());
		try {
			// A non-empty image path wins and sends 19; otherwise a non-null picture sends 21;
			// with neither, the text alone sends 28. TextUtils.isEmpty treats a null path and an
			// empty path the same, and a b.j error on any of the three calls sends 20.
			if (!TextUtils.isEmpty(imagePath)) {							
				weiboInstance.a(content, new File(imagePath));
				host.handler.sendEmptyMessage(19);					
			} else if (picture != null) {						
			  	weiboInstance.a(content, picture);
			  	host.handler.sendEmptyMessage(21);
			}else {
				weiboInstance.b(content);
				host.handler.sendEmptyMessage(28);
			}									
		} catch (b.j e) {
			host.handler.sendEmptyMessage(20);
			e.printStackTrace();
			}					
		}
}
