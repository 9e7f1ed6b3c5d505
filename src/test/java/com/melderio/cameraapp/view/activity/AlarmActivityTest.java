package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.login.ManageLogin;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo360.accounts.QihooAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.CloudServer;

/** The alarm list with its date, type and camera filters and its pages; one alarm in detail. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    private CloudServer cloud;

    /** Signs in on the cloud and binds the two cameras that have alarms. */
    @Before
    public void signInAndBind() throws Exception {
        // nanoTime gives each test a Q that no earlier test used.
        cloud = CloudSession.signIn("Q_" + System.nanoTime());
        ManageLogin.save(RuntimeEnvironment.getApplication(), new QihooAccount("bob@mail.example", "1", "Q", "T", "Bob", "", "bob@mail.example"));
        CloudSession.bind("cam_door", "ds_door_8a1f");
        CloudSession.bind("cam_yard", "ds_yard_52c9");
    }

    @After
    public void stopServer() {
        cloud.stop();
    }

    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Index 1 of the ConcatAdapter is read, so items of the other adapters are left out of the
        // count.
        return ((ConcatAdapter) list.getAdapter()).getAdapters().get(1).getItemCount();
    }

    /** Opens the filter popup by its bar entry and taps the row of the popup list that reads text. */
    private static void choose(Activity activity, int bar, int list, String text) {
        activity.findViewById(bar).performClick();
        // Idling runs the click's posted work, so the popup exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
        // Only laid-out children are searched, so the wanted row must be on screen, or the
        // AssertionError names it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.tex)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, read as a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aDaysAlarmsFilteredByTypeAndCameraAndTheirNextPage() throws Exception {
        // setup() takes the activity through create, start and resume, so the first page request
        // goes out at once.
        Activity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // the seed's alarms of today: five of cam_door, two of cam_yard (one of cam_door is of yesterday)
        waitFor(() -> rows(activity) == 5);

        // the next page and the filters keep to the calendar's day, today
        XRecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first round loads the page that lifts the count from 5 to 7; in the second its check
        // holds at once, since the rows stay 7.
        for (int page = 0; page < 2; page++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            waitFor(() -> rows(activity) == 7);
        }
        // from the last page's cursor an empty page: paging ends (its footer goes), the rows stay
        waitFor(() -> list.getAdapter().getItemCount() == 1 + rows(activity));
        assertEquals(7, rows(activity));
        // The type filter leaves 3 of today's 7 rows, and adding Front door leaves 2.
        choose(activity, R.id.ll_mes_type, R.id.recycler_view, "动检消息");
        waitFor(() -> rows(activity) == 3);
        assertEquals("动检消息", ((TextView) activity.findViewById(R.id.tv_mes_type)).getText().toString());
        choose(activity, R.id.ll_device, R.id.recycler_view_device, "Front door");
        waitFor(() -> rows(activity) == 2);
        // The type goes back to all while Front door stays chosen, so cam_door's 5 rows are
        // expected once the calendar tap below is done.
        choose(activity, R.id.ll_mes_type, R.id.recycler_view, "全部消息");

        // the calendar's today: cam_door's alarms of this day only
        activity.findViewById(R.id.ll_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CalendarView calendar = popup.getContentView().findViewById(R.id.calendarView);
        java.util.Calendar first = java.util.Calendar.getInstance();
        // This is a zero-based cell on a Sunday-first grid. If today is the 17th and the month
        // starts on a Tuesday (DAY_OF_WEEK 3), cell = 16 + 2 = 18: column 4, row 2. The tap lands
        // at 4.5/7 of the width and, one row down from the top, 3.5/7 of the height.
        int cell = first.get(java.util.Calendar.DAY_OF_MONTH) - 1;
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cell += first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        tap(calendar, (cell % 7 + 0.5f) * calendar.getWidth() / 7f, (cell / 7 + 1.5f) * calendar.getHeight() / 7f);
        assertEquals("今天", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        waitFor(() -> rows(activity) == 5);
    }

    @Test
    public void anAlarmShowsItsDecryptedSnapshotAndPlaysBackItsCamera() throws Exception {
        Activity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        choose(activity, R.id.ll_device, R.id.recycler_view_device, "Yard");
        waitFor(() -> rows(activity) == 2);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // both rows fit on the screen: coming to rest asks for no next page (no loading footer)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).getVisibility());
        // The child at index 1 is tapped; the detail checks below show it is the Yard alarm of
        // type 人形检测.
        list.getChildAt(1).findViewById(R.id.ly_alarm).performClick();
        // getNextStartedActivity takes the intent off the application's queue, so the later call
        // at playback sees only newer starts.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmDetailedActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(AlarmDetailedActivity.class, open).setup().get();
        assertEquals("人形检测", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("Yard", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        ImageView thumbnail = detail.findViewById(R.id.iv_thumbnail);
        // The snapshot arrives after the page is set up, so this idles until the drawable becomes
        // a BitmapDrawable.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        Drawable picture = thumbnail.getDrawable();
        // the decrypted picture is 4:3, the placeholders are square
        assertEquals(4 / 3.0, picture.getIntrinsicWidth() / (double) picture.getIntrinsicHeight(), 0.02);

        // The playback link becomes visible only after creation, so the click waits for it.
        waitFor(() -> detail.findViewById(R.id.tv_show_play_back).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_show_play_back).performClick();
        Intent playBack = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), playBack.getComponent().getClassName());
        assertEquals("cam_yard", playBack.getStringExtra("dn"));
        assertEquals((cloud.started - 2400) * 1000, playBack.getLongExtra("tm", 0));

        // back pressed before the snapshot arrives: its late answer finds the page gone
        Robolectric.buildActivity(AlarmDetailedActivity.class, open).create().destroy();
        CloudSession.settle();
    }
}
