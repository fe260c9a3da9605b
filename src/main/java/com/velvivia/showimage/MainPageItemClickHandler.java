/*
 * Receives the item clicked in the main page's category grid. The entry named with the add_item
 * string, which MainPageMessageHandler appends last, opens the add-item dialog. Any other
 * WeiboItem opens NetImageListActivity with that item as the "weiboItem" extra. A null result does
 * nothing.
 */
package com.velvivia.showimage;

import android.content.Intent;

import com.velvivia.showimage.domain.WeiboItem;

final class MainPageItemClickHandler implements ResultCallback {

    private MainPageActivity activity;


    MainPageItemClickHandler(MainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        WeiboItem item = (WeiboItem) obj;
        if (obj != null) {
            if (item != null) {
                if (item.getName().equals(activity.resources.getString(R.string.add_item))) {
                    MainPageActivity.showAddItemDialog(activity);
                } else {
                    Intent intent = new Intent(activity, NetImageListActivity.class);
                    intent.putExtra("weiboItem", item);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
