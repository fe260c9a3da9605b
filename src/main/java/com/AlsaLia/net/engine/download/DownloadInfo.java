/*
 * Holds the mutable state of one download: URLs, file names and location, credentials, counters,
 * timestamps and a JSON string of extra attributes. DownloadTask updates it in place, setting
 * state 1 with percentage 1 on success and state 2 on error, so percentage runs from 0 to 1. clone
 * gives a shallow copy.
 */
package com.AlsaLia.net.engine.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 下载信息
 */
public class DownloadInfo implements Serializable, Cloneable {

	/**
	 * 下载任务ID 
	 */
	public long id;
	/**
	 * 下载任务创建时间
	 */
	public long createTime = System.currentTimeMillis();
	/**
	 * 下载URL
	 */
	public String url;
	/**
	 * 下载名称
	 */
	public String name;
	/**
	 * 下载文件名称
	 */
	public String fileName;
	/**
	 * 重定向文件名称
	 */
	public String redirectFileName;
	/**
	 * 下载文件显示图片URL
	 */
	public String imageUrl;
	/**
	 * 下载位置
	 */
	public String destination;
	/**
	 * 由.qda播放列表填写的封面、标题、说明和完整地址
	 */
	public String coverImageFullPath, title, text, fullPath;
	/**
	 * 下载的MimeType
	 */
	private String mimeType;
	/**
	 * 下载的类型
	 */
	private String type;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 下载进度
	 */
	public double percentage;
	/**
	 * 下载速度
	 */
	public double averageRate;
	/**
	 *即时下载速度
	 */
	public double rate;
	/**
	 * 开始下载的时间戳，单位毫秒
	 */
	public long startTime = 0;
	/**
	 * 下载完成的时间戳，单位毫秒
	 */
	public long finishTime = 0;
	/**
	 * 停止的时间戳，单位毫秒
	 */
	public long stopTime = 0;
	/**
	 * 下载模式
	 */
	public int mode = 1;
	/**
	 * 下载协议
	 */
	private int protocol;
	/**
	 * 下载任务当前状态
	 */
	public int state;
	/**
	 * 总大小
	 */
	public long totalBytes = 0;
	/**
	 * 当前大小
	 */
	public long currentBytes = 0;
	private String blockInfo;
	// 分块数
	private int block = 1;
	// UA
	private String userAgent;
	// 是否第一次执行回调
	private boolean isFirst = true;
	//  是否从未点击开始下载时的状态  true 是 
	private boolean isReady= false;
	/**
	 * 图片下载的数据
	 */
	private Bitmap imageData= null;
	private Boolean hasOperate= false;
	public long downloadedInGap= 0;
	/**
	 * DownloadTask subtracts this from the elapsed time when it computes averageRate, so it holds
	 * milliseconds that are left out of the rate.
	 */
	public long stopMillis= 0;
	public boolean isNewTask= true;
	private android.content.Context context;
	private String registId= null;
	private String packageName= null;
	private String resourceId= null;
	private String resType= null;
	/**
	 * JSON object text kept by updateExtend; null until the first update.
	 */
	private String extendAttr = null;
	private int score= 0;
	private int taskPosition;
	
	/**
	 * Adds or replaces one key: with extendAttr {"a":1}, updateExtend("b", 2) leaves
	 * {"a":1,"b":2}. When extendAttr is null or not a JSON object, the parse throws and a new
	 * object holding only this pair replaces the old text. false comes back only when that fresh
	 * put also fails, as it does for a non-finite number.
	 */
	public final boolean updateExtend(String attr, Object value) {
		try {
			JSONObject result = new JSONObject(extendAttr);
			result.put(attr, value);
			extendAttr= result.toString();
			return true;
		
		} catch (Exception e) {
			e.printStackTrace();
			try {
				JSONObject result = new JSONObject();
				result.put(attr, value);
				extendAttr= result.toString();
				return true;
			
			} catch (Exception e1) {
				e1.printStackTrace();
				LogUtil.error(EngineConstants.logTag, "updateExtend attr:"+attr +"value:"+value.toString()+"e："+e.toString());
				return false;
			}
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies field values, so the copy shares the Bitmap, the Context and every
		// other referenced object with the original.
		return super.clone();
	}

	@Override
	public String toString() {
		// Several labels carry an m prefix that the field names lack, and title, fullPath and
		// createTime are not included.
		return "DownloadInfo [downloadedInGap=" + downloadedInGap + ", hasOperate=" + hasOperate + ", isFirst=" + isFirst + ", isReady=" + isReady
				+ ", mAverageRate=" + averageRate + ", mBlock=" + block + ", mBlockInfo=" + blockInfo + ", mContext=" + context + ", mCurrentBytes="
				+ currentBytes + ", mDestination=" + destination + ", mFileName=" + fileName + ", mFinishTime=" + finishTime + ", mId=" + id + ", mImageData="
				+ imageData + ", mImageUrl=" + imageUrl + ", mIsNewTask=" + isNewTask + ", mMimeType=" + mimeType + ", mName=" + name + ", mPassWord="
				+ password + ", mPercentage=" + percentage + ", mProtocol=" + protocol + ", mRate=" + rate + ", mRedirectFileName=" + redirectFileName
				+ ", mResType=" + resType + ", mStartTime=" + startTime + ", mState=" + state + ", mStopTime=" + stopTime + ", mStopmillis=" + stopMillis
				+ ", mTotalBytes=" + totalBytes + ", mUrl=" + url + ", mUserAgent=" + userAgent + ", mUserName=" + userName + ", packageName=" + packageName
				+ ", regeistID=" + registId + ", resourceID=" + resourceId + ", score=" + score + ", type=" + type +", extendAttr"+ extendAttr+", taskPostion="+taskPosition+ "]";
	}
}
