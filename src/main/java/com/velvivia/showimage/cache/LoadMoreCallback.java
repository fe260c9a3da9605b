/*
 * Implemented by a paging list. ScrollLoadListener calls onLoadMore, and onLoadFinished marks the
 * end of the pages.
 */
package com.velvivia.showimage.cache;

/**
 * 列表滚到底时加载下一页；没有更多时调用 onLoadFinished
 */
public interface LoadMoreCallback {
	void onLoadMore();

	void onLoadFinished();
}
