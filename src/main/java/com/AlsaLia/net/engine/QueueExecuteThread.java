/*
 * The only consumer of downloadTaskQueue. Each round first waits on maxDownloadTaskLock while the
 * running count is at the limit. It then takes the head of the queue, counts it, starts a
 * DownloadRunThread and marks the task running (state 5). Finally it puts the task in
 * downloadingList in place of earlier same-URL entries and notifies MonitorThread.
 */
package com.AlsaLia.net.engine;

import com.AlsaLia.net.engine.download.DownloadTask;

/**
 *  执行线程：从任务队列中取出任务启动下载，并限制同时运行的任务数
 */

class QueueExecuteThread extends Thread
{
    final Engine engine;

    QueueExecuteThread(Engine engine, String name)
    {
        super(name);
        this.engine = engine;
    }

    public void run()
    {
        LogUtil.debug(EngineConstants.logTag, "quequeExcuteThread has been started...");
        while (engine.running) {
        	try{
                // Waited outside the queue lock, so addDownloadTask never blocks on a full engine.
                synchronized (engine.maxDownloadTaskLock) {
                    // With a limit of 3 and 3 tasks running, the thread waits until
                    // notifyTaskFinish, stopDownloadTask or stopEngine notifies it. The continue
                    // then checks running and the limit again.
                    if (engine.currentRunningTaskNumber >= EngineConstants.maxRunningTaskNumber) {
                    	//与停止下载任务、完成下载任务的maxDownloadTaskLock锁吻合
                        LogUtil.debug(EngineConstants.logTag, "The running task number is reach the max runningTaskNumber,wait until prevenient task finish...");
                        engine.maxDownloadTaskLock.wait();
                        continue;
                    }
                }
        		LogUtil.debug(EngineConstants.logTag, "engine try to synchronize the downloadTaskQueue-lock to add task.");
                synchronized (engine.downloadTaskQueue) {
                	//与添加新任务的synchronized(downloadTaskQueue)锁吻合
                    if (engine.downloadTaskQueue.size() <= 0) {
                        LogUtil.debug(EngineConstants.logTag, "There is no task in downloadTaskQueque ,wait...");
                        // The size is checked only once. If the queue is still empty after waking,
                        // remove(0) throws before a slot is counted; the catch below logs it and
                        // the loop retries.
                        engine.downloadTaskQueue.wait();
                    }
                    LogUtil.debug(EngineConstants.logTag, "new task in downloadTaskQueque,prepare to excute the task...");
                        // Always the head, so a task inserted at appendIndex 0 runs next.
                        final DownloadTask downloadTask = (DownloadTask) engine.downloadTaskQueue.remove(0);
                    	// This is the increment that notifyTaskFinish and stopDownloadTask later
                    	// undo.
                    	engine.currentRunningTaskNumber++;
                        LogUtil.debug(EngineConstants.logTag, "currentRunningTaskNumber++:" + engine.currentRunningTaskNumber);
                        new DownloadRunThread(QueueExecuteThread.this, downloadTask).start();
                        downloadTask.downloadInfo.state = 5;

                        LogUtil.debug(EngineConstants.logTag, "engine try to synchronize the downloadingList-lock to add task.");
                        synchronized (engine.downloadingList) {
                            LogUtil.debug(EngineConstants.logTag, "engine successful to synchronize the downloadingList-lock.");
                            // Earlier entries with the same URL, such as a stopped run of the same
                            // file, are removed before the new task is added.
                            for (int i = 0; i < engine.downloadingList.size(); i++) {
                            	//移除URL相同的旧任务，循环结束后再加入新任务
                                if (((DownloadTask) engine.downloadingList.get(i)).downloadInfo.url
                                        .equals(downloadTask.downloadInfo.url)) {
                                    engine.downloadingList.remove(i);
                                }
                            }
                            engine.downloadingList.add(downloadTask);
                            ///唤醒downloadingList obj等待线程
                            engine.downloadingList.notifyAll();
                            LogUtil.debug(EngineConstants.logTag, "engine successful to un-synchronize the downloadingList-lock to add task.");
                        }
        		}
        	}catch(Exception ex){
        		// Any failure, including remove(0) on an empty queue, is logged and the next round
        		// begins while running is true.
        		LogUtil.error(EngineConstants.logTag, "Excpetion in quequeExcuteThread,e:" + ex.toString());
                ex.printStackTrace();
        	}
        	 LogUtil.debug(EngineConstants.logTag, "engine un-synchronize the downloadTaskQueue-lock to add task.");
        }

    }
}
