/*
 * Runs once per monitorIntervalMillis while engine.running holds, and sleeps on downloadingList
 * while it is empty until QueueExecuteThread or stopEngine notifies it. For each running (state 5)
 * task it computes the raw and smoothed rate, percentage and average rate, reports them with
 * appApi.notifyApp and calls writeBlockInfo; state 1 entries are dropped. Every fifth pass, and
 * only when a network is available, tasks in state 2 are handed back to addDownloadTask after a
 * delay that grows with their mode.
 */
package com.AlsaLia.net.engine;

import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;

/**
 * 监听线程
 *  每个检测周期更新下载速率、百分比和平均速度
 *  
 *  每5个周期重新启动一次状态为2的下载任务
 *
 */
class MonitorThread extends Thread
{
    private Engine engine;

    MonitorThread(Engine engine, String name)
    {
        super(name);
        this.engine = engine;
    }

    public void run()
    {
        LogUtil.debug(EngineConstants.logTag, "monitorThread has been started...");
        
        int passCount = 0;
        while (engine.running) {
        	try{
        		synchronized(engine.downloadingList){
        			// An if, not a loop: after any wake-up the pass continues, and an empty list
        			// just makes the loop body do nothing.
        			if(engine.downloadingList.size()<=0){
        				LogUtil.debug(EngineConstants.logTag, "There is no task in monitorThread ,wait...");
        				engine.downloadingList.wait();
        			}
        		}
        		for(int i=0;i<engine.downloadingList.size();i++){
        			//只对5状态中的任务进行检测与判断，状态为1的任务从列表中移除。
        			if(((DownloadTask) engine.downloadingList.get(i)).downloadInfo.state==5){
            			DownloadInfo downloadInfo = ((DownloadTask)engine.downloadingList.get(i)).downloadInfo;
            			// Bytes counted since the last pass divided by the interval in seconds;
            			// with 1000 ms, 300000 bytes give a rate of 300000.
            			downloadInfo.rate = downloadInfo.downloadedInGap/(EngineConstants.monitorIntervalMillis/1000);
            			// progress holds the smoothed rate. A drop is taken at 10% per pass
            			// (progress 500 and raw 100 give 500 - 400 * 0.1 = 460), while a rise is
            			// taken in full.
            			if (downloadInfo.rate < ((DownloadTask) engine.downloadingList.get(i)).progress) {
                            LogUtil.debug(EngineConstants.logTag, "modify modify rate,the real rate is:" + downloadInfo.rate);
                            double rateDrop = ((DownloadTask) engine.downloadingList.get(i)).progress - downloadInfo.rate;
                            downloadInfo.rate = (((DownloadTask) engine.downloadingList.get(i)).progress - rateDrop * 0.1D);
                            ((DownloadTask) engine.downloadingList.get(i)).progress = downloadInfo.rate;
                        } else if (downloadInfo.rate > ((DownloadTask) engine.downloadingList.get(i)).progress) {
                            ((DownloadTask) engine.downloadingList.get(i)).progress = downloadInfo.rate;
                        }
            			
		                // Reset so the next pass counts only new bytes.
		                downloadInfo.downloadedInGap = 0L;
		                if (downloadInfo.totalBytes != 0L) {
		                    // For example, 50 of 200 bytes gives 0.25. The cap at 0.9999 keeps
		                    // this code from reporting 100%.
		                    downloadInfo.percentage = ((double) downloadInfo.currentBytes / downloadInfo.totalBytes);
		                    if (downloadInfo.percentage >= 0.9999D){
		                        downloadInfo.percentage = 0.9999D;
		                        LogUtil.error(EngineConstants.logTag, "the Percentage is more than 100%,check the error!!");
		                    }
		                }
		                // Long division happens before the multiply by 1000: 600000 bytes in 3000
		                // ms give 200000 per second, but 1500 bytes in 1000 ms give 1000.
		                downloadInfo.averageRate = (downloadInfo.currentBytes / (System.currentTimeMillis() - downloadInfo.startTime - downloadInfo.stopMillis) * 1000L);
		                //此时更改的信息有：速度、百分比、平均速度，通知应用层
		                engine.appApi.notifyApp(downloadInfo);
		                
		                if (engine.downloadingList.get(i) != null) {
		                    ((DownloadTask) engine.downloadingList.get(i)).writeBlockInfo();
		                }
                    } else if (((DownloadTask) engine.downloadingList.get(i)).downloadInfo.state == 1) {
                        // Removal shifts later entries down one place, so i is stepped back to
                        // visit the entry that moved into this slot.
                        engine.downloadingList.remove(i);
                        i--;
                    }
        		}
        		
        		passCount++;
        		if (passCount >= 5) {
        			passCount = 0;
        			// With a 1000 ms interval this check runs about every 5 seconds; no access
        			// point skips all restarts for this round.
        			boolean networkIsAvailable = EngineUtil.getAccessPoint() > 0;
        			if (networkIsAvailable) {
        				long now = System.currentTimeMillis();
                        for (int i=0;i<engine.downloadingList.size();i++) {
                        	//状态为2的任务等待一段时间后重新加入任务队列，等待时间随重启次数增加
                        	long delayFactor = ((DownloadTask) engine.downloadingList.get(i)).downloadInfo.mode;
                            // mode sets the wait in 30-second steps: mode 0 restarts at once, mode
                            // 2 after 60000 ms since stopTime.
                            long delayMillis = delayFactor * 1000 * 30;
                            if ((((DownloadTask) engine.downloadingList.get(i)).downloadInfo.state == 2) && (now - ((DownloadTask) engine.downloadingList.get(i)).downloadInfo.stopTime >= delayMillis)) {
                            	DownloadInfo restartInfo = ((DownloadTask) engine.downloadingList.get(i)).downloadInfo;
                            	try{
                            		LogUtil.error(EngineConstants.logTag, "restart task,name:" + ((DownloadTask) engine.downloadingList.get(i)).downloadInfo.name + ",id:" + ((DownloadTask) engine.downloadingList.get(i)).downloadInfo.id);
                            		// The entry is removed here even when addDownloadTask skips
                            		// the task as a duplicate. mode rises afterwards, so each
                            		// restart lengthens the next wait.
                            		engine.addDownloadTask(((DownloadTask) engine.downloadingList.get(i)).downloadInfo,
                                            EngineConstants.appendIndex);
                                    engine.downloadingList.remove(i);
                                    restartInfo.mode += 1;
                                    //被删除的元素之后的 index 都减 1，所以需要 i--
                                    i--; 
                            	}catch (Exception ex){
                            		ex.printStackTrace();
                                    LogUtil.error(EngineConstants.logTag, "Failed to restart task,name:" + ((DownloadTask) engine.downloadingList.get(i)).downloadInfo.name + ",id:" + ((DownloadTask) engine.downloadingList.get(i)).downloadInfo.id);
                            	}
                            }
                        }
        			}
        		}
        		synchronized (engine.downloadingList) {
        			// The timed wait also serves as the pass delay, and a notify from
        			// QueueExecuteThread or stopEngine ends it early.
        			engine.downloadingList.wait(EngineConstants.monitorIntervalMillis);
        		}
        	}catch (Exception ie){
        		// Any exception only ends the current pass; the loop goes on while running is
        		// true.
        		LogUtil.error(EngineConstants.logTag, "Excpetion in monitorThread,e:" + ie.toString());
                ie.printStackTrace();
        	}
        }
    }
}
