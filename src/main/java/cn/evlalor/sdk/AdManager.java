/*
 * Holds the SDK's shared settings as static fields: the portal and CDN base URLs, hex colour
 * strings in six- or eight-digit form for the bars and web buttons, display texts, the agent id
 * and key, the number of concurrent downloads, the JavaScript interface name, the download folder
 * and the action strings for download broadcasts. The final fields are fixed; the others can be
 * reassigned at run time, and because they are static each new value holds for the whole process,
 * as when GameCenter lowers DOWNLOAD_THREAD_SIZE to 1 on older devices.
 */
package cn.evlalor.sdk;

/**
 * Only static members are declared, so callers read them as AdManager.HOST and so on without an
 * instance. HOST ends in a slash, so a relative path such as Search/search appended by AdBrowser
 * yields the portal base followed directly by that path. GameCenter adds
 * ACTION_EVLALOR_DOWNLOAD_REMOVE to its receiver's filter, so that broadcast reaches the pages
 * together with package install, replace and removal events.
 */
public class AdManager {
    // 游戏中心默认配置区域开始
    
    /**
     * 游戏中心列表地址
     */
    public static final String HOST = "http://www.gamecenter.example/portal/";
    
    /**
     * cdn加速 地址
     * 静态资源加速
     */
    public static final String CDN_HOST = "http://cdn.gamecenter.example/portal/";
 
    /**
     * 动作栏背景颜色 
     */
    public static String COLOR_ACTION_BAR_BACKGROUNG = "#30333a";
    
    /**
     * 动作栏上分割线颜色 
     */
    public static String COLOR_ACTION_BAR_TOP_LINE = "#30333a";
    
    /**
     * 动作栏左分割线颜色 
     */
    public static String COLOR_ACTION_BAR_LEFT_LINE = "#30333a";
    
    /**
     * 动作栏右分割线颜色 
     */
    public static String COLOR_ACTION_BAR_RIGHT_LINE = "#30333a";
    
    /**
     * 动作栏标题文字颜色
     */
    public static String COLOR_ACTION_BAR_TITLE_TEXT = "#FFFFFF";
    
    /**
     * 动作栏标题提示文字颜色
     */
    public static String COLOR_ACTION_BAR_TITLE_TIPS_TEXT = "#FFFFBB34";
    
    /**
     * 动作栏标题提示背景颜色
     */
    public static String COLOR_ACTION_BAR_TITLE_TIPS_BACKGROUND = "#FFFFFFFF";
    
    /**
     * 动作栏标题提示背景阴影颜色
     */
    public static String COLOR_ACTION_BAR_TITLE_TIPS_BACKGROUND_SHADOW = "#55E89D04";
    
    
    /**
     * 导航栏背景颜色
     */
    public static String COLOR_NAVIGATION_BAR_BACKGROUND = "#FFFFFFFF";
    
    /**
     * 选中导航item文字颜色
     */
    public static String COLOR_FOCUS_NAVIGATION_BAR_ITEM_TEXT = "#39bcf4";
    
    /**
     * 选中导航item下划线颜色
     */
    public static String COLOR_FOCUS_NAVIGATION_BAR_ITEM_UNDER_LINE = "#39bcf4";
    
    /**
     * 未选中导航item文字颜色
     */
    public static String COLOR_NOMAL_NAVIGATION_BAR_ITEM_TEXT = "#454545";
    
    /**
     * 未选中导航item下划线颜色
     */
    public static String COLOR_NOMAL_NAVIGATION_BAR_ITEM_UNDER_LINE = "#FFCCCCCC";
    

    
    /**
     * 工具导航栏背景颜色
     */
    public static String COLOR_BOTTOM_BAR_BACKGROUND = "#333333";

    /**
     * 正常工具item图片背景颜色
     */
    public static String COLOR_NORMAL_BOTTOM_BAR_IMG_BTN_BG = "#333333";    
    
    /**
     * 选中工具item图片背景颜色
     */
    public static String COLOR_FOCUS_BOTTOM_BAR_IMG_BTN_BG = "#661E90FF";
    
    /**
     * webview按钮背景颜色
     */
    public static String COLOR_WEB_BTN_BG = "#39bcf4";
    
    /**
     * webview按钮文字颜色
     */
    public static String COLOR_WEB_BTN_TEXT = "#ffffff";
    
    /**
     * webview下载按钮背景颜色
     */
    public static String COLOR_WEB_DOWNLOAD_BTN_BG = "#39bcf4";
    
    /**
     * webview下载按钮文字颜色
     */
    public static String  COLOR_WEB_DOWNLOAD_BTN_TEXT = "#ffffff";
    
    /**
     * webview下载中按钮背景颜色
     */
    public static String COLOR_WEB_DOWNLOADING_BTN_BG = "#99CCFF";
    
    /**
     * webview下载中按钮文字颜色
     */
    public static String COLOR_WEB_DOWNLOADING_BTN_TEXT = "#ffffff";
    
    /**
     * webview安装按钮背景颜色
     */
    public static String COLOR_WEB_INSTALL_BTN_BG = "#CCFF66";
    
    /**
     * webview安装按钮文字颜色
     */
    public static String COLOR_WEB_INSTALL_BTN_TEXT = "#ffffff";
    
    /**
     * webview打开按钮背景颜色
     */
    public static String COLOR_WEB_OPEN_BTN_BG = "#99CC33";
    
    /**
     * webview打开按钮文字颜色
     */
    public static String COLOR_WEB_OPEN_BTN_TEXT = "#ffffff";
    
    /**
     * 动作栏标题文字
     */
    public static String TEXT_ACTION_BAR_TITLE = "星辰游戏中心";
    
    /**
     * 动作栏标题提示文字
     */
    public static String TEXT_ACTION_BAR_TITLE_TIPS = "星辰";
    
    /**
     * webview页面加载时文字
     */
    public static String TEXT_WEBVIEW_LOADING_PAGE = "正在努力加载";
    
    /**
     * 游戏中心-渠道id
     */
    public static String AGENT_ID = "YOUR_AGENT_ID";
    
    /**
     * 游戏中心-key
     */
    public static String KEY = "YOUR_KEY";
    
    /**
     * 游戏中心-同时下载线程数
     */
    public static int DOWNLOAD_THREAD_SIZE = 3;
    
    /**
     * Defaults to false; like the other non-final fields around it, any code can change it at run
     * time, and the change is seen by every later reader in the process.
     */
    public static boolean IS_SCROLL_IMG = false;
    
    // 游戏中心默认配置区域结束
    
    // 游戏中心与程序交互配置开始 
    
    /**
     * 游戏中心js接口名称
     */
    public static final String JS_INTERFACE = "evlalor";
    
    /**
     * 下载文件保存目录
     */
    public static final String DOWNLOAD_FOLDER = "evlalorSDK";

    // 游戏中心与程序交互配置区域结束
    
    // 游戏中心与下载service通信区域开始
    
    /**
     * 下载service下载事件
     */
    public static final String ACTION_EVLALOR_DOWNLOADING = "cn.evlalor.sdk.action.DOWNLOADING";
    
    /**
     * 下载service 下载完成事件
     */
    public static final String ACTION_EVLALOR_DOWNLOAD_FINISH = "cn.evlalor.sdk.action.DOWNLOAD_FINISH";
    
    /**
     * 下载service 下载取消事件
     */
    public static final String ACTION_EVLALOR_DWONLOAD_CANCEL = "cn.evlalor.sdk.action.DOWNLOAD_CANCEL";
    
    /**
     * 下载service 下载移除下载列表事件
     */
    public static final String ACTION_EVLALOR_DOWNLOAD_REMOVE = "cn.evlalor.sdk.action.DOWNLOAD_REMOVE";
    
    /**
     * 下载service 下载暂停事件
     */
    public static final String ACTION_EVLALOR_DWONLOAD_PAUSE = "cn.evlalor.sdk.action.DOWNLOAD_PAUSE";
    
    // 游戏中心通信区域结束
}
