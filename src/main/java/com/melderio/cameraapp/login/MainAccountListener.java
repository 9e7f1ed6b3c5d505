/*
 * Handles the account page's callbacks and acts only on sign-in success. It saves the account at
 * once, then asks QilManager for a session with account.mQ and account.mT; on success it stores
 * the token, push alias and profile fields in preferences, hands the token and alias on and opens
 * MainActivity as a new task. On failure it removes the saved account again, so the account stays
 * saved only once a session exists. Every handler returns false.
 */
package com.melderio.cameraapp.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.MainActivity;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;

/**
 * Given to the account sign-in page: once the account is signed in it keeps the account, signs in
 * to the cloud for a session and a push alias, keeps both, and opens the main screen.
 */
public class MainAccountListener implements IAccountListener {
    private final String from;

    public MainAccountListener(String from) {
        this.from = from;
    }

    @Override
    public boolean handleLoginSuccess(Context context, final QihooAccount account) {
        // The application context outlives the sign-in page, so the async callback can still use
        // it; starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        final Context app = CameraApplication.getContext();
        ManageLogin.save(app, account);
        QilManager.getInstance().loginGetSidWithQTModeCompletionCallback(account.mQ, account.mT, new GetSidCallBack() {
            @Override
            public void onSuccess(String sid, String token, String pushAlias) {
                SpUtils.getSpUtils(app, CameraApplication.spName).putValue("app_token", token);
                SpUtils.getSpUtils(app, CameraApplication.spName).putValue("app_alias", pushAlias);
                // The account's fields as the screens read them (sign-out clears these keys).
                SpUtils.getSpUtils(app, CameraApplication.spName).putValue("sp_set_email", account.getLoginEmail());
                SpUtils.getSpUtils(app, CameraApplication.spName).putValue("sp_set_nick_name", account.getNickName());
                SpUtils.getSpUtils(app, CameraApplication.spName).putValue("sp_set_head", account.getAvatorUrl());
                QilManager.getInstance().setToken(token);
                PushClientAgent.getInstance().setAlias(app, pushAlias);
                Intent intent = new Intent(app, MainActivity.class);
                // CLEAR_TASK with NEW_TASK drops the sign-in screens, so Back from the main screen
                // does not return to them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(intent);
            }

            @Override
            public void onError(String error) {
                // Undoes the save made before the request, so a failed session leaves no stored
                // account.
                ManageLogin.clear(app);
                Toast.makeText(app, "登录失败:" + error, Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

    @Override
    public boolean handleLoginError(int errorType, int errorCode, String errorDesc) {
        return false;
    }

    @Override
    public boolean handleRegisterSuccess(Context context, UserTokenInfo token) {
        return false;
    }

    @Override
    public boolean handleRegisterError(int errorType, int errorCode, String errorDesc) {
        return false;
    }
}
