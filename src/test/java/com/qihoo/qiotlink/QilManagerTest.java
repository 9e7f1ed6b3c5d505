package com.qihoo.qiotlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Request;
import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class QilManagerTest {
    private CloudServer server;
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

        boolean done() { return success != null || error != null || failure != null; }

        JSONObject json() throws Exception {
            await(this::done);
            assertNotNull("expected a 2xx answer, got " + error + " / " + failure, success);
            return new JSONObject(success);
        }
    }

    interface Condition { boolean met(); }

    static void await(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    @Before
    public void signIn() throws Exception {
        server = new CloudServer();
        System.setProperty("host.api.iot.example", server.start());
        final String[] got = new String[3];
        qm.loginGetSidWithQTModeCompletionCallback("Q_" + System.nanoTime(), "T1", new GetSidCallBack() {
            @Override public void onSuccess(String sid, String token, String pushAlias) { got[0] = sid; got[1] = token; got[2] = pushAlias; }
            @Override public void onError(String error) { got[0] = "error " + error; }
        });
        await(() -> got[0] != null);
        assertNotNull("sign in: " + got[0], got[1]);
        qm.setToken(got[1]);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("host.api.iot.example");
    }

    private void bind(String dn, String secret) throws Exception {
        BindMessageParameter bind = new BindMessageParameter();
        bind.setProduct_key("pk_cam");
        bind.setDevice_name(dn);
        bind.setBindcode(qm.getBindCode("pk_cam", dn, secret));
        Result r = new Result();
        qm.bindDeviceWithProductKey(bind, r);
        assertEquals(0, r.json().getInt("code"));
    }

    @Test
    public void groupsAreCreatedRenamedListedAndDeleted() throws Exception {
        Result created = new Result();
        qm.createGroup("Garden", created);
        String id = created.json().getJSONObject("data").getString("group_id");
        Result renamed = new Result();
        qm.updateGroup("Back garden", "", id, renamed);
        assertEquals(0, renamed.json().getInt("code"));
        Result list = new Result();
        qm.getGroupList(list);
        JSONArray groups = list.json().getJSONObject("data").getJSONArray("list");
        assertEquals(1, groups.length());
        assertEquals("Back garden", groups.getJSONObject(0).getString("group_name"));
        Result deleted = new Result();
        qm.deleteGroup(id, deleted);
        assertEquals(0, deleted.json().getInt("code"));
        Result after = new Result();
        qm.getGroupList(after);
        assertEquals(0, after.json().getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void boundDeviceJoinsAGroupAndListsWithItsStatus() throws Exception {
        bind("cam_door", "ds_door_8a1f");
        Result created = new Result();
        qm.createGroup("Home", created);
        String id = created.json().getJSONObject("data").getString("group_id");
        Result added = new Result();
        qm.addDeviceForGroup(id, "[{\"product_key\":\"pk_cam\",\"device_name\":\"cam_door\"}]", added);
        assertEquals(0, added.json().getInt("code"));
        Result members = new Result();
        qm.getDeviceForGroup(id, members);
        assertEquals("cam_door", members.json().getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("device_name"));

        Result devices = new Result();
        qm.getDeviceListCompletionCallback(devices);
        JSONObject device = devices.json().getJSONObject("data").getJSONArray("devices").getJSONObject(0);
        assertEquals("Front door", device.getString("device_title"));
        assertEquals(id, device.getString("group_id"));
        Result status = new Result();
        qm.getDeviceOnlineStatusWithProductkey("pk_cam", "cam_door", status);
        assertEquals("online", status.json().getJSONObject("data").getString("status"));
    }

    @Test
    public void aWrongBindCodeIsRefused() throws Exception {
        BindMessageParameter bind = new BindMessageParameter();
        bind.setProduct_key("pk_cam");
        bind.setDevice_name("cam_door");
        bind.setBindcode(qm.getBindCode("pk_cam", "cam_door", "not_the_secret"));
        Result r = new Result();
        qm.bindDeviceWithProductKey(bind, r);
        assertFalse(0 == r.json().getInt("code"));
    }

    @Test
    public void aPropertySetIsReadBack() throws Exception {
        bind("cam_yard", "ds_yard_52c9");
        Result set = new Result();
        qm.syncSetDevicePropertyWithProductkey("pk_cam", "cam_yard", "NightVision", 2, set);
        assertEquals(0, set.json().getInt("code"));
        Result get = new Result();
        qm.syncGetDevicePropertyWithProductkey("pk_cam", "cam_yard", get);
        String result = get.json().getJSONObject("data").getString("result");
        assertEquals(2, new JSONObject(result).getInt("NightVision"));
    }

    @Test
    public void messagesComeInPagesAndTheirPictureDecrypts() throws Exception {
        bind("cam_door", "ds_door_8a1f");
        MessageParameter parameter = new MessageParameter();
        parameter.setProduct_key("pk_cam");
        parameter.setDevice_name("cam_door");
        Result first = new Result();
        qm.getDeviceMessageListWithProductkey(parameter, first);
        JSONObject data = first.json().getJSONObject("data");
        assertEquals(5, data.getJSONArray("items").length());
        parameter.setNextid(data.getString("nextid"));
        Result second = new Result();
        qm.getDeviceMessageListWithProductkey(parameter, second);
        JSONObject next = second.json().getJSONObject("data");
        assertEquals(1, next.getJSONArray("items").length());
        assertFalse(next.has("nextid"));

        JSONObject image = data.getJSONArray("items").getJSONObject(0).getJSONObject("tdata").getJSONObject("image");
        final Object[] picture = new Object[1];
        qm.getCloudImageWithMessageURLString(image.getString("url"), image.getString("secretkey"), Encrypt.AES128, new OnGetCloudImageCallback() {
            @Override public void onSuccess(Bitmap bitmap) { picture[0] = bitmap; }
            @Override public void onFailed(Exception e) { picture[0] = e; }
        });
        await(() -> picture[0] != null);
        assertTrue(String.valueOf(picture[0]), picture[0] instanceof Bitmap);
        assertEquals(64, ((Bitmap) picture[0]).getWidth());
    }

    @Test
    public void keysReachTheKeyCallBack() throws Exception {
        bind("cam_door", "ds_door_8a1f");
        final Object[] got = new Object[3];
        qm.getLicenseCodebookWithProductkey("pk_cam", "cam_door", new KeyCallBack() {
            @Override public void onLoadingBefore(Request request) { }
            @Override public void onSuccess(KeysBean keysBean, int[] indexes, String[] keys) { got[0] = keysBean; got[1] = indexes; got[2] = keys; }
            @Override public void onFailure(Request request, Exception e) { got[0] = e; }
            @Override public void onError(String error) { got[0] = error; }
        });
        await(() -> got[0] != null);
        assertEquals("SN1000001", ((KeysBean) got[0]).getData().getLicense().getSn());
        assertEquals(2, ((int[]) got[1]).length);
        assertEquals("streamkey0000001", ((String[]) got[2])[0]);
    }

    @Test
    public void errorsAndFailuresReachTheirCallbacks() throws Exception {
        Result unknownDevice = new Result();
        qm.syncGetDevicePropertyWithProductkey("pk_cam", "cam_nobody", unknownDevice);
        await(unknownDevice::done);
        assertNull(unknownDevice.success);
        assertTrue(unknownDevice.error.contains("device_name"));

        qm.setToken("e30=");
        Result signedOut = new Result();
        qm.getGroupList(signedOut);
        assertEquals(102002, signedOut.json().getInt("code"));

        server.stop();
        Result unreachable = new Result();
        qm.getGroupList(unreachable);
        await(unreachable::done);
        assertNotNull(unreachable.failure);
    }
}
