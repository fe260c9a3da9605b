/*
 * Holds process-wide state: the screen size and the recent-viewed records as statics, plus flags
 * and lists that screens pass to one another through the application object. Recent records live
 * in cacheMap, keyed by view type. addRecentRecord keeps each type's list ordered from oldest to
 * newest and capped. saveState writes the lists to preferences under keys made of the type plus an
 * index, and restoreState reads them back. Both methods use RECORD_TYPES and RECORDS_PER_TYPE, so
 * changing either one changes which stored keys are written and read.
 */
package com.velvivia.showimage.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.velvivia.showimage.cache.TaskExecutor;
import com.velvivia.showimage.domain.BrowseState;
import com.velvivia.showimage.domain.RecentViewedRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用全局状态：屏幕尺寸、最近浏览记录、各界面之间共享的列表和登录标志
 */
public class MyApplication extends Application {
	/** 每类最近浏览记录最多保存的条数，对应 SplashActivity 读取的 0..3 */
	private static final int RECORDS_PER_TYPE = 4;
	private static final String RECORD_PREFS = "QC_Recent_Viewed_Record";
	/**
	 * Only these types are saved and restored. Records of any other type stay in memory only.
	 */
	private static final String[] RECORD_TYPES = { "PRETTYPIC_VIEW_RECORD", "WEIBO_VIEW_RECORD",
			"CARTOONPIC_VIEW_RECORD", "LOCAL_ALL_VIEW_RECORD" };

	public static int screenWidth;
	public static int screenHeight;
	/** 最近浏览记录：类型 → 记录列表，最新的在最后 */
	public static HashMap cacheMap = new HashMap();

	private boolean updata;
	private boolean sinaLogin;
	private final BrowseState browseState = new BrowseState();
	private ArrayList imageList;
	private ArrayList<String> photoPaths;
	private ArrayList statusList;

	public static TaskExecutor getTaskExecutor() {
		return TaskExecutor.getInstance();
	}

	/** 记入一条最近浏览记录，已有的移到最后，每类只留最近的几条 */
	public static synchronized void addRecentRecord(RecentViewedRecord record) {
		// The map is raw and keyed by the viewed-type string. A type's list is created on its
		// first record.
		ArrayList list = (ArrayList) cacheMap.get(record.getViewedType());
		if (list == null) {
			list = new ArrayList();
			cacheMap.put(record.getViewedType(), list);
		}
		// Removal relies on RecentViewedRecord equality, so a repeated record moves to the end
		// instead of being stored twice. For example, adding B to [A,B,C,D] gives [A,C,D,B].
		list.remove(record);
		list.add(record);
		// The oldest records drop off the front. Adding E to [A,C,D,B] gives five entries, and A
		// is removed, which leaves [C,D,B,E].
		while (list.size() > RECORDS_PER_TYPE) {
			list.remove(0);
		}
	}

	/** 把最近浏览记录写入 SplashActivity 下次启动时读取的键 */
	public void saveState() {
		SharedPreferences.Editor editor = getSharedPreferences(RECORD_PREFS, MODE_PRIVATE).edit();
		for (String type : RECORD_TYPES) {
			ArrayList list = (ArrayList) cacheMap.get(type);
			// Slots past the list's size are removed. With two records, keys type0 and type1 are
			// written and type2 and type3 are cleared, so no stale uri from an earlier save
			// survives.
			for (int i = 0; i < RECORDS_PER_TYPE; i++) {
				if (list != null && i < list.size()) {
					// Only the uri is stored; the type comes from the key prefix. Index 0 holds
					// the oldest record.
					editor.putString(type + i, ((RecentViewedRecord) list.get(i)).getUri());
				} else {
					editor.remove(type + i);
				}
			}
		}
		// commit writes synchronously before returning.
		editor.commit();
	}

	/** 读回保存的最近浏览记录；本次运行已有记录的类型（SplashActivity 已读回的）保持不变 */
	public void restoreState() {
		SharedPreferences prefs = getSharedPreferences(RECORD_PREFS, MODE_PRIVATE);
		for (String type : RECORD_TYPES) {
			ArrayList list = (ArrayList) cacheMap.get(type);
			if (list == null || list.isEmpty()) {
				// A fresh list replaces the missing or empty one before the stored slots are read.
				cacheMap.put(type, new ArrayList());
				for (int i = 0; i < RECORDS_PER_TYPE; i++) {
					String uri = prefs.getString(type + i, "");
					// Missing keys return the default and are skipped, so gaps produce no records.
					if (uri.length() > 0) {
						// Slots are read in index order, so adding them through addRecentRecord
						// rebuilds the same oldest-to-newest order.
						addRecentRecord(new RecentViewedRecord(type, uri));
					}
				}
			}
		}
	}

	public boolean isUpdata() {
		return updata;
	}

	public void setUpdateFlag(boolean updata) {
		this.updata = updata;
	}

	public boolean isSinaLogin() {
		return sinaLogin;
	}

	public void setSinaLogin(boolean login) {
		sinaLogin = login;
	}

	public BrowseState getBrowseState() {
		return browseState;
	}

	public ArrayList getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList imageList) {
		this.imageList = imageList;
	}

	public ArrayList<String> getPhotoPaths() {
		return photoPaths;
	}

	public void setPhotoPaths(ArrayList<String> photoPaths) {
		this.photoPaths = photoPaths;
	}

	public ArrayList getStatusList() {
		return statusList;
	}

	public void setStatusList(ArrayList statusList) {
		this.statusList = statusList;
	}

	/**
	 * Creates a list only when none is set, so existing contents are kept.
	 */
	public void prepareStatusList() {
		if (statusList == null) {
			statusList = new ArrayList();
		}
	}

	public void clearRemovedSet() {
	}

	public void onDetailOpened() {
	}
}
