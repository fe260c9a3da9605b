/*
 * Turns the end of a transfer into state changes, file renames and notifications, and saves block
 * progress. onDownloadFinish and onDownloadError are synchronized on the task and share the
 * finished flag, so only the first call of either sends notifications. On success the task renames
 * the file after a redirect, passes a downloaded qda playlist on as new tasks, and posts the
 * file's MD5 from a background thread. writeBlockInfo saves the block table as JSON in cfgFile,
 * which onDownloadFinish deletes.
 */
package com.AlsaLia.net.engine.download;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.AlsaLia.net.engine.Engine;
import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.EngineUtil;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载任务
 */
public abstract class DownloadTask {
	public double progress = 0;
	public DownloadInfo downloadInfo;
	/**
	 * Either flag skips the MD5 upload on finish, and both are written to the cfg JSON; isMp2sp
	 * makes writeBlockInfo record urls[1], so urls needs at least two entries then.
	 */
	public boolean isMp2sp = false, is1000chi = false;
	public FileUtil.RandomAccessWriter fileHelper;
	public String[] urls = null;// 多链接
	/**
	 * Raw list of long[] read by writeBlockInfo as start, end, state and current bytes at indexes
	 * 0 to 3.
	 */
	public ArrayList blockList = null;
	public File cfgFile,  downloadingFile;
	//下载完成的标记
	public boolean finished=false;

	public void onBegin() {
	}

	public void onCancel() {
	}

	/**
	 * 下载完成处理
	 */
	public final synchronized void onDownloadFinish(DownloadInfo downloadInfo) {
		try {
			// 删除cfg文件
			try {					
				// This runs before the finished check, so every call deletes the cfg file, repeats
				// included.
				FileUtil.deleteFile(cfgFile.getAbsolutePath());				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.logTag,"downloadFinish delete cfgFile error:"+ e.toString());
			}
			// 防止完成或错误被重复处理
			if(!finished){
				finished=true;
			}else{
				return;
			}
			
			Engine.getInstance().notifyTaskFinish();			
			try {
				// 下载成功
				downloadInfo.state = 1;
				downloadInfo.finishTime = System.currentTimeMillis();
				downloadInfo.percentage = 1;
				// Bytes per second: 5,000,000 bytes over 12,000 ms with stopMillis 2,000 gives
				// 1000 * 5,000,000 / 10,000 = 500,000. A zero span yields Infinity or NaN rather
				// than an exception.
				downloadInfo.averageRate = 1000* (((double) downloadInfo.currentBytes/ (double) ((downloadInfo.finishTime
						- downloadInfo.startTime - downloadInfo.stopMillis))));
				
				// The file takes the last path segment of redirectFileName, so /a/b/movie.mp4
				// becomes movie.mp4. destination is joined by plain concatenation and must end
				// with a separator.
				if (downloadInfo.redirectFileName != null) {
					downloadInfo.fileName = new File(downloadInfo.redirectFileName).getName();					
					if (!downloadingFile.renameTo(new File(downloadInfo.destination + downloadInfo.fileName))) {							
						String filename = "file" + System.currentTimeMillis() + FileUtil.getSuffix(downloadInfo.fileName);
						LogUtil.error(EngineConstants.logTag,"the redirect name is illegal,modify it:"+ downloadInfo.fileName + " to:" + filename);
						downloadInfo.fileName = filename;
						downloadingFile.renameTo(new File(downloadInfo.destination + downloadInfo.fileName));
					}						
				}				
				Engine.getInstance().appApi.notifyDownloadFinish(downloadInfo);				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.logTag,"Exception when notifyDownloadFinish to UI,e:"+ e.toString());
			}
			
			String fileName= downloadInfo.fileName;
			boolean isQdaFile= false;
			// The check compares only the last three characters, qda or QDA, on names at least
			// five long, so a mixed case such as Qda is not matched.
			if ((fileName != null) && (fileName.length() >= 5)) {
				fileName= fileName.substring(fileName.length() - 3);
				isQdaFile= fileName.equals("qda") || fileName.equals("QDA");
			}
			if (isQdaFile) {
				String qdaFile= downloadInfo.destination + downloadInfo.fileName;
				EngineUtil.QDALoader loader= new EngineUtil.QDALoader(qdaFile, downloadInfo.imageUrl);
				Engine.getInstance().appApi.notifyQdaTasksToDownload(loader.entries, loader.selection);
			}			
			if(isMp2sp||is1000chi){
				return;
			}
			// 上传已下载文件的MD5
			final String filePath = downloadInfo.destination + downloadInfo.fileName;
			final String resUrl = downloadInfo.url;
			final long total = downloadInfo.totalBytes;
			new Thread() {
				@Override
				public void run() {
					String md5 = EngineUtil.MD5Manager.computeMd5(filePath);
					boolean result = EngineUtil.postMD5(resUrl, md5, total);
					LogUtil.debug(EngineConstants.logTag, "p2sp postMD5 result:" + result+ " resUrl:" + resUrl);
				}
			}.start();
		} catch (Exception e) {
			LogUtil.error(EngineConstants.logTag,"Exception when notifyDownloadFinish ,e:"+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 下载异常处理
	 * 
	 * @param downloadInfo
	 * @param errorCode 0 网络错误，1 文件错误，其它 未知错误
	 */
	public final synchronized void onDownloadError(DownloadInfo downloadInfo, int errorCode) {
		try {
			if(!finished){
				finished=true;
			}else{
				return;
			}
			onCancel();
			Engine.getInstance().notifyTaskFinish();
			// 下载出错
			downloadInfo.state = 2;			
			switch (errorCode) {
				case 0:					
					LogUtil.error(EngineConstants.logTag,"net connection error,notify UI.");
					Engine.getInstance().appApi.notifyDownloadError(downloadInfo, 0);					
					break;
				case 1:					
					File downFile =  new File(downloadInfo.destination + downloadInfo.fileName);
					if(!downFile.exists()){
						LogUtil.error(EngineConstants.logTag,"File has been deleted,notify UI.");
						Engine.getInstance().appApi.notifyDownloadError(downloadInfo, 1);
					} else {						
					    long storageSpace = 0L;
					    boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
					    if (sdCardExist) {
					      StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
					      long blockSize = statFs.getBlockSize();
					      // Four blocks are held back and the count is clamped at zero: with
					      // 4096-byte blocks and 1000 available, space is 996 * 4096 = 4,079,616
					      // bytes, so code -1 is sent.
					      long availableBlocks = statFs.getAvailableBlocks() - 4;
					      if (availableBlocks <= 0L) {
					        availableBlocks = 0L;
					      }
					      storageSpace = (long)(availableBlocks * 1.0D * blockSize * 1.0D);
					    }
					    else {
					      StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
					      long blockSize = statFs.getBlockSize();
					      long availableBlocks = statFs.getAvailableBlocks() - 4;
					      if (availableBlocks <= 0L) {
					        availableBlocks = 0L;
					      }
					      // Internal storage also reserves 10485760 bytes, so the same 4,079,616
					      // bytes becomes negative here and code 2 is sent.
					      storageSpace = (long)(availableBlocks * 1.0D * blockSize * 1.0D) - 10485760L;
					    }
					    if (storageSpace <= 0) {
							LogUtil.error(EngineConstants.logTag,"Disk is full,notify UI.");
							Engine.getInstance().appApi.notifyDownloadError(downloadInfo, 2);
						} else {
							Engine.getInstance().appApi.notifyDownloadError(downloadInfo, -1);
						}
					}					
					break;					
				default:
					LogUtil.error(EngineConstants.logTag,"unknowError,notify UI.");
					Engine.getInstance().appApi.notifyDownloadError(downloadInfo, -1);					
				    break;				
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.logTag,"Exception when notifyDownloadError to UI,e:"+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 写下载各部分信息进入cfg
	 */
	public final synchronized void writeBlockInfo() {
		try {		
			if(blockList==null){
				return;
			}
			int length = blockList.size();
			if(length<=0){
				LogUtil.debug(EngineConstants.logTag, "try to write enpty blockinfo to cfg");
				return;
			}			
			JSONObject blockInfo = new JSONObject();
			JSONArray blockInfoArray = new JSONArray();
			JSONObject json = null;
			long[] block;
			int i = 0;				
			while (i < length) {
				json = new JSONObject();
				if(isMp2sp){
					json.put("url", urls[1]);
				}else{
					json.put("url", downloadInfo.url);
				}					
				block = (long[]) blockList.get(i);
				json.put("blockStart", block[0]);
				json.put("blockEnd", block[1]);
				json.put("blockState", block[2]);
				json.put("blockCurrentBytes", block[3]);					
				blockInfoArray.put(json);					
				i++;
			}
			blockInfo.put("is1000chiRes", is1000chi);
			blockInfo.put("isMp2spRes", isMp2sp);
			blockInfo.put("blockNum", length);
			blockInfo.put("blockInfo", blockInfoArray);
			String cfgStr = blockInfo.toString();
			LogUtil.debug(EngineConstants.logTag, "write blockinfo to cfg:"+cfgStr);			
			if (!TextUtils.isEmpty(cfgStr)) {
				OutputStreamWriter cfgWriter =null;
				FileOutputStream cfgStream =null;
				try{
				// FileOutputStream truncates earlier cfg contents, and the writer uses the
				// platform default charset. A write failure still closes both streams and is then
				// logged by the outer catch.
				cfgStream = new FileOutputStream(cfgFile);
				cfgWriter = new OutputStreamWriter(cfgStream);
				cfgWriter.write(cfgStr);					
			}finally {
				if(cfgWriter!=null){
					try {
						cfgWriter.close();
					} catch (Exception e2) {					
						e2.printStackTrace();
					}
					}
				if(cfgStream!=null){
					try {
						cfgStream.close();
					} catch (Exception e2) {						
						e2.printStackTrace();
					}					
				}					
			}	
			}	
			return;
		} catch (Exception e) {
			LogUtil.error(EngineConstants.logTag,"Error,when write cfgFile, e:"+ e.toString());
			e.printStackTrace();
		}
	}	
}
