/*
 * Single gateway for server requests. request wraps a JsonRequestTask, runs it on the TaskExecutor
 * pool and counts it as pending until it ends. deliver returns the result to the handler
 * registered by the most recent getInstance call. On that handler's thread, deliver stores the
 * list in results and then dispatches the message, so code that handles the message can read that
 * request's list through fetchItems.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 向图片服务器发请求的共享入口：请求在线程池中执行（JsonRequestTask），
 * 结果放在 results，消息发给最近一次 getInstance 传入的 handler。
 */
public final class AppConfig {
	private static AppConfig instance;
	/**
	 * Static and overwritten on every getInstance, so only the latest caller gets messages,
	 * including those for requests started earlier.
	 */
	static Handler handler;
	private static Context context;
	/**
	 * Counts requests that were submitted and have not finished; isLoading reports whether it is
	 * above zero.
	 */
	private static final AtomicInteger pending = new AtomicInteger();
	ServerApi serverApi;
	ArrayList results;

	private AppConfig(Context context) {
		serverApi = new ServerApi(context);
	}

	public static synchronized AppConfig getInstance(Context ctx, Handler newHandler) {
		// The instance is rebuilt when the application context changes, so serverApi never keeps
		// an old context.
		if (instance == null || context != ctx.getApplicationContext()) {
			context = ctx.getApplicationContext();
			instance = new AppConfig(ctx);
		}
		handler = newHandler;
		return instance;
	}

	/** 写入每个请求都带上的设备信息（PhoneInfo） */
	public void init() {
		SharedPreferences system = context.getSharedPreferences("system_init_data", Context.MODE_PRIVATE);
		String imei = "";
		// Any failure here leaves imei as an empty string, and a null device id is turned into an
		// empty string below.
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int ver = 0;
		try {
			// versionCode stays 0 if the package lookup fails.
			ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.getSharedPreferences("PhoneInfo", Context.MODE_PRIVATE).edit()
				.putString("ua", Build.MODEL)
				.putString("mbl", Build.VERSION.RELEASE)
				.putString("ver", String.valueOf(ver))
				.putString("channel", system.getString("channel", ""))
				.putString("sub_channel", system.getString("sub_channel", "0001"))
				.putString("imei", imei == null ? "" : imei)
				.commit();
	}

	public void request(int type, HashMap params, int successWhat) {
		final JsonRequestTask task = new JsonRequestTask(this, type, params, successWhat);
		// Incremented before submission and decremented in the finally block, so the count falls
		// back even when the task throws.
		pending.incrementAndGet();
		TaskExecutor.submit(new Callable() {
			public Object call() throws Exception {
				try {
					return task.call();
				} finally {
					pending.decrementAndGet();
				}
			}
		});
	}

	/** 在 handler 的线程上先放入这次请求的结果，再处理它的消息 */
	void deliver(final int what, final ArrayList list) {
		// The handler is read once, so the post and the dispatch use the same handler even if
		// getInstance replaces the static field in between.
		final Handler target = handler;
		if (target != null) {
			target.post(new Runnable() {
				public void run() {
					// Set right before the message is dispatched synchronously, so the handler
					// sees this request's list while it handles what.
					results = list;
					target.dispatchMessage(target.obtainMessage(what));
				}
			});
		}
	}

	public static boolean isLoading() {
		return pending.get() > 0;
	}

	public static boolean isNetworkAvailable() {
		// Uses the static context, which is set only by getInstance, so getInstance must run
		// first.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public ArrayList fetchItems() {
		return results;
	}
}
