/*
 * Holds the host's settings and device facts as mutable public statics shared by the whole
 * process, so one writer changes the value for every reader. The defaults below apply until the
 * fields are set.
 */
package com.xy.sdk.common.bean;

/**
 * Static settings of the H5 host, filled by SdkWebHost from the application and activity Bundles.
 */
public class XYConfig {
    /**
     * Request code the file chooser is started with. onActivityResult must compare against this
     * same value to route the picked file back to the page.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 4100;

    // Game page loaded after login; XY2Config.playurl replaces it when the server sends one.
    public static String playGameUrl = "https://www.gamesdk.example/h5game/index.html";

    public static boolean isPush = false;
    public static boolean isGDT = false;
    public static String appId = "";
    public static String aid = "";
    public static String oaid = "";
    public static boolean isTipNoti = false;
    public static boolean isFirst = true;

    /**
     * scale and the int version fields start at 0, and the string fields start at "" rather than
     * null, so readers can concatenate them before they are filled.
     */
    public static int scale;
    public static String ginger = "";
    public static String loadUrl = "";
    public static String etype = "";
    public static String pushPid = "";
    public static String productName = "";
    public static boolean isShowXYPlatform = true;
    public static boolean isLoadAssets = false;
    public static boolean isGetWebBg = true;
    public static boolean isLinkTest = false;
    public static boolean isPirate = false;
    public static boolean mustWebGL = false;
    public static boolean isLandscape = false;
    public static boolean isSimulator = false;
    public static boolean isPCLogin = false;
    public static String extraUa = "";
    public static String loadUrlExt = "";
    public static String gameId = "";

    /**
     * App, build and device facts, which keep their "" or 0 defaults until set.
     */
    public static String release = "";
    public static int appVersion;
    public static String appVersionName = "";
    public static int sdkVersion;
    public static String sdkVersionName = "";
    public static String packageName = "";
    public static String model = "";
    public static String mfr = "";
    public static String res = "";
    public static String netType = "";
    public static String carrier = "";
    public static String mac = "";
    public static String imei = "";
    public static String desginId = "";
    public static String bdVid = "";
}
