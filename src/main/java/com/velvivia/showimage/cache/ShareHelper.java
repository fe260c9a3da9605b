/*
 * Groups viewer actions that hand work to the system or to background code. share builds a send
 * intent and opens a chooser, startSlideShow schedules a PageTimerTask on the caller's timer, and
 * setWallpaper runs a WallpaperSetter on a new thread. Asynchronous results come back through
 * handler.
 */
package com.velvivia.showimage.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.util.Timer;

/**
 * 看图界面的公共操作：系统分享、幻灯片播放、设为壁纸。结果通过 handler 返回。
 */
public final class ShareHelper {
	Context context;
	Handler handler;

	public ShareHelper(Activity activity, Handler handler) {
		this.context = activity;
		this.handler = handler;
	}

	/** 用系统分享发送图片：本地图片发文件，网络图片发地址 */
	public void share(String pathOrUrl, String chooserTitle, String text, String subject, boolean isLocal) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (isLocal) {
			intent.setType("image/*");
			// A local picture is sent as a file uri to the image.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathOrUrl)));
			intent.putExtra(Intent.EXTRA_TEXT, text);
		} else {
			intent.setType("text/plain");
			// A network picture is sent as text, with the url after the text and a space between
			// them.
			intent.putExtra(Intent.EXTRA_TEXT, text + " " + pathOrUrl);
		}
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	/** 从 start 开始每 period 毫秒翻到下一张，到最后一张时发 103 */
	public void startSlideShow(Timer timer, int total, int start, long period) {
		// The first page turn comes after one period: with period 3000, turns happen at 3 s, 6 s
		// and so on. The caller owns the timer and must cancel it to stop.
		timer.schedule(new PageTimerTask(this, start, total), period, period);
	}

	public void setWallpaper(Bitmap bitmap) {
		new Thread(new WallpaperSetter(this, bitmap)).start();
	}
}
