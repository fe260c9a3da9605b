/*
 * Applies the main page's background load results, keyed by message code. Most results are read
 * from appConfig.fetchItems(), so a loader must store its data there before sending its code. Code
 * 13 fills cartoonHolder and cartoonList, 89 and 980 fill prettyHolder and the category grid, and
 * 100 rebuilds the weibo grid with a trailing add-item entry. Codes 55, 989 and 898 hide the
 * progress bar and show a toast. For 13, 89 and 980 the bar is hidden only when the current tab
 * matches, so a result for one tab leaves another tab's spinner alone.
 */
package com.velvivia.showimage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velvivia.showimage.adapter.CategoryGridAdapter;
import com.velvivia.showimage.cache.CategoryLoader;
import com.velvivia.showimage.domain.Directory;
import com.velvivia.showimage.domain.PicInfo;
import com.velvivia.showimage.domain.WeiboItem;

import java.util.ArrayList;
import java.util.List;

final class MainPageMessageHandler extends Handler {

    final MainPageActivity activity;

    MainPageMessageHandler(MainPageActivity mainPageActivity) {
        super();
        this.activity = mainPageActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 13:
                List<PicInfo> subList = new ArrayList<PicInfo>(3);
                // picInfos is fetched only on the first load; a later 13 leaves it as it was.
                if (activity.picInfos == null || activity.picInfos.size() == 0) {
                    activity.picInfos = activity.appConfig.fetchItems();
                }
                // 如果有list数据时，追加新加载的数据
                if (activity.cartoonList.size() > 0) {

                    // Later loads are appended to cartoonList as a whole, with no top-section
                    // split, and then setupCartoonAdapter runs again.
                    activity.cartoonList.addAll(activity.appConfig.fetchItems());

                    activity.setupCartoonAdapter();
                } else {
                    // 前三项放入顶部栏，其余放入列表
                    for (int i = 0; i < activity.picInfos.size(); i++) {
                        // Example: five loaded items put indexes 0–2 in the top section and 3–4 in
                        // cartoonList.
                        if (i < 3) {
                            subList.add((PicInfo) activity.picInfos.get(i));
                        } else {
                            activity.cartoonList.add((PicInfo) activity.picInfos.get(i));
                        }

                    }

                    // bindRecommends receives at most three items, or fewer when picInfos is
                    // shorter.
                    activity.cartoonHolder.bindRecommends((ArrayList) subList);

                    activity.setupCartoonAdapter();

                    // The scroll listener is attached only while tab 3 is current, so scroll
                    // paging happens only there.
                    if (MainPageActivity.currentTab == 3) {
                        activity.cartoonGridView.setOnScrollListener(new MainPageScrollListener(this));
                    }
                    if (activity.cartoonList.size() != 0) {
                        if (MainPageActivity.currentTab == 3) {
                            activity.progressBar.setVisibility(View.GONE);
                        }
                    }
                    // Reached only on the first load, since the append branch above skips it.
                    MainPageActivity.markCartoonLoaded(activity);
                }

                break;
            case 55:
                activity.progressBar.setVisibility(View.GONE);
                activity.dialogHelper.showToast(R.string.network_error);
                break;
            case 89:
                // hotPicInfo is filled only once; a later 89 rebinds the same list.
                if (activity.hotPicInfo == null || activity.hotPicInfo.size() == 0) {
                    activity.hotPicInfo = new ArrayList<>();
                    activity.hotPicInfo.addAll(activity.appConfig.fetchItems());
                }
                // prettyPicList is filled by 980, so on tab 2 an 89 hides the spinner only if the
                // category items have already arrived.
                if (activity.prettyPicList.size() != 0) {
                    if (MainPageActivity.currentTab == 2) {
                        activity.progressBar.setVisibility(View.GONE);
                    }
                }
                activity.prettyHolder.bindRecommends(activity.hotPicInfo);

                break;
            case 100:
                // A synthetic entry named with the add_item string is appended after the loaded
                // categories. MainPageItemClickHandler opens the add dialog when this entry is
                // clicked.
                activity.weiboItemList = activity.categoryLoader.getCategories();
                WeiboItem item = new WeiboItem();
                String addItem = activity.resources.getString(R.string.add_item);
                item.setName(addItem);
                item.setScreenname(addItem);
                activity.weiboItemList.add(item);
                activity.weiboAdapter = new CategoryGridAdapter(activity, activity.weiboItemList,
                        activity.weiboCallback);
                activity.weiboGridView.setAdapter(activity.weiboAdapter);
                break;
            // 989 shows the network_error toast and then falls into 110, which only hides the
            // progress bar.
            case 989:
                activity.progressBar.setVisibility(View.GONE);
                activity.dialogHelper.showToast(R.string.network_error);
            case 110:
                activity.progressBar.setVisibility(View.GONE);
                break;
            case 898:
                activity.progressBar.setVisibility(View.GONE);
                activity.dialogHelper.showToast(R.string.server_error);
                break;
            // The category result counts as valid only when it is non-empty and its first element
            // is a Directory; otherwise prettyLoaded is cleared and an error shown, but the
            // adapter below is still built.
            case 980:
                // fetchItems() is called up to three times here and again below, so it must return
                // the same list on each call.
                if (activity.appConfig.fetchItems() == null
                        || activity.appConfig.fetchItems().size() == 0
                        || !(activity.appConfig.fetchItems().get(0) instanceof Directory)) {
                    activity.prettyLoaded = false;
                    MainPageActivity.showCategoryError(activity);
                } else {
                    // Items are copied in only while prettyPicList is empty, so a repeated 980
                    // keeps the first result.
                    if (activity.prettyPicList != null && activity.prettyPicList.size() == 0) {
                        activity.prettyPicList.addAll(activity.appConfig.fetchItems());
                    }
                    // Assigns THUMBNAILS[i] to the i-th category, as far as both lists reach.
                    for (int i = 0; i < Math.min(CategoryLoader.THUMBNAILS.length, activity.prettyPicList.size()); i++) {
                        // Non-Directory entries are skipped but still use up their THUMBNAILS
                        // slot. For example, with 5 thumbnails and 8 entries, only indexes 0–4 are
                        // considered.
                        if (activity.prettyPicList.get(i) instanceof Directory) {
                            ((Directory) activity.prettyPicList.get(i)).setDepth(CategoryLoader.THUMBNAILS[i]);
                        }
                    }
                }

                activity.prettyAdapter = new CategoryGridAdapter(activity, activity.prettyPicList,
                        activity.prettyCallback);
                // The adapter is attached and prettyLoaded set only while tab 2 is current, so a
                // result that arrives on another tab leaves the grid unbound.
                if (MainPageActivity.currentTab == 2) {
                    activity.prettyGridView.setAdapter(activity.prettyAdapter);
                    activity.prettyLoaded = true;
                }
                // On tab 2 the loading view is hidden only once both the section items and
                // the category items are non-empty.
                if (activity.hotPicInfo != null && activity.hotPicInfo.size() != 0
                        && activity.prettyPicList != null && activity.prettyPicList.size() != 0) {
                    if (MainPageActivity.currentTab == 2) {
                        activity.progressBar.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
