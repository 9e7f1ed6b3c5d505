/*
 * Callbacks for a device connection's start, error, completion with a token and bind-page proxy,
 * and page exit; ConnectListenerDispatcher relays each one.
 */
package com.q360.fastconnect.api.callback;

public interface IConnectListener {
    /**
     * 设备开始连接
     */
    void deviceConnectStart();

    /**
     * 设备连接错误
     */
    void deviceConnectError(int errCode, String errMsg);

    /**
     * 设备连接完成
     */
    void deviceConnectDone(String token, IBindPage proxyPage);

    /**
     * 设备连接页面退出
     */
    void bindPageFinished(int errCode);
}
