/*
 * Reads the region name and port from the session's parameter provider and hands both to
 * FcUrlConfig to set the server URL.
 */
package com.q360.fastconnect.api.logic;

import com.q360.fastconnect.api.FcUrlConfig;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.callback.IParameterProvider;
import com.q360.voice.base.common.session.VoiceSession;

public class FastConnectUrlInitializer {
    public void initFastConnectServerUrl() {
        // These defaults stay when the provider, its parameter or its region info is null, so
        // setServerUrl is called in every case, then with an empty region and port 0.
        String region = "";//地区
        int port = 0;//端口
        IParameterProvider parameterProvider =  VoiceSession.getInstance().getParameterProvider();
        if (parameterProvider != null) {
            FCParameter fcParameter=parameterProvider.getParameter();
            if(null!=fcParameter && null!=fcParameter.getRegionInfo()){
                RegionInfo regionInfo=fcParameter.getRegionInfo();
                port=regionInfo.getFc_port();
                region=regionInfo.getRegion();
            }
        }
        FcUrlConfig.ServerUrls.setServerUrl(region,port);
    }
}
