/*
 * Sends the CommonAccount.bindMobile RPC for the account named by a cookie and reports the outcome
 * through an ICommonListener. request checks its arguments and the network on the calling thread,
 * calling onError and returning before any request is built. Otherwise it builds a UserCenterRpc
 * and runs it on an AsyncStringPostRequestWrapper, whose callbacks later deliver success or error.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

public class BindMobile {
	
	private final Context context;
	private final ICommonListener listener;
	private final ClientAuthKey authKey;

	private final String mobileKey = "mobile";
	private final String smsCodeKey = "smscode";
	private final String forceBindKey = "force_bind";
	private final String verifyTypeKey = "vt";
	
	private final String valueOne = "1";
	private final String valueZero = "0";
	private final String valueTwo = "2";
	
	public BindMobile(final Context context, final ClientAuthKey authKey, final ICommonListener listener) {
		this.context = context;
		this.authKey = authKey;
		this.listener = listener;
	}
	
	public final void request(String cookieName, String cookieValue, String verifyToken, String smscode, String forceBind, String verifyType) {
		// Only the four request values must be non-null; cookieName and cookieValue are not
		// checked.
		if(verifyToken == null || smscode == null || forceBind == null || verifyType == null) {
			listener.onError(10002, 20015, "无效的参数");
			return;
		}
		
		// forceBind must be exactly "0", "1" or "2". For example, "3" or "" gets the same error as
		// a null argument.
		if(!(TextUtils.equals(forceBind, valueZero) || TextUtils.equals(forceBind, valueOne) || TextUtils.equals(forceBind, valueTwo))) {
			listener.onError(10002, 20015, "无效的参数");
			return;
		}
		
		boolean netIsAvailable = NetCheckUtil.isNetworkAvailable(context);
		if(!netIsAvailable) {
			listener.onError(10001, 20100, "网络异常，连接服务器时出错");
			return;
		}
		
		
		// 参数有效性判断完成，创建请求参数
		UserCenterRpc request = new UserCenterRpc(context, authKey, "CommonAccount.bindMobile")
								.cookie(cookieName, cookieValue)
								.params(mobileKey, verifyToken).params(smsCodeKey, smscode)
								.params(forceBindKey, forceBind).params(verifyTypeKey, verifyType);
		new AsyncStringPostRequestWrapper(context, request){

			@Override
			protected void dataArrival(final String data) {
				final RpcResponseInfo info = new RpcResponseInfo(CoreConstant.ResponseDataType.RESPONSE_STRING);
				// Response cookies are attached before parsing, so onSuccess hands them to the
				// listener together with the parsed fields.
				info.setCookies(this.getCookie());
				
				// Success needs both a parseable body and errno 0. When parsing fails, the error
				// carries whatever errno and errmsg the info holds after the failed parse.
				if(info.from(data) && info.errno == 0) {
					listener.onSuccess(info);
				} else {
					listener.onError(10000, info.errno, info.errmsg);
				}
			}

			@Override
			public void exceptionCaught(Exception e) {
				// 20107 is the fallback code, kept unless the exception is an HttpRequestException
				// with its own code.
				int errorCode = 20107;
				if(e instanceof HttpRequestException) {
					errorCode = ((HttpRequestException)e).getErrorCode();
				}
				
				listener.onError(10001, errorCode, e.getMessage());
			}
			
		}.execute();
	}
}
