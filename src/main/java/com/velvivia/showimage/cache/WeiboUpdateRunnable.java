/*
 * Sets up the shared AccountManager client with the host's token and secret, then with name and
 * key, in that order. It then calls a with this task's own token and content, sending 11 on
 * success or 12 on a b.j exception.
 */
package com.velvivia.showimage.cache;

import com.velvivia.showimage.AccountManager;

final class WeiboUpdateRunnable implements Runnable {
	private WeiboManager host;
	private final String token;
	private final String content;
    WeiboUpdateRunnable(WeiboManager host, String token, String content) {
		this.host = host;
		this.token = token;
		this.content = content;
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
			weiboInstance.a(token, content);		
			host.handler.sendEmptyMessage(11);			
		} catch (b.j e) {
			host.handler.sendEmptyMessage(12);
			e.printStackTrace();
		}			
	}
}
