/*
 * Wrapper returned by IParameterProvider; its only content is the region info, which may be null.
 */
package com.qihoo.cloud.logger.region;

public class CLParameter {

    private CLRegionInfo regionInfo;

    public CLRegionInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(CLRegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }
}
