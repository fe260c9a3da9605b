/*
 * Process-wide mutable settings and state shared by the engine classes. Some are fixed defaults,
 * while others are written at run time: Engine.init sets logPath, logLevel, appArgs,
 * deviceIdentifier and resolution, and RegisterP2spThread sets did and sessionKey.
 */
package com.AlsaLia.net.engine;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class EngineConstants
{
    public static String engineVersion = "204";

    public static String engineMinorVersion = "2";

    public static String engineProductId = "59";

    public static String engineChannel = "eclipse";

    public static String engineSubChannel = "alpha";

    public static boolean debugEnabled = true;

    public static String logTag = "[Engine]";

    public static int logLevelNone = 0;

    public static int logLevelBasic = 1;

    public static int logLevelDetailed = 2;

    public static int logLevelVerbose = 3;

    public static int logLevel = logLevelBasic;

    public static String logPath = "/QCDownload/.Log/";

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private static long lastTimestamp = 0L;

    /**
     * Limit QueueExecuteThread compares currentRunningTaskNumber against before starting another
     * task.
     */
    public static int maxRunningTaskNumber = 3;

    /**
     * MonitorThread's pass length. Its rate divides by monitorIntervalMillis/1000 in long
     * arithmetic, so this must be at least 1000; for example, 500 gives a divisor of 0.
     */
    public static long monitorIntervalMillis = 1000L;

    /**
     * -1 makes tasks requeued by MonitorThread go to the end of the queue.
     */
    public static int appendIndex = -1;

    public static String[] downloadServers = { "soft.engine-host.example", "d.engine-host.example" };

    /**
     * Can be overridden with the system property engine.api.url.
     */
    public static String apiUrl = System.getProperty("engine.api.url", "http://api.engine-host.example/?");

    /**
     * Lets a download from a host outside downloadServers ask the API for a faster URL first.
     */
    public static boolean p2pEnabled = true;

    /**
     * Both stay "" until registration gets an "ok" response.
     */
    public static String did = "";

    public static String sessionKey = "";

    public static JSONObject appArgs;

    public static String deviceIdentifier;

    public static String resolution;

    public static String appKeyEncoded = "NzY4ZNI5QFEuRTVzICNhY0QpLPD7ITJ5WCZrKWc3R3T=";
}
