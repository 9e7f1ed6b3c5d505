package com.melderio.cameraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.melderio.cameraapp.utils.SpUtils;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.MyCallBack;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.Request;
import standin.AccountServer;
import standin.CloudServer;

/** Test helper: the cloud stand-in, the app's session with it and the cameras bound to it. */
public final class CloudSession {

    private CloudSession() {
    }

    /** Runs the main looper until the condition holds; answers come on OkHttp and SDK threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Runs the main looper a while, for answers that leave nothing to wait for. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** One request through QilManager. */
    public interface Call {
        void send(MyCallBack callBack);
    }

    /** Runs one request through QilManager and returns its answer. */
    public static JSONObject answer(Call call) throws Exception {
        String[] body = new String[1];
        call.send(new MyCallBack() {
            @Override public void onLoadingBefore(Request request) { }
            @Override public void onSuccess(String result) { body[0] = result; }
            @Override public void onFailure(Request request, Exception e) { body[0] = "{\"code\":-1}"; }
            @Override public void onError(String error) { body[0] = error; }
        });
        waitFor(() -> body[0] != null);
        return new JSONObject(body[0]);
    }

    /** Starts a cloud stand-in and points the app at it. */
    public static CloudServer startCloud() throws Exception {
        CloudServer cloud = new CloudServer();
        System.setProperty("host.api.iot.example", cloud.start());
        return cloud;
    }

    /** Starts a sign-in stand-in and points the account pages at it. */
    public static AccountServer startAccounts() throws Exception {
        AccountServer accounts = new AccountServer();
        System.setProperty("host.api.accounts.example", accounts.start());
        return accounts;
    }

    /** A class rule: the sign-in and cloud stand-ins, started before the class's tests and stopped after them. */
    public static class Servers extends ExternalResource {
        public AccountServer accounts;
        private CloudServer cloud;

        @Override
        protected void before() throws Exception {
            accounts = startAccounts();
            cloud = startCloud();
        }

        @Override
        protected void after() {
            accounts.stop();
            cloud.stop();
        }
    }

    /** The app's preferences. */
    public static SpUtils sp() {
        return SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName);
    }

    /** Starts a cloud stand-in, points the app at it and signs in to it with the account's Q. */
    public static CloudServer signIn(String q) throws Exception {
        CloudServer cloud = startCloud();
        String[] token = new String[1];
        QilManager.getInstance().loginGetSidWithQTModeCompletionCallback(q, "T", new GetSidCallBack() {
            @Override public void onSuccess(String sid, String t, String pushAlias) { token[0] = t; }
            @Override public void onError(String error) { token[0] = "error"; }
        });
        waitFor(() -> token[0] != null);
        QilManager.getInstance().setToken(token[0]);
        return cloud;
    }

    /** Signs in, starts the video SDK on the cloud stand-in as the app's start does, and binds cam_door. */
    public static CloudServer signInToWatch(String q) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every device has an Android id; Robolectric's has none until it is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        CloudServer cloud = signIn(q);
        QilManager.getInstance().init(app, "appkey", "appsecret");
        waitFor(QHVCConfig::getIsInit);
        bind("cam_door", "ds_door_8a1f");
        return cloud;
    }

    /** Binds a seeded camera of pk_cam to the account with its bind secret. */
    public static void bind(String dn, String secret) throws Exception {
        QilManager qm = QilManager.getInstance();
        BindMessageParameter bind = new BindMessageParameter();
        bind.setProduct_key("pk_cam");
        bind.setDevice_name(dn);
        bind.setBindcode(qm.getBindCode("pk_cam", dn, secret));
        assertEquals(0, answer(cb -> qm.bindDeviceWithProductKey(bind, cb)).getInt("code"));
    }
}
