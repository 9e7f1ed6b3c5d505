/*
 * Drives MainActivity's Home tab and EquManagerActivity under Robolectric against a cloud server
 * that each test starts by signing in. Setup binds two cameras, creates one group and puts only
 * cam_door in it, so the group tab should list that camera and the ungrouped tab the other. The
 * tests poll with waitFor until asynchronous cloud replies reach the views, and read what is shown
 * by walking the view tree with texts. The server is stopped after every test.
 */
package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.answer;
import static com.melderio.cameraapp.CloudSession.settle;
import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melderio.cameraapp.CloudSession;
import com.google.android.material.tabs.TabLayout;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.view.fragment.DataFragment;
import com.melderio.cameraapp.view.fragment.HomeFragment;
import com.qihoo.qiotlink.manager.QilManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;

/** The Home tab and device management: a tab per group with its cameras, the ungrouped tab the rest. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private CloudServer cloud;
    private final QilManager qm = QilManager.getInstance();
    /**
     * Group id the server assigns in setup; later tests delete this group and expect it as an
     * intent extra.
     */
    private String garden;

    @Before
    public void signInBindAndGroup() throws Exception {
        cloud = CloudSession.signIn("Q_home");
        CloudSession.bind("cam_door", "ds_door_8a1f");
        CloudSession.bind("cam_yard", "ds_yard_52c9");
        // answer turns the callback-style call into its JSON reply, from which the new id is read
        // under data.group_id.
        garden = answer(cb -> qm.createGroup("Garden", cb)).getJSONObject("data").getString("group_id");
        // Only cam_door joins the group, which leaves cam_yard as the single ungrouped camera.
        answer(cb -> qm.addDeviceForGroup(garden, "[{\"product_key\":\"pk_cam\",\"device_name\":\"cam_door\"}]", cb));
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * Depth-first walk that collects the text of every TextView under the view, parents before
     * children. Pages a ViewPager keeps off screen are still its children, so their text is
     * included too.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void homeShowsEachGroupAsATabWithItsCamerasAndTheUngroupedTabTheRest() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Two tabs are expected: one per group, followed by the ungrouped tab.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Garden", tabs.getTabAt(0).getText().toString());
        assertEquals("未分组", tabs.getTabAt(1).getText().toString());
        ViewPager pager = main.findViewById(R.id.view_pager);
        waitFor(() -> texts(pager).contains("Front door"));
        // Only the first page is checked, because texts of the whole pager also holds the
        // neighbouring page, where Yard is expected.
        assertTrue(!texts(pager.getChildAt(0)).contains("Yard"));
        // Moving to the ungrouped page; its list should hold the camera left out of the group.
        pager.setCurrentItem(1);
        waitFor(() -> texts(pager).contains("Yard"));
    }

    @Test
    public void withoutGroupsTheUngroupedTabListsEveryCamera() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        // the group is deleted elsewhere; Home reloads (as on returning to it), its pager laid out
        // between any two messages as on a phone
        answer(cb -> qm.deleteGroup(garden, cb));
        // initData is called directly to make Home reload, as it would on returning to the screen.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment)
                .map(f -> (HomeFragment) f).findFirst().get().initData();
        ViewPager pager = main.findViewById(R.id.view_pager);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the main looper one task at a time, up to 1500 rounds, and re-measures the pager at
        // 1080 by 1920 after each one, so layout happens between any two messages. When the looper
        // is idle it sleeps 10 ms to let background replies post; at most about 15 s is spent
        // sleeping.
        for (int i = 0; i < 1500 && tabs.getTabCount() != 1; i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        }
        // Once the group is gone only the ungrouped tab should remain, and it should now list
        // cam_door as well.
        waitFor(() -> tabs.getTabCount() == 1);
        waitFor(() -> texts(pager).contains("Front door"));
    }

    /**
     * The first DataFragment held by the Home fragment's child manager, used as the page whose row
     * the tests touch.
     */
    private static DataFragment garden(MainActivity main) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        return (DataFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DataFragment).findFirst().get();
    }

    @Test
    public void aCameraRemovedElsewhereWhileItsRowIsShownLeavesHomeUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        waitFor(() -> texts(pager).contains("Front door"));
        // The camera is unbound on the server while its row is still on screen.
        answer(cb -> qm.unBindDeviceWithProductKey("pk_cam", "cam_door", cb));
        // the row is bound again (as on scrolling) and its device is no longer listed
        ((RecyclerView.Adapter<?>) ReflectionHelpers.getField(garden(main), "adapter")).notifyDataSetChanged();
        // After pending work runs, the row's text is still shown, meaning Home is still up.
        settle();
        assertTrue(texts(pager).contains("Front door"));
    }

    @Test
    public void leavingBeforeTheLiveKeysArriveOpensNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        waitFor(() -> texts(pager).contains("Front door"));
        // Tapping the preview starts the request that would open the live view; the activity is
        // then torn down before its reply is handled.
        garden(controller.get()).getView().findViewById(R.id.iv_preview).performClick();
        controller.pause().stop().destroy();
        settle();
        // Drains every intent the application started and fails if any of them targets
        // LiveActivity; intents without a component are accepted.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(LiveActivity.class.getName()));
        }
    }

    @Test
    public void deviceManagementListsTheGroupsCamerasAndMovesOneToAnotherGroup() throws Exception {
        Activity manager = Robolectric.buildActivity(EquManagerActivity.class).setup().get();
        waitFor(() -> texts(manager.getWindow().getDecorView()).contains("Front door"));
        View row = manager.findViewById(R.id.fl_group);
        row.performClick();
        // Runs the work the click posted, so the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent move = shadowOf(manager).getNextStartedActivity();
        assertEquals(GroupSwitchActivity.class.getName(), move.getComponent().getClassName());
        assertEquals("switch", move.getStringExtra("type"));
        // The move screen must receive the current group so it knows which group the camera
        // leaves.
        assertEquals(garden, move.getStringExtra("groupId"));
    }
}
