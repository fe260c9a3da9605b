/*
 * Runs the points-wall side of the SDK. Every server call goes through request, which builds a GET
 * URL carrying appId, devId and uuid plus name/value pairs, then parses the reply as JSON. The
 * callers share state through static Constants fields: login fills app_uuid, which every later
 * request sends, and visit and queryScore update app_sid and ad_current_score. Wall clicks start
 * tasks on the singleton Engine, which reports back through the AppApiInterface methods here;
 * these update notifications and send Handler messages to the open AdverWallActivity. Notifier
 * results are posted to the main looper.
 */
package com.quametra.advertSdk.modle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.AlsaLia.net.engine.AppApiInterface;
import com.AlsaLia.net.engine.Engine;
import com.AlsaLia.net.engine.EngineConfigInfo;
import com.AlsaLia.net.engine.EngineUtil;
import com.AlsaLia.net.engine.LogUtil;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.quametra.advertSdk.AdverCheckActivity;
import com.quametra.advertSdk.AdverWallActivity;
import com.quametra.advertSdk.Constants;
import com.quametra.advertSdk.UpdateScordNotifier;
import com.quametra.advertSdk.Util;
import com.quametra.advertSdk.net.HttpClientProvider;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙SDK的数据层：与SDK服务器交互（登录、积分、广告列表、验证码、消费），
 * 并通过下载引擎下载广告应用，把引擎回调转为广告墙的Handler消息。
 */
public class AdvertSdkModel implements AppApiInterface {
	/**
	 * The one object handed to Engine.init as its AppApiInterface; every other member of the class
	 * is static.
	 */
	private static final AdvertSdkModel instance = new AdvertSdkModel();
	/**
	 * Set by startEngine, and read by login for the channel values and by notification and the
	 * engine callbacks, so the engine must have been started before any of these run.
	 */
	private static Context appContext;

	private AdvertSdkModel() {
	}

	public static void initInstance(Context context, final UpdateScordNotifier notifier) {
		Util.initPreference(context);
		// The order matters: startEngine sets appContext before the thread below starts, because
		// login reads it.
		startEngine(context);
		new Thread() {
			public void run() {
				boolean login = login();
				// The score is only queried after a successful login; -1 marks a failure in either
				// step.
				int score = login ? queryScore() : -1;
				if (score >= 0) {
					postSuccess(notifier, Constants.NOTIFIER_INIT, score);
				} else {
					// The error text tells the two failures apart: init_server_err when login
					// worked but the score query failed, init_err when login itself failed.
					postFailed(notifier, Constants.NOTIFIER_INIT, login ? Constants.init_server_err : Constants.init_err);
				}
			}
		}.start();
	}

	/** 启动一次下载引擎，接收通知栏的取消下载与安装，并把广告应用的安装告诉广告墙 */
	private static synchronized void startEngine(Context context) {
		// Returns early once the engine has a context, so only a call that finds it null registers
		// the receivers; synchronized keeps two callers from both passing this check.
		if (Engine.getInstance().context != null) {
			return;
		}
		appContext = context.getApplicationContext();
		Engine.getInstance().init(instance, appContext, null);
		// Receives the tap intent built in notification: with install set it opens the saved APK,
		// otherwise it removes the task, clears its notification and resets the ad to not
		// downloaded.
		appContext.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				DownloadInfo info = new DownloadInfo();
				info.url = intent.getStringExtra("url");
				info.destination = Util.getDownloadDir(context);
				info.fileName = intent.getStringExtra("fileName");
				// mId carries the ad id, which doubles as the task and notification id; it is 0
				// when the extra is missing.
				info.id = intent.getIntExtra("mId", 0);
				if (intent.getBooleanExtra("install", false)) {
					Util.installApk(context, info.destination + info.fileName);
					return;
				}
				Engine.getInstance().removeDownloadTask(info);
				notification(info, null);
				AdWallInfo ad = getCurrentPos((int) info.id);
				if (ad != null) {
					ad.state = Constants.APP_UNDO;
				}
				// The open wall is sent APP_DOWNLOADING with id 0; the entry's state was already
				// reset above.
				sendToWall(Constants.APP_DOWNLOADING, 0);
			}
		}, new IntentFilter(Constants.notify_downloading_action), Context.RECEIVER_NOT_EXPORTED);
		// Package-added broadcasts name the package in a package: data URI, so the filter only
		// matches with that scheme added.
		IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		added.addDataScheme("package");
		appContext.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				List infos = AdverWallActivity.adWallInfos;
				for (int i = 0; infos != null && i < infos.size(); i++) {
					AdWallInfo ad = (AdWallInfo) infos.get(i);
					// For package:name, getSchemeSpecificPart is the package name; the loop does
					// not stop, so every matching entry gets an APP_INSTALLED message.
					if (ad.packageName.equals(intent.getData().getSchemeSpecificPart())) {
						sendToWall(Constants.APP_INSTALLED, ad.id);
					}
				}
			}
		}, added, Context.RECEIVER_EXPORTED);
	}

	/** 注册（首次）并记录一次打开 */
	private static boolean login() {
		// An empty uuid means this device has not registered yet. The device details are sent
		// once, and the returned uuid is kept in Constants and saved to the SDK's shared
		// preferences.
		if (Constants.app_uuid.length() == 0) {
			JSONObject json = request(Constants.SERVER_REGISTER, "imei", Constants.sys_imei, "imsi", Constants.sys_imsi,
					"model", Constants.sys_model, "sysVer", Constants.sys_ver, "brand", Constants.sys_brand,
					"width", "" + Constants.sys_screenWidth, "height", "" + Constants.sys_screenHeight,
					"channel", Util.getChannel(appContext), "subChannel", Util.getSubChannel(appContext));
			// A reply without a uuid counts as a failed login, and no visit is recorded.
			if (json == null || json.optString("uuid").length() == 0) {
				return false;
			}
			Constants.app_uuid = json.optString("uuid");
			appContext.getSharedPreferences("com.quametra.advertSdk.SharedPreferences", Context.MODE_PRIVATE)
					.edit().putString("uuid", Constants.app_uuid).commit();
		}
		// Every successful login, first or later, records an open visit; that call's outcome does
		// not change the return value.
		visit(Constants.app_flag_open);
		return true;
	}

	private static void visit(int flag) {
		// The server may return a new sid. When the reply lacks one, or the call fails, the
		// previous sid is kept.
		JSONObject json = request(Constants.SERVER_VISIT, "flag", "" + flag, "sid", Constants.app_sid);
		if (json != null) {
			Constants.app_sid = json.optString("sid", Constants.app_sid);
		}
	}

	/** 查询积分余额，失败时返回-1 */
	private static int queryScore() {
		// A reply without score gives -1, so callers test score >= 0; a valid score is also cached
		// in Constants.ad_current_score.
		JSONObject json = request(Constants.SERVER_GETSCORE);
		if (json == null || !json.has("score")) {
			return -1;
		}
		Constants.ad_current_score = json.optInt("score");
		return Constants.ad_current_score;
	}

	/**
	 * Runs queryScore on a new thread and posts the result, tagged NOTIFIER_QUERY, to notifier on
	 * the main thread.
	 */
	public static void getScoreFromServer(final Context context, int addScore, final UpdateScordNotifier notifier) {
		new Thread() {
			public void run() {
				int score = queryScore();
				if (score >= 0) {
					postSuccess(notifier, Constants.NOTIFIER_QUERY, score);
				} else {
					postFailed(notifier, Constants.NOTIFIER_QUERY, Constants.score_get_err);
				}
			}
		}.start();
	}

	/** 在工作线程中同步查询积分，并通知调用的界面 */
	public static int getScoreFromServer(Context context, int addScore) {
		int score = queryScore();
		if (context instanceof AdverWallActivity) {
			// The wall always gets a message, AD_SCORE_SUCCESS or AD_SCORE_ERROR, with addScore in
			// its data; AdverCheckActivity hears only of a success.
			Message msg = ((AdverWallActivity) context).handler.obtainMessage(score >= 0 ? Constants.AD_SCORE_SUCCESS : Constants.AD_SCORE_ERROR);
			Bundle data = new Bundle();
			data.putInt("updateScore", addScore);
			data.putString("msg", Constants.score_get_err);
			msg.setData(data);
			msg.sendToTarget();
		} else if (context instanceof AdverCheckActivity && score >= 0) {
			((AdverCheckActivity) context).handler.sendEmptyMessage(Constants.AD_SCORE_SUCCESS);
		}
		return score;
	}

	/**
	 * The close visit runs on a new thread so the caller is not blocked, and it reuses the sid
	 * from the last visit.
	 */
	public static void recordAppClose(Context context) {
		new Thread() {
			public void run() {
				visit(Constants.app_flag_close);
			}
		}.start();
	}

	/** 验证码：code 为显示的题目，result 为答案；失败时返回null */
	public static Map getCaptcha(Context context) {
		JSONObject json = request(Constants.SERVER_CAPTCHA);
		// Only a reply that carries result is accepted; id, code and result are copied as strings,
		// and cutScoreFromServer later reads id and result.
		if (json == null || !json.has("result")) {
			return null;
		}
		Map captcha = new HashMap();
		captcha.put("id", json.optString("id"));
		captcha.put("code", json.optString("code"));
		captcha.put("result", json.optString("result"));
		return captcha;
	}

	/** 消费积分，成功时返回消费的积分，否则返回0 */
	public static int cutScoreFromServer(Context context, int score, Map captcha, UpdateScordNotifier notifier) {
		// captcha must be non-null, since its id and answer are read here; a map from getCaptcha
		// supplies both.
		JSONObject json = request(Constants.SERVER_CUTSCORE, "score", "" + score,
				"captchaId", (String) captcha.get("id"), "answer", (String) captcha.get("result"));
		// Only status ok counts, and the reply's score replaces the cached balance. Example:
		// spending 30 with status ok returns 30 and notifies the balance the server sent; any
		// other reply returns 0.
		if (json != null && "ok".equals(json.optString("status"))) {
			Constants.ad_current_score = json.optInt("score");
			postSuccess(notifier, Constants.NOTIFIER_SPEND, Constants.ad_current_score);
			return score;
		}
		// When a reply arrived, its msg is appended to the generic error text.
		postFailed(notifier, Constants.NOTIFIER_SPEND, Constants.score_cut_err + (json == null ? "" : json.optString("msg")));
		return 0;
	}

	/** 广告墙列表中下载id为id的那一条 */
	public static AdWallInfo getCurrentPos(int id) {
		// A linear search over the wall's static list; returns null when the wall has no list yet
		// or no entry has this id.
		List infos = AdverWallActivity.adWallInfos;
		for (int i = 0; infos != null && i < infos.size(); i++) {
			if (((AdWallInfo) infos.get(i)).id == id) {
				return (AdWallInfo) infos.get(i);
			}
		}
		return null;
	}

	/** 取第page页广告，并缓存其图标；失败时返回null */
	public static List getAdWallInfoList(Context context, int page) {
		JSONObject json = request(Constants.SERVER_WALL, "page", "" + page);
		if (json == null) {
			return null;
		}
		// The totals used for paging are updated only when a reply arrives; a null reply leaves
		// them as they were.
		Constants.ad_total_num = json.optInt("total");
		Constants.ad_total_page = json.optInt("pages");
		List list = new LinkedList();
		JSONArray ads = json.optJSONArray("list");
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject ad = ads.optJSONObject(i);
			AdWallInfo info = new AdWallInfo();
			info.id = ad.optLong("id");
			info.title = ad.optString("title");
			info.desc = ad.optString("desc");
			info.iconUrl = ad.optString("iconUrl");
			info.score = ad.optInt("score");
			info.size = ad.optLong("size");
			info.apkUrl = ad.optString("apkUrl");
			info.packageName = ad.optString("packageName");
			info.versionCode = ad.optInt("versionCode");
			// Installed takes precedence. Otherwise an APK on disk with no .cfg file beside it
			// counts as downloaded; else state keeps its default, which reads as not downloaded.
			if (Util.isInstalled(context, info.packageName, info.versionCode)) {
				info.state = Constants.APP_INSTALLED;
			} else if (Util.isApkExist(apkPath(context, info)) && !Util.isApkExist(apkPath(context, info) + ".cfg")) {
				info.state = Constants.APP_DOWNLOADED;
			}
			// Only icon URLs that pass the check are saved through Util.saveImg.
			if (checkIconUrlValidity(info.iconUrl)) {
				Util.saveImg(context, info.iconUrl);
			}
			list.add(info);
		}
		return list;
	}

	public static boolean checkIconUrlValidity(String url) {
		return url != null && Util.checkUrl(url);
	}

	private static String apkPath(Context context, AdWallInfo info) {
		// The download dir joined with the file name EngineUtil takes from the APK URL; both the
		// existence check and the installer use this path.
		return Util.getDownloadDir(context) + EngineUtil.getFileNameFromUrl(info.apkUrl);
	}

	/** 点击广告：未下载则下载，已下载则安装，已安装则打开 */
	public static void addDownloadTask(Context context, final AdWallInfo info, int flag) {
		// States are checked before the network, so opening an installed ad or installing a
		// downloaded one works offline; only a new download needs a network and a valid APK URL.
		if (info.state == Constants.APP_INSTALLED) {
			Util.openPackage(context, info.packageName);
			report(info, Constants.ACTION_OPEN);
		} else if (info.state == Constants.APP_DOWNLOADED) {
			Util.installApk(context, apkPath(context, info));
			report(info, Constants.ACTION_INSTALL);
		} else if (info.state == Constants.APP_DOWNLOADING) {
			Toast.makeText(context, Constants.app_downloading_tip, Toast.LENGTH_SHORT).show();
		} else if (!Util.checkNetWork(context)) {
			Toast.makeText(context, Constants.network_none, Toast.LENGTH_SHORT).show();
		} else if (!checkIconUrlValidity(info.apkUrl)) {
			Toast.makeText(context, Constants.app_info_err, Toast.LENGTH_SHORT).show();
		} else {
			// Starts the engine here too, in case initInstance never ran; startEngine returns at
			// once if the engine already has a context.
			startEngine(context);
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.url = info.apkUrl;
			downloadInfo.name = info.title;
			// The ad id becomes the task id, through which later callbacks find the entry with
			// getCurrentPos and key its notification.
			downloadInfo.id = info.id;
			downloadInfo.imageUrl = info.iconUrl;
			downloadInfo.destination = Util.getDownloadDir(context);
			// The state is set to downloading before the task is added, so a second click shows
			// the tip instead of queuing the same APK twice.
			info.state = Constants.APP_DOWNLOADING;
			Engine.getInstance().addDownloadTask(downloadInfo, -1);
			report(info, Constants.ACTION_CLICK);
			Toast.makeText(context, info.title + Constants.add_task_success, Toast.LENGTH_SHORT).show();
			sendToWall(Constants.APP_DOWNLOADING, info.id);
		}
	}

	/** 读取应用 manifest 中的 APP_ID、APP_KEY、DEV_ID、APP_CHANNEL */
	public static void getMetaData(Context context) {
		try {
			// A missing key becomes the text null through String.valueOf, not a null reference.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				Constants.APP_ID = String.valueOf(metaData.get("APP_ID"));
				Constants.APP_KEY = String.valueOf(metaData.get("APP_KEY"));
				Constants.DEV_ID = String.valueOf(metaData.get("DEV_ID"));
				Constants.APP_CHANNEL = String.valueOf(metaData.get("APP_CHANNEL"));
			}
		} catch (Exception e) {
			// A failure is only logged, and the Constants keep their earlier values.
			LogUtil.error(Constants.logTag, "getMetaData err:" + e);
		}
	}

	private static void report(final AdWallInfo info, final int action) {
		// Runs on its own thread without waiting, and the reply is ignored.
		new Thread() {
			public void run() {
				request(Constants.SERVER_ACTION, "adId", "" + info.id, "action", "" + action);
			}
		}.start();
	}

	/** GET SDK服务器接口，带上应用与用户标识，返回JSON；失败时返回null */
	private static JSONObject request(String url, String... params) {
		// URL layout: base?appId=..&devId=..&uuid=.. followed by &name=value for each pair.
		// Example: request(url, "page", "2") appends &page=2.
		StringBuilder sb = new StringBuilder(url).append("?appId=").append(URLEncoder.encode(Constants.APP_ID))
				.append("&devId=").append(URLEncoder.encode(Constants.DEV_ID))
				.append("&uuid=").append(URLEncoder.encode(Constants.app_uuid));
		// params are name/value pairs. A trailing name with no value is dropped, a null value is
		// sent empty, and names are appended without encoding.
		for (int i = 0; i + 1 < params.length; i += 2) {
			sb.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1]));
		}
		return Util.Bytes2Json(HttpClientProvider.querryResByHttp(new HttpGet(sb.toString())));
	}

	private static void postSuccess(final UpdateScordNotifier notifier, final int node, final int score) {
		// Posting to the main looper lets notifier touch the UI even though the callers run on
		// worker threads.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.updateScoreSuccess(node, score);
			}
		});
	}

	private static void postFailed(final UpdateScordNotifier notifier, final int node, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.updateScoreFailed(node, msg);
			}
		});
	}

	/** 发消息给打开着的广告墙，带上下载id */
	private static void sendToWall(int what, long id) {
		// A static reference to the open wall; when it is null the event is dropped.
		AdverWallActivity wall = AdverWallActivity.adverWallAct;
		if (wall != null) {
			Message msg = wall.handler.obtainMessage(what);
			Bundle data = new Bundle();
			data.putLong("mId", id);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	/** 通知栏显示下载进度，点击取消下载，下载完成后点击安装；text为null时移除 */
	private static void notification(DownloadInfo info, String text) {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// A null text only clears the notification with this id.
		if (text == null) {
			manager.cancel((int) info.id);
			return;
		}
		// The tap intent is limited to this package and matches the receiver registered in
		// startEngine. install is true only for the finished text, so tapping a finished download
		// installs it and any other tap cancels the task.
		Intent cancel = new Intent(Constants.notify_downloading_action).setPackage(appContext.getPackageName())
				.putExtra("url", info.url).putExtra("fileName", info.fileName).putExtra("mId", (int) info.id)
				.putExtra("install", Constants.notify_task_downloaded.equals(text));
		manager.notify((int) info.id, new Notification.Builder(appContext)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(info.name)
				.setContentText(text)
				.setContentIntent(PendingIntent.getBroadcast(appContext, (int) info.id, cancel,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build());
	}

	public EngineConfigInfo getEngineConfigInfo() {
		return new EngineConfigInfo(Constants.logpath, Constants.LOG_LEVEL);
	}

	public void notifyAppEngineClose(List infos) {
		// Clears the notification of every task the engine lists when it closes.
		for (int i = 0; i < infos.size(); i++) {
			notification((DownloadInfo) infos.get(i), null);
		}
	}

	public void notifyApp(DownloadInfo info) {
		// Each progress call replaces the notification with the new percentage.
		notification(info, Constants.notify_task_downloading + Util.getPercentage(info.percentage));
	}

	public void notifyDownloadFinish(DownloadInfo info) {
		String path = info.destination + info.fileName;
		notification(info, Constants.notify_task_downloaded);
		sendToWall(Constants.APP_DOWNLOADED, info.id);
		// report only reads the id, so a bare AdWallInfo carrying it is enough.
		AdWallInfo ad = new AdWallInfo();
		ad.id = info.id;
		report(ad, Constants.ACTION_DOWNLOAD);
		// Only files ending in .apk open the installer.
		if (path.endsWith(".apk")) {
			Util.installApk(appContext, path);
		}
	}

	public void notifyQdaTasksToDownload(List entries, boolean selection) {
		for (int i = 0; i < entries.size(); i++) {
			DownloadInfo entry = (DownloadInfo) entries.get(i);
			// Queued entries carry their address in fullPath; each is copied into url and added
			// again with the SDK's download dir.
			entry.url = entry.fullPath;
			entry.destination = Util.getDownloadDir(appContext);
			Engine.getInstance().addDownloadTask(entry, -1);
		}
	}

	public void notifyDownloadError(final DownloadInfo info, final int errorCode) {
		// errorCode 0 shows the network_none text, 2 the space_full text, and any other code
		// app_info_err.
		notification(info, errorCode == 0 ? Constants.network_none : errorCode == 2 ? Constants.space_full : Constants.app_info_err);
		// The entry's state and the wall message are changed on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdWallInfo ad = getCurrentPos((int) info.id);
				if (ad != null) {
					ad.state = Constants.APP_DOWNLOAD_ERR;
				}
				// The wall is sent APP_DOWNLOADING with the id; the entry's state already reads
				// APP_DOWNLOAD_ERR.
				sendToWall(Constants.APP_DOWNLOADING, info.id);
			}
		});
	}
}
