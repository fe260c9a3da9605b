/*
 * Updates NetPrettyPictureItemActivity after each page load. Code 5 builds the thumbnail grid and
 * installs scroll paging, and 51 refreshes the grid after items were appended. Codes 58 and 110
 * hide the loading footer, 110 with a no_data toast. Only codes 5 and 51 advance page, so the next
 * load asks for the following page.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.velvivia.showimage.adapter.ThumbnailAdapter;
import com.velvivia.showimage.cache.ScrollLoadListener;

final class NetPrettyPictureMessageHandler extends Handler {

    private NetPrettyPictureItemActivity activity;

    NetPrettyPictureMessageHandler(NetPrettyPictureItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // 条目数不能整除 21 时不再加载更多
        if (activity.items != null && (activity.items.size() % 21) != 0) {
            // The check runs before every code. For example, 42 items keep paging on, while 50
            // items trigger onLoadFinished here.
            activity.autoLoadListener.onLoadFinished();
        }
        switch (msg.what) {

            case 5: // 更新页面
                activity.adapter = new ThumbnailAdapter(activity, activity.items,
                        activity.fullPath);
                activity.gridView.setAdapter(activity.adapter);
                ScrollLoadListener scrollLoadListener = new ScrollLoadListener(
                        activity.autoLoadListener);
                activity.gridView.setOnScrollListener(scrollLoadListener);
                // Page 1 has just been shown, so the next load fetches page 2.
                activity.page++;
                break;

            case 51: // 加载更多
                activity.adapter.notifyDataSetChanged();
                activity.loadingLayout.setVisibility(View.GONE);
                activity.page++;
                break;

            case 58: // 连接错误
                activity.progressDialog.dismiss();
                activity.loadingLayout.setVisibility(View.GONE);
                break;

            case 110: // 没有数据
                Toast.makeText(activity, R.string.no_data, Toast.LENGTH_SHORT).show();
                activity.loadingLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
