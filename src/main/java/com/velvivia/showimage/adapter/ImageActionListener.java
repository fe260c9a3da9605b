/*
 * Lets an adapter delegate filling each cell from its item and handling taps on it.
 */
package com.velvivia.showimage.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public interface ImageActionListener {

	void bindItem(ImageView view, TextView name, Object object);
	
	void onItemClick(Object object);
	
	void onItemLongClick(Object object);
}
