/*
 * Plain holder for the title and subtitle TextViews of one list row.
 */
package com.velvivia.showimage;

import android.widget.TextView;

final class TextViewHolder {

	TextView titleView;

	TextView subtitleView;

	TextViewHolder() {

	}
	
}
