package com.velvivia.showimage;

import android.view.View;
import android.widget.AdapterView;

final class MainPageItemClickListener2 implements AdapterView.OnItemClickListener {
	
	private MainPageActivity activity;

	MainPageItemClickListener2(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the first row, the camera, does anything. Every other position is ignored.
		switch (position) {
		case 0:
			this.activity.cameraLauncher.openCamera();
			break;
		}
	}
}
