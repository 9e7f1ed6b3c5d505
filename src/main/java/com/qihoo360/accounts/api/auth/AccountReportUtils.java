/*
 * Builds account-related report payloads and routes them by group label. report passes the
 * caller's report under "sso", while reportNetException wraps extras and a throwable in a
 * NetExceptionReport under "net"; both end in sendReport.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountReportUtils {

	public static final String REPORT_URL = "logs.accounts.example";

	public static final String REPORT_LOG = "UserIntf.reportLog";
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void report(final Context context, String type, final AccountReport report) {
		sendReport(context, "sso", type, report);
	}

	public static void reportNetException(final Context context, String type, Map<String, String> extras, Throwable e) {
		// return, if this report is REPORT_LOG
		if(type.equals(REPORT_LOG)){
			return;
		}
		sendReport(context, "net", type, new NetExceptionReport(extras, e));
	}

	// Sending reports is disabled; nothing is sent.
	private static void sendReport(final Context context, String group, String type, AccountReport report) {
	}

	/**
	 * Report payload for a network failure that pairs the caller's extras with the throwable they
	 * describe.
	 */
	static class NetExceptionReport implements AccountReport {

		private Map<String, String> extras;
		private Throwable throwable;

		public NetExceptionReport(Map<String, String> extras, Throwable throwable){
			this.extras = extras;
			this.throwable = throwable;
		}

		@Override
		public String toJson() {
			JSONObject jsonObject = new JSONObject();

			try {
				// A null top-level message makes this constructor throw NullPointerException; the
				// catch-all below swallows it and "{}" is returned. A null cause message is
				// appended as the text "null".
				StringBuffer sb = new StringBuffer(throwable.getMessage());
				Throwable cause=throwable.getCause();
				while (cause!=null) {
					sb.append("|").append(cause.getMessage());
					cause=cause.getCause();
				}
				jsonObject.put("errorMsg", sb.toString());

				Map<String,String> map=extras;
				if(map!=null&&!map.isEmpty()) {
					for(Map.Entry<String,String> entry:map.entrySet()) {
						jsonObject.put(entry.getKey(), entry.getValue());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception ex) {

			}

			return jsonObject.toString();
		}

	}
}
