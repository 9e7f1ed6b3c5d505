/*
 * Submits a nickname through SettingRequest and splits the outcome three ways: new cookies on
 * success, the server's suggestions when the name is taken, and every other error passed on
 * unchanged. No state is kept, so context and listener are given with each call.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the nickname (CommonAccount.modifyNickname). A name another account holds is refused with
 * errno 1040 and the server's free suggestions ("recommend"). Success gives the Q and T to use next.
 */
public class SettingModifyNickname {
    public interface IModifyNicknameListener {
        void onStart();

        void onSuccess(String q, String t);

        void onOccupied(String errorMessage, List<String> recommendations);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    public void request(Context context, final String q, final String t, String nickname, final IModifyNicknameListener listener) {
        SettingRequest.post(context, q, t, "CommonAccount.modifyNickname", new SettingRequest.Result() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(RpcResponseInfo info) {
                String newQ = info.getCookies().get("Q");
                String newT = info.getCookies().get("T");
                // A cookie missing from the answer falls back to the one that was sent; for
                // example, an answer that sets only Q yields the new Q with the old t.
                listener.onSuccess(newQ == null ? q : newQ, newT == null ? t : newT);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // SettingRequest reports every nonzero server errno as type 10000, so this branch
                // matches the server's taken-name answer and never a transport failure, in which
                // info would be null.
                if (errorType == 10000 && errorCode == 1040) {
                    List<String> recommendations = new ArrayList<>();
                    JSONArray array = info.getJsonObject().optJSONArray("recommend");
                    // A missing "recommend" array leaves the list empty instead of failing.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        recommendations.add(array.optString(i));
                    }
                    listener.onOccupied(errorMessage, recommendations);
                } else {
                    listener.onError(errorType, errorCode, errorMessage, info);
                }
            }
        }, "nickname", nickname);
    }
}
