/*
 * Drives the camera's settings screens under Robolectric against a CloudServer that a fresh
 * session signs in to before each test and that is stopped after it. Each test builds an activity
 * with the extras the app passes between screens and acts on its views the way a user would:
 * clicks, dialog input, wheel taps and touches on the video surface. It then checks the result on
 * the cloud side by asking QilManager for the device's properties, device list, group members or
 * storage. CloudSession.answer hands a callback to a QilManager method and returns the JSON it
 * receives. waitFor holds the test until asynchronous screen or cloud state matches. Reading the
 * cloud back, and not only the screen, shows that a change was actually stored.
 */
package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.answer;
import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.utils.SpUtils;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.CloudServer;

/** A camera's settings: information, image, SD card, upgrade, reboot, unbind, switches and areas. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /**
     * Replaced in each setup and stopped in each teardown; one test also stops it midway so that a
     * request fails with no answer.
     */
    private CloudServer cloud;
    /**
     * The manager singleton, used here only to seed or read cloud state with the same client the
     * screens use.
     */
    private final QilManager qm = QilManager.getInstance();

    @Before
    public void signInAndBind() throws Exception {
        // Signs in and returns the running server that answers every QilManager call in these
        // tests.
        cloud = CloudSession.signInToWatch("Q_settings");
        // Written before any screen is built, so each test starts with the same stored value under
        // this key.
        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_is_update", false);
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * The property call answers with data.result as a JSON string, so that string is parsed a
     * second time to reach fields such as NightVision, Flip or FaceDetectArea.
     */
    private JSONObject properties() throws Exception {
        return new JSONObject(answer(cb -> qm.syncGetDevicePropertyWithProductkey("pk_cam", "cam_door", cb))
                .getJSONObject("data").getString("result"));
    }

    private static Intent screen(Class<?> type, int flag) {
        // The flag picks the section a settings screen shows. In these tests InformationActivity
        // uses 1 for information, 2 for image, 5 for the SD card and 6 for the senior actions, and
        // SetSwitchActivity uses 3 for detection and 6 for remind events.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("flag", flag).putExtra("title", "t")
                .putExtra("pk", "pk_cam").putExtra("dn", "cam_door");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the wheel of the screen's popup on the given row below the middle one, as a finger does. */
    private static void pickWheelRow(Activity activity, int rowsDown) throws Exception {
        // The popup is a private field of the activity, so it is read by reflection; if the name
        // does not match the field, getDeclaredField throws.
        java.lang.reflect.Field field = activity.getClass().getDeclaredField("popupWindow");
        field.setAccessible(true);
        View wheel = ((PopupWindow) field.get(activity)).getContentView().findViewById(R.id.wheel_view);
        // The wheel is not laid out by a real window here, so it is measured and laid out by hand
        // at 320 by 200, which gives touches fixed coordinates.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 320, 200);
        // Rows are taken 40 pixels apart, starting from the middle at 100; two rows down gives y =
        // 100 + 2 * 40 = 180, still inside the 200-pixel height.
        float y = 100 + rowsDown * 40;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // A down and an up at the same point 50 ms apart make a tap, not a drag, so the wheel
        // settles on the touched row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        // Runs the main-looper work the tap posted, such as the selection callback and any request
        // it starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Each call sends one event stamped now; a gesture is built by calling it once per action
        // in order, as the motion grid does with DOWN, MOVE and UP.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void settingsShowTheCameraAndOpenItsInformation() throws Exception {
        // groupId "-1" is passed in here and must reach the information screen unchanged, as
        // asserted below.
        Activity setting = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("pk", "pk_cam")
                .putExtra("dn", "cam_door").putExtra("groupId", "-1")).setup().get();
        // The name, SD state and cloud-recording labels are filled from separate cloud answers, so
        // the test waits for all three before tapping.
        waitFor(() -> text(setting, R.id.tv_device_name).equals("Front door") && text(setting, R.id.tv_sd_state).equals("已插卡")
                && text(setting, R.id.tv_cl).equals("未开通"));
        // The senior row starts InformationActivity with flag 6, the same section the reboot and
        // unbind tests build directly.
        setting.findViewById(R.id.lay_senior).performClick();
        Intent information = shadowOf(setting).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), information.getComponent().getClassName());
        assertEquals(6, information.getIntExtra("flag", 0));
        assertEquals("-1", information.getStringExtra("groupId"));
    }

    @Test
    public void anEmptyNameIsRefusedBeforeAnyRequestAndAGoodOneRenamesTheCamera() throws Exception {
        Activity info = Robolectric.buildActivity(InformationActivity.class, screen(InformationActivity.class, 1)
                .putExtra("deviceName", "Front door")).setup().get();
        // The empty name goes first and must be refused on the spot; the valid name then goes
        // through the same dialog path.
        for (String name : new String[] {"", "Porch"}) {
            info.findViewById(R.id.lay_device_name).performClick();
            // The rename dialog's field has no id to look up, so the first EditText in its decor
            // view tree is found with find.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs anything the positive button posted, so a refused name has already shown its
            // toast before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (name.isEmpty()) {
                assertEquals("设备名称长度为2-15", ShadowToast.getTextOfLatestToast());
                // The cloud still holding the old title shows that the empty name never reached
                // it.
                assertEquals("Front door", deviceTitle());
            }
        }
        // Only the second pass sent a request, so the screen label and then the cloud title both
        // become Porch.
        waitFor(() -> text(info, R.id.tv_device_name).equals("Porch"));
        assertEquals("Porch", deviceTitle());
    }

    /**
     * Reads the title of the first device the cloud lists for this product key and device name.
     */
    private String deviceTitle() throws Exception {
        return answer(cb -> qm.getDeviceListCompletionCallback("pk_cam", "cam_door", cb)).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("device_title");
    }

    /**
     * Depth-first, parent before children, including the root itself; returns the first view of
     * the type, or null when the tree has none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCameraMovesToAnotherGroup() throws Exception {
        // Two groups are created and the camera is put into the first, so the move has a real
        // source and a real target.
        String home = answer(cb -> qm.createGroup("Home", cb)).getJSONObject("data").getString("group_id");
        String office = answer(cb -> qm.createGroup("Office", cb)).getJSONObject("data").getString("group_id");
        answer(cb -> qm.addDeviceForGroup(home, "[{\"product_key\":\"pk_cam\",\"device_name\":\"cam_door\"}]", cb));
        Activity info = Robolectric.buildActivity(InformationActivity.class, screen(InformationActivity.class, 1)).setup().get();
        // The info screen shows the group name it looked up, which confirms the starting
        // membership.
        waitFor(() -> text(info, R.id.tv_device_group_name).equals("Home"));
        info.findViewById(R.id.lay_group).performClick();
        Intent switchGroup = shadowOf(info).getNextStartedActivity();
        assertEquals("switch", switchGroup.getStringExtra("type"));
        Activity move = Robolectric.buildActivity(GroupSwitchActivity.class, switchGroup).setup().get();
        // Two children in the flow layout means both groups have loaded; a save before that would
        // choose from an incomplete list.
        waitFor(() -> ((ViewGroup) move.findViewById(R.id.flow_layout)).getChildCount() == 2);
        ((EditText) move.findViewById(R.id.et_group)).setText("Office");
        move.findViewById(R.id.tv_save).performClick();
        waitFor(move::isFinishing);
        // The device's group_id on the cloud must now be the Office id returned when that group
        // was created.
        assertEquals(office, answer(cb -> qm.getDeviceListCompletionCallback("pk_cam", "cam_door", cb)).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("group_id"));
    }

    @Test
    public void nightVisionAndFlipAreStoredAndReadBack() throws Exception {
        Activity image = Robolectric.buildActivity(InformationActivity.class, screen(InformationActivity.class, 2)).setup().get();
        // The starting night-vision label shows the screen has read the properties before anything
        // changes them.
        waitFor(() -> text(image, R.id.tv_night_vision).equals("关闭"));
        // The flip switch and the wheel each send their own property update; the wait below covers
        // both of them.
        image.findViewById(R.id.switch_flip).performClick();
        pickWheelRow(image, 2);
        // Each call to properties is a fresh cloud read, so the wait ends only when both stored
        // values match.
        waitFor(() -> properties().getInt("NightVision") == 3 && properties().getInt("Flip") == 1);
        // A second screen built from the same intent reads everything back from the cloud instead
        // of reusing the first screen's state.
        Activity again = Robolectric.buildActivity(InformationActivity.class, screen(InformationActivity.class, 2)).setup().get();
        waitFor(() -> text(again, R.id.tv_night_vision).equals("开启"));
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_flip)).isChecked());
    }

    @Test
    public void anUpdateIsFoundUpgradedAndItsProgressShown() throws Exception {
        Activity info = Robolectric.buildActivity(InformationActivity.class, screen(InformationActivity.class, 1)).setup().get();
        // The dot appears once the version check has found a newer firmware.
        waitFor(() -> info.findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE);
        // The app's OkHttp client is private to OkHttpUtils, so it is read by reflection to count
        // calls still in flight.
        Dispatcher requests = ((OkHttpClient) ReflectionHelpers.getField(OkHttpUtils.getInstance(), "mOkHttpClient")).dispatcher();
        String[] toasts = {"开始升级", "当前进度:50%", "升级成功"};
        // Three taps walk through the upgrade: the first starts it, the second shows 50 % progress
        // and the third reports success. Each toast must appear before the next tap.
        for (String toast : toasts) {
            info.findViewById(R.id.ly_device_version).performClick();
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // a tap only polls once the cloud has answered the start of the upgrade
            waitFor(() -> requests.runningCallsCount() == 0);
        }
        // After success the update dot is hidden and the cloud reports the new firmware version.
        assertEquals(View.GONE, info.findViewById(R.id.iv_dot).getVisibility());
        assertEquals("1.0.3", properties().getString("FirmwareVersion"));
    }

    @Test
    public void aRebootReturnsToTheMainScreen() throws Exception {
        Activity senior = Robolectric.buildActivity(InformationActivity.class, screen(InformationActivity.class, 6)).setup().get();
        // Flag 6 opens the senior section, where the reboot and unbind rows live.
        senior.findViewById(R.id.ly_device_reboot).performClick();
        // The screen finishes after the reboot succeeds and starts MainActivity, which is checked
        // below.
        waitFor(senior::isFinishing);
        assertEquals("重启成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(senior).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSdCardShowsItsStorageAndIsFormatted() throws Exception {
        // sdState 1 tells the screen a card is present; the wait then shows the total size label
        // filled from the cloud.
        Activity sd = Robolectric.buildActivity(InformationActivity.class, screen(InformationActivity.class, 5).putExtra("sdState", 1)).setup().get();
        waitFor(() -> text(sd, R.id.tv_sd_total).equals("存储介质(30G)"));
        sd.findViewById(R.id.bt_format).performClick();
        waitFor(sd::isFinishing);
        // After formatting, the StorageInfo service must report nothing used; its result is a JSON
        // string, like the properties.
        JSONObject storage = new JSONObject(answer(cb -> qm.invokeServiceWithProductkey("pk_cam", "cam_door", "StorageInfo", cb))
                .getJSONObject("data").getString("result"));
        assertEquals("0", storage.getString("Used"));
    }

    @Test
    public void anUnboundCameraLeavesItsGroupAndTheList() throws Exception {
        String home = answer(cb -> qm.createGroup("Home", cb)).getJSONObject("data").getString("group_id");
        answer(cb -> qm.addDeviceForGroup(home, "[{\"product_key\":\"pk_cam\",\"device_name\":\"cam_door\"}]", cb));
        // The group id is passed in so that unbinding can also remove the camera from that group.
        Activity senior = Robolectric.buildActivity(InformationActivity.class, screen(InformationActivity.class, 6)
                .putExtra("groupId", home)).setup().get();
        senior.findViewById(R.id.ly_device_delete).performClick();
        waitFor(senior::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(senior).getNextStartedActivity().getComponent().getClassName());
        // The unfiltered device list and the group's member list must both be empty after the
        // unbind.
        assertEquals(0, answer(qm::getDeviceListCompletionCallback).getJSONObject("data").getJSONArray("devices").length());
        assertEquals(0, answer(cb -> qm.getDeviceForGroup(home, cb)).getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void detectionSwitchAndSensitivityAreStored() throws Exception {
        Activity detection = Robolectric.buildActivity(SetSwitchActivity.class, screen(SetSwitchActivity.class, 3)).setup().get();
        // A sensitivity of 1 is the starting value read from the cloud, so the screen has loaded
        // before the switch is tapped.
        waitFor(() -> text(detection, R.id.tv_sensitivity).equals("1"));
        detection.findViewById(R.id.switch_detection_switch).performClick();
        // One tap of the switch must store DetectionSwitch as 1 and MotionDetectSwitch as false.
        waitFor(() -> properties().getInt("DetectionSwitch") == 1 && !properties().getBoolean("MotionDetectSwitch"));
        // Picking two rows below the middle must store sensitivity 3, and the label then shows the
        // same value.
        pickWheelRow(detection, 2);
        waitFor(() -> properties().getInt("DetectSensitivity") == 3);
        assertEquals("3", text(detection, R.id.tv_sensitivity));
    }

    @Test
    public void aRemindEventIsSwitchedOnAndReadBack() throws Exception {
        Activity events = Robolectric.buildActivity(SetSwitchActivity.class, screen(SetSwitchActivity.class, 6)).setup().get();
        RecyclerView list = events.findViewById(R.id.lay_remind_event);
        // Three rows means the remind events have been bound; the first is expected to be face
        // detection.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("人脸检测", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).findViewById(R.id.switch_open).performClick();
        // After a switch is stored, the set list gains a key made of the product key and the
        // device name.
        waitFor(() -> answer(cb -> qm.getDevicesSetListWithDeviceList(cb)).getJSONObject("data").has("pk_cam_cam_door"));
        Activity again = Robolectric.buildActivity(SetSwitchActivity.class, screen(SetSwitchActivity.class, 6)).setup().get();
        RecyclerView listAgain = again.findViewById(R.id.lay_remind_event);
        // The rebuilt screen reads the set list back, so the first switch shows on and the second
        // stays off.
        waitFor(() -> listAgain.getChildCount() == 3
                && ((CompoundButton) listAgain.getChildAt(0).findViewById(R.id.switch_open)).isChecked());
        CompoundButton unreached = listAgain.getChildAt(1).findViewById(R.id.switch_open);
        assertFalse(unreached.isChecked());
        // After signing out, a tap on the second switch must not leave it on.
        answer(qm::logoutWithQTModeCompletionCallback);
        unreached.performClick();
        waitFor(() -> !unreached.isChecked());
        // Once the server is stopped the request gets no answer at all, and the switch must again
        // end up off.
        cloud.stop();
        unreached.performClick();
        waitFor(() -> !unreached.isChecked());
    }

    @Test
    public void aFaceAreaAndAMotionGridAreDrawnAndSaved() throws Exception {
        // Flag 3 shows detection; waiting on the sensitivity label makes sure the properties have
        // loaded before any switch changes.
        Activity face = Robolectric.buildActivity(SetSwitchActivity.class, screen(SetSwitchActivity.class, 3)).setup().get();
        waitFor(() -> text(face, R.id.tv_sensitivity).equals("1"));
        ((CompoundButton) face.findViewById(R.id.switch_ai_face)).setChecked(true);
        // The face switch is turned on first, and only then is the area row tapped.
        face.findViewById(R.id.ly_area_face).performClick();
        Activity area = Robolectric.buildActivity(AreaActivity.class, shadowOf(face).getNextStartedActivity()).setup().get();
        View surface = area.findViewById(R.id.surface_view);
        // The play view takes its 180-pixel height once the video reports its size; touches before
        // that would land on a surface with no scale yet.
        waitFor(() -> area.findViewById(R.id.play_view).getLayoutParams().height == 180);
        // Four taps mark a rectangle's corners in order. The saved list keeps that order as x,y
        // pairs, so the first and last pairs share x and the first two share y.
        float[][] points = {{40, 40}, {200, 40}, {200, 150}, {40, 150}};
        for (float[] p : points) {
            touch(surface, MotionEvent.ACTION_DOWN, p[0], p[1]);
        }
        area.findViewById(R.id.bt_sure).performClick();
        waitFor(area::isFinishing);
        // Each touched point becomes one integer x,y pair in the saved string.
        assertEquals("[1023,1820,5118,1820,5118,6825,1023,6825]", properties().getString("FaceDetectArea"));

        face.findViewById(R.id.ly_area_move).performClick();
        Activity motion = Robolectric.buildActivity(AreaActivity.class, shadowOf(face).getNextStartedActivity()).setup().get();
        View grid = motion.findViewById(R.id.surface_view);
        waitFor(() -> motion.findViewById(R.id.play_view).getLayoutParams().height == 180);
        // Here a drag from (5,5) to (33,15) selects grid cells instead of placing points.
        touch(grid, MotionEvent.ACTION_DOWN, 5, 5);
        touch(grid, MotionEvent.ACTION_MOVE, 33, 15);
        touch(grid, MotionEvent.ACTION_UP, 33, 15);
        motion.findViewById(R.id.bt_sure).performClick();
        waitFor(motion::isFinishing);
        // The stored grid has 18 numbers, and this drag sets only the first two.
        assertEquals("[7,7,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]", properties().getString("MotionDetectArea"));
    }

    @Test
    public void aStoredFaceAreaIsSavedOnceAfterTheScreenResumes() throws Exception {
        // The face area is stored on the cloud before the screen opens, so the area screen starts
        // from these four points.
        answer(cb -> qm.syncSetDevicePropertyWithProductkey("pk_cam", "cam_door",
                "{\"FaceDetectArea\":\"[1638,1820,4914,1820,4914,6825,1638,6825]\"}", cb));
        Activity face = Robolectric.buildActivity(SetSwitchActivity.class, screen(SetSwitchActivity.class, 3)).setup().get();
        // attributeEntity holds the loaded properties, and the switch is set only once it exists.
        waitFor(() -> ReflectionHelpers.getField(face, "attributeEntity") != null);
        ((CompoundButton) face.findViewById(R.id.switch_ai_face)).setChecked(true);
        face.findViewById(R.id.ly_area_face).performClick();
        org.robolectric.android.controller.ActivityController<AreaActivity> controller =
                Robolectric.buildActivity(AreaActivity.class, shadowOf(face).getNextStartedActivity()).setup();
        AreaActivity area = controller.get();
        // the stored four points are read when the video reports its size
        waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(area, "list")).size() == 4);
        // The first player is kept so the wait below can tell when resume has made a new one.
        Object first = ReflectionHelpers.getField(area, "mQhvcPlayer");
        // the screen goes to the background and comes back: a new play session reports the video size again
        controller.pause().resume();
        // Waits for a different player that is already playing, so the second size report has been
        // delivered.
        waitFor(() -> ReflectionHelpers.getField(area, "mQhvcPlayer") != first
                && ((com.qihoo.videocloud.IQHVCPlayerAdvanced) ReflectionHelpers.getField(area, "mQhvcPlayer")).isPlaying());
        // Runs anything that second size report posted before the save.
        shadowOf(Looper.getMainLooper()).idle();
        area.findViewById(R.id.bt_sure).performClick();
        waitFor(area::isFinishing);
        // The saved area must equal the four stored points, not those points added a second time
        // after the resume.
        assertEquals("[1638,1820,4914,1820,4914,6825,1638,6825]", properties().getString("FaceDetectArea"));
    }
}
