package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

/**
 * Sends one call and sorts the outcome the way the calls of this package do: no network is
 * 10001/20100, a failed request 10001 with its code (20107 by default), an unreadable answer
 * 10002/20001; any readable answer (whatever its errno) goes to onAnswer, with its cookies.
 */
public class RpcCall {
    public interface Callback {
        void onAnswer(RpcResponseInfo info);

        void onFailure(int errorType, int errorCode, String errorDesc);
    }

    public static void post(Context context, UserCenterRpc request, final Callback callback) {
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            callback.onFailure(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }
        new AsyncStringPostRequestWrapper(context, request) {
            @Override
            protected void dataArrival(String data) {
                RpcResponseInfo info = new RpcResponseInfo();
                info.setCookies(getCookie());
                if (info.from(data)) {
                    callback.onAnswer(info);
                } else {
                    callback.onFailure(10002, 20001, null);
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                int errorCode = e instanceof HttpRequestException ? ((HttpRequestException) e).getErrorCode() : 20107;
                callback.onFailure(10001, errorCode, e.getMessage());
            }
        }.execute();
    }
}
