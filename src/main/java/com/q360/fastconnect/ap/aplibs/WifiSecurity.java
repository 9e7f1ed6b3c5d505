/*
 * Lists the Wi-Fi security kinds: open, WEP, WPA and WPA2.
 */
package com.q360.fastconnect.ap.aplibs;

public enum WifiSecurity {
    OPEN, WEP, WPA, WPA2;
}
