/*
 * Tests the feedback screen, which mails the user's text, phone number and picked pictures to an
 * SmtpServer started for each test. A temporary folder holds small PNG files, and the Gallery
 * provider turns a content uri into a file path in that folder, which is how a pick result leads
 * to a real file. Each test builds EmailActivity, fills its fields and taps commit. It then parses
 * the raw message the server received into a MimeMessage and checks the recipient, the text and
 * the attachments. The address named in the text comes from the SpUtils value stored in setup.
 */
package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import standin.SmtpServer;

/** Feedback by e-mail with pictures, through the SMTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started before and stopped after each test; its messages list is read to see what was sent.
     */
    private SmtpServer smtp;

    /** The gallery: a picture's uri resolves to its file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; it is set in setup
         * before the provider is registered.
         */
        static File dir;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection and selection and returns one row: the path of the file in dir
         * named by the uri's last segment.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(dir, uri.getLastPathSegment()).getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void startSmtp() throws Exception {
        smtp = new SmtpServer();
        // The property is set to what start returns and is cleared in teardown so that it does not
        // carry over into other tests.
        System.setProperty("host.smtp.qq.com", smtp.start());
        Gallery.dir = folder.getRoot();
        // Registers the provider under gallery.test, the authority the pick uris use.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_set_email", "amy@mail.example");
    }

    @After
    public void stopSmtp() {
        smtp.stop();
        System.clearProperty("host.smtp.qq.com");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(Activity activity, String name) throws Exception {
        // The file must exist before the pick so the screen can read and attach it; a 4 by 4 PNG
        // is enough.
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        idle();
        activity.findViewById(R.id.fl_add).performClick();
        // The add button must ask for a picture with ACTION_PICK. The returned uri's last segment
        // is the file name, which Gallery maps back to the file.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/" + name)));
    }

    @Test
    public void feedbackWithTwoPicturesIsMailedWithItsTextAndPhone() throws Exception {
        Intent intent = new Intent().putExtra("pk", "pk_cam").putExtra("dn", "cam_door");
        Activity activity = Robolectric.buildActivity(EmailActivity.class, intent).setup().get();
        pick(activity, "one.png");
        pick(activity, "two.png");
        // Two pictures picked out of the three allowed.
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_iv_max_num)).getText().toString());
        ((TextView) activity.findViewById(R.id.et_opinion)).setText("画面经常卡顿，无法回放录像");
        ((TextView) activity.findViewById(R.id.et_phone)).setText("13800000000");
        activity.findViewById(R.id.bt_commit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Exactly one mail reached the server.
        assertEquals(1, smtp.messages.size());
        SmtpServer.Received received = smtp.messages.get(0);
        assertEquals("[feedback@mail.example]", received.to.toString());
        // The raw data is parsed with an empty session, only to read its parts.
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(received.data.getBytes(StandardCharsets.UTF_8)));
        MimeMultipart parts = (MimeMultipart) mail.getContent();
        // One text part, followed by one part per picture in pick order.
        assertEquals(3, parts.getCount());
        String text = (String) parts.getBodyPart(0).getContent();
        assertTrue(text, text.contains("amy@mail.example用户反馈/pk_cam/cam_door/设备:"));
        assertTrue(text, text.contains("画面经常卡顿，无法回放录像"));
        assertTrue(text, text.contains("联系电话:13800000000"));
        assertEquals("one.png", ((MimeBodyPart) parts.getBodyPart(1)).getFileName());
        assertEquals("two.png", ((MimeBodyPart) parts.getBodyPart(2)).getFileName());
    }

    @Test
    public void feedbackShorterThanTenCharactersIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(EmailActivity.class).setup().get();
        // Commit is tapped with no text entered at all.
        activity.findViewById(R.id.bt_commit).performClick();
        idle();
        assertEquals("最少输入10个", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The refused feedback sends nothing and leaves the screen open.
        assertTrue(smtp.messages.isEmpty());
    }
}
