/*
 * Sets the SDK server URL from the region and port given by the registered provider.
 */
package com.qihoo.cloud.logger.region;

import com.qihoo.cloud.logger.SDKConfig;

public class ParameterInitService {

    public ParameterInitService() {
    }

    public void initFastConnectServerUrl() {
        IParameterProvider parameterProvider = ParamsHelper.getInstance().getParameterProvider();
        CLParameter parameter;
        String region = "cn";
        int port = 443;
        // If the provider, its parameter or its region info is missing, "cn" and 443 are used, so
        // this must run after setParameterProvider for the provider's values to apply.
        if (parameterProvider != null && (parameter = parameterProvider.getParameter()) != null && parameter.getRegionInfo() != null) {
            CLRegionInfo cllRegionInfo = parameter.getRegionInfo();
            port = cllRegionInfo.getPort();
            region = cllRegionInfo.getRegion();
        }
        // A region info left at its defaults passes "cn" and 443, the same as having no provider.
        SDKConfig.Net.setServerUrl(region, port);
    }
}
