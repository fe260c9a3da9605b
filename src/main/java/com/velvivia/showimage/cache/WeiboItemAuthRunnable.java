/*
 * Follows the same steps with a new b.d client, but stores only the token and secret, in the
 * separate WeiboItemAccessToken preferences. It sends 17 once done, even when the result was null
 * and nothing was saved, or 18 on a b.j exception.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.content.SharedPreferences.Editor;

final class WeiboItemAuthRunnable implements Runnable {
	private WeiboManager host;
	private final String username;
	private final String password;
	WeiboItemAuthRunnable(WeiboManager host, String userName, String psw) {
		this.host = host;
		this.username = userName;
		this.password = psw;
	}
	@Override
	public final void run() {				
			try {				
				host.weibo = new b.d();
				host.weibo.c("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				host.auth = host.weibo.d(username, password);
				if (host.auth != null) {					
					host.preferences = host.context.getSharedPreferences("WeiboItemAccessToken",
							Context.MODE_PRIVATE);
					Editor prefsEditor = host. preferences.edit();
					prefsEditor.putString("token", host.auth.c());
					prefsEditor.putString("secret", host.auth.b());					
					prefsEditor.commit();
				}
				host.handler.sendEmptyMessage(17);			
			} catch (b.j e) {
			     e.printStackTrace();
			     host.handler.sendEmptyMessage(18);			
			}					
	}
}
