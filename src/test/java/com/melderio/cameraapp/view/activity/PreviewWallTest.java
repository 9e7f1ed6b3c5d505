package com.melderio.cameraapp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.databinding.MainActivityDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.adapter.PreviewAdapter;
import com.melderio.cameraapp.view.fragment.NoMultichannelFragment;
import com.melderio.cameraapp.view.fragment.PreviewFragment;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

/** The preview wall: choosing its cameras and watching them on the Preview tab. */
@RunWith(RobolectricTestRunner.class)
public class PreviewWallTest {
    private CloudServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInAndBind() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server = CloudSession.signIn("user1");
        QilManager qil = QilManager.getInstance();
        qil.init(app, "appkey", "appsecret");
        await(QHVCConfig::getIsInit);
        CloudSession.bind("cam_door", "ds_door_8a1f");
        CloudSession.bind("cam_yard", "ds_yard_52c9");
        // the ungrouped tab is worked out against the account's groups
        assertEquals(0, CloudSession.answer(cb -> qil.createGroup("Garden", cb)).getInt("code"));
        SpUtils sp = SpUtils.getSpUtils(app, CameraApplication.spName);
        sp.putListValue("sp_preview_map", null, null);
        sp.removeValue("sp_cb_gi_pk_cam_cam_door");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The ungrouped tab of the chooser, once it lists the cameras. */
    private static NoMultichannelFragment ungrouped(MultichannelActivity chooser) {
        await(() -> chooser.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NoMultichannelFragment
                && !((List<?>) ReflectionHelpers.getField(f, "listSuccess")).isEmpty()));
        return (NoMultichannelFragment) chooser.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoMultichannelFragment).findFirst().get();
    }

    /** Ticks the camera's box in the ungrouped list, as its row reports it. */
    private static void tick(NoMultichannelFragment tab, String dn) {
        List<EquipmentEntity.DataBean.DevicesBean> rows = ReflectionHelpers.getField(tab, "listSuccess");
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getDevice_name().equals(dn)) {
                tab.onCbClick(i, 0, true);
                return;
            }
        }
        throw new AssertionError(dn + " not listed");
    }

    /** On a screen tall enough to show the chooser's whole list. */
    @Test
    @Config(qualifiers = "h800dp")
    public void twoChosenCamerasBothPlayOnThePreviewTab() {
        MultichannelActivity chooser = Robolectric.buildActivity(MultichannelActivity.class).setup().get();
        NoMultichannelFragment tab = ungrouped(chooser);
        tick(tab, "cam_door");
        tick(tab, "cam_yard");
        ShadowLooper.idleMainLooper();
        SpUtils sp = SpUtils.getSpUtils(app, CameraApplication.spName);
        assertEquals("[cam_door, cam_yard]", sp.getListValue("sp_preview_map", "dn").toString());
        assertEquals("-1", sp.getStringValue("sp_cb_gi_pk_cam_cam_door", null));
        chooser.finish();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityDataBinding tabs = ReflectionHelpers.getField(main, "activityDataBinding");
        tabs.rbPreview.setChecked(true);
        PreviewFragment preview = (PreviewFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PreviewFragment).findFirst().get();
        PreviewAdapter wall = ReflectionHelpers.getField(preview, "previewAdapter");
        assertEquals(2, wall.getItemCount());
        await(() -> playing(wall, "mQhvcPlayer1") && playing(wall, "mQhvcPlayer2"));
    }

    @Test
    public void aFourthChoiceIsRefused() {
        SpUtils sp = SpUtils.getSpUtils(app, CameraApplication.spName);
        sp.putListValue("sp_preview_map", Arrays.asList("pk_cam", "pk_cam", "pk_cam"), Arrays.asList("cam_room", "cam_a", "cam_b"));
        MultichannelActivity chooser = Robolectric.buildActivity(MultichannelActivity.class).setup().get();
        tick(ungrouped(chooser), "cam_door");
        assertEquals("最多选择3个设备", ShadowToast.getTextOfLatestToast());
        assertEquals("[cam_room, cam_a, cam_b]", sp.getListValue("sp_preview_map", "dn").toString());
        assertNull(sp.getStringValue("sp_cb_gi_pk_cam_cam_door", null));
    }

    private static boolean playing(PreviewAdapter wall, String field) {
        IQHVCPlayerAdvanced player = ReflectionHelpers.getField(wall, field);
        return player != null && player.isPlaying();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
