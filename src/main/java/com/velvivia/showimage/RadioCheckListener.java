/*
 * Maps the search dialog's two radio buttons to the activity's searchType. The first button sets 1
 * and the second sets 0; any other checked id leaves the value as it was. SearchClickListener
 * copies this value into the item it sends.
 */
package com.velvivia.showimage;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    private MainPageActivity activity;
    private final RadioButton firstButton;
    private final RadioButton secondButton;

    RadioCheckListener(MainPageActivity aActivity, RadioButton aFirstButton, RadioButton aSecondButton) {
        activity = aActivity;
        firstButton = aFirstButton;
        secondButton = aSecondButton;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == firstButton.getId()) {
            activity.searchType = 1;
        } else if (checkedId == secondButton.getId()) {
            activity.searchType = 0;
        }
    }
}
