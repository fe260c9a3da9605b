/*
 * Uses the shared AccountManager client on a worker thread. It sets the account info from the
 * host's token and secret, then applies the name and key, and only then calls b with the user name
 * and password, sending 13 on success or 14 on a b.j exception.
 */
package com.velvivia.showimage.cache;

import com.velvivia.showimage.AccountManager;

final class WeiboLoginRunnable implements Runnable {
	private WeiboManager host;
	private final String username;
	private final String password;
	WeiboLoginRunnable(WeiboManager host, String userName, String psw) {
		this.host = host;
		this.username = userName;
		this.password = psw;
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
			weiboInstance.b(username, password);
			host.handler.sendEmptyMessage(13);			
		} catch (b.j e) {
			host.handler.sendEmptyMessage(14);
			e.printStackTrace();
		}					
	}
}
