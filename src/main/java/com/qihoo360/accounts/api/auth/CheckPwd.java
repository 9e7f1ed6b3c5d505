/*
 * Asks CommonAccount.checkWeakPwd whether a password is acceptable for an account, sending the
 * password RSA-encrypted with a public key obtained through UserCenterRsaManager. check verifies
 * the network, loads the key, then builds and posts the RPC. The response and transport callbacks
 * follow CheckPhone but have no unknown-result case.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.UserCenterRsaManager;
import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.accounts.base.utils.RSAUtil;

public class CheckPwd {
	final private Context context;
	final private ClientAuthKey authKey;
	final private ICheckPwdListener listener;
	
	/**
	 * One manager per instance, whose key setup is invoked again on every check call.
	 */
	private final UserCenterRsaManager rsaManager;

	public CheckPwd(Context context, ClientAuthKey authKey, ICheckPwdListener listener){
		this.context = context;
		this.authKey = authKey;
		this.listener = listener;
		rsaManager = new UserCenterRsaManager();
	}
	
	public void check(final String account, final String pwd){
    	boolean netIsAvailable = NetCheckUtil.isNetworkAvailable(context);
        if(!netIsAvailable) {
        	listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }
        
        // Called before getRsaPubKey is read for encrypting pwd, so the key setup always precedes
        // encryption.
        rsaManager.initPubKey(context);
        
        UserCenterRpc request = new UserCenterRpc(context, authKey, "CommonAccount.checkWeakPwd")
        						.params("account", account)
        						.params("pwd", RSAUtil.encryptByPublic(pwd, rsaManager.getRsaPubKey()));

        AsyncStringPostRequestWrapper task = new AsyncStringPostRequestWrapper(context, request) {

            @Override
            protected void dataArrival(String data) {
                GeneralInfo resultInfo = new GeneralInfo();
                if(resultInfo.from(data)) {
                	// Every nonzero errno is an error here; there is no 1109 case as in
                	// CheckPhone.
                	if(resultInfo.errno != 0) {
                		listener.onError(10000, resultInfo.errno, resultInfo.errmsg);
                	}else{
                		listener.onSuccess();
                	}
                } else {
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
            	// Reported after the listener is told, as in CheckPhone.
            	ClientAuthKey.reportException(errorCode, e.getMessage(), e);
            }
        };

        task.execute();
    }
}
