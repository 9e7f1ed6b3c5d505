/*
 * Tests choosing cameras for the preview wall in MultichannelActivity and watching them play on
 * MainActivity's Preview tab. Choices are kept in SpUtils preferences: the sp_preview_map list,
 * with pk and dn columns paired by index, plus a sp_cb_gi_<pk>_<dn> key for each camera. Setup
 * clears both, so every test starts with nothing chosen. tick taps a row's box in the chooser's
 * ungrouped tab, and playing reads the wall adapter's players by reflection.
 */
package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.MainActivityDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.adapter.PreviewAdapter;
import com.melderio.cameraapp.view.fragment.NoMultichannelFragment;
import com.melderio.cameraapp.view.fragment.PreviewFragment;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import standin.CloudServer;

/** The preview wall: choosing its cameras and watching them on the Preview tab. */
@RunWith(RobolectricTestRunner.class)
public class PreviewWallTest {
    private CloudServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInAndBind() throws Exception {
        // Stopped after each test by stopServer.
        server = CloudSession.signInToWatch("user1");
        QilManager qil = QilManager.getInstance();
        // cam_yard is bound so the chooser lists it together with cam_door.
        CloudSession.bind("cam_yard", "ds_yard_52c9");
        // the ungrouped tab is worked out against the account's groups
        assertEquals(0, CloudSession.answer(cb -> qil.createGroup("Garden", cb)).getInt("code"));
        SpUtils sp = SpUtils.getSpUtils(app, CameraApplication.spName);
        // The list is written with null columns so that no earlier choice carries over; the first
        // test expects exactly the two cameras it ticks.
        sp.putListValue("sp_preview_map", null, null);
        // The last test expects this key to stay unset after a refused tick.
        sp.removeValue("sp_cb_gi_pk_cam_cam_door");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The ungrouped tab of the chooser, once it lists the cameras. */
    private static NoMultichannelFragment ungrouped(MultichannelActivity chooser) throws Exception {
        // Both conditions are needed: the fragment is added before its device list arrives.
        waitFor(() -> chooser.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NoMultichannelFragment
                && !((List<?>) ReflectionHelpers.getField(f, "listSuccess")).isEmpty()));
        return (NoMultichannelFragment) chooser.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoMultichannelFragment).findFirst().get();
    }

    /** Taps the box of the camera's row in the ungrouped list (after the refresh header): ticks or unticks it. */
    private static void tick(NoMultichannelFragment tab, String dn) {
        // Positions in listSuccess line up with the adapter's positions shifted by one, because
        // position 0 is the refresh header.
        List<EquipmentEntity.DataBean.DevicesBean> rows = ReflectionHelpers.getField(tab, "listSuccess");
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getDevice_name().equals(dn)) {
                // Pending layout runs first, because findViewByPosition returns only rows that are
                // laid out; the tall-screen Config keeps every row on screen.
                ShadowLooper.idleMainLooper();
                list.getLayoutManager().findViewByPosition(i + 1).findViewById(R.id.cb_switch).performClick();
                return;
            }
        }
        // Reached only when no row carries that device name.
        throw new AssertionError(dn + " not listed");
    }

    /** On a screen tall enough to show the chooser's whole list. */
    @Test
    @Config(qualifiers = "h800dp")
    public void twoChosenCamerasBothPlayOnThePreviewTab() throws Exception {
        MultichannelActivity chooser = Robolectric.buildActivity(MultichannelActivity.class).setup().get();
        NoMultichannelFragment tab = ungrouped(chooser);
        tick(tab, "cam_door");
        tick(tab, "cam_yard");
        // unticked and ticked again: the choices are kept in the order ticked
        tick(tab, "cam_door");
        tick(tab, "cam_door");
        ShadowLooper.idleMainLooper();
        SpUtils sp = SpUtils.getSpUtils(app, CameraApplication.spName);
        assertEquals("[cam_yard, cam_door]", sp.getListValue("sp_preview_map", "dn").toString());
        // The per-camera key holds "-1" after a tick from this tab; a refused tick leaves it
        // unset.
        assertEquals("-1", sp.getStringValue("sp_cb_gi_pk_cam_cam_door", null));
        // The chooser is closed before MainActivity opens; the choices carry over only through the
        // preferences.
        chooser.finish();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityDataBinding tabs = ReflectionHelpers.getField(main, "activityDataBinding");
        // Checking the radio button shows the Preview tab and creates its fragment.
        tabs.rbPreview.setChecked(true);
        PreviewFragment preview = (PreviewFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PreviewFragment).findFirst().get();
        PreviewAdapter wall = ReflectionHelpers.getField(preview, "previewAdapter");
        // One wall entry for each of the two choices.
        assertEquals(2, wall.getItemCount());
        // Each chosen camera plays in its own player field on the adapter.
        waitFor(() -> playing(wall, "mQhvcPlayer1") && playing(wall, "mQhvcPlayer2"));
    }

    @Test
    public void theWallPlaysAgainWhenTheAppComesBack() throws Exception {
        // The choice is seeded directly, without the chooser; the pk list and the dn list pair up
        // by index.
        SpUtils.getSpUtils(app, CameraApplication.spName).putListValue("sp_preview_map", Arrays.asList("pk_cam", "pk_cam"), Arrays.asList("cam_door", "cam_yard"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityDataBinding tabs = ReflectionHelpers.getField(controller.get(), "activityDataBinding");
        tabs.rbPreview.setChecked(true);
        PreviewFragment preview = (PreviewFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PreviewFragment).findFirst().get();
        PreviewAdapter wall = ReflectionHelpers.getField(preview, "previewAdapter");
        waitFor(() -> playing(wall, "mQhvcPlayer1") && playing(wall, "mQhvcPlayer2"));
        // Pausing and resuming must leave both players playing again.
        controller.pause().resume();
        waitFor(() -> playing(wall, "mQhvcPlayer1") && playing(wall, "mQhvcPlayer2"));
    }

    @Test
    public void aFourthChoiceIsRefused() throws Exception {
        SpUtils sp = SpUtils.getSpUtils(app, CameraApplication.spName);
        // Three cameras are already stored, so any new tick would be a fourth.
        sp.putListValue("sp_preview_map", Arrays.asList("pk_cam", "pk_cam", "pk_cam"), Arrays.asList("cam_room", "cam_a", "cam_b"));
        MultichannelActivity chooser = Robolectric.buildActivity(MultichannelActivity.class).setup().get();
        tick(ungrouped(chooser), "cam_door");
        // The refusal shows a toast and leaves the stored list and cam_door's key untouched.
        assertEquals("最多选择3个设备", ShadowToast.getTextOfLatestToast());
        assertEquals("[cam_room, cam_a, cam_b]", sp.getListValue("sp_preview_map", "dn").toString());
        assertNull(sp.getStringValue("sp_cb_gi_pk_cam_cam_door", null));
    }

    private static boolean playing(PreviewAdapter wall, String field) {
        IQHVCPlayerAdvanced player = ReflectionHelpers.getField(wall, field);
        // False while the adapter has not yet created that player.
        return player != null && player.isPlaying();
    }
}
