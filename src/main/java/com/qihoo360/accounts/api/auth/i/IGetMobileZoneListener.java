/*
 * Receives a phone number's zone and area code, or an error.
 */
package com.qihoo360.accounts.api.auth.i;

public interface IGetMobileZoneListener {
    void onSuccess(String zone, String areaCode);

    void onError(int errorType, int errorCode, String errorDesc);
}
