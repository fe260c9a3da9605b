/*
 * Opens the device camera app in still-image mode through an implicit intent started from the
 * stored context.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 摄像启动器
 */
public final class CameraLauncher {
    private Context context;
    private PackageManager packageManager;

    /**
     * 构造函数
     * @param context 上下文
     */
    public CameraLauncher(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * 启动摄像机操作
     */
    public final void openCamera() {
        Intent intent = new Intent();
        // Nothing checks that an app handles this action, so startActivity throws
        // ActivityNotFoundException if none does.
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        this.context.startActivity(intent);
    }
}
