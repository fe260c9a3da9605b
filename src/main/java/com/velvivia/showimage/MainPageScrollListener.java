package com.velvivia.showimage;

import android.widget.AbsListView;

final class MainPageScrollListener implements AbsListView.OnScrollListener {

	private MainPageMessageHandler owner;
	
	MainPageScrollListener(MainPageMessageHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Every scroll callback while tab 3 is current calls loadPage("2"), so it fires many
		// times per scroll.
		if (MainPageActivity.currentTab == 3) {
			owner.activity.loadPage("2");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
}
