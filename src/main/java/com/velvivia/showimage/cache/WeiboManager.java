/*
 * Holds the Weibo credentials and a handler, and starts each operation on its own thread through a
 * dedicated Runnable that reports to the handler. token and secret come from one of two preference
 * files: loadTokenFromPrefs for the signed-in user (run by the constructor, repost and comment)
 * and loadWeiboTokenFromPrefs for a column account. Whichever ran last decides which account later
 * calls use. searchStatuses fetches a column page and keeps only statuses with an original
 * picture. resetPaging swaps results for a new empty list.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.velvivia.showimage.R;
import com.velvivia.showimage.domain.StatusInfo;
import com.velvivia.showimage.domain.WeiboItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博操作的入口：每个操作在新线程中运行对应的 Runnable，结果发给 handler
 */
public final class WeiboManager {
	/**
	 * Overwritten by both token loaders, so it holds whichever account was loaded last.
	 */
	String token;
	String secret;
	Handler handler;
	b.d weibo;
	b.a.b_2 auth;
	SharedPreferences preferences;
	Context context;
	boolean loggedIn;
	Resources resources;
	ArrayList results = new ArrayList();

	public WeiboManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.resources = context.getResources();
		loadTokenFromPrefs();
	}

	/** 读取登录用户的令牌（AccessToken） */
	public void loadTokenFromPrefs() {
		preferences = context.getSharedPreferences("AccessToken", Context.MODE_PRIVATE);
		// Null when nothing was saved, which isLoggedIn treats as logged out.
		token = preferences.getString("token", null);
		secret = preferences.getString("secret", null);
		loggedIn = preferences.getBoolean("isLoginSinaWeibo", false);
	}

	/** 读取栏目账号的令牌（WeiboItemAccessToken） */
	void loadWeiboTokenFromPrefs() {
		SharedPreferences prefs = context.getSharedPreferences("WeiboItemAccessToken", Context.MODE_PRIVATE);
		token = prefs.getString("token", null);
		secret = prefs.getString("secret", null);
	}

	/** 登录时一并保存的“记住登录状态” */
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		// Both the flag and a token are needed: a true flag with no token still gives false.
		return loggedIn && token != null;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 栏目中带图片的微博：我的微博、我的首页，按用户名（searchtype 1）或按关键字（searchtype 0）；失败时为 null
	 */
	ArrayList searchStatuses(String token, String secret, WeiboItem item, b.f paging) {
		try {
			// The client is created on the first search and reused after that.
			if (weibo == null) {
				weibo = new b.d();
			}
			weibo.e(token, secret);
			List<b.Status> statuses;
			String name = item.getScreenname();
			// Screen names are matched against the localized strings first, so a column named like
			// my_status shows the signed-in user's own timeline whatever its searchtype.
			if (resources.getString(R.string.my_status).equals(name)) {
				statuses = weibo.getUserTimeline(null, paging);
			} else if (resources.getString(R.string.my_home).equals(name)) {
				statuses = weibo.getHomeTimeline(paging);
			} else if (item.getSearchtype() == 1) {
				statuses = weibo.getUserTimeline(name, paging);
			} else {
				statuses = weibo.search(name, paging);
			}
			ArrayList list = new ArrayList();
			for (b.Status status : statuses) {
				// Only statuses with a non-empty original picture url are kept: a page of 20 with
				// 5 pictures gives 5 items.
				if (status.getOriginalPic().length() > 0) {
					StatusInfo info = new StatusInfo();
					info.setId(status.getId());
					info.setText(status.getText());
					info.setUser(status.getUserName());
					info.setThumbnailPic(status.getThumbnailPic());
					info.setSource(status.getSource());
					info.setOriginalPic(status.getOriginalPic());
					list.add(info);
				}
			}
			return list;
		} catch (b.j e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 登录微博：成功发 15，失败发 1 */
	public void login(String user, String password) {
		new Thread(new WeiboAuthRunnable(this, user, password)).start();
	}

	/** 用栏目账号登录：成功发 17，失败发 18 */
	public void loginColumnAccount(String user, String password) {
		new Thread(new WeiboItemAuthRunnable(this, user, password)).start();
	}

	/** 取栏目的一页图片：第一页 23，后续 24，空 22，失败 25 */
	public void requestImages(WeiboItem item, b.f paging) {
		new Thread(new LoadStatusesRunnable(this, item, paging)).start();
	}

	/** 转发：成功 11，失败 12；用登录用户的令牌 */
	public void repost(String statusId, String text) {
		// The user's token is reloaded because a column login may have replaced token and secret.
		loadTokenFromPrefs();
		new Thread(new WeiboUpdateRunnable(this, statusId, text)).start();
	}

	/** 评论：成功 13，失败 14；用登录用户的令牌 */
	public void comment(String text, String statusId) {
		// The user's token is reloaded here for the same reason as in repost.
		loadTokenFromPrefs();
		new Thread(new WeiboLoginRunnable(this, statusId, text)).start();
	}

	/** 发图片微博：文件 19，图片数据 21，纯文字 28，失败 20 */
	public void postStatus(String imagePath, String text, b.a.d media) {
		new Thread(new WeiboUploadRunnable(this, imagePath, text, media)).start();
	}

	/** 重新开始分页：已取得的微博清空 */
	public void resetPaging() {
		// A new list is assigned rather than clearing the old one, so a list already handed out
		// keeps its contents.
		results = new ArrayList();
	}
}
