package com.velvivia.showimage.view;

import android.view.View;

import com.velvivia.showimage.R;

/**
 * Toggle handler: opens or closes the menu from the shared isOpen flag and swaps the toggle's
 * background.
 */
class QCNavigation$1 implements View.OnClickListener {
	
	private QCNavigation navigation;

	QCNavigation$1(QCNavigation navigation) {
		this.navigation = navigation;
	}


	@Override
	public void onClick(View v) {
		if (navigation.isOpen == false) {
			navigation.toggleButton.setBackgroundResource(R.drawable.menu_controller_stop_selector);
			this.navigation.open();
		} else {

			navigation.close();
			navigation.toggleButton.setBackgroundResource(R.drawable.menu_controller_start_selector);
		}

		
	}
}
