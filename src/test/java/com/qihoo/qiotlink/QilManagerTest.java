/*
 * Exercises QilManager's asynchronous requests against the server that CloudSession.signIn
 * returns. Each test signs in under a fresh name and hands the manager a callback. It then blocks
 * in waitFor until the callback has stored something, and checks which of the callback's methods
 * fired and with what. After every test the server is stopped and the host.api.iot.example
 * property is cleared, so stopping the server inside a test is how a transport failure is forced.
 */
package com.qihoo.qiotlink;

import static com.melderio.cameraapp.CloudSession.answer;
import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melderio.cameraapp.CloudSession;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;
import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class QilManagerTest {
    private CloudServer server;
    /**
     * The manager comes from getInstance and is kept in a field, so state set on it, such as the
     * token from setToken, stays in place for the rest of the test.
     */
    private final QilManager qm = QilManager.getInstance();

    /** Collects what one request's callback was given. */
    static class Result implements MyCallBack {
        String success;
        String error;
        Exception failure;

        @Override public void onLoadingBefore(Request request) { }
        @Override public void onSuccess(String result) { success = result; }
        @Override public void onFailure(Request request, Exception e) { failure = e; }
        @Override public void onError(String error) { this.error = error; }

        /**
         * A request counts as answered once any one of the three outcomes is stored;
         * onLoadingBefore records nothing, so it never ends a waitFor on done by itself.
         */
        boolean done() { return success != null || error != null || failure != null; }
    }

    @Before
    public void signIn() throws Exception {
        // System.nanoTime puts a different number in the sign-in name for each test, so no two
        // tests sign in under the same name.
        server = CloudSession.signIn("Q_" + System.nanoTime());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("host.api.iot.example");
    }

    @Test
    public void keysReachTheKeyCallBack() throws Exception {
        CloudSession.bind("cam_door", "ds_door_8a1f");
        // Slot 0 takes whichever outcome arrives (the KeysBean, the exception or the error text),
        // so an error or failure makes the KeysBean cast below throw instead of leaving the wait
        // hanging; slots 1 and 2 are only filled on success.
        final Object[] got = new Object[3];
        qm.getLicenseCodebookWithProductkey("pk_cam", "cam_door", new KeyCallBack() {
            @Override public void onLoadingBefore(Request request) { }
            @Override public void onSuccess(KeysBean keysBean, int[] indexes, String[] keys) { got[0] = keysBean; got[1] = indexes; got[2] = keys; }
            @Override public void onFailure(Request request, Exception e) { got[0] = e; }
            @Override public void onError(String error) { got[0] = error; }
        });
        waitFor(() -> got[0] != null);
        assertEquals("SN1000001", ((KeysBean) got[0]).getData().getLicense().getSn());
        assertEquals(2, ((int[]) got[1]).length);
        assertEquals("streamkey0000001", ((String[]) got[2])[0]);
    }

    @Test
    public void errorsAndFailuresReachTheirCallbacks() throws Exception {
        Result unknownDevice = new Result();
        // A device name that was never bound answers through onError, not onFailure or onSuccess,
        // and the error text mentions the device_name field.
        qm.syncGetDevicePropertyWithProductkey("pk_cam", "cam_nobody", unknownDevice);
        waitFor(unknownDevice::done);
        assertNull(unknownDevice.success);
        assertTrue(unknownDevice.error.contains("device_name"));

        // After setToken with this value, answer drives getGroupList and hands back the reply,
        // whose code must be 102002.
        qm.setToken("e30=");
        assertEquals(102002, answer(qm::getGroupList).getInt("code"));

        // With the server stopped the request cannot reach it, and that must arrive through
        // onFailure with an exception rather than through onError.
        server.stop();
        Result unreachable = new Result();
        qm.getGroupList(unreachable);
        waitFor(unreachable::done);
        assertNotNull(unreachable.failure);
    }
}
