/*
 * Device, storage, package and file helpers used by the ad SDK, all static and sharing only a few
 * static fields. initPreference must run first: on first launch it stores screen size, density and
 * device details in private preferences, then loads them into the Constants fields and into scale
 * and fontScale, which the dip, px and sp converters read. The download directory from
 * getDownloadDir is the common root: saveImg, getLocalImg and clearData share its ".res" subfolder
 * as an image cache keyed by URL-encoded URL. writeJsonFile and readJsonFile form a queue of one
 * JSON object per line that is drained and deleted on read.
 */
package com.quametra.advertSdk;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.AlsaLia.net.engine.LogUtil;
import com.quametra.advertSdk.modle.AdvertSdkModel;
import com.quametra.advertSdk.net.HttpClientProvider;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * Screen density loaded by initPreference; it stays 0 until then, so dip2px returns 0 for
	 * every input before initialisation.
	 */
	public static float scale; 
	/**
	 * Scaled font density loaded by initPreference, used by px2sp and sp2px.
	 */
	public static float fontScale;		
	/**
	 * True when initPreference finds that the stored app_time already equals today's date, i.e.
	 * this is not the first initialisation of the day.
	 */
	public static boolean isDay = false;
	
	/**
	 * Decodes the bytes with the platform default charset and parses a JSON object; null bytes or
	 * unparsable text give null instead of an exception.
	 */
	public static JSONObject Bytes2Json(byte[] bytes) {
		JSONObject result = null;
		
		if (null != bytes) {
			String jsonStr = new String(bytes);
			LogUtil.debug("[Util]", "Bytes2Json jsonStr: " + jsonStr);
			try {
				result = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.error("[Util]", e.toString());
			}
		}
		return result;
	}
	
	/**
	 * Same as Bytes2Json but expects a top-level JSON array; null input or a parse failure returns
	 * null.
	 */
	public static JSONArray Bytes2JsonArray(byte[] bytes) {
		JSONArray result = null;
		
		if (null != bytes) {
			String jsonStr = new String(bytes);
			LogUtil.debug("[Util]", "Bytes2JsonArray jsonStr: " + jsonStr);
			try {
				result = new JSONArray(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.error("[Util]", e.toString());
			}
		}
		return result;
	}
	
	/**
	 * Picks the largest unit that yields a value of at least 1 and formats it with up to two
	 * decimals, e.g. 1536 gives 1.5 KB so "1.5KB", 5368709120 gives "5GB", and 500 falls through
	 * every unit to "500B".
	 */
	public static String changeSizeToStr(long sizelong) {
		String result = null;
		// Zero is reported in kilobytes, unlike other sizes under 1024, which keep a byte suffix.
		if (sizelong == 0) {
			result = "0KB";
			return result;
		}
		double value = 1.0;
		final double TB = 1024.0 * 1024.0 * 1024.0 * 1024.0;
		final double GB = 1024.0 * 1024.0 * 1024.0;
		final double MB = 1024.0 * 1024.0;
		final double KB = 1024.0;

		String formatted = null;
		DecimalFormat df = new DecimalFormat("#.##");
		value = (1.0 * sizelong / TB);
		if (value >= 1.0) {
			formatted = df.format(value);
			result = formatted + "TB";
		} else {
			value = (1.0 * sizelong / GB);
			if (value >= 1.0) {
				formatted = df.format(value);
				result = formatted + "GB";
			} else {
				value = (1.0 * sizelong / MB);
				if (value >= 1.0) {
					formatted = df.format(value);
					result = formatted + "MB";
				} else {
					value = (1.0 * sizelong / KB);
					if (value >= 1.0) {
						formatted = df.format(value);
						result = formatted + "KB";
					} else {
						result = sizelong + "B";
					}
				}
			}
		}

		return result;
	}
	
	public static boolean checkCPU(Context context) {
	    return true;
	}
	
	/**
	 * True only when an active network exists and reports itself available; no active network
	 * gives false.
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts only strings that URLUtil classifies as http or https URLs; null or any other scheme
	 * returns false.
	 */
	public static boolean checkUrl(String url) {
		if (URLUtil.isNetworkUrl(url)) {
			return true;
		} else if (URLUtil.isHttpUrl(url)) {
			return true;
		} else if (URLUtil.isHttpsUrl(url)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes the cached files in the ".res" folder on a new background thread and returns at
	 * once, so the files may still exist when the caller continues; the handler argument is not
	 * used.
	 */
	public static void clearData(Context context, Handler handler) {
		final File file = new File(getDownloadDir(context) + ".res");
		if (file.exists()) { // 路径存在
			new Thread(new Runnable() {
				@Override
				public void run() {
					File[] files = file.listFiles(); // 读出所有文件对象
					for (File tFile : files) {
						tFile.delete();
					}
				}
			}).start();
		}
	}

	public static boolean deleteApkFile(String apkPath) {
		File delFile = new File(apkPath);
		return delFile.delete();
	}

	/**
	 * Rounds half up by adding 0.5 before truncation, e.g. 10 dp at scale 1.5 is 15.5 and becomes
	 * 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Returns PackageInfo objects for installed apps that lack the system flag, excluding the host
	 * app itself.
	 */
	public static List getAllApkList(Context context) {
		List userPackages = new ArrayList();
		List installed = context.getPackageManager()
				.getInstalledPackages(0);
		int i = 0;
		while (i < installed.size()) {
			PackageInfo packageInfo = (PackageInfo) installed.get(i);
			// The masked value is either 0 or the positive flag bit, so "<= 0" means the system
			// bit is clear.
			if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
					&& !packageInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
				userPackages.add(packageInfo);
			}
			i++;
		}
		return userPackages;
	}

	/**
	 * Installed means the package manager can resolve the name; only NameNotFoundException turns
	 * the result to false.
	 */
	public static boolean getApkIsinstalled(String packageName, PackageManager pm) {
		boolean flag = true;
		try {
			pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Reads the package information from an APK file on disk without installing it, including its
	 * activities.
	 */
	public static PackageInfo getApkPackageInfo(Context context, String apkPath) {
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		return packageInfo;
	}

	/**
	 * Free bytes on external storage or on the data partition, minus a reserve of 4 blocks floored
	 * at 0; e.g. 1000 free blocks of 4096 bytes report 996 × 4096 = 4079616.
	 */
	public static long getAvailableSpace(Boolean isHasExternal) {
		if (isHasExternal) {
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// block_缓存
			availableBlocks = availableBlocks - 4;
			if (availableBlocks <= 0) {
				availableBlocks = 0;
			}
			return (long) (availableBlocks * 1.0 * blockSize * 1.0);
		} else {
			String path = Environment.getDataDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// block_缓存
			availableBlocks = availableBlocks - 4;
			if (availableBlocks <= 0) {
				availableBlocks = 0;
			}
			return (long) (availableBlocks * 1.0 * blockSize * 1.0);
		}
	}

	/**
	 * Lower-cased manufacturer, or the brand when the manufacturer is null or empty, then
	 * URL-encoded so it can go straight into a query string; a space becomes "+".
	 */
	public static String getBrand() {
		return URLEncoder.encode(android.os.Build.MANUFACTURER == null
				|| android.os.Build.MANUFACTURER.equals("") ? android.os.Build.BRAND
				.toLowerCase() : android.os.Build.MANUFACTURER
				.toLowerCase());
	}

	public static String getChannel(Context context) {
		return "yjf";
	}

	/**
	 * Classifies the preferred APN row: no row gives "WIFIAndCMNET", an apn name in the first list
	 * gives "WIFIAndCMNET", one in the second list gives "CMWAP", and any other name leaves
	 * "NONET".
	 */
	public static String getCurrentNet(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Constants.PREFERRED_APN_URI,
				new String[] { "_id", "apn", "type" }, null, null, null);
		String net = "NONET";
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			net = "WIFIAndCMNET";
		} else {
			if (!cursor.isAfterLast()) {
				String apn = cursor.getString(1);
				if ((apn.equalsIgnoreCase("cmnet")) || (apn.equalsIgnoreCase("3gnet"))
						|| (apn.equalsIgnoreCase("uninet"))
						|| (apn.equalsIgnoreCase("#777")) || (apn.equalsIgnoreCase("ctnet"))
						|| (apn.equalsIgnoreCase("internet"))) {
					net = "WIFIAndCMNET";
				} else if ((apn.equalsIgnoreCase("cmwap")) || (apn.equalsIgnoreCase("3gwap"))
						|| (apn.equalsIgnoreCase("uniwap"))) {
					net = "CMWAP";
				}
			} else { // fall back to the APN user name
				Cursor userCursor = context.getContentResolver().query(Constants.PREFERRED_APN_URI, null, null, null, null);
				userCursor.moveToFirst();
				String user = userCursor.getString(userCursor.getColumnIndex("user"));
				if (user.equalsIgnoreCase("ctnet")) {
					net = "WIFIAndCMNET";
				}
				userCursor.close();
			}
		}
		cursor.close();
		return net;
	}

	/**
	 * Uses external storage when hasSD reports it mounted, otherwise the app's private data
	 * folder.
	 */
	public static String getDownloadDir(Context context) {
		return getDownloadDir(context, hasSD());

	}

	/**
	 * Both paths end with a slash, so callers append file or folder names directly, such as
	 * ".res".
	 */
	public static String getDownloadDir(Context context, Boolean isExternal) {
		String dir = null;
		if (isExternal) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/YJFDownloads/";
		} else {
			dir = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + "data" + File.separator
					+ context.getPackageName() + "/YJFDownloads/";
		}
		return dir;
	}

	public static String getFileName(String url) {
		String result;
		if (url == null) {
			result = "";
		} else if (checkUrl(url)) {
			// The query is cut only when "?" is past index 0; the decode below runs only on this
			// branch.
			int lastPos = url.lastIndexOf("?");
			if (lastPos > 0) {
				result = url.substring(0, lastPos);
				lastPos = result.lastIndexOf("/");
				if (lastPos >= 0) {
					result = result.substring(lastPos + 1);
					try {
						// If UTF-8 decoding is reported unsupported, GBK is tried next; any other
						// decode failure leaves the encoded name in place.
						result = URLDecoder.decode(result, "utf-8");
					} catch (UnsupportedEncodingException e) {
						try {
							result = URLDecoder.decode(result, "GBK");
						} catch (UnsupportedEncodingException ex) {
							ex.printStackTrace();
						}
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					result = null;
				}
			} else {
				result = url.substring(url.lastIndexOf("/") + 1);
			}
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Reads an image cached by saveImg from the same URL-encoded path; returns null when the file
	 * is absent or decoding fails.
	 */
	public static Bitmap getLocalImg(Context context, String fullUrl) {
		Bitmap bitmap = null;
		try {
			File file = new File(getDownloadDir(context) + ".res"
					+ File.separator + URLEncoder.encode(fullUrl));
			if (file.exists() && file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} else {
				LogUtil.error("[Util]", "Failed to encode image from local path:" + fullUrl
						+ ",maybe the res havn't been downloaded before.");
			}
		} catch (Exception e) {
			LogUtil.error("[Util]", "Failed to encode image from local path:" + fullUrl
					+ ",e:" + e.toString());
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String getMobileModel() {
		// Lower-cases the model string and removes every space, e.g. "Model X 5" becomes
		// "modelx5".
		return android.os.Build.MODEL.toLowerCase().replace(" ", "");
	}

	/**
	 * Maps the SIM operator code to a carrier label; an empty code or any code not listed returns
	 * "".
	 */
	public static String getMobileType(Context context) {
		String str = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorNum = tm.getSimOperator();
		if (operatorNum.length() > 0) {
			if ((operatorNum.equals("46000")) || (operatorNum.equals("46002"))) {
				str = "China Mobile";
			} else if (operatorNum.equals("46001")) {
				str = "China Unicom";
			} else if (operatorNum.equals("46003")) {
				str = "China Telecom";
			}
		}
		return str;
	}

	public static String getOsVersion() {
		return "Android" + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Scales the fraction to a percentage with one decimal, e.g. 0.4567 becomes "45.7%", then
	 * appends a fixed Chinese label offering to cancel the download.
	 */
	public static String getPercentage(double fraction) {
		DecimalFormat format = new DecimalFormat("0.0");
		double d = 100.0D * fraction;
		return format.format(d) + "%" + "  点击取消下载";
	}

	public static String getPhoneNum(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}

	/**
	 * Always expresses the size in megabytes with up to two decimals, e.g. 1572864 bytes becomes
	 * "1.5M" and 0 becomes "0M".
	 */
	public static String getSize(long size) {
		String result = null;
		// size in bytes
		final double MB = 1024.0 * 1024.0;
		double rate = 0.0D;
		DecimalFormat df2 = new DecimalFormat("0.##");

		rate = (1.0 * size / MB);
		result = df2.format(rate) + "M";

		return result;
	}

	public static String getSubChannel(Context context) {
		return "subYjf";
	}

	/**
	 * File path in the download directory whose name joins the app id and dev id with a ".dat"
	 * suffix.
	 */
	public static String getSupplement(Context context) {
		return getDownloadDir(context) + Constants.APP_ID + Constants.DEV_ID + ".dat";
	}

	/**
	 * Total bytes as block size times block count, computed in double and then truncated to long.
	 */
	public static long getTotalSpace(Boolean isExternal) {
		if (isExternal) { // sdc
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			return (long) (blockSize * 1.0 * blockCount * 1.0);
		} else {
			String path = Environment.getDataDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			return (long) (blockSize * 1.0 * blockCount * 1.0);
		}
	}

	/**
	 * Because getAvailableSpace holds back 4 blocks, those blocks are counted as used here.
	 */
	public static long getUsedSpace(Boolean isExternal)  
    {  
        return getTotalSpace(isExternal) - getAvailableSpace(isExternal);  
    }  

	public static Boolean hasSD() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Must run before the converters and before anything reads the Constants device fields. Device
	 * values are gathered only when "widthPixels" is missing from the preferences, so later calls
	 * reuse the first stored values.
	 */
	public static void initPreference(Context context) {
		LogUtil.debug("[AdSDK]", "begin to init SDK:V1.1.9 Engin:V202 ...");
		// Delegates metadata loading to the model before the preferences are read.
		AdvertSdkModel.getMetaData(context);
		SharedPreferences sp = context.getSharedPreferences(
				"com.quametra.advertSdk.SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (!sp.contains("widthPixels")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			String imsi = tm.getSubscriberId();
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
			editor.putString("imei", imei);
			editor.putString("imsi", imsi);
			// Stores the shorter side as width and the longer as height, so a 1920×1080 landscape
			// display is saved as width 1080 and height 1920, whatever the orientation.
			if (dm.widthPixels <= dm.heightPixels) {
				editor.putInt("widthPixels", Math.round(dm.widthPixels));
				editor.putInt("heightPixels", Math.round(dm.heightPixels));
			} else {
				editor.putInt("widthPixels", Math.round(dm.heightPixels));
				editor.putInt("heightPixels", Math.round(dm.widthPixels));
			}
			editor.putFloat("scale", dm.density);
			editor.putFloat("fontScale", dm.scaledDensity);
			editor.putString("model", getMobileModel());
			editor.putString("sysVer", getOsVersion());
			editor.putString("brand", getBrand());
			// commit writes synchronously, so the values read just below already include this
			// first-run data.
			editor.commit();
		}

		Constants.sys_imei = sp.getString("imei", "");
		Constants.sys_imsi = sp.getString("imsi", "");
		Constants.app_time = sp.getString("app_time", "");
		Constants.sys_screenWidth = sp.getInt("widthPixels", 0);
		Constants.sys_screenHeight = sp.getInt("heightPixels", 0);
		scale = sp.getFloat("scale", 0);
		fontScale = sp.getFloat("fontScale", 0);
		Constants.sys_model = sp.getString("model", "");
		Constants.sys_ver = sp.getString("sysVer", "");
		Constants.sys_brand = sp.getString("brand", "");
		// uuid is only read here, so it stays "" until some other code stores it under that key.
		Constants.app_uuid = sp.getString("uuid", "");

		Calendar dateTime = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = format.format(dateTime.getTime());
		// Compares the stored day with today's date in yyyy-MM-dd form; on a new day it records
		// today and clears isDay, so only later calls on the same day see true.
		if (!Constants.app_time.equals(strDate)) {
			isDay = false;
			sp.edit().putString("app_time", strDate).commit();
		} else {
			isDay = true;
		}

		LogUtil.debug("[AdSDK]", "begin to initPreference sp:" + sp.toString());
	}

	/**
	 * Returns false only when the file is missing; true means the installer screen was started,
	 * not that installation finished.
	 */
	public static boolean installApk(Context context, String apkpath) {
		boolean iResult = true;
		File apkFile = new File(apkpath);
		Intent intent = new Intent();
		// NEW_TASK is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		if (apkFile.exists()) {
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} else {
			iResult = false;
		}
		return iResult;
	}

	public static boolean isApkExist(String apkPath) {
		File file = new File(apkPath);
		return file.exists();
	}

	/**
	 * True only for an exact versionCode match; a different version, an unknown package or any
	 * exception gives false.
	 */
	public static boolean isInstalled(Context context, String packageName, int versionCode) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return packageInfo != null && packageInfo.versionCode == versionCode;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Scans every launcher activity and starts the first one whose package matches; no launcher
	 * activities, no match or a failed start returns false.
	 */
	public static boolean openApk(Context context, String pkgName) {
		boolean result = false;
		List<ResolveInfo> mAllApps = new LinkedList<ResolveInfo>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mAllApps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		if (mAllApps == null || mAllApps.size() <= 0) {
			return false;
		}

		for (int i = 0; i < mAllApps.size(); i++) {
			ResolveInfo ri = mAllApps.get(i);
			if (pkgName.equals(ri.activityInfo.packageName)) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName(pkgName, ri.activityInfo.name));
					context.startActivity(intent);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Uses the package's own launch intent; a package with no launch intent or a start failure
	 * returns false.
	 */
	public static boolean openPackage(Context context, String packageName) {
		try {
			Intent appIntent = new Intent();
			appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (appIntent != null) {
				appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(appIntent);
				return true;
			}
		} catch (Exception e) {
			LogUtil.debug("[Util]", "openPackage err: " + e.toString());
			e.printStackTrace();
		}
		return false;
	}

	public static int px2dip(Context context, float pxValue) {
		// Inverse of dip2px with the same half-up rounding, e.g. 25 px at scale 1.5 gives 16.67 +
		// 0.5, truncated to 16.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		return (int) (pxValue / fontScale + 0.5f);
	}

	// reads one JSON object per line into an array, then deletes the file
	public static String readJsonFile(String filePath) {
		// Returns null when the file does not exist or reading fails; on success the file is
		// deleted, so each stored line is returned only once.
		String msg = null;
		File file = null;
		BufferedReader reader = null;
		JSONArray arr = null;
		String line = null;
		JSONObject obj = null;

		try {
			file = new File(filePath);
			if (!file.exists()) {
				return msg;
			}

			reader = new BufferedReader(new FileReader(file));
			arr = new JSONArray();
			while ((line = reader.readLine()) != null) {
				try {
					obj = new JSONObject(line);
					arr.put(obj);
				} catch (JSONException e) {
					// A broken line, such as one cut short by an interrupted write, is skipped.
				}
			}
			LogUtil.debug("[Util]", "readJsonFile data:" + arr.toString());
			reader.close();
			// Deletion happens only after every line has been read; an exception before this point
			// leaves the file for the next call.
			file.delete();
			msg = arr.toString();
		} catch (Exception e) {
			LogUtil.error("[Util]", "readJsonFile err:" + e.toString());
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return msg;
	}

	/**
	 * Downloads the URL into the cache only when no cached file exists; an existing file returns
	 * true without any request, and an empty or null response returns false without creating the
	 * file.
	 */
	public static boolean saveImg(Context context, String fullUrl) {
		boolean result = true;
		File file = null;
		String dir = null;
		BufferedOutputStream buffOStream = null;
		FileOutputStream fileOStream = null;
		try {
			dir = getDownloadDir(context) + ".res" + File.separator;
			// The cache file name is the URL-encoded full URL, the same key getLocalImg uses to
			// find it.
			file = new File(dir + URLEncoder.encode(fullUrl));
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					LogUtil.debug("[Util]", "file parentFile:" + file.getParentFile());
					boolean success = file.getParentFile().mkdirs();
					LogUtil.debug("[Util]", "mkdirs success?" + success);
				}
				HttpGet getImg = new HttpGet(fullUrl);
				LogUtil.debug("[Util]", "response");
				byte[] resBytes = HttpClientProvider.querryResByHttp(getImg);
				if (null != resBytes && resBytes.length > 0) {
					LogUtil.debug("[Util]", "saveImg FromServer fullUrl:" + fullUrl);
					LogUtil.debug("[Util]", "file path = " + file.getAbsolutePath());
					LogUtil.debug("[Util]", "file can write?" + file.canWrite());
					// A write failure inside the inner try is only logged, so the method can still
					// return true with a partly written file.
					file.createNewFile();
					try {
						fileOStream = new FileOutputStream(file);
						buffOStream = new BufferedOutputStream(fileOStream);
						buffOStream.write(resBytes);
					} catch (Exception e) {
						LogUtil.error("[Util]", "Failed to write img to loacl cacah,e:" + e.toString());
						e.printStackTrace();
					} finally {
						if (buffOStream != null) {
							try {
								buffOStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (fileOStream != null) {
							try {
								fileOStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			LogUtil.error("[Util]", "Failed to save img to loacl cacah,url:" + fullUrl
					+ ",e:" + e.toString());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Turns "a=1&b=2" into {"a":"1","b":"2"}; a pair that does not split into exactly two parts,
	 * such as "c=" or "d=1=2", is skipped, and a repeated key keeps its last value.
	 */
	public static String string2Json(String s) {
		String result = null;

		JSONObject json = null;
		String[] pairs = null;
		String[] values = null;
		int i = 0;

		try {
			json = new JSONObject();
			pairs = s.split("&");
			for (i = 0; i < pairs.length; i++) {
				values = pairs[i].split("=");
				if (values != null && values.length == 2) {
					json.put(values[0], values[1]);
				}
			}
			// Null input throws inside the try, so the method returns null.
			result = json.toString();
		} catch (Exception e) {
			LogUtil.debug("[Util]", "string2Json json:" + json.toString());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Starts the system uninstall screen for the package; nothing reports whether the user
	 * confirmed it.
	 */
	public static void unloadApk(Context context, String packageName) {
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(uninstallIntent);
	}

	/**
	 * Appends the string followed by a newline, so each call adds one line that readJsonFile later
	 * parses as one JSON object; errors are only logged.
	 */
	public static void writeJsonFile(String filePath, String obj) {
		File file = null;
		BufferedWriter writer = null;
		try {
			file = new File(filePath); // txt存储路径
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,
					true))); // append mode
			writer.write(obj);
			writer.newLine();
			LogUtil.error("[Util]", "writeJsonFile obj:" + obj.toString());
		} catch (Exception e) {
			LogUtil.error("[Util]", "writeJsonFile err:" + e.toString());
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
