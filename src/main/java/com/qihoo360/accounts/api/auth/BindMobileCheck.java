/*
 * Asks CommonAccount.bindMobileCheck what state a phone number is in and maps the response to one
 * of several IBindMobileCheck callbacks. request checks arguments and the network on the calling
 * thread, then posts the RPC asynchronously. dataArrival dispatches first on parse success, then
 * on errno, then on the numeric status, while exceptionCaught reports transport errors. The async
 * callbacks tolerate a null listener; the synchronous checks do not.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IBindMobileCheck;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

import org.json.JSONObject;

public class BindMobileCheck {

	private final Context context;
	private final ClientAuthKey authKey;
	private final IBindMobileCheck listener;
	
	private final int statusUnregistered = 0;       // 手机号未注册
	private final int statusExistCannotUnbind = 1;  // 手机号已注册，不能解绑
	private final int statusExistCanUnbind = 2;     // 手机号已注册，可以解绑
	private final int statusCanMultiBind = 3;       // 手机号已注册，可以被多绑

	private final String mobileKey = "mobile";
	private final String multiBindKey = "multi_bind";
	
	public BindMobileCheck(Context context, ClientAuthKey authKey, IBindMobileCheck listener) {
		this.context = context;
		this.authKey = authKey;
		this.listener = listener;
	}
	
	public void request(String cookieName, String cookieValue, String mobile, boolean multiBind) {
		// Unlike BindMobile, the cookie is required here. A null listener throws on these
		// synchronous onError calls even though the callbacks below check for it.
		if(cookieName == null || cookieValue == null || mobile == null) {
			listener.onError(10002, 20015, "无效的参数");
			return;
		}
		
		boolean netIsAvailable = NetCheckUtil.isNetworkAvailable(context);
		if(!netIsAvailable) {
			listener.onError(10001, 20100, "网络异常，连接服务器时出错");
			return;
		}
		
		// 参数有效性判断完成，创建请求参数
		UserCenterRpc request = new UserCenterRpc(context, authKey, "CommonAccount.bindMobileCheck")
									.cookie(cookieName, cookieValue)
									.params(mobileKey, mobile).params(multiBindKey, multiBind?"1":"0");
		
		new AsyncStringPostRequestWrapper(context, request){

			@Override
			protected void dataArrival(String data) {
				RpcResponseInfo info = new RpcResponseInfo();
	            if(info.from(data)) {
	            	if(info.errno == 0) {
	            		if(listener != null) {
	            			
	            			JSONObject mJson = info.getJsonObject();
	            			// optInt yields 0 when status is absent, so a reply without status is
	            			// treated as unregistered.
	            			int status = mJson.optInt("status");
	            			if(status == statusUnregistered) {
	            				listener.onMobileUnregister(info);
	            			} else if(status == statusExistCannotUnbind) {
	            				listener.onMobileExistCanNotUnBind(info);
	            			} else if(status == statusExistCanUnbind) {
	            				listener.onMobileExistCanUnBind(info);
	            			} else if(status == statusCanMultiBind) {
	            				// Tips are shown only when show_tips is exactly 1; an absent field
	            				// or any other value picks the no-tips callback.
	            				boolean showTips = (mJson.optInt("show_tips", 0)==1);
	        					if(showTips) {
	        		            	listener.onMobileCouldMultiBindWithTips(info);
	        		            } else {
	        		            	listener.onMobileCouldMultiBindNoTips(info);
	        		            }
	            			} else {
	            				// Any status outside 0 to 3, for example 4, reaches
	            				// onErrorNoSuchStatus with the whole info.
	            				listener.onErrorNoSuchStatus(10000, info);
	            			}
	            		}
	            	} else {
	            		if(listener != null) {
	            			listener.onError(10000, info.errno, info.errmsg);
	            		}
	            	}
	            } else {
	            	if(listener != null) {
	            		// An unparseable body reports 10002 with 20001 and no message.
	            		listener.onError(10002, 20001, null);
	            	}
	            }
			}

			@Override
			public void exceptionCaught(Exception e) {
				if(listener != null) {
					int errorCode = 20107;
					if(e instanceof HttpRequestException) {
						errorCode = ((HttpRequestException)e).getErrorCode();
					}
					
					listener.onError(10001, errorCode, e.getMessage());
				}
			}
			
		}.execute();
	}
}
