/*
 * Declares the listener for a server authentication call and an inner HTTP callback wrapper that
 * parses its JSON reply. RequestCSWrapper turns the body into an AuthInfo and fails on a null
 * body, a parse problem or a nonzero errno. On success it hands the parsed CsAuthResult list to
 * onAuthSuccess. The wrapper reads the listener from its enclosing CSAuth instance.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.AuthInfo;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.IHttpPostHelper;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CSAuth {
	public static interface IAuthListener {
		/*
		 * 鉴权成功
		 */
		public void onAuthSuccess(List<CsAuthResult> data);
		/*
		 * 鉴权失败
		 */
		public void onAuthFailed(int netErrNo, int errno, String message);
	}
	
	private final Context context;
	private final ClientAuthKey authKey;
	private final IAuthListener listener;
	
	
	public CSAuth(Context context, ClientAuthKey authKey, IAuthListener listener){
		this.context = context;
		this.authKey = authKey;
		this.listener = listener;
	}
	
	private class RequestCSWrapper extends AsyncStringPostRequestWrapper {

		public RequestCSWrapper(Context context, IHttpPostHelper apiKey) {
			super(context, apiKey);
		}

		@Override
		protected void dataArrival(final String data) {
			// A null body gets the same error pair as an unparseable one.
			if(data == null) {
				if(listener != null) {
					listener.onAuthFailed(10002, 20001, null);
				}
				return;
			}
			
			AuthInfo resultInfo = parseAuthInfo(data);
			if(resultInfo.errno != 0) {
				if(listener != null) {
					// -1 is the starting errno in parseAuthInfo, so it marks a body that was not
					// JSON or had no usable errno, as well as a server that sent -1 itself. Either
					// case reports the parse-failure pair instead of a server error.
					if(resultInfo.errno == -1) {
						listener.onAuthFailed(10002, 20001, null);
					} else {
						listener.onAuthFailed(10000, resultInfo.errno, resultInfo.errmsg);
					}
				}
				return;
			}
			
			if(listener != null) {
				listener.onAuthSuccess(resultInfo.mAppList);
			}
		}

		@Override
		public void exceptionCaught(final Exception ex) {
			if(listener != null) {
				int errorCode = 20107;
				if(ex instanceof HttpRequestException) {
					errorCode = ((HttpRequestException)ex).getErrorCode();
				}
				// Unlike the other request classes, this callback does not pass on the exception
				// message.
				listener.onAuthFailed(10001, errorCode, null);
			}
		}

		private AuthInfo parseAuthInfo(final String data) {
			// Starting at -1 means any early exit from the parse leaves the result marked as
			// failed.
			AuthInfo authInfo = new AuthInfo(-1);

			try {
				JSONObject jsonObject = new JSONObject(data);

				if (jsonObject.has("errno")) {
					Object errno = jsonObject.get("errno");
					// errno may arrive as a string or an int. Integer.decode accepts forms such as
					// "0", "-5" or "0x10" (which gives 16). An unparsable string, or another type
					// such as a Long or Double, keeps -1.
					if (errno instanceof String) {
						try {
							authInfo.errno = Integer.decode((String) errno);
						} catch (NumberFormatException nfe) {
						}
					} else if (errno instanceof Integer) {
						authInfo.errno = (Integer) errno;
					}
				}

				if (jsonObject.has("errmsg")) {
					authInfo.errmsg = jsonObject.getString("errmsg");
				}

				if (jsonObject.has("data")) {
					// If data is not an object, the JSONException skips the rest, but an errno
					// already read stays. A reply with errno 0 and a malformed data field
					// therefore still counts as success, with the list left as AuthInfo had it.
					authInfo.mAppList = parseAppList(jsonObject.getJSONObject("data"));
				}
			} catch (JSONException e) {
			}

			return authInfo;
		}
		
		/**
		 * Each key of data whose value is an object becomes one CsAuthResult; non-object values
		 * are skipped. The list follows the order of the JSONObject's key iterator.
		 */
		private List<CsAuthResult> parseAppList(final JSONObject jsonObj){
			if(jsonObj == null){
				return null;
			}
			
			List<CsAuthResult> mList = new ArrayList<CsAuthResult>();
			Iterator<String> keys = jsonObj.keys();
            if(keys != null) {
                while (keys.hasNext()) {
                    String key = (String)keys.next();
                    JSONObject appJson = jsonObj.optJSONObject(key.toString());
                    if(appJson != null){
                    	CsAuthResult mCs = new CsAuthResult();
                    	mCs.from(appJson);
                    	mList.add(mCs);
                    }
                }
            }
			
			return mList;
		}
	}
	
	// No-op.
	public void authServer(String params){
		
	}

}
