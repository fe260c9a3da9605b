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

/**
 * Runs on the Looper of the thread that creates it (no-arg Handler constructor), so each case may
 * touch the activity's views; every case reacts to one message code.
 */
final class MainPageMessageHandler extends Handler {

    final MainPageActivity activity;

    MainPageMessageHandler(MainPageActivity mainPageActivity) {
        super();
        this.activity = mainPageActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 13, pictures loaded. On the first load the first three items go to the top
            // section and the rest to the list; later loads append everything to the list.
            case 13:
                List<PicInfo> subList = new ArrayList<PicInfo>(3);
                // picInfos is filled only while it is null or empty, so later 13 messages keep the
                // first batch.
                if (activity.picInfos == null || activity.picInfos.size() == 0) {
                    activity.picInfos = activity.categoryLoader.getCategories();
                }
                // 如果有list数据时，追加新加载的数据
                if (activity.picList.size() > 0) {

                    // Appends the loader's whole current result, without splitting off a top
                    // section.
                    activity.picList.addAll(activity.categoryLoader.getCategories());

                    activity.updateViews();
                } else {
                    // 前三项放入顶部栏，其余放入列表
                    for (int i = 0; i < activity.picInfos.size(); i++) {
                        // Example: five loaded items put indexes 0–2 in the top section and 3–4 in
                        // picList.
                        if (i < 3) {
                            subList.add((PicInfo) activity.picInfos.get(i));
                        } else {
                            activity.picList.add((PicInfo) activity.picInfos.get(i));
                        }

                    }

                    MainPageSection.setTitleResources(activity.topSection, activity.topTitles);
                    MainPageSection.setTitles(activity.topSection, subList);

                    activity.updateViews();

                    // The scroll listener is attached only in layout mode 3, so scroll paging
                    // happens only there.
                    if (MainPageActivity.layoutMode == 3) {
                        activity.mainListView.setOnScrollListener(new MainPageScrollListener(this));
                    }
                    if (activity.picList.size() != 0) {
                        if (MainPageActivity.layoutMode == 3) {
                            activity.loadingView.setVisibility(View.GONE);
                        }
                    }
                    MainPageActivity.onPicsLoaded(activity);
                }

                break;
            // Codes 55, 898 and 989 hide the loading view and show an error toast; 110 only hides
            // it.
            case 55:
                activity.loadingView.setVisibility(View.GONE);
                activity.dialogHelper.showToast(R.string.network_error);
                break;
            case 89:
                // Code 89: section items are copied from the loader only while the section list is
                // null or empty.
                if (activity.categorySectionItems == null || activity.categorySectionItems.size() == 0) {
                    activity.categorySectionItems = new ArrayList<>();
                    activity.categorySectionItems.addAll(activity.categoryLoader.getCategories());
                }
                if (activity.categoryItems.size() != 0) {
                    if (MainPageActivity.layoutMode == 2) {
                        activity.loadingView.setVisibility(View.GONE);
                    }
                }
                MainPageSection.setTitleResources(activity.categorySection, activity.categoryTitles);
                MainPageSection.setTitles(activity.categorySection, activity.categorySectionItems);

                break;
            case 100:
                activity.weiboItems = activity.weiboLoader.getItems();
                WeiboItem item = new WeiboItem();
                String addItem = activity.resources.getString(R.string.add_item);
                item.setName(addItem);
                item.setScreenname(addItem);
                activity.weiboItems.add(item);
                activity.weiboAdapter = new CategoryGridAdapter(activity, activity.weiboItems,
                        activity.weiboListener);
                activity.weiboGrid.setAdapter(activity.weiboAdapter);
                break;
            // There is no break, so execution continues into case 110.
            case 989:
                activity.loadingView.setVisibility(View.GONE);
                activity.dialogHelper.showToast(R.string.network_error);
            case 110:
                activity.loadingView.setVisibility(View.GONE);
                break;
            case 898:
                activity.loadingView.setVisibility(View.GONE);
                activity.dialogHelper.showToast(R.string.server_error);
                break;
            // The category result counts as valid only when it is non-empty and its first element
            // is a Directory; otherwise categoryReady is cleared and an error shown, but the
            // adapter below is still built.
            case 980:
                if (activity.categoryLoader.getCategories() == null
                        || activity.categoryLoader.getCategories().size() == 0
                        || !(activity.categoryLoader.getCategories().get(0) instanceof Directory)) {
                    activity.categoryReady = false;
                    MainPageActivity.showCategoryError(activity);
                } else {
                    if (activity.categoryItems != null && activity.categoryItems.size() == 0) {
                        activity.categoryItems.addAll(activity.categoryLoader.getCategories());
                    }
                    // Assigns THUMBNAILS[i] to the i-th category; categoryItems must hold at least
                    // THUMBNAILS.length entries or get(i) throws IndexOutOfBoundsException.
                    for (int i = 0; i < CategoryLoader.THUMBNAILS.length; i++) {
                        if (activity.categoryItems.get(i) instanceof Directory) {
                            ((Directory) activity.categoryItems.get(i)).setPath(CategoryLoader.THUMBNAILS[i]);
                        }
                    }
                }

                activity.categoryAdapter = new CategoryGridAdapter(activity, activity.categoryItems,
                        activity.categoryListener);
                if (MainPageActivity.layoutMode == 2) {
                    activity.categoryGrid.setAdapter(activity.categoryAdapter);
                    activity.categoryReady = true;
                }
                // In layout mode 2 the loading view is hidden only once both the section items and
                // the category items are non-empty.
                if (activity.categorySectionItems != null && activity.categorySectionItems.size() != 0
                        && activity.categoryItems != null && activity.categoryItems.size() != 0) {
                    if (MainPageActivity.layoutMode == 2) {
                        activity.loadingView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
