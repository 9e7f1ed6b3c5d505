/*
 * Validates a phone number through CommonAccount.checkPhone and reports to an ICheckPhoneListener,
 * which has separate callbacks for success, error and an undetermined result. check guards only
 * network availability before posting; it does not validate the arguments. Transport failures are
 * reported both to the listener and to ClientAuthKey.reportException.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

public class CheckPhone {
	final private Context context;
	final private ClientAuthKey authKey;
	final private ICheckPhoneListener listener;
	
	public CheckPhone(Context context, ClientAuthKey authKey, ICheckPhoneListener listener){
		this.context = context;
		this.authKey = authKey;
		this.listener = listener;
	}
	
	/**
	 * 检测手机号合法性
	 * 方法名： CommonAccount.checkPhone
	 * @param areaCode 区号
	 * @param phone 手机号码
	 * 
	 */
    public void check(final String areaCode, final String phone){
    	boolean netIsAvailable = NetCheckUtil.isNetworkAvailable(context);
        if(!netIsAvailable) {
        	listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }
        
        UserCenterRpc request = new UserCenterRpc(context, authKey, "CommonAccount.checkPhone")
        						.params("account", areaCode+phone);

        AsyncStringPostRequestWrapper task = new AsyncStringPostRequestWrapper(context, request) {

            @Override
            protected void dataArrival(String data) {
                GeneralInfo resultInfo = new GeneralInfo();
                if(resultInfo.from(data)) {
                	// 1109 is tested before the general nonzero branch, so it reaches
                	// onResultUnKnow instead of onError.
                	if(resultInfo.errno == 1109){
                		// 结果未知
                		listener.onResultUnKnow();
                	}else if(resultInfo.errno != 0) {
                		listener.onError(10000, resultInfo.errno, resultInfo.errmsg);
                	}else{
                		listener.onSuccess();
                	}
                } else {
                	// Reached when the body cannot be parsed at all.
                	listener.onError(10002, 20001, null);
                }

            }

            @Override
            public void exceptionCaught(Exception e) {
            	int errorCode = 20107;
    			if(e instanceof HttpRequestException) {
    				errorCode = ((HttpRequestException)e).getErrorCode();
    			}
            	listener.onError(10001, errorCode, e.getMessage());
            	// Runs after the listener call, so an exception thrown inside onError skips this
            	// report.
            	ClientAuthKey.reportException(errorCode, e.getMessage(), e);
            }
        };

        task.execute();
    }
}
