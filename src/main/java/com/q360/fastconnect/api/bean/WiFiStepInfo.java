/*
 * Describes one step of Wi-Fi provisioning as public fields: id, name, progress value, state,
 * whether to show progress, and a text colour.
 */
package com.q360.fastconnect.api.bean;

/**
 * Wifi配网的步骤
 */
public class WiFiStepInfo {
    public int id;
    public String name;
    public int progress;
    public int state;
    public boolean isShowProgress;
    public int txtColor;

    public WiFiStepInfo() {

    }

    /**
     * Copies each argument unchanged; no range is checked on progress or state.
     */
    public WiFiStepInfo(int id, String name, int progress, int state, boolean isShowProgress, int txtColor) {
        this.id = id;
        this.name = name;
        this.progress = progress;
        this.state = state;
        this.isShowProgress = isShowProgress;
        this.txtColor = txtColor;
    }


}
