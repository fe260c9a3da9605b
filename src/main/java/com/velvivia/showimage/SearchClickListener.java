/*
 * Runs a search from the dialog. If the input is blank after trimming, it only shows the
 * search_content toast and leaves the dialog open. Otherwise it builds a WeiboItem with the text
 * as both name and screen name, empty credentials and the current searchType, and sends it to
 * NetImageListActivity.
 */
package com.velvivia.showimage;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvivia.showimage.domain.WeiboItem;

final class SearchClickListener implements View.OnClickListener {
    private MainPageActivity activity;
    private final EditText searchInput;
    private final Dialog dialog;

    SearchClickListener(MainPageActivity aActivity, EditText aSearchInput, Dialog aDialog) {
        activity = aActivity;
        searchInput = aSearchInput;
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        String searchContent = searchInput.getText().toString()
                .trim();
        // Input made only of whitespace, such as "  ", trims to empty and ends here.
        if (("").equals(searchContent)) {
            activity.dialogHelper.showToast(R.string.search_content);
        } else {
            Intent intent = new Intent(activity, NetImageListActivity.class);
            WeiboItem weiboItem = new WeiboItem();
            weiboItem.setName(searchContent);
            weiboItem.setScreenname(searchContent);
            weiboItem.setUsername("");
            weiboItem.setPassword("");
            weiboItem.setSearchtype(activity.searchType);
            intent.putExtra("weiboItem", weiboItem);
            activity.startActivity(intent);
            dialog.dismiss();
            // Reset only after the item has copied the value, so the new screen still gets the
            // chosen type.
            activity.searchType = 1;
        }
    }
}
