/*
 * Singleton download engine that keeps two lists: downloadTaskQueue for waiting tasks and
 * downloadingList for started ones. init must run first, because it creates both lists, fills
 * device and app arguments, and starts a registration thread plus MonitorThread and
 * QueueExecuteThread. addDownloadTask wraps a DownloadInfo in an HttpDownload and puts it in the
 * queue. QueueExecuteThread then moves tasks into downloadingList while currentRunningTaskNumber
 * stays under the limit, and notifyTaskFinish and stopDownloadTask give slots back under
 * maxDownloadTaskLock. stopEngine cancels every task, reports them to appApi, clears running and
 * wakes every waiting thread.
 */
package com.AlsaLia.net.engine;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;
import com.AlsaLia.net.engine.download.httpDownload.HttpDownload;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Engine
{
    /**
     * Created on the first getInstance call. stopEngine sets it back to null, so a later
     * getInstance builds a new Engine whose lists stay null until init runs again.
     */
    private static Engine instance = null;
    
    /**
     * The list object itself is the monitor: QueueExecuteThread waits on it, and addDownloadTask
     * notifies it.
     */
    List downloadTaskQueue;
    
    /**
     * Tasks that QueueExecuteThread has started. MonitorThread waits on this list while it is
     * empty and drops entries in state 1, and QueueExecuteThread notifies it after each add.
     */
    List downloadingList;
    
    /**
     * Number of occupied slots. QueueExecuteThread raises it by one per started task;
     * notifyTaskFinish and stopDownloadTask lower it and clamp it at 0.
     */
    int currentRunningTaskNumber = 0;
    
    /**
     * Monitor QueueExecuteThread waits on once currentRunningTaskNumber reaches
     * EngineConstants.maxRunningTaskNumber; each slot release calls notifyAll on it.
     */
    Object maxDownloadTaskLock = new Object();
    
    private Thread monitorThread;
    
    private Thread queueExecuteThread;
    
    /**
     * Loop condition of MonitorThread and QueueExecuteThread; stopEngine clears it and then wakes
     * both threads so they can leave their loops.
     */
    boolean running = true;
    
    /**
     * Supplies the EngineConfigInfo during init and receives progress reports (notifyApp) and the
     * final task list (notifyAppEngineClose).
     */
    public AppApiInterface appApi = null;
    
    public Context context = null;

    private Engine()
    {
        
    }

    public static Engine getInstance()
    {
        if (instance == null)
        {
            instance = new Engine();
        }
        return instance;
    }
  
    /**
     * init engine   参数及变量初始化，启动设备注册线程、检测线程和执行线程
     */
    public final void init(AppApiInterface appApi, Context context, JSONObject appArgs)
    {
        // Any failure below, including a null config, goes to the catch at the end and reaches the
        // caller unchanged, and in that case neither worker thread is started.
        try
        {
            Log.e(EngineConstants.logTag, "begin to init engine...appArgs:" + appArgs + " engineVersion:"
                    + EngineConstants.engineVersion);
            // Set again so the worker loops started at the end of init keep running.
            running = true;
            //initialize some args
            currentRunningTaskNumber = 0;
            // Fresh lists replace any from an earlier init, so tasks queued before are dropped.
            downloadingList = new ArrayList();
            downloadTaskQueue = new ArrayList();
            this.appApi = appApi;
            this.context = context;
            
            //初始化设备标识、分辨率
            TelephonyManager telephonyManager = (TelephonyManager) getInstance().context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the device id needs the phone-state permission; a SecurityException here
            // aborts init through the outer catch.
            EngineConstants.deviceIdentifier = telephonyManager.getDeviceId();
            
            DisplayMetrics dm = getInstance().context.getResources().getDisplayMetrics();
            // For example, a 1080 x 1920 screen gives "1080_1920".
            EngineConstants.resolution = dm.widthPixels + "_" + dm.heightPixels;
            
            //get log configuration
            EngineConfigInfo engineConfigInfo = appApi.getEngineConfigInfo();
            // Without a config the logging settings cannot be set, so init stops here with a bare
            // Exception.
            if (engineConfigInfo == null)
            {
                LogUtil.error(EngineConstants.logTag, "Wrong parameters to engine!");
                throw new Exception();
            }
            EngineConstants.logPath = engineConfigInfo.getLogPath();
            EngineConstants.logLevel = engineConfigInfo.getLogLevel();
            
            // A null appArgs is replaced by an object whose product_id, channel and sub_channel
            // are empty strings. A non-null appArgs is the caller's own object and gets the fields
            // below added to it.
            if (appArgs == null)
            {
                appArgs = new JSONObject();
                appArgs.put("product_id", "");
                appArgs.put("channel", "");
                appArgs.put("sub_channel", "");
            }
            
            //初始化客户端版本号
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // The version code is stored as a string, e.g. 17 becomes "17".
            appArgs.put("ver", versionCode + "");
            
            String oem = null;
            try
            {
                // getString throws when the key is absent, so oem stays null and is filled with ""
                // below.
                oem = appArgs.getString("oem");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (oem == null)
                appArgs.put("oem", "");
            appArgs.put("mbl", Build.VERSION.RELEASE);
            appArgs.put("device_identifier", EngineConstants.deviceIdentifier);
            appArgs.put("ua", Build.MODEL);
            appArgs.put("resolution", EngineConstants.resolution);
            // The completed argument object is published for the rest of the engine.
            EngineConstants.appArgs = appArgs;
            LogUtil.debug(EngineConstants.logTag, "appArgs:" + appArgs.toString());
            //设备注册
            new RegisterP2spThread(this).start();
            //初始化两个线程  检测线程、执行线程
            monitorThread = new MonitorThread(this, "monitorThread");
            queueExecuteThread = new QueueExecuteThread(this, "quequeExecuteThread");

            //开启两个线程
            monitorThread.start();
            queueExecuteThread.start();
        }
        catch (Exception e)
        {
            // Rethrows checked exceptions such as JSONException or NameNotFoundException without
            // declaring them, so callers receive the original exception object.
            throw sneakyThrow(e);
        }
    }
    //指定位置增添新下载任务，appendIndex<0 时添加到队列末尾
    public final void addDownloadTask(DownloadInfo info,int appendIndex)
    {
        // Steps in order: reject null, skip duplicates, derive a missing file name, mark the task
        // queued (state 6), then insert it under the queue lock and wake QueueExecuteThread.
        try
        {
	        if (info == null)
	        {
	            LogUtil.error(EngineConstants.logTag, "the parameter in method addDownloadTask(DownloadInfo downloadInfo) can't be null!");
	            // The bare Exception leaves through the outer catch, so a null info reaches the
	            // caller as an exception rather than being ignored.
	            throw new Exception();
	        }
	        LogUtil.debug(EngineConstants.logTag, "new task is added to engine,downloadInfo:" + info);
	        //Check if the task added before.
	        try
	        {
	            if ((downloadTaskQueue != null) && (downloadTaskQueue.size() > 0))
	            {
	                for (int i = 0; i < downloadTaskQueue.size(); i++)
	                {
	                    // A queued task with the same URL blocks the add only when info.isNewTask
	                    // is true. With isNewTask false the same URL can be queued twice.
	                    if ((!info.url.equals(((DownloadTask) downloadTaskQueue.get(i)).downloadInfo.url)) || (!info.isNewTask))
	                        continue;
	                    LogUtil.error(EngineConstants.logTag, "Find the downloadTask already  in 'downloadTaskQueue'.Cancel to add the task!");
	                    return;
	                }
	            }
	        }
	        catch (Exception e1)
	        {
	            LogUtil.error(EngineConstants.logTag, "Exception,when check if the task in downloadTaskQueue-list.");
	            e1.printStackTrace();
	        }
	
	        try
	        {
                    if ((downloadingList != null) && (downloadingList.size() > 0)) {
                        for (int i = 0; i < downloadingList.size(); i++) {
                            // Only a same-URL task that is currently running (state 5) blocks the
                            // add. An entry in any other state is left for QueueExecuteThread to
                            // replace once the new task starts.
                            if ((info.url.equals(((DownloadTask) downloadingList.get(i)).downloadInfo.url)) && (((DownloadTask) downloadingList.get(i)).downloadInfo.state == 5)) {
                                LogUtil.error(EngineConstants.logTag, "Find the downloadTask already in 'downloadingList'.Cancel to add the task!");
                                return;
                            }
                        }
                    }
                }
	        catch (Exception e)
	        {
	            LogUtil.error(EngineConstants.logTag, "Exception,when check if the task in downloading-list.");
	            e.printStackTrace();
	        }
	        try
	        {
	            // When fileName is null or "", it is taken from the URL, and if that also gives
	            // nothing it becomes "noNameFile" plus the host, e.g. "noNameFileexample.com".
	            if ((info.fileName == null) || (info.fileName.equals("")))
	            {
	                info.fileName = EngineUtil.getFileNameFromUrl(info.url);
	                if ((info.fileName == null) || (info.fileName.equals("")))
	                {
	                    URL u = new URL(info.url);
	                    info.fileName = ("noNameFile" + u.getHost());
	                }
	                LogUtil.error(EngineConstants.logTag, "The download file name is null,fetch the filename from url:" + info.fileName);
	            }
	        }
	        catch (Exception e)
	        {
	            LogUtil.error(EngineConstants.logTag, "Filed to fetch the file name of the task,cancle to download,e:" + e.toString());
	            e.printStackTrace();
	
	            // A malformed URL ends up here: the error is reported through a temporary
	            // HttpDownload with code -1, and nothing is queued.
	            new HttpDownload(info).onDownloadError(info, -1);
	
	            return;
	        }
	        info.state = 6;
	        DownloadTask httpDownloadTask = new HttpDownload(info);
	        try
	        {
	            LogUtil.debug(EngineConstants.logTag, info.fileName + " try to synchronize the downloadTaskQueue-lock to add task.");
	            synchronized (downloadTaskQueue)
	            {
	                LogUtil.debug(EngineConstants.logTag, info.fileName + " successful to synchronize the downloadTaskQueue-lock to add task.");
	                // The state is checked again under the lock. If it is no longer 6 the task is
	                // only logged as paused and is not queued.
	                if (httpDownloadTask.downloadInfo.state == 6) {
                           if(appendIndex>=0){
                               // A non-negative appendIndex inserts at that position, so 0 makes
                               // the task the next one taken. An index larger than the queue size
                               // throws, and the catch below only logs it.
                               downloadTaskQueue.add(appendIndex,httpDownloadTask);
                           }else{
                               downloadTaskQueue.add(httpDownloadTask);
                           }
	                }
	                else {
	                    LogUtil.error(EngineConstants.logTag, info.fileName + " has been paused");
	                }
	                // Wakes QueueExecuteThread if it is waiting on an empty queue. This call is
	                // skipped when the insert above throws.
	                downloadTaskQueue.notifyAll();
	                LogUtil.debug(EngineConstants.logTag, "Successful to add a new HttpdownLoadTask for " + info.fileName);
	            }
	        }
	        catch (Exception e)
	        {
	            LogUtil.error(EngineConstants.logTag, "Excpetion when add new downloadTask into downloadTaskQueque,e:" + e.toString());
	            e.printStackTrace();
	        }
        }
        catch (Exception ex)
        {
            throw sneakyThrow(ex);
        }
    }
    /**
     * stop download task
     * 在任务队列和下载列表中查找该任务并中止，两处都找不到时抛出异常
     */
    private synchronized void stopDownloadTask(DownloadInfo info) throws Exception
    {
        // Holds the Engine monitor, which removeDownloadTask also holds when it calls this method.
        try
        {
	        LogUtil.debug(EngineConstants.logTag, "try to pause the downloadTask in engine.url:" + info.url);
                int inQueue = 0;//result from downloadTaskQueue
                //查看任务是否存在于任务队列
                if ((downloadTaskQueue != null) && (downloadTaskQueue.size() > 0)) {
                    for (int i = 0; i < downloadTaskQueue.size(); i++) {
                        // Every queued entry with this URL is cancelled and taken out of the
                        // queue.
                        if (info.url.equals(((DownloadTask) downloadTaskQueue.get(i)).downloadInfo.url)) {
                            LogUtil.debug(EngineConstants.logTag, "Find the downloadTask that intent to pause in 'downloadTaskQueue'.");
                            DownloadTask dt = (DownloadTask) downloadTaskQueue.get(i);
                            dt.onCancel();
                            downloadTaskQueue.remove(dt);
                            inQueue = 1;
                        }
                    }
                }
                int inDownloading = 0;//result from downloadingList
                //查找该任务是否在下载列表中，是则中止并置为暂停状态
                if ((downloadingList != null) && (downloadingList.size() > 0)) {
                    for (int i = 0; i < downloadingList.size(); i++) {
                        // A started entry matches only if it is unfinished and not in state 2. It
                        // is cancelled and set to state 3 but stays in downloadingList.
                        if ((info.url.equals(((DownloadTask) downloadingList.get(i)).downloadInfo.url)) && (!((DownloadTask) downloadingList.get(i)).finished) && (((DownloadTask) downloadingList.get(i)).downloadInfo.state != 2)) {
                            LogUtil.debug(EngineConstants.logTag, "Find the downloadTask that intent to pause in 'downloadingList'.");
                            ((DownloadTask) downloadingList.get(i)).onCancel();//标志   +中止下载
                            ((DownloadTask) downloadingList.get(i)).downloadInfo.state = 3;//标志   +状态
                            inDownloading = 1;
                        }
                    }
                }
                // A URL found in neither list throws. The catch below replaces that exception with
                // a new Exception that carries no message.
                if (inQueue == 0 && inDownloading == 0) {//未在任务队列和下载队列中找到
                    LogUtil.error(EngineConstants.logTag, "Failed to pause downloadTask,url" + info.url);
                    throw new Exception("can't find itin engine");
                }
                // Only a running match frees a slot. The count drops by one however many entries
                // matched, and a match found only in the queue leaves the count unchanged.
                if (inDownloading != 0) {
                    LogUtil.debug(EngineConstants.logTag, "engine try to synchronize the maxDownloadTaskLock-lock to add task22.");
                    synchronized (maxDownloadTaskLock) {
                        currentRunningTaskNumber--;
                        if (currentRunningTaskNumber <= 0) {
                            currentRunningTaskNumber = 0;
                        }
                        maxDownloadTaskLock.notifyAll();//当前可以执行了。
                        LogUtil.debug(EngineConstants.logTag, "Notify the thread in maxDownloadTaskLoack!currentRunningTaskNumber2--:" + currentRunningTaskNumber);
                    }
                }    
                
                // stopTime is written to the caller's info object, which may be a different object
                // from the task's own downloadInfo.
                info.stopTime = System.currentTimeMillis();
                LogUtil.debug(EngineConstants.logTag, "Successful to pause the downloadTask in engine.");

        }catch (Exception e)
        {
            LogUtil.error(EngineConstants.logTag, "Failed to pause downloadTask,e:" + e.toString());
            e.printStackTrace();
            throw new Exception();
        }
    }
    /**
     * remove download task
     * 先停止任务，再删除本地文件及其.cfg配置文件
     */
    public final synchronized void removeDownloadTask(DownloadInfo downloadInfo) {
        // Deletes the files even if stopping fails, e.g. when the task was already stopped or is
        // unknown to the engine.
        LogUtil.debug(EngineConstants.logTag, "try to delte the downloadTask in engine.");
        try {
            try {
                //置为停止状态
                downloadInfo.state = 3;
                //先停止
                stopDownloadTask(downloadInfo);
            } catch (Exception e1) {
                LogUtil.error(EngineConstants.logTag, "The downloadTask maybe has been paused before.");
                e1.printStackTrace();
            }
            //停止结束。删除实际文件
            FileUtil.deleteFile(downloadInfo.destination+downloadInfo.fileName);//删除文件
            // Paths are plain concatenation, so destination must end with a separator:
            // "/sdcard/d/" plus "a.apk" deletes "/sdcard/d/a.apk" and "/sdcard/d/a.apk.cfg".
            FileUtil.deleteFile(downloadInfo.destination+downloadInfo.fileName+".cfg");//删除配置
        } catch (Exception e) {
            LogUtil.error(EngineConstants.logTag, "Failed to delete downloadTask,e:" + e.toString());
            e.printStackTrace();
        }
    }
    
    public final void stopEngine(){
    	try
        {
        	LogUtil.debug(EngineConstants.logTag, "begin to stop engine...");
        	// Cleared before the threads are woken, so each woken loop sees false and exits.
        	running = false;
        	List dataList = new ArrayList();
        	// Every queued task is cancelled, set to state 3, stamped with a stop time and added
        	// to the report.
        	for(int i=0;i<downloadTaskQueue.size();i++){
        		((DownloadTask) downloadTaskQueue.get(i)).onCancel();
        		((DownloadTask) downloadTaskQueue.get(i)).downloadInfo.state = 3;
        		((DownloadTask) downloadTaskQueue.get(i)).downloadInfo.stopTime = System.currentTimeMillis();
        		dataList.add(((DownloadTask) downloadTaskQueue.get(i)).downloadInfo);
        	}
        	for(int j=0;j<downloadingList.size();j++){
        		((DownloadTask) downloadingList.get(j)).onCancel();
        		// Every started task is cancelled, but only those in state 5 or 6 are set to 3 and
        		// stamped. All of them are reported, including those left in other states.
        		if (((DownloadTask) downloadingList.get(j)).downloadInfo.state == 5 || ((DownloadTask) downloadingList.get(j)).downloadInfo.state == 6){
                    ((DownloadTask) downloadingList.get(j)).downloadInfo.state = 3;
                    ((DownloadTask) downloadingList.get(j)).downloadInfo.stopTime = System.currentTimeMillis();
                }
        		dataList.add(((DownloadTask) downloadingList.get(j)).downloadInfo);
        	}
        	// The app receives the DownloadInfo of each task in the queue and the downloading
        	// list, queued ones first.
        	appApi.notifyAppEngineClose(dataList);
        	// Wakes the worker threads from their waits, so they see running cleared and end.
        	synchronized (downloadTaskQueue) {
        		// An empty queue makes QueueExecuteThread's remove(0) throw after waking; its
        		// catch logs that, and its loop then ends because running is false.
        		downloadTaskQueue.clear();
        		downloadTaskQueue.notifyAll();
        	}
        	synchronized (downloadingList) {
        		downloadingList.notifyAll();
        	}
        	synchronized (maxDownloadTaskLock) {
        		maxDownloadTaskLock.notifyAll();
        	}
            // Any exception, such as the null lists that remain when init never ran, is logged and
            // not rethrown.
            instance = null;
            LogUtil.debug(EngineConstants.logTag, "successful to stop engine...");
        }
        catch (Exception e)
        {
        	LogUtil.error(EngineConstants.logTag, "failed to stop engine.e:" + e.toString());
            e.printStackTrace();
        }
    }
    //唤醒在maxDownloadTaskLock中正在等待的线程
    public final void notifyTaskFinish()
    {
        LogUtil.debug(EngineConstants.logTag, "engine try to synchronize the maxDownloadTaskLock-lock.");
        try
        {
            synchronized (maxDownloadTaskLock)
            {
                LogUtil.debug(EngineConstants.logTag, "engine successful to synchronize the maxDownloadTaskLock-lock.");
                // Each call frees exactly one slot; the clamp keeps extra calls from driving the
                // count below 0.
                currentRunningTaskNumber = (currentRunningTaskNumber - 1);
                if (currentRunningTaskNumber < 0)
                    currentRunningTaskNumber = 0;
                // Wakes QueueExecuteThread so it checks the limit again and can start the next
                // queued task.
                maxDownloadTaskLock.notifyAll();
                LogUtil.debug(EngineConstants.logTag, "Notify the thread in maxDownloadTaskLoack!currentRunningTaskNumber--:"
                        + currentRunningTaskNumber);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.error(EngineConstants.logTag, "Error,when notify engine task finish,e:" + e.toString());
        }
    }

    //抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site and erased at run time, so the
        // original checked exception is thrown unchanged. The RuntimeException return type lets
        // callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
