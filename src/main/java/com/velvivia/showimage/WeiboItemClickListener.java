/*
 * Opens NetImageListActivity for one WeiboItem, passed as the "weiboItem" extra.
 */
package com.velvivia.showimage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvivia.showimage.domain.WeiboItem;

final class WeiboItemClickListener implements View.OnClickListener {
	
	private MainPageActivity activity;

	private WeiboItem item;
	private Context context;

	WeiboItemClickListener(MainPageActivity activity, Context context, WeiboItem item) {
		this.activity = activity;
		this.context = context;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		// Only the item whose screen name equals the my_home string needs a Sina login; without
		// one, the user is asked to log in. Every other item opens whether or not the user is
		// logged in.
		if (!activity.app.isSinaLogin() && activity.resources.getString(R.string.my_home).equals(item.getScreenname())) {
			activity.dialogHelper.requireLogin();
		} else {
			Intent intent = new Intent(context, NetImageListActivity.class);
			intent.putExtra("weiboItem", item);
			activity.startActivity(intent);			
		}
	}
}
