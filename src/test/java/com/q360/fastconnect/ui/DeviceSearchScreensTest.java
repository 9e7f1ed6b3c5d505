/*
 * Drives the SDK's device-search screens under Robolectric against a FastConnectServer made anew
 * for each test. Each test opens a screen through GuideNavigator from a plain FragmentActivity
 * host, then lets the main looper run until the screen's result appears: a dialog found by
 * fragment tag, a list row, or a bind result. It then acts on that result as a user would.
 * tearDown stops the SDK's scan task first and the server after it.
 */
package com.q360.fastconnect.ui;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.almefen.q360.commonui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.DeviceScanTest;
import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.BindData;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IDeviceBindListener;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.dialog.EmptyDeviceScanDialog;
import com.q360.fc.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import standin.FastConnectServer;

/**
 * The SDK's screens that find a device: the search screen (its empty dialog, the AP search tips;
 * ConnectScreensTest chooses a camera it finds) and the BLE direct list, with the camera stand-in
 * in range.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchScreensTest {
    /**
     * Passed to DeviceScanTest.setUpPhone before any screen opens, and stopped in tearDown.
     */
    private FastConnectServer cloud;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        cloud = new FastConnectServer();
        DeviceScanTest.setUpPhone(cloud);
        // GuideNavigator starts each screen from this resumed host, and the tests pick up the
        // started intent from the shadow.
        host = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        // The scan task lives on the SDK singleton, which outlives each test, so it is stopped
        // here before the server goes.
        FastConnectApiImpl.getInstance().stopScanTask();
        cloud.stop();
    }

    /**
     * Returns the config that DeviceConfigManager lists under the product key.
     */
    private DeviceConfInfo2 config(String pk) {
        return DeviceConfigManager.getInstance().getDeviceConfigs().get(pk);
    }

    /**
     * A fragment counts as present only once its Dialog exists, so waitFor keeps looping while the
     * fragment is added but not yet showing.
     */
    private static DialogFragment dialog(FragmentActivity screen, String tag) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null ? dialog : null;
    }

    @Test
    public void anEmptySearchOffersTheApSearchTips() throws Exception {
        // The config has only a product key set, and the search that follows ends in the empty
        // dialog.
        DeviceConfInfo2 unknown = new DeviceConfInfo2();
        unknown.setProduct_key("hcam00000000");
        GuideNavigator.openSearchDevice(host, unknown, SupportMode.AP);
        FCSearchDeviceActivity search = ConnectScreensTest.next(FCSearchDeviceActivity.class);
        waitFor(() -> {
            // Each pass moves the main looper's clock on by 5 s, so the search's timers run out in
            // simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return dialog(search, "showEmptyView") != null;
        });
        EmptyDeviceScanDialog empty = (EmptyDeviceScanDialog) dialog(search, "showEmptyView");
        // The dialog's scan button starts the AP search tips for a result; the test then builds
        // that intent into a real activity to check what it shows.
        empty.getDialog().findViewById(R.id.btn_device_scan).performClick();

        Intent tips = shadowOf(search).getNextStartedActivityForResult().intent;
        FCApSearchTipsActivity tipsScreen = Robolectric.buildActivity(FCApSearchTipsActivity.class, tips).setup().get();
        // The SSID hint puts the searched config's product key between a fixed prefix and suffix.
        assertEquals("FCxx-hcam00000000-xxxx", ((TextView) tipsScreen.findViewById(R.id.tv_ssid_txt)).getText().toString());
    }

    @Test
    public void leavingTheSearchScreenRightAfterTheCameraIsFoundReturnsNothing() throws Exception {
        // a product the host lists: one camera found is returned after a second, unless the user left
        FastConnectApiImpl.getInstance().setScanDeviceNames(Collections.singletonList("hcam3e4f5a6b"));
        GuideNavigator.openSearchDevice(host, config("hcam3e4f5a6b"), SupportMode.AP);
        // The search is stepped through its lifecycle by hand, so the test can tear it down at a
        // chosen moment: right after the result view fragment is added.
        ActivityController<FCSearchDeviceActivity> search = Robolectric.buildActivity(FCSearchDeviceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().start().postCreate(null).resume();
        waitFor(() -> search.get().getSupportFragmentManager().findFragmentByTag("showResultView") != null);
        search.pause().stop().destroy();
        // With the screen already destroyed, 2 s of clock lets any delayed return fire. The test
        // has no assertion, so it passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The scan-name list sits on the singleton, so it is cleared for the tests that follow.
        FastConnectApiImpl.getInstance().setScanDeviceNames(null);
    }

    @Test
    public void theBleDirectListGivesTheChosenDeviceWithANetworkCode() throws Exception {
        // One-slot array that lets the anonymous listener write its result back to the test.
        final BindData[] bound = new BindData[1];
        FastConnectApiImpl.getInstance().addBindDeviceListener(new IDeviceBindListener() {
            @Override public void onResult(BindData bindData, IBindPage bindPage) { bound[0] = bindData; }
            @Override public void onBindPageFinished(int pageState) { }
        });
        GuideNavigator.openBluetoothDirect(host, config("hcam3e4f5a6b"));
        BluetoothDirectActivity list = ConnectScreensTest.next(BluetoothDirectActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Rows appear only after the scan finds a device, so the test polls until the RecyclerView
        // has a child.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Home Camera C3-0001", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.toolbar).getVisibility());
        // Clicking the first row picks that device; the bind result arrives later, through the
        // listener added above.
        rows.getChildAt(0).performClick();

        waitFor(() -> bound[0] != null);
        assertEquals(SupportMode.BLE, bound[0].getSupportMode());
        // the device of the row chosen, as the scan found it, and the code the SDK fetched
        assertEquals(((BaseRecyclerAdapter<ScanDeviceInfo>) rows.getAdapter()).getItem(0).getBleDevice().getDevice(), bound[0].getDirectInfo().device);
        assertNotNull(bound[0].getDirectInfo().code);
    }
}
