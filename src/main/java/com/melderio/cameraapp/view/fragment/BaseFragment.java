/*
 * A base for fragments that provides request codes and message tags, a check of server JSON for
 * session errors, toasts, view teardown and the account login and logout flows. DataFragment, for
 * example, calls checkOut on each response and calls logoutWithQT when it returns true.
 * logoutWithQT clears the cached user data and token, then opens the email-only login page.
 * loginWithQT pushes the saved alias and token into the push client and QilManager.
 */
package com.melderio.cameraapp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.login.MainAccountListener;
import com.melderio.cameraapp.login.ManageLogin;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * 记录请求相关
     *
     */

    public static final int locationRequestCode = 256;

    /**
     * Request codes for activity results. The two account codes below tag the results of the
     * settings and login pages that this class starts.
     */
    public static final int cameraRequestCode = 1280;

    public static final int REQUEST_CODE_ACCOUNT_SETTINGS = 161;

    public static final int REQUEST_CODE_ACCOUNT_LOGIN = 162;


    /**
     * 默认tag
     */
    public static final int TAG_ADAPTER_NOTIFY = 0x200;
    public static final int TAG_NOT_DATA = 0x300;
    public static final int TAG_WEATHER = 0x400;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true only for codes meaning the session is unusable, each after a toast: 102003
     * (account logged in on another device) and 102002 or 102004 (login expired). Code 300104
     * toasts the server's msg field but returns false. Any other code, a missing integer code, or
     * non-JSON text also returns false, because the JSONException is swallowed. Example:
     * {"code":102004} toasts and returns true, while {"code":300104,"msg":"x"} toasts "x" and
     * returns false.
     */
    public boolean checkOut(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            int f_code = jsonObject.getInt("code");
            LogUtils.d("QilManagercheck", "f-code:" + f_code);
            if (f_code == 102003) {
                toast("账号已在其他设备登录，请注意安全");
                return true;
            } else if (f_code == 102002 || f_code == 102004) {
                toast("登录失效,请重新登录!");
                return true;
            } else if (f_code == 300104) {
                String msg = jsonObject.getString("msg");
                toast(msg);
            }
        } catch (JSONException jsonException) {

        }
        return false;
    }

    /**
     * Uses the application context, so it does not depend on the fragment being attached. Null or
     * empty messages show nothing.
     */
    public void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(CameraApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches drawables and empties the view tree so they stop referring to each other once
        // the view is destroyed.
        unbindDrawables(getView());
    }

    /**
     * Works depth-first. It clears each background drawable's callback so the drawable no longer
     * holds its view, and it empties each ViewGroup only after its children have been processed.
     * AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
     */
    public void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Reads app_alias and app_token from the app's preferences, using null when a value is absent.
     * It sets the alias on the push client and the token on QilManager. It returns false only if
     * one of these calls throws; a missing value is passed through as null.
     */
    public boolean loginWithQT() {
        try {
            String alias = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("app_alias", null);
            String token = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("app_token", null);
            // 设置推送别名
            PushClientAgent.getInstance().setAlias(CameraApplication.getContext(), alias);
            QilManager.getInstance().setToken(token);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public  void  logoutWithQT(){
        // Local state is cleared only in onSuccess. The failure, error and before-loading
        // callbacks are empty, so a failed logout leaves the token and cached data in place and
        // opens no page.
        QilManager.getInstance().logoutWithQTModeCompletionCallback(new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                //账号登出成功
                try {
                    // Preview mappings are stored per slot under sp_preview_map_pk_N and
                    // sp_preview_map_dn_N, with N being 0, 1 and 2.
                    for (int i = 0; i < 3; i++) {
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_preview_map_pk_" + i);
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_preview_map_dn_" + i);
                    }
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).
                            removeValue("sp_set_head");
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).
                            removeValue("sp_set_email");
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).
                            removeValue("sp_set_mobile");
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).
                            removeValue("sp_set_user_name");
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).
                            removeValue("sp_set_nick_name");
                    ManageLogin.clear(getContext());
                    // The token is emptied after the stored account is cleared, and then the login
                    // page opens so the user can sign in again.
                    QilManager.getInstance().setToken("");
                    toAccountLoginPage();
                } catch (NullPointerException e) {
                } catch (IndexOutOfBoundsException e) {
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onLoadingBefore(Request request) {

            }
        });
    }

    /**
     * 跳转至账号设置页面
     */
    public void toAccountSettingsDefault() {
        // A stored account is required. Without one, a "please log in first" toast shows. With
        // one, the default settings page starts from the host activity under
        // REQUEST_CODE_ACCOUNT_SETTINGS.
        QihooAccount qihooAccount = ManageLogin.get(getContext());
        if (qihooAccount != null) {
            Bundle params = QihooAccountSettingUtils.getDefaultSettingsList();
            QihooAccountSettingUtils.toQihooAccountSettingPage(getActivity(), qihooAccount, params, REQUEST_CODE_ACCOUNT_SETTINGS);
        } else {
            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 跳转至登录
     */
    public void toAccountLoginPage() {
        // Sets up an email-only login. Phone-password, SMS and phone-registration login are
        // hidden, registration and password recovery go through email, the page is full screen
        // with no close button, and it links to licence and privacy pages.
        Bundle params = new AccountLoginParamsBuilder()
                .hidePhonePwdLogin(true)
                .hasEmailRegister(65280)
                .setPriRegWay("pri_email_reg")
                .setPriFindPwdWay("pri_email_find_pwd")
                .isFullScreen(true)
                .hideSmsLogin(true)
                .isHideCloseImg(true)
                .isHidePhoneRegLogin(true)
                .isOnlyEmailLogin(true)
                .setLicenseAndPrivacyUrl("https://www.jianshu.com/p/d0dec0d2d35a",
                        "https://www.jianshu.com/p/1f3ca7895ed7")
                .build();
        // The outcome comes back under REQUEST_CODE_ACCOUNT_LOGIN and through a
        // MainAccountListener tagged "login".
        AddAccountsUtils.startAccountLogin(getActivity(), params, new MainAccountListener("login"), REQUEST_CODE_ACCOUNT_LOGIN);
    }
}
