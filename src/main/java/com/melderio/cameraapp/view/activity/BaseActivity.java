/*
 * Base class for the app's activities, giving them shared helpers: hiding the bottom bar on
 * create, resume and portrait rotation, a network check with a toast on resume, a single loading
 * dialog, toasts, intent building from a map of extras, and device property writes through the
 * SDK. checkOut reads the code of an SDK response and tells the caller whether to end the session.
 * Callers such as the alarm detail page then call logoutWithQT, which on success clears stored
 * user data, resets the SDK token and opens the account login page via toAccountLoginPage. The
 * shared Gson instance serializes the one-key property map that setAttribute sends.
 */
package com.melderio.cameraapp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.login.MainAccountListener;
import com.melderio.cameraapp.login.ManageLogin;
import com.melderio.cameraapp.utils.BottomUIUtils;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.diy.LoadingDialog;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 父Activity
 */
public class BaseActivity extends AppCompatActivity {

    // 加载的对话框
    private LoadingDialog dialog;

    /**
     * Serializer used only by setAttribute to turn its property map into JSON.
     */
    private Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        //隐藏底下的状态栏
        BottomUIUtils.hideBottom(BaseActivity.this);
    }

    /**
     * 根据返回码校验登录状态
     *
     * @return 是否需要退出登录
     */
    public boolean checkOut(String result) {
        // Non-JSON input or a missing or non-integer "code" field throws JSONException and yields
        // false, so unparseable responses never lead to logout.
        try {
            // JSON格式数据,转化为JSONObject对象
            JSONObject jsonObject = new JSONObject(result);
            // 读取返回码
            int code = jsonObject.getInt("code");
            LogUtils.d("QilManagercheck", "a-code:" + code);
            // Codes 102003, 102002 and 102004 return true so the caller logs out; code 100003
            // instead restores the stored token and push alias and returns false, so the caller
            // goes on with the current result.
            if (code == 102003) {
                toast("帐号已在其他设备登录，请注意安全");
                return true;
            } else if (code == 100003) {
                toast("登录验证失败,请重新登录");
                // Token and alias are read with null defaults, so when nothing is stored null is
                // handed to the push client and the SDK.
                String token = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("app_token", null);
                String alias = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("app_alias", null);
                PushClientAgent.getInstance().setAlias(CameraApplication.getContext(), alias);
                QilManager.getInstance().setToken(token);
            } else if (code == 102002 || code == 102004) {
                toast("登录失效,请重新登录!");
                return true;
            }
        } catch (JSONException jsonException) {
            return false;
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        //隐藏底下的状态栏
        BottomUIUtils.hideBottom(BaseActivity.this);
        // Connectivity is checked on every resume, so the warning shows again each time the screen
        // returns while there is no network.
        if (!detect(BaseActivity.this)) {
            Toast.makeText(BaseActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public int getScreenHeight() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * At most one dialog exists at a time: a call while one is held does nothing, and closeDialog
     * clears the field so the next call builds a new one with the fixed sending text.
     */
    public void showDialog() {
        try {
            if (dialog == null) {
                dialog = new LoadingDialog(BaseActivity.this, R.style.loading_dialog);
                dialog.setMsg("正在发送");
                dialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Any exception from dismiss is swallowed, and the field is cleared only when dismiss returns
     * normally.
     */
    public void closeDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {

        }
    }

    /*****
     * 退出登录
     */
    public void logoutWithQT() {
        //执行退出操作
        QilManager.getInstance().logoutWithQTModeCompletionCallback(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            // Runs only when the SDK confirms logout; stored user fields and the login object are
            // cleared before the token reset and the move to the login page.
            @Override
            public void onSuccess(String result) {
                //清空用户数据
                SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_head");
                SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_email");
                SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_mobile");
                SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_user_name");
                SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_nick_name");
                //重置用户对象
                ManageLogin.clear(CameraApplication.getContext());
                //删除所有预览的主键
                try {
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getListValue("sp_preview_map", "pk");
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getListValue("sp_preview_map", "dn");
                    // Removes the per-slot preview keys for indexes 0 to 2, from
                    // sp_preview_map_pk_0 through sp_preview_map_dn_2, six keys in all.
                    for (int i = 0; i < 3; i++) {
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_preview_map_pk_" + i);
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_preview_map_dn_" + i);
                    }
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    //do.nothing
                }

                QilManager.getInstance().setToken("");

                //跳转到登录页面
                toAccountLoginPage();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both failure callbacks only show a retry toast; no stored data or token is
                // changed, so the user stays logged in locally.
                toast("退出登录失败,请重试");
            }

            @Override
            public void onError(String error) {
                toast("退出登录失败,请重试");
            }
        });

    }

    /**
     * 跳转登录页的相关操作
     */
    public void toAccountLoginPage() {
        String licenseUrl = "https://docs.example/license";
        String privacyUrl = "https://docs.example/privacy";
        // Opens the account login screen limited to email: phone password login, SMS login, phone
        // registration and the close button are hidden, and the result returns under
        // REQUEST_CODE_ACCOUNT_LOGIN with a MainAccountListener tagged "login".
        AddAccountsUtils.startAccountLogin(this,
                new AccountLoginParamsBuilder()
                        .hidePhonePwdLogin(true)
                        .hasEmailRegister(65280)
                        .setPriRegWay("pri_email_reg")
                        .setPriFindPwdWay("pri_email_find_pwd")
                        .isFullScreen(true)
                        .hideSmsLogin(true)
                        .isHideCloseImg(true)
                        .isHidePhoneRegLogin(true)
                        .isOnlyEmailLogin(true)
                        .setLicenseAndPrivacyUrl(licenseUrl, privacyUrl)
                        .build(), new MainAccountListener("login"), REQUEST_CODE_ACCOUNT_LOGIN);
    }

    /**
     * Sends a single property as a one-key JSON object, e.g. key "k" with value 1 becomes {"k":1},
     * to the device named by product key and device name.
     */
    public void setAttribute(String productkey, String deviceName, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        String param = gson.toJson(params);

        QilManager.getInstance().syncSetDevicePropertyWithProductkey(productkey, deviceName, param, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onSuccess:" + result);
                // The response must hold a data object with an integer errno and a top-level msg
                // string, or the JSONException is only printed; only errno 1306003 shows msg to
                // the user, and other values are ignored.
                try {
                    JSONObject ret = new JSONObject(result);
                    JSONObject jData = ret.getJSONObject("data");
                    int errno = jData.getInt("errno");
                    String msg = ret.getString("msg");
                    //     "errno":1306003
                    if (1306003 == errno) {
                        toast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onError:" + error);
            }
        });
    }

    /**
     * 吐丝内容
     *
     * @param msg
     */
    public void toast(String msg) {
        // Null or empty messages are dropped; the application context is used, so the toast isn't
        // tied to this activity.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(CameraApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 开启Activity
     *
     * @param context       上下文
     * @param toActivity    要跳转的页面
     * @param extrasAndType 传递的参数和类型
     */
    public void startIntentActivity(Context context, Class<?> toActivity,
                                    Map<String, Object> extrasAndType) {
        // Each value goes through the putExtra overload for its runtime type, checked in the order
        // Integer, String, Boolean, Long, Serializable, e.g. the Long 90000 takes the Long branch.
        // Null values and values of none of these types are skipped, and a null map starts the
        // activity with no extras.
        Intent intent = new Intent();
        intent.setClass(context, toActivity);
        if (extrasAndType != null) {
            for (Map.Entry<String, Object> entry : extrasAndType.entrySet()) {
                if (entry.getValue() instanceof Integer) {
                    intent.putExtra(entry.getKey(), (int) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    intent.putExtra(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (boolean) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    intent.putExtra(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Serializable) {
                    intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
                }
            }
        }
        startActivity(intent);
    }

    //判断是否有可用网络
    public static boolean detect(Activity activity) {
        // 获得网络状态管理器
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports itself available; a missing
        // connectivity service or no active network gives false.
        if (connectivityManager == null) {
            return false;
        } else {
            //获取当前活动网络的信息
            NetworkInfo net_info = connectivityManager.getActiveNetworkInfo();
            if (net_info != null && net_info.isAvailable()) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape turns on full screen; portrait removes full screen and the no-limits layout
        // flag, then hides the bottom bar again; other orientations change nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );  // 让画面内容填充整个手机屏幕(不含Notification bar)
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 取消全屏设置
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);   // 清除布局设置
            BottomUIUtils.hideBottom(this);
        }
    }

    /**
     * Request code under which the account login screen started in toAccountLoginPage returns its
     * result.
     */
    public static final int REQUEST_CODE_ACCOUNT_LOGIN = 162;

    public static final int readRequestCode = 1280;


}
