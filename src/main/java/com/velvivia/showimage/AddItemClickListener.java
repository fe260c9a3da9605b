/*
 * Handles the confirm button of the main page's add-item dialog. It checks the two trimmed inputs,
 * builds a WeiboItem, stores it through weiboItemDao, adds it to the in-memory list and reloads
 * the categories.
 */
package com.velvivia.showimage;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.velvivia.showimage.domain.WeiboItem;

final class AddItemClickListener implements View.OnClickListener {

	private MainPageActivity activity;

	private final EditText nameInput;
	private final EditText descInput;
	private final Dialog dialog;

	AddItemClickListener(MainPageActivity activity, EditText nameInput, EditText descInput, Dialog dialog) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.descInput = descInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String screenName = nameInput.getText().toString().trim();
		String description = descInput.getText().toString().trim();
		// Both fields are required; input of only spaces trims to nothing, shows the toast below
		// and leaves the dialog open.
		if (!"".equals(screenName) && !"".equals(description)) {
			WeiboItem item = new WeiboItem();
			item.setFollow(0);
			item.setName(description);
			item.setScreenname(screenName);
			item.setSearchtype(activity.sortMode);
			item.setKeyword(screenName);
			item.setUsername("");
			item.setPassword("");
			activity.weiboItemDao.insert(item);
			activity.dialogHelper.showToast(R.string.add_item_success);

			activity.weiboItemList.add(item);
			MainPageActivity.reloadCategories(activity);
			dialog.dismiss();
			// sortMode was already copied into the item above, so this reset only affects the next
			// add.
			activity.sortMode = 1;
		} else {
			activity.dialogHelper.showToast(R.string.input_add_content);
		}
	}
}
