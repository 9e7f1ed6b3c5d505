package com.qihoo.qiotlink.config;

/**
 * The video SDK's settings from sdk/config: its app id, whether it is initialised, and the
 * product authorisation kept for new sessions (none until one is kept).
 */
public class QHVCConfig {
    private static String appId;
    private static boolean isInit;
    private static String productId;
    private static long authTime;
    private static int randomNum;
    private static String authorization;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        QHVCConfig.appId = appId;
    }

    public static boolean getIsInit() {
        return isInit;
    }

    public static void setIsInit(boolean isInit) {
        QHVCConfig.isInit = isInit;
    }

    public static String getProductId() {
        return productId;
    }

    public static long getAuthTime() {
        return authTime;
    }

    public static int getRandomNum() {
        return randomNum;
    }

    public static String getAuthorization() {
        return authorization;
    }
}
