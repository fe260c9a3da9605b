/*
 * A single lazily created facade that forwards score, close-record, ad-wall and verify requests to
 * AdvertSdkModel and the two activities. Each getInstance call replaces the stored context, and
 * most methods use that context, so the last caller's context is the one they act on.
 */
package com.quametra.advertSdk;

import android.content.Context;

import com.quametra.advertSdk.modle.AdvertSdkModel;

public class AdvertSDK {
	/**
	 * 私有构造，并作为单例使用
	 */
	private AdvertSDK() {
	}

	private static AdvertSDK instance = null; // 唯一实例

	private Context context = null;

	/**
	 * The same instance is returned each time, but its context is overwritten by the argument.
	 */
	public static AdvertSDK getInstance(Context context) {
		if (null == instance) {
			instance = new AdvertSDK();
		}
		instance.setContext(context);
		return instance;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 初始化adSdk
	 * 
	 * @param uScordNotifier
	 */
	public void initInstance(UpdateScordNotifier uScordNotifier) {
		AdvertSdkModel.initInstance(context,uScordNotifier);
	}

	/**
	 * 积分余额查询
	 */
	public void querryBalance(UpdateScordNotifier uScordNotifier) {
		AdvertSdkModel.getScoreFromServer(context, 0, uScordNotifier);
	}

	/**
	 * 记录应用结束
	 */
	public void recordAppClose() {
		AdvertSdkModel.recordAppClose(context);
	}

	/**
	 * 显示广告墙
	 * 
	 * @param context
	 */
	public void showAdWall(Context context) {
		// Uses the context passed here, not the stored one.
		AdverWallActivity.showADListAct(context);
	}

	/**
	 * 运用积分验证UI
	 * 
	 * @param uScordNotifier
	 * @param type
	 */
	public void showVerify(UpdateScordNotifier uScordNotifier,int type) {

		AdverCheckActivity.showVerifyAct(context, uScordNotifier,type);
	}

}
