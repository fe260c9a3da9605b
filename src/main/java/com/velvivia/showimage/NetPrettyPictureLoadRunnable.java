/*
 * Fetches one page of items for NetPrettyPictureItemActivity and reports through the activity's
 * handler. It sends 110 for an empty page, 58 when the fetch returns null, 5 once page 1 is stored
 * and 51 once a later page is appended. NetPrettyPictureMessageHandler acts on these codes and
 * advances page.
 */
package com.velvivia.showimage;

import java.util.ArrayList;

final class NetPrettyPictureLoadRunnable implements Runnable {


    private NetPrettyPictureItemActivity activity;


    NetPrettyPictureLoadRunnable(NetPrettyPictureItemActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        try {
            activity.itemList = (ArrayList) NetPrettyPictureItemActivity.fetchPage(activity, activity.page);
            if (activity.itemList != null) {
                if (activity.itemList.size() == 0) {
                    activity.handler.sendEmptyMessage(110);
                } else {
                    // Page 1 replaces the stored items; later pages append, on the main thread, to
                    // the list the adapter already holds.
                    if (activity.page == 1) {
                        // browseState keeps the page-1 list, and items is read back from it, so
                        // the adapter built for code 5 uses the stored list.
                        activity.browseState.setPaths(activity.itemList);
                        activity.items = activity.browseState.getPaths();
                        activity.handler.sendEmptyMessage(5);
                    } else {
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.items.addAll(activity.itemList);
                                activity.handler.sendEmptyMessage(51);
                            }
                        });
                    }
                }
            } else {
                activity.handler.sendEmptyMessage(58);
            }
        } catch (Exception e) {
            // On any failure the stack trace is printed and no message is sent, so the loading UI
            // stays as it was.
            e.printStackTrace();
        }
    }
}
