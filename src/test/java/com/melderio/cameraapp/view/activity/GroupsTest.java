/*
 * Tests group management and the binding of a scanned camera into a group. Before each test a
 * session is signed in to a CloudServer and one camera, cam_door, is already bound. Screens are
 * driven through their name field and save button by save. Each result is checked on the cloud
 * through QilManager's group list and group members. The scan tests either decode a real QR
 * picture through MyScanCodeActivity or start GroupSwitchActivity straight from the extras a scan
 * would give; either way they wait for the account's cameras to load before saving.
 */
package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.answer;
import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.view.diy.MyScanCodeActivity;
import com.qihoo.qiotlink.manager.QilManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.CloudServer;

/** Groups: create, rename and delete them; bind a scanned camera into one. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Also held as a lock in one test, to keep the server from answering for a while.
     */
    private CloudServer cloud;
    private final QilManager qm = QilManager.getInstance();

    @Before
    public void signInAndBind() throws Exception {
        cloud = CloudSession.signIn("Q_groups");
        // cam_door is bound so the account already has a camera when groups and cameras are
        // listed.
        CloudSession.bind("cam_door", "ds_door_8a1f");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private JSONArray groups() throws Exception {
        // Lists the account's groups from the cloud; each test that reads index 0 has made only
        // one group.
        return answer(qm::getGroupList).getJSONObject("data").getJSONArray("list");
    }

    /**
     * Both group screens use these ids for the name field and the save button.
     */
    private static void save(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_group)).setText(name);
        activity.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void aGroupIsCreatedRenamedAndDeleted() throws Exception {
        Activity add = Robolectric.buildActivity(GroupAddActivity.class).setup().get();
        save(add, "Garden");
        waitFor(add::isFinishing);
        assertEquals("Garden", groups().getJSONObject(0).getString("group_name"));

        // The group as the cloud returns it is mapped by field name through Gson into the bean the
        // rename screen expects.
        GroupEntity.DataBean.ListBean bean = new com.google.gson.Gson().fromJson(groups().getJSONObject(0).toString(), GroupEntity.DataBean.ListBean.class);
        Activity rename = Robolectric.buildActivity(GroupAddActivity.class,
                new Intent().putExtra("type", "update").putExtra("bean", bean)).setup().get();
        save(rename, "Yard");
        waitFor(rename::isFinishing);
        assertEquals("Yard", groups().getJSONObject(0).getString("group_name"));

        Activity sort = Robolectric.buildActivity(SortActivity.class).setup().get();
        RecyclerView list = sort.findViewById(R.id.recycler_view);
        // One row means the renamed group has loaded into the sort list before its delete button
        // is tapped.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> groups().length() == 0);
    }

    @Test
    public void aNameThatIsEmptyOrTakenIsRefusedBeforeAnyRequest() throws Exception {
        Activity add = Robolectric.buildActivity(GroupAddActivity.class).setup().get();
        // Toasts are checked before the looper runs, so both refusals happen within the click
        // itself.
        save(add, "");
        assertEquals("分组名称规定为:汉字,0-9,A-Z,a-z， 不超过60字符", ShadowToast.getTextOfLatestToast());
        // The name of the default, ungrouped group counts as taken.
        save(add, "未分组");
        assertEquals("该分组名已被占用!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        // After both refusals no group exists on the cloud.
        assertEquals(0, groups().length());
    }

    @Test
    public void aCameraScannedFromAPictureIsBoundIntoTheChosenGroup() throws Exception {
        answer(cb -> qm.createGroup("Garden", cb));
        // The QR text carries the product key, device name and secret in the form the scanner
        // reads.
        BitMatrix code = new QRCodeWriter().encode("PK:pk_cam,DN:cam_yard,DS:ds_yard_52c9", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Each bit of the matrix becomes one black or white pixel of a picture of the same size,
        // which is then compressed to PNG bytes.
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery.test/images/7");
        Activity scanner = Robolectric.buildActivity(MyScanCodeActivity.class).setup().get();
        // The uri is served in two ways: its bytes as an input stream, and a file path for the
        // DATA column through a cursor.
        ShadowContentResolver resolver = shadowOf(scanner.getContentResolver());
        resolver.registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(java.util.Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/qr.png"}});
        resolver.setCursor(uri, cursor);

        // The photo button starts a picker; feeding the uri back makes the scanner decode the
        // picture and start the next screen.
        scanner.findViewById(R.id.iv_photo).performClick();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        // The group screen is built from the intent the scanner started, carrying the decoded
        // camera.
        Activity add = Robolectric.buildActivity(GroupSwitchActivity.class, next).setup().get();
        // save checks the account's cameras first, so it waits for them as it waits for the groups
        waitFor(() -> ((android.view.ViewGroup) add.findViewById(R.id.flow_layout)).getChildCount() == 1
                && ReflectionHelpers.getField(add, "equipmentEntity") != null);
        // Garden is the only group, so saving with that name binds cam_yard into it.
        save(add, "Garden");
        waitFor(add::isFinishing);
        String groupId = groups().getJSONObject(0).getString("group_id");
        JSONArray members = answer(cb -> qm.getDeviceForGroup(groupId, cb)).getJSONObject("data").getJSONArray("list");
        assertEquals("cam_yard", members.getJSONObject(0).getString("device_name"));
    }

    @Test
    public void aSaveTappedBeforeTheCamerasArriveAsksToWaitAndTheNextTapBinds() throws Exception {
        answer(cb -> qm.createGroup("Garden", cb));
        // These are the extras a scan would pass, with type add and the chosen group name.
        Intent scanned = new Intent().putExtra("pk", "pk_cam").putExtra("dn", "cam_yard").putExtra("ds", "ds_yard_52c9")
                .putExtra("type", "add").putExtra("group", "Garden");
        org.robolectric.android.controller.ActivityController<GroupSwitchActivity> controller =
                Robolectric.buildActivity(GroupSwitchActivity.class, scanned);
        // the stand-in answers nothing while held: the tap comes before the account's cameras arrive
        synchronized (cloud) {
            // setup and the click both run while this thread holds the lock, so the request for
            // the account's cameras is still unanswered when save is tapped.
            controller.setup().get().findViewById(R.id.tv_save).performClick();
        }
        Activity add = controller.get();
        // A toast asking the user to wait appears instead of a bind.
        assertEquals("设备列表加载中，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Once the lock is released, the cameras and the one group load, and a second save binds
        // the camera.
        waitFor(() -> ReflectionHelpers.getField(add, "equipmentEntity") != null
                && ((android.view.ViewGroup) add.findViewById(R.id.flow_layout)).getChildCount() == 1);
        save(add, "Garden");
        waitFor(add::isFinishing);
        String groupId = groups().getJSONObject(0).getString("group_id");
        assertEquals("cam_yard", answer(cb -> qm.getDeviceForGroup(groupId, cb)).getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getString("device_name"));
    }
}
