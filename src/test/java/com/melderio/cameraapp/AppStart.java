package com.melderio.cameraapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melderio.cameraapp.view.activity.LaunchActivity;
import com.qihoo360.accounts.ui.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountServer;
import standin.CloudServer;

/**
 * The README's start command, not one of the tests: it starts the stand-in servers, starts the
 * app from its launcher under Robolectric and prints the screen it lands on. Then it signs in as
 * a user would (accepting the privacy terms and registering an account on the sign-in stand-in),
 * starts the app again with that account kept, on a phone with a location (the Home tab shows its
 * weather), and prints where it lands then.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AccountServer accounts = new AccountServer();
        System.setProperty("host.api.accounts.example", accounts.start());
        CloudServer cloud = new CloudServer();
        System.setProperty("host.api.iot.example", cloud.start());
        try {
            Activity first = follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());
            print("First start", first);

            first.findViewById(R.id.tv_yes).performClick();
            Activity login = follow(first);
            login.findViewById(R.id.lay_register).performClick();
            Activity register = follow(login);
            String email = "demo@mail.example";
            text(register, com.qihoo360.accounts.ui.R.id.qihoo_accounts_zhang_hao, email);
            register.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_send_code).performClick();
            for (int i = 0; i < 1500 && accounts.mailbox(email) == null; i++) {
                idle();
            }
            text(register, com.qihoo360.accounts.ui.R.id.qihoo_accounts_code, accounts.mailbox(email));
            text(register, com.qihoo360.accounts.ui.R.id.qihoo_accounts_password, "Demo2026");
            ((CheckBox) register.findViewById(com.qihoo360.accounts.ui.R.id.protocol_checkbox)).setChecked(true);
            register.findViewById(com.qihoo360.accounts.ui.R.id.register_btn).performClick();
            for (int i = 0; i < 1500 && SpStore.token() == null; i++) {
                idle();
            }
            System.out.println("Signed in as " + email);

            // The phone has a location, as one with location on has: allowed to the app, network
            // location on, a fix (in Beijing).
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLongitude(116.4039);
            here.setLatitude(39.9042);
            shadowOf(locations).simulateLocation(here);
            Activity again = follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());
            print("Started again", again);
        } finally {
            accounts.stop();
            cloud.stop();
        }
    }

    /** The token the sign-in keeps. */
    private static class SpStore {
        static String token() {
            return com.melderio.cameraapp.utils.SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName)
                    .getStringValue("app_token", null);
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /** Follows the screens that the activity starts until one stays open. */
    private static Activity follow(Activity activity) throws Exception {
        for (int i = 0; i < 1500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            idle();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return shown.isFinishing() ? follow(shown) : shown;
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void print(String when, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(when + ": " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
