// Plain stand-in for the RTC SDK's result callback (com.qihoo.videocloud.rtc).
package com.qihoo.videocloud.rtc;

public interface QHVCCallback<T> {
    void onSuccess(T data);

    void onFailed(int errCode, String errMsg);
}
