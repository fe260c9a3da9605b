/*
 * Opens NetPrettyPictureItemActivity for one PicInfo, passing its id as "pId", its name as "name"
 * and a fixed "path" extra.
 */
package com.velvivia.showimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvivia.showimage.domain.PicInfo;

final class MainPageItemClickListener implements View.OnClickListener {

    private MainPageActivity activity;

    private PicInfo item;


    /**
     * The PicInfo is captured per listener, so each clickable view needs its own instance bound to
     * its item.
     */
    public MainPageItemClickListener(MainPageActivity activity, PicInfo list) {
        this.activity = activity;
        this.item = list;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, NetPrettyPictureItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pId", item.getId());
        bundle.putSerializable("name", item.getName());
        bundle.putString("path", "/QCPicture/Wallpaper");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
