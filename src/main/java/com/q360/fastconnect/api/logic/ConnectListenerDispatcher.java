/*
 * Moves connection-progress callbacks onto the thread of its Handler. Each IConnectListener method
 * packs its arguments into a Message with a what code (1 start, 2 error, 3 done, 4 bind page
 * finished) and posts it. DispatchHandler later unpacks the message and forwards it to every
 * listener registered with FastConnectApiImpl, or, when that list is empty, to the auto-scan
 * connect listener if one is set. Calls are asynchronous: the caller returns before any listener
 * runs.
 */
package com.q360.fastconnect.api.logic;

import android.os.Handler;
import android.os.Message;

import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.LogPrinter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectListenerDispatcher implements ConnectListenerBridge {

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this dispatcher; that thread must have a Looper, and all listeners run on it.
     */
    private Handler mHandler;

    public ConnectListenerDispatcher() {
        mHandler = new DispatchHandler();
    }

    @Override
    public void deviceConnectStart() {
        LogPrinter.i("deviceConnectStart--------");
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void deviceConnectError(int errCode, String errMsg) {
        LogPrinter.i("deviceConnectError--------errCode " + errCode + " errMsg " + errMsg);
        ResultPayload resultPayload = new ResultPayload();
        // These keys must match the ones read in case 2; for example deviceConnectError(5, "x")
        // posts what 2 with {err_code=5, err_msg="x"}, and each listener then receives
        // deviceConnectError(5, "x").
        resultPayload.map.put("err_code", errCode);
        resultPayload.map.put("err_msg", errMsg);

        Message msg = Message.obtain();
        msg.obj = resultPayload;
        msg.what = 2;

        mHandler.sendMessage(msg);
    }

    @Override
    public void deviceConnectDone(String token, IBindPage proxyPage) {
        LogPrinter.i("deviceConnectDone--------");
        ResultPayload resultPayload = new ResultPayload();
        resultPayload.map.put("token", token);
        // The bind-page proxy travels in the same map as the token and is passed on as it is,
        // without wrapping.
        resultPayload.map.put("bind_proxy", proxyPage);

        Message msg = Message.obtain();
        msg.obj = resultPayload;
        msg.what = 3;

        mHandler.sendMessage(msg);
    }

    @Override
    public void bindPageFinished(int errorCode) {
        LogPrinter.i("bindPageFinished--------pageState " + errorCode);
        Message msg = Message.obtain();
        msg.what = 4;
        // The code is boxed into msg.obj as an Integer and unboxed again in case 4.
        msg.obj = errorCode;
        mHandler.sendMessage(msg);
    }

    /**
     * Named-argument map for one message; each call creates a new one, so queued messages never
     * share it.
     */
    class ResultPayload {
        Map<String, Object> map = new HashMap<>();
    }

    class DispatchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Listeners are read when the message is handled, not when it was posted, so a
            // listener added or removed in between is included or skipped accordingly.
            FastConnectApiImpl fastConnectApi = FastConnectApiImpl.getInstance();
            List<IConnectListener> connectListeners = fastConnectApi.getConnectListeners();

            // 1 开始连接, 2 连接错误, 3 连接完成, 4 绑定页面退出
            switch (msg.what) {
                case 1:
                    // The auto-scan listener is only a fallback; while at least one listener is
                    // registered it receives nothing.
                    if (!CollectionUtils.isEmpty(connectListeners)) {
                        for (IConnectListener iConnectListener : connectListeners) {
                            iConnectListener.deviceConnectStart();
                        }
                    } else {
                        if (fastConnectApi.getAutoScanConnectListener() != null) {
                            fastConnectApi.getAutoScanConnectListener().deviceConnectStart();
                        }
                    }
                    break;
                case 2:
                    ResultPayload resultPayload = (ResultPayload) msg.obj;
                    int errCode = (int) resultPayload.map.get("err_code");
                    String errMsg = (String) resultPayload.map.get("err_msg");
                    if (!CollectionUtils.isEmpty(connectListeners)) {
                        for (IConnectListener iConnectListener : connectListeners) {
                            iConnectListener.deviceConnectError(errCode, errMsg);
                        }
                    } else {
                        if (FastConnectApiImpl.getInstance().getAutoScanConnectListener() != null) {
                            FastConnectApiImpl.getInstance().getAutoScanConnectListener().deviceConnectError(errCode, errMsg);
                        }
                    }
                    break;
                case 3:
                    ResultPayload donePayload = (ResultPayload) msg.obj;
                    String token = (String) donePayload.map.get("token");
                    IBindPage proxyPage = (IBindPage) donePayload.map.get("bind_proxy");
                    if (!CollectionUtils.isEmpty(connectListeners)) {
                        for (IConnectListener iConnectListener : connectListeners) {
                            iConnectListener.deviceConnectDone(token, proxyPage);
                        }
                    } else {
                        if (FastConnectApiImpl.getInstance().getAutoScanConnectListener() != null) {
                            FastConnectApiImpl.getInstance().getAutoScanConnectListener().deviceConnectDone(token, proxyPage);
                        }
                    }
                    break;
                case 4:
                    int bindFinishCode = (int) msg.obj;
                    if (!CollectionUtils.isEmpty(connectListeners)) {
                        for (IConnectListener iConnectListener : connectListeners) {
                            iConnectListener.bindPageFinished(bindFinishCode);
                        }
                    } else {
                        if (FastConnectApiImpl.getInstance().getAutoScanConnectListener() != null) {
                            FastConnectApiImpl.getInstance().getAutoScanConnectListener().bindPageFinished(bindFinishCode);
                        }
                    }
                    break;
            }
        }
    }
}
