/*
 * Persists a GuidePageInfo's three URLs as separate preference entries and rebuilds one from them,
 * each entry named by the caller's key plus a fixed suffix such as "conn_net_guide". The generic
 * save and load forward to saveInfo and loadInfo, so save casts its value and throws
 * ClassCastException for anything that is not a GuidePageInfo. Both sides use the application from
 * ApplicationHolder.
 */
package com.q360.fastconnect.api.logic.guide;

import android.app.Application;

import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.PreferenceUtil;

/**
 * 将 GuidePageInfo 保存到 缓存中
 *
 */
public class GuideCache implements GuideStore {

    @Override
    public void save(String key, Object value) {
        saveInfo(key, (GuidePageInfo) value);
    }

    @Override
    public Object load(String key) {
        return loadInfo(key);
    }

    public void saveInfo(String key, GuidePageInfo info) {
        // A null info writes nothing, so whatever was stored under this key before stays in place.
        if (info == null) return;
        Application mAppContext = ApplicationHolder.getApplication();
        PreferenceUtil.putPreference(mAppContext, key + "conn_net_guide", info.getConnNetGuideUrl());
        PreferenceUtil.putPreference(mAppContext, key + "more_solution", info.getMoreSolutionUrl());
        PreferenceUtil.putPreference(mAppContext, key + "more_help", info.getMoreHelpUrl());
    }

    /**
     * 从缓存中获取 GuidePageInfo
     *
     */
    public GuidePageInfo loadInfo(String key) {
        Application mAppContext = ApplicationHolder.getApplication();
        // Each read passes an empty-string default, and a new GuidePageInfo is built on every
        // call, so a key never saved still yields an object rather than null.
        String connNetGuide = (String) PreferenceUtil.getPreference(mAppContext, key + "conn_net_guide", "");
        String moreSolution = (String) PreferenceUtil.getPreference(mAppContext, key + "more_solution", "");
        String moreHelp = (String) PreferenceUtil.getPreference(mAppContext, key + "more_help", "");
        GuidePageInfo info = new GuidePageInfo();
        info.setConnNetGuideUrl(connNetGuide);
        info.setMoreSolutionUrl(moreSolution);
        info.setMoreHelpUrl(moreHelp);
        return info;
    }
}
