/*
 * Each test calls RadioEnabler for a radio and collects the booleans it reports in a list. For
 * Wi-Fi and location, the test builds the holder activity from the intent the enabler started and
 * takes the settings intent the holder started for a result. It then changes the radio's state as
 * a user would and feeds RESULT_OK back, and that is when the enabler reports.
 */
package com.q360.fastconnect.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.DeviceScanTest;
import com.q360.voice.base.rxactivityresult.RxActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Turning the radios on: Bluetooth by the adapter, Wi-Fi and location through their settings
 * screens, started for a result by RxActivityResult's holder.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioEnablerTest {

    @Test
    @SuppressWarnings("deprecation")
    public void bluetoothIsSwitchedOnAndWiFiAndLocationAreAskedForInTheirSettings() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceScanTest.bindTo(app);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<Boolean> results = new ArrayList<>();

        // The adapter starts off, and it is on right after the call, with no settings screen
        // started for Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RadioEnabler.enableBluetooth(activity, results::add);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        RadioEnabler.enableWifi(activity, null, results::add);
        answerSettings(activity, Settings.ACTION_WIFI_SETTINGS, () -> wifi.setWifiEnabled(true));

        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers start off, and only GPS is switched on in the settings step; the final
        // list shows that this is enough for enableGps to report true.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        RadioEnabler.enableGps(activity, results::add);
        answerSettings(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS, () ->
                shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true));
        // One true per radio, in the order the three enablers were called.
        assertEquals("[true, true, true]", results.toString());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void theAnswerArrivesWhenThePhoneTurnedWhileTheSettingsWereShown() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceScanTest.bindTo(app);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<Boolean> results = new ArrayList<>();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        RadioEnabler.enableWifi(activity, null, results::add);
        // The holder is built by hand here, as answerSettings does, so that the test can recreate
        // it before the answer arrives.
        ActivityController<RxActivityResult.HolderActivity> holder =
                Robolectric.buildActivity(RxActivityResult.HolderActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Intent settings = shadowOf(holder.get()).getNextStartedActivityForResult().intent;
        wifi.setWifiEnabled(true);
        // the phone turned: the holder is made anew, and the settings screen answers the new one
        holder.recreate();
        // The result goes to the recreated holder, paired with the request intent taken from the
        // first holder, and exactly one true still reaches the list.
        shadowOf(holder.get()).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("[true]", results.toString());
    }

    /** The holder opens the settings screen, where the user switches the radio on and comes back. */
    private static void answerSettings(Activity activity, String action, Runnable userSwitchesOn) {
        Intent holder = shadowOf(activity).getNextStartedActivity();
        RxActivityResult.HolderActivity screen = Robolectric.buildActivity(RxActivityResult.HolderActivity.class, holder).setup().get();
        // This is the intent the holder started for a result; receiveResult later answers this
        // same intent so that the result is matched to that request.
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, settings.getAction());
        // The radio is switched on before RESULT_OK arrives, so the result each enabler reports is
        // true, as the final list shows.
        userSwitchesOn.run();
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
    }
}
