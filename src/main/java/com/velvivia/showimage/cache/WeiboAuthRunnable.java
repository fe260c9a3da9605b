/*
 * Passes the user name and password to the d call of a new b.d client on a worker thread and
 * stores the client and the result on the host. When the result is non-null, its values and the
 * profile returned by the client's a call are written to the private AccessToken preferences.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.content.SharedPreferences.Editor;

final class WeiboAuthRunnable implements Runnable {
	private WeiboManager host;
	private final String username;
	private final String password;
	WeiboAuthRunnable(WeiboManager host, String userName, String psw) {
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
					b.a_2 userInfo = host.weibo.a(String.valueOf(host.auth.a()));					
					host. preferences = host.context.getSharedPreferences("AccessToken",
							Context.MODE_PRIVATE);
					Editor prefsEditor = host. preferences.edit();
					prefsEditor.putString("token", host.auth.c());
					prefsEditor.putString("secret", host.auth.b());
					prefsEditor.putLong("user_id", host.auth.a());
					prefsEditor.putString("profile_image_url", String.valueOf(userInfo.c()));
					prefsEditor.putString("name", userInfo.a());
					prefsEditor.putString("location", userInfo.b());					
					prefsEditor.putInt("friends_count", userInfo.e());
					prefsEditor.putInt("followers_count", userInfo.d());
					// isLoginSinaWeibo copies host.loggedIn as it is; this method does not change
					// that value.
					prefsEditor.putBoolean("isLoginSinaWeibo", host.loggedIn);
					prefsEditor.commit();
				}
				// Message 15 is sent even when the result is null; only a b.j exception sends 1
				// instead, and in that case nothing is written.
				host.handler.sendEmptyMessage(15);			
			} catch (b.j e) {
			     e.printStackTrace();
			     host.handler.sendEmptyMessage(1);			
			}					
	}
}
