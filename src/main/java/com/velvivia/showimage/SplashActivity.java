/*
 * Runs the launch screen. Each start copies the channel properties into the "system_init_data"
 * prefs, creates the picture folders on the SD card, loads saved recently-viewed records into
 * MyApplication, stores the screen size, and seeds the Weibo column table from an asset when it is
 * empty. It then routes by the starting intent: a viewed local file opens DetailPhotoActivity with
 * the files of its folder, a set-wallpaper request opens LocalAllImageActivity, and any other
 * start goes through startDelayedLaunch, which posts openMainPageTask to run after one second.
 * parseUpdateInfo, getVersionCode and clearDialog are static helpers that take the activity as an
 * argument.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.db.WeiboItemDao;
import com.velvivia.showimage.domain.RecentViewedRecord;
import com.velvivia.showimage.domain.UpdateEntity;
import com.velvivia.showimage.domain.WeiboItem;
import com.velvivia.showimage.cache.AppConfig;
import com.velvivia.showimage.cache.ChannelConfig;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.cache.ServerApi;
import com.velvivia.showimage.cache.TaskExecutor;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	MyApplication app;
	/**
	 * Created along with the activity on the main thread, so tasks posted to it run on the main
	 * thread.
	 */
	private Handler handler = new Handler();
	private ArrayList pathList;
	private SharedPreferences recentRecordPrefs;
	private WeiboItemDao weiboItemDao;
	private int screenWidth;
	private int screenHeight;
	private String localPath;
	private ArrayList localPathList;
	private int localPosition;
	SharedPreferences updatePrefs;
	UpdateEntity updateInfo;
	private AppConfig appConfig;
	/**
	 * Dismissed in onPause; clearDialog lets code outside this class reset it to null.
	 */
	AlertDialog dialog;
	private TaskExecutor taskExecutor;
	private Runnable openMainPageTask = new SplashRunnable(this);

	static void clearDialog(SplashActivity activity) {
		activity.dialog = null;
	}

	/**
	 * Creates each missing folder together with its parents. mkdirs reports failure by returning
	 * false, which is not checked here, so a folder that cannot be made is passed over without
	 * notice.
	 */
	private static void createDirectories(String[] paths) {

		for (int i = 0; i < paths.length; i++) {
			File file = new File(paths[i]);

			if (!file.exists()) {
				try {

					file.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the first update entry of the server response into updateInfo.
	 */
	static boolean parseUpdateInfo(SplashActivity activity, String json) throws JSONException {
		boolean hasUpdate = false;
		JSONArray results = new JSONObject(json).getJSONArray("results");
		if (results.length() > 0) {
			JSONObject result = results.getJSONObject(0);
			if (result.has("error")) {
				throw new RuntimeException("verifyError");
			}
			if (!result.isNull("r")) {
				JSONArray updates = result.getJSONArray("r");
				if (updates.length() > 0) {
					JSONObject update = (JSONObject) updates.opt(0);
					activity.updateInfo = new UpdateEntity(update.getString("url"),
							update.getString("ver"));
					Log.d("Updata", activity.updateInfo.toString());
					hasUpdate = true;
				}
			}
		}
		return hasUpdate;
	}

	/**
	 * init() runs on the calling thread and SplashInitRunnable runs on a new thread. openMainPageTask
	 * runs on the main thread after 1000 ms.
	 */
	private void startDelayedLaunch() {
		 
		// appConfig must already be set by onStart, because init() is called here before the
		// background thread starts.
		appConfig.init();
		new Thread(new SplashInitRunnable(this)).start();
		handler.postDelayed(openMainPageTask, 1000);
	}

	static int getVersionCode(SplashActivity activity) throws PackageManager.NameNotFoundException {
		// Reads the integer versionCode of this app's own package; throws NameNotFoundException if
		// the package lookup fails.
		return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
	}

	private ServerApi serverApi;

	private static void createStorageDirs() {
		String path = FileUtil2.getSdcardPath();
		// Five folders under the SD card root; createDirectories leaves any that already exist
		// untouched.
		String[] pathsArray = {
				path + "/QCPicture/WB_Picture",
				path + "/QCDownload",
				path + "/QCPicture/SC_Picture",
				path + "/QCPicture/Wallpaper",
				path + "/QCPicture/Cartoon" };

		createDirectories(pathsArray);
	}

	public final void openMainPage() {
		Intent intent = new Intent(this, MainPageActivity.class);
		intent.putStringArrayListExtra("pathList", pathList);
		startActivity(intent);
		// finish() removes the splash from the back stack, so pressing Back on the next screen
		// does not return here.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		taskExecutor = MyApplication.getTaskExecutor();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed whenever the splash leaves the foreground, but the field is not
		// set to null here.
		if (dialog!= null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The channel values are written on every start; commit() below writes them synchronously
		// before the rest of startup runs.
		String channel = ChannelConfig.getProperties().getProperty("channel");
		String subChannel = ChannelConfig.getProperties().getProperty("sub_channel");
		String isYjfChannel = ChannelConfig.getProperties().getProperty("hasYJF");

		SharedPreferences.Editor prefsEditor = getSharedPreferences("system_init_data", MODE_PRIVATE)
		.edit();

		prefsEditor.putString("channel", channel);
		prefsEditor.putString("sub_channel", subChannel);
		prefsEditor.putString("hasYJF", isYjfChannel);

		prefsEditor.commit();

		createStorageDirs();

		app = (MyApplication) getApplicationContext();
		serverApi = new ServerApi(this);

		recentRecordPrefs = getSharedPreferences(
				"QC_Recent_Viewed_Record", MODE_PRIVATE);
		// Each category has four slots, suffixed 0 to 3, read and added in slot order. A slot with
		// no saved value returns the default literal, fails the != "" test and is not added. The
		// weibo, cartoon and local-all categories below follow the same pattern.
		String prettyPicRecord0 = recentRecordPrefs.getString(
				"PRETTYPIC_VIEW_RECORD0", "");
		String prettyPicRecord1 = recentRecordPrefs.getString(
				"PRETTYPIC_VIEW_RECORD1", "");
		String prettyPicRecord2 = recentRecordPrefs.getString(
				"PRETTYPIC_VIEW_RECORD2", "");
		String prettyPicRecord3 = recentRecordPrefs.getString(
				"PRETTYPIC_VIEW_RECORD3", "");

		if (prettyPicRecord0 != null && prettyPicRecord0 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"PRETTYPIC_VIEW_RECORD", prettyPicRecord0));
		}

		if (prettyPicRecord1 != null && prettyPicRecord1 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"PRETTYPIC_VIEW_RECORD", prettyPicRecord1));
		}

		if (prettyPicRecord2 != null && prettyPicRecord2 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"PRETTYPIC_VIEW_RECORD", prettyPicRecord2));
		}

		if (prettyPicRecord3 != null && prettyPicRecord3 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"PRETTYPIC_VIEW_RECORD", prettyPicRecord3));
		}

		String weiboRecord0 = recentRecordPrefs.getString(
				"WEIBO_VIEW_RECORD0", "");
		String weiboRecord1 = recentRecordPrefs.getString(
				"WEIBO_VIEW_RECORD1", "");
		String weiboRecord2 = recentRecordPrefs.getString(
				"WEIBO_VIEW_RECORD2", "");
		String weiboRecord3 = recentRecordPrefs.getString(
				"WEIBO_VIEW_RECORD3", "");

		if (weiboRecord0 != null && weiboRecord0 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"WEIBO_VIEW_RECORD", weiboRecord0));
		}
		if (weiboRecord1 != null && weiboRecord1 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"WEIBO_VIEW_RECORD", weiboRecord1));
		}
		if (weiboRecord2 != null && weiboRecord2 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"WEIBO_VIEW_RECORD", weiboRecord2));
		}
		if (weiboRecord3 != null && weiboRecord3 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"WEIBO_VIEW_RECORD", weiboRecord3));
		}

		String cartoonPicRecord0 = recentRecordPrefs.getString(
				"CARTOONPIC_VIEW_RECORD0", "");
		String cartoonPicRecord1 = recentRecordPrefs.getString(
				"CARTOONPIC_VIEW_RECORD1", "");
		String cartoonPicRecord2 = recentRecordPrefs.getString(
				"CARTOONPIC_VIEW_RECORD2", "");
		String cartoonPicRecord3 = recentRecordPrefs.getString(
				"CARTOONPIC_VIEW_RECORD3", "");
		if (cartoonPicRecord0 != null && cartoonPicRecord0 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"CARTOONPIC_VIEW_RECORD", cartoonPicRecord0));
		}
		if (cartoonPicRecord1 != null && cartoonPicRecord1 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"CARTOONPIC_VIEW_RECORD", cartoonPicRecord1));
		}
		if (cartoonPicRecord2 != null && cartoonPicRecord2 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"CARTOONPIC_VIEW_RECORD", cartoonPicRecord2));
		}
		if (cartoonPicRecord3 != null && cartoonPicRecord3 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"CARTOONPIC_VIEW_RECORD", cartoonPicRecord3));
		}

		String localAllRecord0 = recentRecordPrefs.getString(
				"LOCAL_ALL_VIEW_RECORD0", "");
		String localAllRecord1 = recentRecordPrefs.getString(
				"LOCAL_ALL_VIEW_RECORD1", "");
		String localAllRecord2 = recentRecordPrefs.getString(
				"LOCAL_ALL_VIEW_RECORD2", "");
		String localAllRecord3 = recentRecordPrefs.getString(
				"LOCAL_ALL_VIEW_RECORD3", "");

		if (localAllRecord0 != null && localAllRecord0 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"LOCAL_ALL_VIEW_RECORD", localAllRecord0));
		}
		if (localAllRecord1 != null && localAllRecord1 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"LOCAL_ALL_VIEW_RECORD", localAllRecord1));
		}
		if (localAllRecord2 != null && localAllRecord2 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"LOCAL_ALL_VIEW_RECORD", localAllRecord2));
		}
		if (localAllRecord3 != null && localAllRecord3 != "") {
			MyApplication.addRecentRecord(new RecentViewedRecord(
					"LOCAL_ALL_VIEW_RECORD", localAllRecord3));
		}
		weiboItemDao = new WeiboItemDao(this);
		createStorageDirs();
		Display display = getWindowManager().getDefaultDisplay();
		// The width and height are also stored as static fields on MyApplication, where other
		// screens can read them.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		MyApplication.screenWidth = screenWidth;
		MyApplication.screenHeight = screenHeight;
		// Must be assigned before startDelayedLaunch runs, because that method calls
		// appConfig.init().
		appConfig = AppConfig.getInstance(this, null);
		updatePrefs = app.getSharedPreferences("UpdataPreferentce", MODE_PRIVATE);
		// The column table is seeded from assets/wb_columns.xml only when it is empty. If parsing
		// fails, nothing is inserted; if an insert fails partway, the rows inserted so far are
		// kept. In both cases the exception is printed.
		if (weiboItemDao.loadAll().size() == 0) {
			try {
				ArrayList<WeiboItem> columns = FileUtil2
				.parseColumns(getResources().getAssets()
						.open("wb_columns.xml"));
				for (WeiboItem i : columns) {
					weiboItemDao.insert(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent startIntent = getIntent();
		if (startIntent != null) {
			String action = startIntent.getAction();
			// Started as a viewer for a file. Example: a path of /sdcard/DCIM/a.jpg gives dir
			// /sdcard/DCIM; that folder's files are collected, and localPosition becomes the index
			// of a.jpg in the list, or -1 if it is absent.
			if (Intent.ACTION_VIEW.equals(action)) {
				localPathList = new ArrayList();
				String intentStr = startIntent.getDataString();
				if (intentStr != null) {
					localPath = startIntent.getData().getPath();
					if (localPath != null) {
						String dir = localPath.substring(0,
								localPath.lastIndexOf("/"));
						if (dir != null) {
							localPathList = FileUtil2.collectFiles(
									new File(dir), localPathList);
							localPosition = localPathList.indexOf(localPath);
							long fileSize = new File(localPath).length();
							// DetailPhotoActivity opens only for a non-empty file in a folder that
							// yielded files; otherwise this branch starts no screen and the splash
							// stays up.
							if (fileSize != 0L && localPathList.size() > 0) {
								Intent newIntent = new Intent(this,
										DetailPhotoActivity.class);
								newIntent.putStringArrayListExtra("photoPaths",
										localPathList);
								newIntent.putExtra("position", localPosition);
								newIntent.putExtra("isLocal", true);
								startActivity(newIntent);
								finish();
							}
						}
					} else {
						// A URI without a path ends the activity.
						finish();
					}

				} else {
					// A VIEW intent that carries no data falls back to the normal delayed launch.
					startDelayedLaunch();
				}
			} else if (Intent.ACTION_SET_WALLPAPER.equals(action)) {
				Intent newIntent = new Intent(this,
						LocalAllImageActivity.class);
				newIntent.putExtra("isAdjunct", true);
				startActivity(newIntent);
				finish();
			} else {
				// The launcher start and any other action take the normal delayed launch.
				startDelayedLaunch();
			}

		}
	}
}
