/*
 * Checks through CommonAccount.checkAccountExist whether an account of a given type exists and
 * reports through an ICommonListener. request rejects null arguments and a missing network on the
 * calling thread, then posts the RPC. dataArrival passes the parsed RpcResponseInfo to onSuccess
 * only when it parses and errno is 0, and exceptionCaught maps transport failures to onError.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

public class CheckAccountExist {
	final private Context context;
	final private ClientAuthKey authKey;
	final private ICommonListener listener;
	

	private final String accountKey = "account";
	private final String typeKey = "type";
	
	public CheckAccountExist(Context context, ClientAuthKey authKey, ICommonListener listener) {
		this.context = context;
		this.authKey = authKey;
		this.listener = listener;
	}
	
    /**
    * 检测帐号是否已存在
    * 方法名： CommonAccount.checkAccountExist
    * 
    * @param account:  帐号
    * @param type : 帐号类型
    */
    public final void request(final String account, final String type) {
    	// Only null is rejected; empty strings pass and are sent as they are.
    	if(account == null || type == null) {
    		listener.onError(10002, 20015, "无效的参数");
            return;
        }
    	
    	boolean netIsAvailable = NetCheckUtil.isNetworkAvailable(context);
        if(!netIsAvailable) {
        	listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }
        
        // 参数有效性判断完成，创建请求参数
        UserCenterRpc request = new UserCenterRpc(context, authKey, "CommonAccount.checkAccountExist")
        						.params(accountKey, account).params(typeKey, type);
        
        // No cookie is attached, so the RPC carries only account and type.
        AsyncStringPostRequestWrapper task = new AsyncStringPostRequestWrapper(context, request){

            @Override
            public void exceptionCaught(final Exception e) {
            	int errorCode = 20107;
            	if(e instanceof HttpRequestException) {
            		errorCode = ((HttpRequestException)e).getErrorCode();
            	}
            	
            	// The HTTP exception's own code replaces the 20107 fallback when the exception has
            	// one.
            	listener.onError(10001, errorCode, e.getMessage());
            }

            @Override
            protected void dataArrival(String data) {
                // Unlike BindMobile, response cookies are not copied onto info before it reaches
                // the listener.
                final RpcResponseInfo info = new RpcResponseInfo(CoreConstant.ResponseDataType.RESPONSE_STRING);
                if(info.from(data) && info.errno == 0) {
                	listener.onSuccess(info);
                } else {
                	listener.onError(10000, info.errno, info.errmsg);
                }
            }

        };

        task.execute();
    }
}
