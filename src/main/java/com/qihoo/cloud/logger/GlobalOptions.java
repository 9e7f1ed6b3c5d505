/*
 * Stores the application context and config in static fields at init. It then passes the config's
 * parameter provider to ParamsHelper and starts ParameterInitService. The fields stay null until
 * init runs, and config must be non-null.
 */
package com.qihoo.cloud.logger;

import android.content.Context;

import com.qihoo.cloud.logger.region.ParameterInitService;
import com.qihoo.cloud.logger.region.ParamsHelper;

/**
 * 全局变量
 * 全局变量是整个SDK中唯一确定的,所以这里面的变量是全局访问的
 *
 */
public class GlobalOptions {

    public static Context gApplication;
    public static Config gConfig;

    public static void init(Context context, Config config) {
        gConfig = config;
        gApplication = context;
        setup(config);
        initParams();
    }

    private static void initParams() {
        new ParameterInitService().initFastConnectServerUrl();
    }

    private static void setup(Config config) {
        ParamsHelper.getInstance().setParameterProvider(config.getParameterProvider());
    }

}
