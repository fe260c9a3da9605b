package com.velvivia.showimage;

import android.graphics.Color;
import android.view.View;

/**
 * Keeps the tab bar in step with MainPageActivity.currentPage, a static value shared by both
 * callbacks below.
 */
final class MainPageTabListener implements android.support.v4.view.n {
	private MainPageActivity activity;

	MainPageTabListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(int index) {
		// Acts only when index is 0; any other value changes nothing here.
		if (index == 0) {
			// The case is the value of currentPage before the switch, and each branch stores the
			// next one: 0 becomes 1, 1 becomes 2, 2 becomes 3. The branch for 3 leaves currentPage
			// at 3.
			switch (MainPageActivity.currentPage) {
			case 0: // 切换到微博页
				this.activity.weiboHeaderView.setVisibility(View.VISIBLE);
				this.activity.titleText.setText(this.activity.weiboTitle);

				// The selected tab gets size 12, white text and its "on" icon. The other three get
				// size 10, gray text and their "off" icons. Adding a tab means updating all four
				// branches.
				this.activity.weiboTabText.setTextSize(12);
				this.activity.wallpaperTabText.setTextSize(10);
				this.activity.cartoonTabText.setTextSize(10);
				this.activity.localTabText.setTextSize(10);

				this.activity.wallpaperTabText.setTextColor(Color.GRAY);
				this.activity.cartoonTabText.setTextColor(Color.GRAY);
				this.activity.localTabText.setTextColor(Color.GRAY);
				activity.wallpaperTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.wallpaper_page_off));
				activity.cartoonTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.cartoon_page_off));
				activity.localTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.local_page_off));
				activity.weiboTabText.setTextColor(Color.WHITE);

				activity.weiboTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.weibo_page_on));
				this.activity.loadWeiboPage();
				MainPageActivity.currentPage = 1;
				break;

			case 1: // 切换到壁纸页
				this.activity.weiboHeaderView.setVisibility(View.INVISIBLE);
				this.activity.titleText.setText(this.activity.wallpaperTitle);

				this.activity.weiboTabText.setTextSize(10);
				this.activity.cartoonTabText.setTextSize(10);
				this.activity.localTabText.setTextSize(10);

				this.activity.weiboTabText.setTextColor(Color.GRAY);
				this.activity.cartoonTabText.setTextColor(Color.GRAY);
				this.activity.localTabText.setTextColor(Color.GRAY);

				activity.weiboTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.weibo_page_off));
				activity.cartoonTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.cartoon_page_off));
				activity.localTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.local_page_off));
				this.activity.wallpaperTabText.setTextSize(12);
				this.activity.wallpaperTabText.setTextColor(Color.WHITE);

				activity.wallpaperTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.wallpaper_page_on));
				this.activity.loadWallpaperPage();
				MainPageActivity.currentPage = 2;
				break;

			case 2: // 切换到漫画页
				this.activity.weiboHeaderView.setVisibility(View.INVISIBLE);
				this.activity.titleText.setText(this.activity.cartoonTitle);

				this.activity.weiboTabText.setTextSize(10);
				this.activity.wallpaperTabText.setTextSize(10);
				this.activity.localTabText.setTextSize(10);

				this.activity.weiboTabText.setTextColor(Color.GRAY);
				this.activity.wallpaperTabText.setTextColor(Color.GRAY);
				this.activity.localTabText.setTextColor(Color.GRAY);

				activity.weiboTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.weibo_page_off));
				activity.wallpaperTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.wallpaper_page_off));
				activity.localTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.local_page_off));
				this.activity.cartoonTabText.setTextSize(12);
				this.activity.cartoonTabText.setTextColor(Color.WHITE);

				activity.cartoonTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.cartoon_page_on));
				this.activity.loadCartoonPage();
				MainPageActivity.currentPage = 3;
				break;

			case 3: // 切换到本地图片页
				this.activity.weiboHeaderView.setVisibility(View.INVISIBLE);
				this.activity.titleText.setText(this.activity.localTitle);

				this.activity.weiboTabText.setTextSize(10);
				this.activity.wallpaperTabText.setTextSize(10);
				this.activity.cartoonTabText.setTextSize(10);

				this.activity.weiboTabText.setTextColor(Color.GRAY);
				this.activity.wallpaperTabText.setTextColor(Color.GRAY);
				this.activity.cartoonTabText.setTextColor(Color.GRAY);

				activity.weiboTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.weibo_page_off));
				activity.wallpaperTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.wallpaper_page_off));
				activity.cartoonTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.cartoon_page_off));
				this.activity.localTabText.setTextSize(12);
				this.activity.localTabText.setTextColor(Color.WHITE);

				activity.localTabIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.local_page_on));
				// Unlike the other branches, this one loads no page content.
				break;

			}
			// The adapter may not exist yet, so the refresh is skipped while it is null.
			if (activity.pagerAdapter != null)
				activity.pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void b(int index) {
		// Stores index as it is, so the next switch above reads whatever value this last wrote.
		MainPageActivity.currentPage = index;
	}

}
