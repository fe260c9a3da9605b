/*
 * Holds the log path and log level that Engine.init reads through appApi.getEngineConfigInfo and
 * copies into EngineConstants. The constructor logs its arguments, then rejects a null or empty
 * log path by throwing an undeclared Exception, so no instance is ever created with an empty path.
 */
package com.AlsaLia.net.engine;

import android.util.Log;

public class EngineConfigInfo
{
    private String logPath = "";

    private int logLevel = EngineConstants.logLevelBasic;

    private int maxDownloadTaskRunning = 3;

    public EngineConfigInfo(String logPath, int logLevel)
    {
        // Logging comes before validation, so rejected arguments still appear in the log.
        Log.d(EngineConstants.logTag, "Print config info begin:");
        Log.d(EngineConstants.logTag, "logPath:" + logPath + "==logLevel:" + logLevel);
        Log.d(EngineConstants.logTag, "maxDownlodTaskRunning:" + maxDownloadTaskRunning);
        Log.d(EngineConstants.logTag, "Print config info end:");

        boolean isValid = true;
        if (logPath == null || logPath.equals(""))
        {
            Log.e(EngineConstants.logTag, "the parameter in EnginConfigInfo can't be null or ''");
            isValid = false;
        }
        else if (maxDownloadTaskRunning <= 0)
        {
            Log.e(EngineConstants.logTag, "the maxDownloadTaskRunning should be larger than 0");
            isValid = false;
        }
        if (!isValid)
        {
            Log.e(EngineConstants.logTag, "Be failed to initialize EngineConfigInfo!");
            // Throws a checked Exception although the constructor declares none.
            throw sneakyThrow(new Exception());
        }
        this.logPath = logPath;
        this.logLevel = logLevel;
        this.maxDownloadTaskRunning = maxDownloadTaskRunning;
    }

    public final String getLogPath()
    {
        return this.logPath;
    }

    public final int getLogLevel()
    {
        return this.logLevel;
    }

    //抛出受检异常而无需在构造方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
