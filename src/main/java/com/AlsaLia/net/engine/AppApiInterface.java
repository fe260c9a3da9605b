/*
 * Declares what an engine host must provide: an EngineConfigInfo at start-up, and handlers for
 * download progress, finish, error, engine close and queued tasks.
 */
package com.AlsaLia.net.engine;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.util.List;

/**
 * What the application that starts the engine hands to Engine.init: its settings and the
 * receiver of every download event.
 */
public interface AppApiInterface
{
    EngineConfigInfo getEngineConfigInfo();

    void notifyAppEngineClose(List infos);

    void notifyApp(DownloadInfo info);

    void notifyDownloadFinish(DownloadInfo info);

    void notifyQdaTasksToDownload(List entries, boolean selection);

    void notifyDownloadError(DownloadInfo info, int errorCode);
}
