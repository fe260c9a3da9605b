/*
 * Gates paging for NetPrettyPictureItemActivity. Each onLoadMore loads a page until onLoadFinished
 * is called. After that, requests are ignored, because nothing in this class sets the flag back to
 * false.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.cache.LoadMoreCallback;

final class NetPrettyPictureScrollListener implements LoadMoreCallback {

    /**
     * flag on userScrolled,if userScrolled will not listen onLoadMore();
     */
    private boolean userScrolled;

    private NetPrettyPictureItemActivity activity;


    NetPrettyPictureScrollListener(NetPrettyPictureItemActivity activity) {
        this.activity = activity;
        userScrolled = false;
    }

    @Override
    public final void onLoadMore() {
        if (!userScrolled) {
            activity.loadPage();
        }
    }

    @Override
    public final void onLoadFinished() {
        userScrolled = true;
    }
}
