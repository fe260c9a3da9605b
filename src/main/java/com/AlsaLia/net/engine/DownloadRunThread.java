/*
 * Runs one download task on its own thread: run calls the task's onBegin, and after it returns
 * logs the engine's running-task count, reached through the owning QueueExecuteThread. The
 * running-task slot is not released in this class.
 */
package com.AlsaLia.net.engine;

import com.AlsaLia.net.engine.download.DownloadTask;

class DownloadRunThread extends Thread
{
    private QueueExecuteThread owner;
    private final DownloadTask task;

    DownloadRunThread(QueueExecuteThread quequeExeQuteThread, DownloadTask localDownloadTask)
    {
        owner = quequeExeQuteThread;
        task = localDownloadTask;
    }

    public void run()
    {
        LogUtil.debug(EngineConstants.logTag, "start new thread to load file:" + task.downloadInfo.fileName);
        task.onBegin();
        LogUtil.debug(EngineConstants.logTag, "Finish one task,currentRunningTaskNumber:"
                + owner.engine.currentRunningTaskNumber);
    }
}
