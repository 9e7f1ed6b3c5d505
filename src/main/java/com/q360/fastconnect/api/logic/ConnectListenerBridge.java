package com.q360.fastconnect.api.logic;

import com.q360.fastconnect.api.callback.IConnectListener;

/**
 * 参见{@link IConnectListener}。
 * 此接口的实现通过事件分发方式进行回调的。
 * 参见{@link ConnectListenerDispatcher}。
 */
public interface ConnectListenerBridge extends IConnectListener {
}
