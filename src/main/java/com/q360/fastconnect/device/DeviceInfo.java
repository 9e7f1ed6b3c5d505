/*
 * Builds a device identifier by hashing the IMEI, Android ID and serial number together, then
 * caches it in private SharedPreferences so later calls return the stored value. Each source is
 * read on its own and yields an empty string when reading fails, so a hash is still produced even
 * when every source is missing.
 */
package com.q360.fastconnect.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.q360.voice.base.retrofit.support.SignInterceptor;

import java.lang.reflect.Method;

public class DeviceInfo {

    public static String getDeviceM2(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("82CFE0C35829BE9D67E08925EC816654", Context.MODE_PRIVATE);
        String m2MD5 = sharedPreferences.getString("item1", "");
        // A value stored under item1 is returned at once; the empty-string default means nothing
        // has been cached yet.
        if (!TextUtils.isEmpty(m2MD5)) {
            return m2MD5;
        }
        String imei = getPhoneImei(context);
        String androidId = getAndroidId(context);
        String serialNo = getDeviceSerial();
        // The three parts are joined with no separator, in the order IMEI, Android ID, serial.
        StringBuffer sb = new StringBuffer("");
        sb.append(imei);
        sb.append(androidId);
        sb.append(serialNo);
        String md5 = SignInterceptor.getMD5code(sb.toString());
        // commit writes synchronously, so the cached value is saved before the method returns.
        sharedPreferences.edit().putString("item1", md5).commit();
        return SignInterceptor.getMD5code(sb.toString());
    }

    public static String getAndroidId(Context ctx) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        return androidId;
    }

    public static String getDeviceSerial() {
        String deviceSerial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // Reads the ro.serialno system property through reflection. Any lookup or invoke
            // failure leaves the empty default.
            deviceSerial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
        }
        return deviceSerial;
    }

    public static String getPhoneImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String move = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(move)) {
                imei = move;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }

}
