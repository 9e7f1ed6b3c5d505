package com.q360.fastconnect.api.bean;

/**
 * What the host's IParameterProvider gives the SDK: its region info and an extra string passed on
 * to the device as is.
 */
public class FCParameter {
    private RegionInfo regionInfo;
    private String ext;

    public RegionInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(RegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }

    public String getExt() {
        return ext;
    }
}
