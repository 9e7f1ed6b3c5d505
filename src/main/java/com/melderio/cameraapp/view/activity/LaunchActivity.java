/*
 * Entry screen that picks the first destination and then closes itself. A new thread at once posts
 * the work back to the UI thread. There the sp_first flag leads to PrivacyActivity; otherwise a
 * null ManageLogin.get result leads to LoginActivity, and a stored login restores the saved push
 * alias and API token before MainActivity opens.
 */
package com.melderio.cameraapp.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.login.ManageLogin;
import com.melderio.cameraapp.utils.SpUtils;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.qiotlink.manager.QilManager;

public class LaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Everything inside runs on the main thread, so the preference reads and
                // startActivity calls happen there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //是否第一次加载
                        boolean sp_first = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getBooleanValue("sp_first");
                        // Checked before login, so the privacy screen comes first even when a
                        // login is stored.
                        if (sp_first) {
                            Intent intent = new Intent(LaunchActivity.this, PrivacyActivity.class);
                            startActivity(intent);
                            // finish removes this screen in every branch, so back does not return
                            // to it.
                            finish();
                        } else {
                            if (ManageLogin.get(CameraApplication.getContext()) == null) {
                                Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                /*不为空跳到主页*/
                                String app_alias = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("app_alias", null);
                                String app_token = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("app_token", null);
                                /*全局赋值*/
                                PushClientAgent.getInstance().setAlias(CameraApplication.getContext(), app_alias);
                                /*全局赋值*/
                                QilManager.getInstance().setToken(app_token);
                                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
