/*
 * Looks up the zone for an area code through CommonAccount.getMobileZoneByAreaCode and passes the
 * zone and area code from the reply to an IGetMobileZoneListener. getZone checks the network, then
 * posts the RPC. On a parseable reply with errno 0, the body is parsed a second time as a
 * JSONObject to read the two fields.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IGetMobileZoneListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMobileZone {
	final private Context context;
	final private ClientAuthKey authKey;
	final private IGetMobileZoneListener listener;

	public GetMobileZone(Context context, ClientAuthKey authKey,
			IGetMobileZoneListener listener) {
		this.context = context;
		this.authKey = authKey;
		this.listener = listener;
	}

	/**
	 * 获取手机归属地
	 * 方法名： CommonAccount.getMobileZoneByAreaCode
	 * 
	 * @param areaCode
	 *            区号
	 */
	public void getZone(final String areaCode) {
		boolean netIsAvailable = NetCheckUtil.isNetworkAvailable(context);
		if (!netIsAvailable) {
			listener.onError(10001,
					20100, "网络异常，连接服务器时出错");
			return;
		}

		UserCenterRpc request = new UserCenterRpc(context, authKey,
				"CommonAccount.getMobileZoneByAreaCode")
				.params("area_code", areaCode);

		AsyncStringPostRequestWrapper task = new AsyncStringPostRequestWrapper(
				context, request) {

			@Override
			protected void dataArrival(String data) {
				GeneralInfo resultInfo = new GeneralInfo();
				if (resultInfo.from(data)) {
					if (resultInfo.errno != 0) {
						listener.onError(10000,
								resultInfo.errno, resultInfo.errmsg);
					} else {
						// The raw body is parsed again because only errno and errmsg are taken
						// from GeneralInfo here.
						JSONObject arrayJSON = null;
						try {
							arrayJSON = new JSONObject(data);
							// Missing fields become empty strings rather than errors, so onSuccess
							// can receive "" for both.
							String mobileZone = arrayJSON.optString("zone", "");
							String outArea = arrayJSON.optString("area_code",
									"");
							listener.onSuccess(mobileZone, outArea);
						} catch (JSONException e) {
							// Reached only if this second parse fails after GeneralInfo accepted
							// the body; it reports the same pair as an unparseable reply.
							listener.onError(
									10002,
									20001,
									null);
						}
					}
				} else {
					listener.onError(
							10002,
							20001, null);
				}
			}

			@Override
			public void exceptionCaught(Exception e) {
				int errorCode = 20107;
				if (e instanceof HttpRequestException) {
					errorCode = ((HttpRequestException) e).getErrorCode();
				}
				// Unlike CheckPhone and CheckPwd, transport errors here are not passed to
				// reportException.
				listener.onError(10001, errorCode,
						e.getMessage());
			}
		};

		task.execute();
	}

}
