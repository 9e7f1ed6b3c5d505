package com.q360.fastconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.ui.ConnectScreensTest;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fastconnect.ui.FCPrepareActivity;
import com.q360.fc.sdk.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.CameraPeer;

/**
 * Test helper: the user on fast connect's Wi-Fi page and on the sound or QR page it hands on to.
 * The clock of the main looper is moved on while waiting, as animations and timers run on it.
 */
public final class WifiPage {
    private final ActivityController<FCCommonActivity> page;

    private WifiPage(ActivityController<FCCommonActivity> page) {
        this.page = page;
    }

    /**
     * Opens the Wi-Fi page for the product at one of its modes as a host does, through the guide
     * page and the prepare screen, types in the home network with the password and taps next, which
     * hands on to the sound or QR page.
     */
    public static WifiPage open(String productKey, SupportMode mode, String password) throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        QHFastConnectManager.getInstance().getScanDeviceApi().connectDeviceByModel(host, productKey, mode);
        ConnectScreensTest.guidePageGoesOn(ConnectScreensTest.next(FCCommonActivity.class));
        ConnectScreensTest.next(FCPrepareActivity.class);
        return typeIn(password);
    }

    /** The same, entered as a host's QR set-up does: connectDeviceByQR opens the Wi-Fi page at the product's first mode. */
    public static WifiPage openByQr(String productKey, String password) throws Exception {
        QHFastConnectManager.getInstance().getScanDeviceApi().connectDeviceByQR(Robolectric.setupActivity(FragmentActivity.class), productKey);
        waitWithClock(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return typeIn(password);
    }

    private static WifiPage typeIn(String password) throws Exception {
        WifiPage wifiPage = new WifiPage(Robolectric.buildActivity(FCCommonActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup());
        FCCommonActivity page = wifiPage.activity();
        ((EditText) page.findViewById(R.id.et_id)).setText("HomeNet");
        ((EditText) page.findViewById(R.id.et_pw)).setText(password);
        ConnectScreensTest.tap(page.findViewById(R.id.btn_next));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.getSupportFragmentManager().getFragments().size());
        return wifiPage;
    }

    public FCCommonActivity activity() {
        return page.get();
    }

    /** The view of the sound or QR page on top of the Wi-Fi page. */
    public View next() {
        List<Fragment> fragments = activity().getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    /** Taps send on the sound page and waits until it shows the sound sent. */
    public void sendSound() throws Exception {
        next().findViewById(R.id.resend_sound).performClick();
        final View sent = next().findViewById(R.id.btn_container);
        waitWithClock(() -> sent.getVisibility() == View.VISIBLE);
    }

    /** Waits for the QR code on the QR page and shows it to the camera; true when it joined. */
    public boolean showQrCode(CameraPeer camera) throws Exception {
        final View loading = next().findViewById(R.id.rl_error_or_loading);
        waitWithClock(() -> loading.getVisibility() == View.GONE);
        Bitmap picture = ((BitmapDrawable) ((ImageView) next().findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return camera.readQr(pixels, picture.getWidth(), picture.getHeight());
    }

    /** Taps "the camera received it" on the sound or QR page, which returns to the Wi-Fi page. */
    public void received() {
        next().findViewById(R.id.btn_receive_success).performClick();
    }

    /** The user leaves: the page closes and tells the connect listeners so. */
    public void close() {
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitWithClock(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
