/*
 * Central table of fixed values and shared runtime state for the ad-wall SDK. Integer groups act
 * as message codes and status numbers that callers compare by value. Server endpoint strings are
 * built once, at class load, by appending fixed paths to a base URL read from a system property.
 * Non-final static fields hold device, app and paging data that any class can overwrite at
 * runtime. The string constants hold the user-facing Chinese text for toasts, notifications, score
 * dialogs and the list view.
 */
package com.quametra.advertSdk;

import android.net.Uri;

import com.AlsaLia.net.engine.EngineConstants;

/**
 * Only static members are declared here, so code reads every value through the class name rather
 * than through an instance.
 */
public class Constants {

    /************与服务器交互操作状态要素***********/
    public static final int ACTION_UNDO = 0;
    /**
     * Action codes rise with each step of an ad's life cycle: click 1, download 2, install 3, open
     * 4, with ACTION_UNDO 0 meaning nothing has happened yet.
     */
    public static final int ACTION_CLICK = 1;
    public static final int ACTION_DOWNLOAD = 2;
    public static final int ACTION_ERR = 2;
    public static final int ACTION_INSTALL = 3;
    public static final int ACTION_OPEN = 4;
    public static final int ACTION_OK = 1;

    /*************Activty Msg What常量************/
    // 第一组：  与服务交互
    public static final int AD_LOAD_SUCCESS = 10;
    /**
     * Ad-wall message codes sit in the range 10 to 18, above the 0 to 9 range used by the download
     * states below.
     */
    public static final int AD_LOAD_ERROR = 11;
    public static final int AD_SCORE_SUCCESS = 12;
    public static final int AD_SCORE_ERROR = 13;
    // 第二组：  自身上移动
    public static final int AD_SCORE_CUTSUCCESS = 13;
    public static final int AD_SCORE_CUTERROR = 14;
    public static final int AD_LOADINGICON_SUCCESS = 15;
    public static final int AD_SCROLL_ED = 16;
    public static final int AD_LOAD_NULL = 17;
    public static final int AD_LOAD_EMPTY = 18;


    /*************DownloadNotifier Msg What常量************/
    public static final int APP_OPEN_UNDO = 0x07;
    /**
     * Download states run from 0 to 9 in life-cycle order; APP_OPEN_UNDO is 0x07, which is 7,
     * placing it between install error 6 and opened 8.
     */
    public static final int APP_UNDO = 0;
    public static final int APP_DOWNLOADING = 1;
    public static final int APP_DOWNLOAD_ERR = 2;
    public static final int APP_DOWNLOADED = 3;
    public static final int APP_INSTALL_UNDO = 4;
    public static final int APP_INSTALLED = 5;
    public static final int APP_INSTALL_ERR = 6;
    public static final int APP_OPENED = 8;
    public static final int APP_OPEN_ERR = 9;

    /***** 节点 Node *****/
    public static final int NOTIFIER_INIT = 0;
    public static final int NOTIFIER_QUERY = 1;
    public static final int NOTIFIER_SPEND = 2;

    /***** 失败请求 Cache *****/
    public static final int REQUESE_LEVEL0 = 0;
    public static final int REQUESE_LEVEL1 = 2;
    public static final int REQUESE_LEVEL2 = 3;
    public static final int REQUESE_LEVEL3 = 4;

    public static final String encrypttoStr = "ENCRYPTION_KEY_PLACEHOLDER";    //加密的密钥


    /*** 网络监测连通 ***/
    public static final Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");


    /*** SDK相关系统参数  ***/
    public static String app_uuid = "";
    /**
     * These fields are non-final and start as an empty string, 0 or false, and they keep those
     * values until some code assigns them, so an empty string or 0 here means the value is not yet
     * known.
     */
    public static String app_sid = "";
    public static int app_visit_flag = 0;
    public static boolean getScoreFlag = false;

    /**
     * Device details start empty or 0; a screen size of 0 is not a real size and marks the value
     * as unset.
     */
    public static String sys_imei = "";
    public static String sys_imsi = "";
    public static String app_time = "";
    public static int sys_screenWidth = 0;
    public static int sys_screenHeight = 0;
    public static String sys_model = "";
    public static String sys_ver = "";
    public static String sys_brand = "";

    /*** 多广告分页log ***/
    public static int ad_total_num = 0;
    public static int ad_total_page = 0;
    /**
     * The default of -1 cannot be confused with a real balance of 0, so checking for -1 tells
     * whether a score has been loaded yet.
     */
    public static int ad_current_score = -1;            // 当前剩余控制积分,默认为-1

    /*** SDK 发送selflist 时间间隔 ***/
    public static final int dispatch_send_apklist = 4 * 1000;

    /**
     * These intervals are plain ints with no unit in their type; dispatch_send_apklist is 4 * 1000
     * = 4000, and dispatch_interval_null's 1 * 1000 = 1000 is noted as one second, so the
     * thousands read as milliseconds.
     */
    public static final int dispatch_interval = 100000;
    public static final int dispatch_interval_net = 10 * 60;
    public static final int dispatch_interval_null = 1 * 1000;// 1s 失败请求

    /**
     * 1000 * 3600 = 3,600,000, which is one hour when counted in milliseconds, as its note says,
     * and it fits easily in an int.
     */
    public static final int dispatch_timestamp = 1000 * 3600;         // 判断日期差,一小时

    public static final int request_dispatch_times = 1;// 请求次数
    /**
     * 3 * 1000 = 3000, the three seconds noted beside it.
     */
    public static final int request_dispatch_interval = 3 * 1000;// 3s

    public static final int CONNECT_RETRY_NUMBER = 2;
    /**
     * The leading dot hides this directory in ordinary Unix-style file listings.
     */
    public static final String IMG_DIR = ".res";
    /** 广告单条log log判定*/
    public static final int app_flag_open = 0;               // show
    public static final int app_flag_close = 1;             // hide



    /**
     * The SDK's log level is taken from EngineConstants, so it follows whatever value that class
     * defines as its basic level.
     */
    public static final int LOG_LEVEL = EngineConstants.logLevelBasic;
    /*** 打印及日志 TAG ***/
    public static final String logTag = "[AdSDK]";
    public static final String logUtil = "[Util]";
    public static final String logDownload = "[Download]";

    /************* Constants ***********/
    public static String APP_ID = "";
    /**
     * The app identity fields also start empty and must be assigned before any request that sends
     * them.
     */
    public static String APP_KEY = "";
    public static String DEV_ID = "";
    public static String APP_CHANNEL = "";
    public static String CurrentTime = "";

    // 文件路径
    public static final String DOWNLOAD_FILE_PATH = "/YJFDownloads/";


    /**
     * Both paths begin and end with a slash, so they can be appended to a storage root and then
     * have a file name appended; the log folder is the dot-prefixed .Log directory inside the
     * download folder.
     */
    public static final String logpath = "/YJFDownloads/.Log/";

    // 下载处理
    public static final int maxDownlodTaskRunning = 3; // 同时允许运行的最大任务数
    public static final int DOWNLOAD_ICON_FLAG = 0; // Icon
    public static final int DOWNLOAD_ITEM_FLAG = 1; // ITem
    public static final String NOTIFY_DOWNLOADING_ID = "notify_downloading_id"; // 下载通知
    /**
     * The action string is prefixed with the SDK package name, which keeps it apart from actions
     * broadcast by other apps.
     */
    public static final String  notify_downloading_action = "com.quametra.advertSdk.NOTIFY_DOWNLOADING_CANCEL";

    // 接口地址
    public static final String SDK_SERVER                  = System.getProperty("adsdk.server", "http://www.adwall.example/EScore_SDK/");

    /**
     * SDK_SERVER is read from the adsdk.server system property once, when Constants is first
     * loaded, and each endpoint is that base plus a relative path; the base must therefore end
     * with a slash, and setting the property after loading changes nothing.
     */
    public static final String SERVER_CURTIME             = SDK_SERVER + "common/getCurTimestamp.do";
    public static final String  SERVER_REGISTER            = SDK_SERVER + "visit/collectUuidMsg.do";
    public static final String  SERVER_VISIT               = SDK_SERVER + "visit/collectVisitMsg.do";
    public static final String  SERVER_APKLIST             = SDK_SERVER + "visit/collectUuidLocalSoftList.do";

    /**
     * The ad-wall and score endpoints share the same base, so changing the property moves them all
     * together.
     */
    public static final String SERVER_WALL                 = SDK_SERVER + "adWall/getList.do";
    public static final String SERVER_ACTION              = SDK_SERVER + "adWall/monitor.do";
    public static final String SERVER_REISSUE           = SDK_SERVER + "adWall/supplementMonitor.do";
    public static final String SERVER_GETSCORE         = SDK_SERVER + "score/getUuidScore.do";
    public static final String SERVER_ADDSCORE         = SDK_SERVER + "score/uuidObtainScore.do";
    public static final String SERVER_CUTSCORE          = SDK_SERVER + "score/uuidConsumeScore.do";
    public static final String SERVER_CAPTCHA           = SDK_SERVER + "common/getCAPTCHA.do";


    /****** 通知消息  *****/
    public static final String score_tip = "我的积分";
    /**
     * UI text is kept as literal Chinese strings, so changing wording or language means editing
     * these constants, not Android resources.
     */
    public static final String score_uint = "积分";
    public static final String score_get = "当前积分为：";
    public static final String score_add = "成功奖励积分：";
    public static final String score_cut = "成功消费积分：";
    public static final String score_spend_err = "未进行积分消费";
    public static final String score_get_err = "网络超时或异常";
    public static final String score_add_err = "无法奖励积分： ";
    public static final String score_cut_err = "消费积分失败 ";
    public static final String score_cut_title_ok = "消费积分成功";
    public static final String score_cut_title_err = "消费积分失败";
    public static final String score_more_err = "消费积分大于当前积分，消费失败";

    public static final String score_change = "换一张";
    public static final String score_change_tip = "看不清?";
    public static final String score_check_tip = "验证码：";
    public static final String score_check_err = "输入验证码错误，请重新输入";
    public static final String score_check_hint = "请输入验证码";
    public static final String score_cut_tip = "此操作需要消耗";

    public static final String scroe_title = "积分说明";
    public static final String score_desc = "尊敬的用户：\n为感谢您对本应用的关注，我们精心为您挑选了与本应用相关的优质应用。这些应用均为官方提供并严格测试过的免费应用，您可以放心使用，下载您感兴趣的应用还将获得相应的奖励积分。积分服务将用于您开启精品应用全功能等更多个性体验。\n\n获得积分的注意事项\n1.您在下载、安装和首次使用推荐应用的过程中，不要关闭当前应用。首次实际使用推荐应用的时间应不低于1分钟才能确保您返回到当前应用时能够立即获得积分。\n2.如果您安装的推荐应用需要免费注册、登录或阅读许可协议等操作，通常您将在成功登录一次或实际操作应用后才能获得积分。\n3.只有安装您之前手机从未安装过的应用才能确保获得积分，获取完成积分后，未再次使用不可轻易删除新安装的推荐应用，以免积分流失或无法获得更丰厚的积分。\n4.若遇到网络连接失败等原因导致安装完成未能立即获得积分，可选择下载其他应用或隔日再试。\n5.关于本产品有任何的问题或建议，可通过发送E-mail至邮箱：support@adwall.example与我们交流，工作人员会在2个工作日之内给予回复，感谢您的意见和建议。";

    /**** Toast *******/
    public static final String data_loading = "加载中...";
    public static final String data_waiting = "请稍候...";
    public static final String  app_downloading_tip        = "正在下载中...";
    public static final String  app_downloaded_tip        = "下载完成";

    public static final String ad_load_empty = "加载广告墙成功，但暂无数据 !";
    public static final String ad_load_err = "加载广告墙失败，请重试...";
    public static final String ad_load_neterr = "网络连接失败，无法加载广告墙，请检查网络...";
    public static final String ad_load_more = "加载更多失败";
    public static final String init_err = "SDK登录失败";
    public static final String init_server_err = "服务器连接异常";
    public static final String captcha_err = "验证码获取失败，请点击换一张重新获取";
    public static final String score_add_errTip = "与服务器连接超时或发生异常，请稍候重试打开";
    public static final String score_add_invalid = "当前广告已失效";
    public static final String space_full = "存储空间已满";
    public static final String network_none = "当前网络不可用,请检查网络";
    public static final String app_info_err = "资源包信息不完整";
    public static final String add_task_success = " 准备下载,请稍候...";

    /***** 通知栏消息 *****/
    public static final String notify_cancel_downloading = "  点击取消下载";
    public static final String notify_task_download = "准备下载中";
    public static final String notify_task_downloaded = "下载完成,请点击安装";
    public static final String notify_task_downloading = "正在下载,当前已下载";

    // 广告墙数据展示

    public static final String list_score_show = "首次安装获得";
    public static final String list_score_unit = "积分";
    /**
     * DEFAULT_ACTION 0, OPEN_AFTER_ACTION 1 and OPEN_BEFORE_ACTION 2 choose when an app is opened
     * relative to its download, as the notes on the last two say.
     */
    public static final int DEFAULT_ACTION = 0;

    public static final int OPEN_AFTER_ACTION = 1;// 下载成功后打开
    public static final int OPEN_BEFORE_ACTION = 2;// 下载前打开
}
