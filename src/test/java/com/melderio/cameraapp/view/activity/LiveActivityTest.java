/*
 * Exercises LiveActivity opened for cam_door against a cloud server that each test starts through
 * signInToWatch. The activity's binding, player, clip list and adapter are read through
 * ReflectionHelpers by field name, so renaming those private fields breaks these tests at run
 * time. The first test walks the controls in order (mute, snapshot, record and talk) and ends by
 * pausing the screen. The second test checks that the clip list holds only this camera's messages
 * and that talking is refused without permissions.
 */
package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.databinding.LiveActivityDataBinding;
import com.melderio.cameraapp.entity.MessageEntity;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.adapter.MessageAdapter;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import standin.CloudServer;

/** Live view of a bound camera: playing, mute, snapshot, record, talk and its clip list. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private CloudServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInAndBind() throws Exception {
        // Stopped after each test by stopServer.
        server = CloudSession.signInToWatch("user1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup takes the activity through create, start and resume. The controller is returned so a
     * test can pause the screen later.
     */
    private ActivityController<LiveActivity> open() {
        Intent intent = new Intent(app, LiveActivity.class).putExtra("pk", "pk_cam").putExtra("dn", "cam_door")
                .putExtra("dt", "Front door");
        return Robolectric.buildActivity(LiveActivity.class, intent).setup();
    }

    private static LiveActivityDataBinding binding(LiveActivity activity) {
        return ReflectionHelpers.getField(activity, "activityDataBinding");
    }

    private static IQHVCPlayerAdvanced player(LiveActivity activity) {
        return ReflectionHelpers.getField(activity, "mQhvcPlayer");
    }

    @Test
    public void livePlaysMutesSnapsRecordsAndTalks() throws Exception {
        // Audio and storage permissions are granted so that talking and saving can go ahead; the
        // second test grants none and expects talking to be refused.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Where the snapshot is expected to be saved.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // the recording goes to /sdcard/DCIM/Camera, which a phone has
        File sdcardCamera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns true only when it creates the folder, so this also asserts that the
        // folder did not exist beforehand.
        assertTrue(sdcardCamera.mkdirs());
        // Set before the activity opens, so it is in place when the activity is created; with it
        // the test expects the card time line.
        SpUtils.getSpUtils(app, CameraApplication.spName).putValue("sp_playback_type", true);
        ActivityController<LiveActivity> screen = open();
        LiveActivity activity = screen.get();
        LiveActivityDataBinding b = binding(activity);
        // The player field is filled asynchronously, so it is checked for null before it is asked
        // whether it is playing.
        waitFor(() -> player(activity) != null && player(activity).isPlaying());
        assertEquals(View.GONE, b.load.getVisibility());
        // the card's time line reaches the ruler, which shows the card storage
        waitFor(() -> ReflectionHelpers.getField(activity, "timeLineEntityCd") != null);
        // The ruler must hold the very same object as the activity, not a copy.
        assertSame(ReflectionHelpers.getField(activity, "timeLineEntityCd"), ReflectionHelpers.getField(b.timeRulerBar, "colorScale"));

        // live starts muted; the box turns the sound on
        assertTrue(player(activity).isMute());
        // A checked box means the sound is on.
        b.cbMute.setChecked(true);
        assertFalse(player(activity).isMute());

        b.ivPic.performClick();
        waitFor(() -> "已保存至相册!".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one snapshot file must be present.
        assertEquals(1, camera.listFiles((dir, name) -> name.endsWith(".jpg")).length);

        b.cbVideo.setChecked(true);
        assertEquals(View.VISIBLE, b.llLuping.getVisibility());
        b.cbVideo.setChecked(false);
        waitFor(() -> "视频保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, b.llLuping.getVisibility());
        // The video goes to a different folder from the snapshot; it must be a single file that is
        // not empty.
        File[] videos = sdcardCamera.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);

        // Talking swaps the panels: the call panel replaces the message panel, and unchecking
        // swaps them back.
        b.cbRtc.setChecked(true);
        waitFor(() -> b.clCall.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.clMessage.getVisibility());
        b.cbRtc.setChecked(false);
        waitFor(() -> b.clMessage.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.clCall.getVisibility());

        // leaving the screen while talking closes the session: the player stops and the talk is reset
        b.cbRtc.setChecked(true);
        // useRTC is set asynchronously once the talk session is running.
        waitFor(() -> ReflectionHelpers.getField(activity, "useRTC"));
        // The player is kept before pausing so the check below still targets the instance that was
        // playing.
        IQHVCPlayerAdvanced player = player(activity);
        screen.pause();
        waitFor(() -> !(boolean) ReflectionHelpers.getField(activity, "useRTC") && !player.isPlaying());
    }

    @Test
    public void clipListShowsTheCamerasMessagesAndTalkNeedsPermission() throws Exception {
        LiveActivity activity = open().get();
        LiveActivityDataBinding b = binding(activity);
        // The test holds this list instance and waits for it to fill, so it relies on the activity
        // adding to this same list rather than replacing it.
        ArrayList<MessageEntity.Data.Item> clips = ReflectionHelpers.getField(activity, "cdList");
        waitFor(() -> !clips.isEmpty());
        for (MessageEntity.Data.Item clip : clips) {
            assertEquals("cam_door", clip.getTdata().getDevice_name());
        }
        MessageAdapter adapter = ReflectionHelpers.getField(activity, "messageAdapter");
        // The adapter shows one row per clip.
        assertEquals(clips.size(), adapter.getItemCount());

        b.cbRtc.setChecked(true);
        // Without permissions the box unchecks itself, a toast is shown and the call panel stays
        // hidden.
        assertFalse(b.cbRtc.isChecked());
        assertEquals("请先打开对应权限", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, b.clCall.getVisibility());
    }
}
