/*
 * Restyles the main page's four-tab bar. onPageSelected only records the page index.
 * onPageScrollStateChanged acts only when the state returns to idle, so a swipe that passes over
 * several pages restyles once, for the page where it lands. Each branch greys and shrinks the
 * other three labels and icons, highlights its own tab, and sets the title and the search button.
 * The wallpaper and cartoon branches also call the activity's load-if-needed hooks, and the pager
 * adapter is then notified.
 */
package com.velvivia.showimage;

import android.graphics.Color;
import android.view.View;

/**
 * Keeps the tab bar in step with the page that settles: onPageSelected stores its index in
 * MainPageActivity.selectedPage, and the idle state draws that tab and records it in currentTab.
 */
final class MainPageTabListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	private MainPageActivity activity;

	MainPageTabListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int index) {
		// 0 is the ViewPager idle state. Dragging (1) and settling (2) are ignored, and the
		// parameter holds that state, not a page index.
		if (index == 0) {
			// The case is the page that settled, and each branch records its 1-based tab.
			switch (MainPageActivity.selectedPage) {
			case 0: // 切换到微博页
				// Only the weibo page shows the search button. The other branches make it
				// INVISIBLE, so it keeps its space in the layout.
				this.activity.searchButton.setVisibility(View.VISIBLE);
				this.activity.titleView.setText(this.activity.weiboTitle);

				// The selected label is size 12 and the others are 10, in scaled pixels as
				// setTextSize(float) uses. The selected tab is white and the rest are grey.
				this.activity.weiboLabel.setTextSize(12);
				this.activity.wallpaperLabel.setTextSize(10);
				this.activity.cartoonLabel.setTextSize(10);
				this.activity.localLabel.setTextSize(10);

				this.activity.wallpaperLabel.setTextColor(Color.GRAY);
				this.activity.cartoonLabel.setTextColor(Color.GRAY);
				this.activity.localLabel.setTextColor(Color.GRAY);
				activity.wallpaperIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.wallpaper_page_off));
				activity.cartoonIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.cartoon_page_off));
				activity.localIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.local_page_off));
				activity.weiboLabel.setTextColor(Color.WHITE);

				activity.weiboIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.weibo_page_on));
				MainPageActivity.currentTab = 1;
				break;

			case 1: // 切换到壁纸页
				this.activity.searchButton.setVisibility(View.INVISIBLE);
				this.activity.titleView.setText(this.activity.wallpaperTitle);

				this.activity.weiboLabel.setTextSize(10);
				this.activity.cartoonLabel.setTextSize(10);
				this.activity.localLabel.setTextSize(10);

				this.activity.weiboLabel.setTextColor(Color.GRAY);
				this.activity.cartoonLabel.setTextColor(Color.GRAY);
				this.activity.localLabel.setTextColor(Color.GRAY);

				activity.weiboIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.weibo_page_off));
				activity.cartoonIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.cartoon_page_off));
				activity.localIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.local_page_off));
				this.activity.wallpaperLabel.setTextSize(12);
				this.activity.wallpaperLabel.setTextColor(Color.WHITE);

				activity.wallpaperIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.wallpaper_page_on));
				// This is called before currentTab becomes 2, so while it runs currentTab still
				// holds the previous tab. The same order holds for the cartoon loader.
				MainPageActivity.loadPrettyIfNeeded(this.activity);
				MainPageActivity.currentTab = 2;
				break;

			case 2: // 切换到漫画页
				this.activity.searchButton.setVisibility(View.INVISIBLE);
				this.activity.titleView.setText(this.activity.cartoonTitle);

				this.activity.weiboLabel.setTextSize(10);
				this.activity.wallpaperLabel.setTextSize(10);
				this.activity.localLabel.setTextSize(10);

				this.activity.weiboLabel.setTextColor(Color.GRAY);
				this.activity.wallpaperLabel.setTextColor(Color.GRAY);
				this.activity.localLabel.setTextColor(Color.GRAY);

				activity.weiboIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.weibo_page_off));
				activity.wallpaperIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.wallpaper_page_off));
				activity.localIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.local_page_off));
				this.activity.cartoonLabel.setTextSize(12);
				this.activity.cartoonLabel.setTextColor(Color.WHITE);

				activity.cartoonIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.cartoon_page_on));
				MainPageActivity.loadCartoonIfNeeded(this.activity);
				MainPageActivity.currentTab = 3;
				break;

			case 3: // 切换到本地图片页
				this.activity.searchButton.setVisibility(View.INVISIBLE);
				this.activity.titleView.setText(this.activity.localTitle);

				this.activity.weiboLabel.setTextSize(10);
				this.activity.wallpaperLabel.setTextSize(10);
				this.activity.cartoonLabel.setTextSize(10);

				this.activity.weiboLabel.setTextColor(Color.GRAY);
				this.activity.wallpaperLabel.setTextColor(Color.GRAY);
				this.activity.cartoonLabel.setTextColor(Color.GRAY);

				activity.weiboIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.weibo_page_off));
				activity.wallpaperIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.wallpaper_page_off));
				activity.cartoonIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.cartoon_page_off));
				this.activity.localLabel.setTextSize(12);
				this.activity.localLabel.setTextColor(Color.WHITE);

				activity.localIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.local_page_on));
				// The local page calls no loader of its own on selection.
				MainPageActivity.currentTab = 4;
				break;

			}
			// This runs after every idle state, including when selectedPage is outside 0 to 3,
			// where nothing is restyled.
			if (activity.pagerAdapter != null)
				activity.pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onPageSelected(int index) {
		// selectedPage is static, so every MainPageActivity instance shares it. The styling waits
		// until the pager reports idle.
		MainPageActivity.selectedPage = index;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

}
