/*
 * A grid that pauses image loading while the user drags or flings, and that hands the visible
 * range to ImageLoader and ImageDownloader and resumes them once scrolling stops. Coming to rest
 * on the last item can also ask an AutoLoadCallBack for more data. The grid's own scroll listener
 * is installed in the constructor, and a listener set later is wrapped so both receive state
 * changes.
 */
package com.velvivia.showimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.cache.ImageLoader;

public class LazyLoadeGridView extends GridView {

	ImageLoader imageLoader;

	ImageDownloader imageDownloader;

	AutoLoadCallBack callBack;

	int lastPosition = 0;

	int lastLocationY = 0; // 最后一个Item的Y坐标

	private android.widget.AbsListView.OnScrollListener scrollListener = new android.widget.AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) { // gridView的滑动状态发生改变时
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				Log.e("LazyLoadeGridView", "SCROLL_STATE_IDLE");
				// Loading is limited to the rows now on screen, from the first to the last visible
				// position, before work resumes.
				int i = getFirstVisiblePosition();
				int j = getLastVisiblePosition();
				LazyLoadeGridView.this.imageLoader.setLimits(i, j);
				LazyLoadeGridView.this.imageLoader.resumeLoading();
				LazyLoadeGridView.this.imageDownloader.setHeightRange(i, j);
				LazyLoadeGridView.this.imageDownloader.wakeWaiters();
				ImageDownloader.resetFlags(); // loading is on again once the scroll ends
				// The bottom child's screen Y is read only when the last adapter item is visible.
				// loadMore then runs if the last position differs from the one kept at the
				// previous stop and Y differs from lastLocationY, which each stop resets to 0.
				if (j == view.getCount() - 1) { // 滑到最后一个Item时才检查是否加载更多
					View lastView = view.getChildAt(view.getChildCount() - 1);
					int location[] = new int[2];
					lastView.getLocationOnScreen(location);// 得到最后一个item的Y坐标
					int y = location[1];// Y坐标
					// 如果当前最后加载的图片的在View中的位置与前面的一样时不去加载图片
					if (view.getLastVisiblePosition() != lastPosition && lastLocationY != y && callBack != null) {
						callBack.loadMore();
					}
				}
				// The last visible position is kept, so coming to rest at the same end again asks
				// for no more.
				lastPosition = j;
				lastLocationY = 0;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:     //静止-滑动 静止-拖动状态
				Log.e("LazyLoadeGridView", "SCROLL_STATE_TOUCH_SCROLL");
				// Dragging and flinging both stop new loads, so nothing starts loading while rows
				// are moving.
				ImageLoader.pauseLoading();
				ImageDownloader.clearFlags();
				break;
			case SCROLL_STATE_FLING:  //滚动-滑动
				Log.e("LazyLoadeGridView", "SCROLL_STATE_FLING");
				ImageLoader.pauseLoading();
				ImageDownloader.clearFlags();
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
		}
	};

	public LazyLoadeGridView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		imageLoader = ImageLoader.getInstance(context);
		imageDownloader = ImageDownloader.getInstance();
		setOnScrollListener(scrollListener);
	}

	/** A listener set from outside, such as paging, runs beside the grid's own pause and resume. */
	@Override
	public void setOnScrollListener(final OnScrollListener listener) {
		// The grid's own listener is passed straight through. Any other listener is wrapped so the
		// grid's pause and resume run first and the outside one second. onScroll goes only to the
		// outside listener, because the grid's own onScroll does nothing.
		super.setOnScrollListener(listener == scrollListener ? listener : new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrollListener.onScrollStateChanged(view, scrollState);
				listener.onScrollStateChanged(view, scrollState);
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	public interface AutoLoadCallBack {
		void loadMore();
		void reset();
	}

	public final void setCallBack(AutoLoadCallBack cb) {
		callBack = cb;
	}

}
