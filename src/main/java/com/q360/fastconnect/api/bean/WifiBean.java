package com.q360.fastconnect.api.bean;

/**
 * A Wi-Fi network of the Wi-Fi page's list: its name and saved password, with what the last scan
 * said of it. Sorted strongest signal first.
 */
public class WifiBean implements Comparable<WifiBean> {
    private String wifiName;
    private String password;
    private String capabilities;
    private int frequency;
    private int level;
    private String state;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int compareTo(WifiBean other) {
        return Integer.compare(other.level, level);
    }
}
