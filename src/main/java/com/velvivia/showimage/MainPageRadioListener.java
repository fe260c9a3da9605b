/*
 * Maps the main page's two radio buttons to activity.sortMode. The first sets 1 and the second
 * sets 0; any other id, including -1 when the group is cleared, leaves it unchanged.
 * AddItemClickListener copies this value into each new item.
 */
package com.velvivia.showimage;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class MainPageRadioListener implements RadioGroup.OnCheckedChangeListener {

	private MainPageActivity activity;
	
	private final RadioButton firstButton;
	private final RadioButton secondButton;

	MainPageRadioListener(MainPageActivity activity, RadioButton firstButton, RadioButton secondButton) {
		this.activity = activity;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == firstButton.getId()) {
			activity.sortMode = 1;
		} else if (checkedId == secondButton.getId()) {
			activity.sortMode = 0;
		}
	}
}
