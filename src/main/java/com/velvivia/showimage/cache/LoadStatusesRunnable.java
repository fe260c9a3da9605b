/*
 * Fetches one page of statuses for a category on a worker thread and reports through the host's
 * handler: 25 when the search returns null, 22 when it returns nothing, 23 for the first page and
 * 24 for later pages.
 */
package com.velvivia.showimage.cache;

import android.os.Bundle;
import android.os.Message;

import com.velvivia.showimage.R;
import com.velvivia.showimage.domain.WeiboItem;

import java.util.ArrayList;

final class LoadStatusesRunnable implements Runnable {
	private WeiboManager host;
	private final WeiboItem category;
	private final b.f request;
	LoadStatusesRunnable(WeiboManager host, WeiboItem category, b.f request) {
		this.host = host;
		this.category = category;
		this.request = request;
	}
	@Override
	public final void run() {
		ArrayList tempArrayList;
		// Both my_status and my_home use the token from loadTokenFromPrefs; every other category
		// uses loadWeiboTokenFromPrefs.
		if (host.resources.getString(R.string.my_status).equals(category.getScreenname())) {
			host.loadTokenFromPrefs();
			tempArrayList = host.searchStatuses(host.token, host.secret,
					category, request);
		} else if (host.resources.getString(R.string.my_home).equals(category.getScreenname())) {			
			host.loadTokenFromPrefs();					 
			tempArrayList = host.searchStatuses(host.token, host.secret,
					category, request);
		} else {
			host.loadWeiboTokenFromPrefs();									
			tempArrayList = host.searchStatuses(host.token,
					host.secret, category, request);
		}
		if (tempArrayList != null) {			
				if (tempArrayList.size() == 0) {
					host.handler.sendEmptyMessage(22);					
				} else {
					if (host.results.size() == 0) {
						// The fetched list itself becomes host.results, so later pages grow that
						// same list; host.results must be non-null before the first run.
						host.results = tempArrayList;
						final Message msg = new Message();
						msg.what = 23;
						Bundle b = new Bundle();
						b.putParcelableArrayList("statusList", host.results);						
						msg.setData(b);
						host.handler.sendMessage(msg);
					} else {
						host.results.addAll(tempArrayList);
						final Message msg = new Message();
						msg.what = 24;
						Bundle b = new Bundle();
						// Message 24 carries only the new page in tempArrayList and the combined
						// list in statusList.
						b.putParcelableArrayList("tempArrayList", tempArrayList);
						b.putParcelableArrayList("statusList", host.results);
						msg.setData(b);
						host.handler.sendMessage(msg);
					}					
				}							
		} else {
			host.handler.sendEmptyMessage(25);
		}					
	}
}
