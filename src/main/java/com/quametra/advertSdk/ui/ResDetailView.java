/*
 * A FrameLayout whose click handler has an empty body, so every click is ignored.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ResDetailView extends FrameLayout implements View.OnClickListener {

	public ResDetailView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		
	}

}
