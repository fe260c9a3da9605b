/*
 * Holds the views of one main-page section and fills them: a recent-views grid on the left and
 * three recommended tiles on the right. findViews must run first, against the section's layout,
 * because the other methods use the fields it sets. loadRecentGrid sizes the grid from the screen
 * and fills it from the app's per-category cache. bindRecommends downloads and labels the first
 * three recommendations and picks each tile's click listener from its multi-level flag. setTitles
 * and setTitleResources only set the three tile captions.
 */
package com.velvivia.showimage;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivia.showimage.adapter.ImageRecordAdapter;
import com.velvivia.showimage.domain.ImageTag;
import com.velvivia.showimage.domain.PicInfo;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.cache.ServerApi;

import java.net.URLEncoder;
import java.util.ArrayList;

final class MainPageSection {
	// 左边单独显示一张图片
	LinearLayout leftLayout;
	ImageView leftImage;
	TextView leftText;

	LinearLayout mediumView;

	// 右上的一张图片
	ImageView rightTopImage;
	TextView rightTopText;
	ImageView topTag;

	// 左边网格及右下的两张图片
	GridView gridView;
	/**
	 * Rebuilt on every loadRecentGrid call.
	 */
	ImageRecordAdapter adapter;
	ImageView rightBottomLeftImage;
	TextView rightBottomLeftText;
	ImageView rightBottomLeftTag;
	ImageView rightBottomRightImage;
	TextView rightBottomRightText;
	ImageView rightBottomRightTag;

	MainPageActivity activity;
	/**
	 * After loadRecentGrid, items and list are the same object, and the adapter shares it.
	 */
	ArrayList items;
	ArrayList list;

	private View view;
	
	public MainPageSection(MainPageActivity activity, View v){
		this.activity = activity;
		this.view = v;
	}

	void findViews(View v) {
		this.mediumView = (LinearLayout) v.findViewById(R.id.medium_view);
		this.rightTopText = (TextView) v.findViewById(R.id.tv_right_top);
		this.rightBottomLeftText = (TextView) v.findViewById(R.id.tv_right_bottom_left);
		this.rightBottomRightText = (TextView) v.findViewById(R.id.tv_right_bottom_right);
		this.gridView = (GridView) v.findViewById(R.id.gv_left);
		this.rightTopImage = (ImageView) v.findViewById(R.id.iv_right_top);
		this.rightBottomLeftImage = (ImageView) v.findViewById(R.id.iv_right_bottom_left);
		this.rightBottomRightImage = (ImageView) v.findViewById(R.id.iv_right_bottom_right);
		this.leftLayout = (LinearLayout) v.findViewById(R.id.ll_left);
		this.leftImage = (ImageView) v.findViewById(R.id.iv_left);
		this.leftText = (TextView) v.findViewById(R.id.tv_left);
		this.topTag = (ImageView) v.findViewById(R.id.iv_top_tag);
		this.rightBottomLeftTag = (ImageView) v.findViewById(R.id.iv_right_bottom_left_tag);
		this.rightBottomRightTag = (ImageView) v.findViewById(R.id.iv_right_bottom_right_tag);
		this.gridView.setSmoothScrollbarEnabled(false);
	}

	// 按分类加载最近浏览的图片到左边的网格
	void loadRecentGrid(String category) {
		// The grid is half the screen wide minus 7 px and a third of the screen high minus 3 px,
		// using integer division. On a 720x1280 screen that gives 353x423, since 1280/6 is 213.
		this.gridView.setLayoutParams(new FrameLayout.LayoutParams(activity.screenWidth / 2 - 7,
				activity.screenHeight / 6 * 2 - 3));
		// The list is reused between calls. A category with no entry in the app's recent records
		// (appCache) keeps the previous contents.
		if (this.list == null) {
			this.list = new ArrayList();
		}
		ArrayList recentList = (ArrayList) activity.appCache.get(category);
		if (recentList != null) {
			this.list.clear();
			this.list.addAll(recentList);
		}
		this.items = this.list;
		this.adapter = new ImageRecordAdapter(activity, this.items);
		// When there are items but no SD card is mounted, the left panel gets a solid blue
		// background.
		if (this.items.size() != 0 && !FileUtil2.isSdcardMounted()) {
			this.leftLayout.setBackgroundColor(Color.parseColor("#34A2DE"));
		}
		// The column count follows the item count: 1 gives 1 column, 2 gives 2, 3 gives 3 and 4
		// gives 2, a 2x2 block. Five or more items keep whatever column count and background the
		// grid already had.
		if (this.items != null && this.items.size() != 0) {
			if (this.items.size() == 1) {
				this.gridView.setBackgroundResource(0);
				this.gridView.setNumColumns(1);
			} else if (this.items.size() == 2) {
				this.gridView.setBackgroundResource(0);
				this.gridView.setNumColumns(2);
			} else if (this.items.size() == 3) {
				this.gridView.setBackgroundResource(0);
				this.gridView.setNumColumns(3);
			} else if (this.items.size() == 4) {
				this.gridView.setBackgroundResource(0);
				this.gridView.setNumColumns(2);
			}
		} else {
			// An empty list shows the no-recent-scan background instead of items.
			this.gridView.setBackgroundResource(R.drawable.no_recentscan_bg);
		}
		this.gridView.setAdapter(this.adapter);
	}

	// 显示前三张推荐图片
	void bindRecommends(ArrayList recommends) {
		// picInfo is declared outside the loop, so it carries the last PicInfo seen. The loop
		// stops only while no PicInfo has been found yet.
		PicInfo picInfo = null;
		// The list needs at least three entries, because get throws IndexOutOfBoundsException on a
		// shorter one.
		for (int i = 0; i < 3; i++) {
			Object item = recommends.get(i);
			if (item instanceof PicInfo)
				picInfo = (PicInfo) item;
			if (picInfo == null)
				break;
			String name = picInfo.getName();
			// Unlike the cartoon labels, the name is not trimmed first, so "[ab]Sea" shows as
			// "Sea".
			if (name.contains("["))
				name = name.substring(4);
			String iUrl = picInfo.getResFileUrl() + URLEncoder.encode(picInfo.getPreviewMap());
			// The file path uses the full name, "[" prefix included.
			String imgPath = FileUtil2.getSdcardPath() + "/QCPicture/Recommend" + "/" + picInfo.getName();
			// The position picks the tile: 0 is the top right, 1 the bottom left and 2 the bottom
			// right. The three branches differ only in which views they use.
			switch (i) {
			case 0:
				// The section's own tags are made visible and are never hidden here.
				if (ServerApi.isYjfEnabled()) {
					this.topTag.setVisibility(View.VISIBLE);
				}
				this.rightTopImage.setTag(new ImageTag(iUrl, String.valueOf(i), imgPath));
				ImageDownloader.getInstance().display(iUrl, this.rightTopImage);
				ImageDownloader.getInstance().loadPendingImages();
				this.rightTopText.setText(name);
				// A flag of "Y", in any case, picks JingpinClickListener. Any other value,
				// including null, picks MainPageItemClickListener.
				if ("Y".equalsIgnoreCase(picInfo.getMultiLeveled()))
					this.rightTopImage.setOnClickListener(new JingpinClickListener(activity, picInfo));
				else
					this.rightTopImage.setOnClickListener(new MainPageItemClickListener(activity, picInfo));
				break;
			case 1:
				if (ServerApi.isYjfEnabled()) {
					this.rightBottomLeftTag.setVisibility(View.VISIBLE);
				}
				this.rightBottomLeftImage.setTag(new ImageTag(iUrl, String.valueOf(i), imgPath));
				ImageDownloader.getInstance().display(iUrl, this.rightBottomLeftImage);
				ImageDownloader.getInstance().loadPendingImages();
				this.rightBottomLeftText.setText(name);
				if ("Y".equalsIgnoreCase(picInfo.getMultiLeveled()))
					this.rightBottomLeftImage.setOnClickListener(new JingpinClickListener(activity, picInfo));
				else
					this.rightBottomLeftImage.setOnClickListener(new MainPageItemClickListener(activity, picInfo));
				break;
			case 2:
				if (ServerApi.isYjfEnabled()) {
					this.rightBottomRightTag.setVisibility(View.VISIBLE);
				}
				this.rightBottomRightImage.setTag(new ImageTag(iUrl, String.valueOf(i), imgPath));
				ImageDownloader.getInstance().display(iUrl, this.rightBottomRightImage);
				ImageDownloader.getInstance().loadPendingImages();
				this.rightBottomRightText.setText(name);
				if ("Y".equalsIgnoreCase(picInfo.getMultiLeveled()))
					this.rightBottomRightImage.setOnClickListener(new JingpinClickListener(activity, picInfo));
				else
					this.rightBottomRightImage.setOnClickListener(new MainPageItemClickListener(activity, picInfo));
				break;
			}
		}
	}
	
	public final void loadSection(String category){
		loadRecentGrid(category);
	}
	
	/**
	 * The list needs at least three entries. They caption the tiles in the same order
	 * bindRecommends uses.
	 */
	public final void setTitles(ArrayList<String> idList){
		rightTopText.setText(idList.get(0));
		rightBottomLeftText.setText(idList.get(1));
		rightBottomRightText.setText(idList.get(2));
	}
	
	/**
	 * Each int is a string resource id passed to TextView.setText(int), and at least three are
	 * needed.
	 */
	public final void setTitleResources(int[] categories){
		this.rightTopText.setText(categories[0]);
		this.rightBottomLeftText.setText(categories[1]);
		this.rightBottomRightText.setText(categories[2]);
	}

}
