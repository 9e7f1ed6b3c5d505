package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.databinding.RecordActivityDataBinding;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.MyTimeRulerBar;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.CloudServer;

/** Playback of a camera's card records and cloud records, as the live screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private CloudServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private long serverStart;

    @Before
    public void signInAndBind() throws Exception {
        serverStart = System.currentTimeMillis();
        server = CloudSession.signInToWatch("user1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private RecordActivity open(boolean card, long tm) {
        SpUtils.getSpUtils(app, CameraApplication.spName).putValue("sp_playback_type", card);
        Intent intent = new Intent(app, RecordActivity.class).putExtra("pk", "pk_cam").putExtra("dn", "cam_door")
                .putExtra("dt", "Front door").putExtra("tm", tm).putExtra("tp", card);
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    private static RecordActivityDataBinding binding(RecordActivity activity) {
        return ReflectionHelpers.getField(activity, "activityDataBinding");
    }

    /** Checks the record box, plays, runs until played, unchecks it; the saved file's text. */
    private static String record(RecordActivity activity, Runnable play, Callable<Boolean> played) throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.mkdirs());
        binding(activity).cbVideo.setChecked(true);
        play.run();
        waitFor(played);
        binding(activity).cbVideo.setChecked(false);
        waitFor(() -> "视频保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        return new String(Files.readAllBytes(camera.listFiles()[0].toPath()), StandardCharsets.UTF_8);
    }

    private static MyTimeRulerBar.ColorScale scale(MyTimeRulerBar ruler) {
        return ReflectionHelpers.getField(ruler, "colorScale");
    }

    @Test
    public void cardRecordsOfTheDayPlaySeekChangeSpeedAndDownload() throws Exception {
        // card-records.json: cam_door recorded 1500 s ago for 600 s and 600 s ago for 300 s (and yesterday)
        long tm = System.currentTimeMillis() - 540 * 1000L;
        RecordActivity activity = open(true, tm);
        MyTimeRulerBar ruler = binding(activity).timeRulerBar;
        waitFor(() -> scale(ruler) != null && scale(ruler).getSize() >= 2);
        MyTimeRulerBar.ColorScale records = scale(ruler);
        assertEquals(600000, records.getEnd(0) - records.getStart(0));
        assertTrue(Math.abs(records.getStart(0) - (serverStart - 1500000)) < 10000);
        assertEquals(300000, records.getEnd(1) - records.getStart(1));

        // the seek to tm reaches the session: playback goes on from there and the cursor follows
        waitFor(() -> ruler.getCursorValue() > tm);
        assertTrue(ruler.getCursorValue() < tm + 10000);

        // recorded while the clock runs 2 s on: the card's lines of that span
        long from = ruler.getCursorValue();
        String saved = record(activity, () -> { }, () -> ruler.getCursorValue() >= from + 2000);
        assertTrue(saved, saved.matches("(SN1000001 \\d+\n)+") && Long.parseLong(saved.split("[ \n]")[1]) >= from);

        binding(activity).ivSpeed.performClick();
        IQHVCPlayerAdvanced player = ReflectionHelpers.getField(activity, "mQhvcPlayer");
        waitFor(() -> (float) ReflectionHelpers.getField(player, "rate") == 2f);

        // cut 15 s either side of the cursor and download it
        binding(activity).cbTailoring.setChecked(true);
        binding(activity).cbDownload.setChecked(true);
        assertEquals(View.VISIBLE, binding(activity).flPro.getVisibility());
        waitFor(() -> binding(activity).flPro.getVisibility() == View.GONE);
        assertEquals("裁剪成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("100%", binding(activity).tvPro.getText().toString());
        File[] clips = new File(Environment.getExternalStorageDirectory(), "qiancong").listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, clips.length);
        assertTrue(clips[0].length() > 0);
    }

    @Test
    public void cloudRecordPlaysWithItsPacketsDecrypted() throws Exception {
        // cloud-seed.json: a 60 s cam_door clip 1200 s before the server started, six packets 10 s apart
        long ctime = serverStart / 1000 - 1200;
        RecordActivity activity = open(false, ctime * 1000 + 5000);
        MyTimeRulerBar ruler = binding(activity).timeRulerBar;
        // each decrypted packet moves the cursor by its time; the last one is at 50 s
        waitFor(() -> ruler.getCursorValue() == ctime * 1000 + 50000);

        // recording from the end, the clip played again from its start: the file holds the frames handed on
        IQHVCPlayerAdvanced player = ReflectionHelpers.getField(activity, "cloudPlayer");
        waitFor(() -> !player.isPlaying());
        String saved = record(activity, () -> {
            player.seekTo(0);
            player.start();
        }, () -> !player.isPlaying());
        assertEquals("frame 0/60000\nframe 10000/60000\nframe 20000/60000\nframe 30000/60000\nframe 40000/60000\nframe 50000/60000\n", saved);
    }

    @Test
    public void dayWithoutCloudRecordsShowsNone() throws Exception {
        RecordActivity activity = open(false, System.currentTimeMillis() - 3 * 86400000L);
        waitFor(() -> binding(activity).llNotData.getVisibility() == View.VISIBLE);
        assertNull(scale(binding(activity).timeRulerBar));
        assertNull(ReflectionHelpers.getField(activity, "cloudPlayer"));
    }
}
