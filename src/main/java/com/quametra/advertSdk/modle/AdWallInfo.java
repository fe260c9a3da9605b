/*
 * Plain data for one offer-wall entry, filled from the server's JSON list and then changed as its
 * download progresses.
 */
package com.quametra.advertSdk.modle;

/**
 * 广告墙中的一条广告
 */
public class AdWallInfo {
	/** 下载状态：Constants.APP_DOWNLOADING / APP_DOWNLOADED / APP_INSTALLED，其它为未下载 */
	public int state;
	public String title;
	public String desc;
	public String iconUrl;
	public int score;
	public long size;
	/** 广告id，也是下载任务的 mId */
	public long id;
	public String apkUrl;
	public String packageName;
	public int versionCode;
}
