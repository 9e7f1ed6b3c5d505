/*
 * Runs Robolectric tests of MainActivity's My tab against servers that the CloudSession.Servers
 * rule starts once for the class. Before each test a new account is added, and cached token, name,
 * email and do-not-disturb keys are cleared from preferences. The sign-in success handler is then
 * run and the test waits for a stored token. Only after that is MainActivity built and the My tab
 * clicked. The tests read the tab's views, drive the do-not-disturb switch and time picker,
 * compare with what QilManager gets back from the cloud, and sign out.
 */
package com.melderio.cameraapp.view.fragment;

import static com.melderio.cameraapp.CloudSession.answer;
import static com.melderio.cameraapp.CloudSession.settle;
import static com.melderio.cameraapp.CloudSession.sp;
import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.login.MainAccountListener;
import com.melderio.cameraapp.login.ManageLogin;
import com.melderio.cameraapp.view.activity.LoginActivity;
import com.melderio.cameraapp.view.activity.MainActivity;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo360.accounts.QihooAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The My tab: the signed-in user's profile, do-not-disturb, sign out. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Static class rule, so every test in the class shares the same servers; each test still gets
     * its own account through the unique email below.
     */
    @ClassRule
    public static final CloudSession.Servers servers = new CloudSession.Servers();
    private Activity main;

    /** Signs a new account in the way the sign-in page does, then opens the My tab. */
    @Before
    public void signInAndOpenMyTab() throws Exception {
        // System.nanoTime makes the address differ per test, so addUser is asked for a new account
        // rather than one an earlier test added.
        String email = "amy" + System.nanoTime() + "@mail.example";
        // The first three entries of the returned array are passed in order to the account object
        // built below.
        String[] user = servers.accounts.addUser(email, "Lantern9", "Amy");
        // Clearing these keys first means the token wait below can only pass on the token this
        // sign-in stores, and no do-not-disturb times left in preferences are shown on the tab.
        for (String key : new String[]{"app_token", "sp_set_user_name", "sp_set_email", "sp_set_dis_start", "sp_set_dis_end"}) {
            sp().removeValue(key);
        }
        // Calls the sign-in page's success handler directly instead of driving the sign-in UI; the
        // token is stored asynchronously, hence the wait that follows.
        new MainAccountListener("login").handleLoginSuccess(RuntimeEnvironment.getApplication(),
                new QihooAccount(email, user[0], user[1], user[2], "Amy", "", email));
        waitFor(() -> sp().getStringValue("app_token", null) != null);
        // The activity is built only once the token exists, so it starts in the signed-in state.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        // Idling the main looper runs the work posted by the tab click before any test looks up
        // the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return main.findViewById(id);
    }

    @Test
    public void showsTheSignedInUsersProfile() throws Exception {
        // The nickname appears only when the profile has loaded, so it is waited for; the email
        // check needs just the domain, since the local part carries the nanoTime.
        waitFor(() -> "Amy".equals(text(R.id.tv_nick_name).getText().toString()));
        assertTrue(text(R.id.tv_email).getText().toString().endsWith("@mail.example"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_logined).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ly_logouted).getVisibility());
    }

    @Test
    public void doNotDisturbWithItsTimesIsSavedAndReadBack() throws Exception {
        // Waits for the start-time row to be hidden, meaning the tab has settled with
        // do-not-disturb off, before the switch is turned on.
        waitFor(() -> main.findViewById(R.id.ly_start_time).getVisibility() == View.GONE);
        main.findViewById(R.id.switch_message_switch).performClick();
        main.findViewById(R.id.ly_start_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is reached by position: the content's first child holds a row at index 0
        // whose second child is tapped to confirm, and at index 1 the two wheels. Items 23 and 30
        // on them give "23:30".
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(23);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(30);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("23:30", text(R.id.tv_start_time).getText().toString());
        assertEquals("23:30", sp().getStringValue("sp_set_dis_start", null));

        // Each call asks the cloud afresh, so the wait polls until the new start time has been
        // pushed; the end time reads 07:00 although only the start was picked.
        Callable<JSONObject> saved = () -> answer(QilManager.getInstance()::getDevicesNoDisturbSetWithCompletionCallback).getJSONObject("data");
        waitFor(() -> "23:30".equals(saved.call().optString("start_time")));
        assertEquals(1, saved.call().getInt("is_open"));
        assertEquals("07:00", saved.call().getString("end_time"));

        // With the local start time removed, the "23:30" shown by the rebuilt activity has to come
        // from the server's setting.
        sp().removeValue("sp_set_dis_start");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        waitFor(() -> ((Switch) main.findViewById(R.id.switch_message_switch)).isChecked());
        assertEquals("23:30", text(R.id.tv_start_time).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_end_time).getVisibility());
    }

    @Test
    public void doNotDisturbTimesKeptOnTheServerStayWhenTheTabOpens() throws Exception {
        QilManager qm = QilManager.getInstance();
        // Stores an open setting on the server before the tab opens; preferences hold no times, as
        // they were cleared before the test.
        answer(cb -> qm.setNoDisturbWithIsOpen(1, "23:30", "06:15", cb));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        waitFor(() -> ((Switch) main.findViewById(R.id.switch_message_switch)).isChecked());
        // the switch pushes its state with the shown times
        settle();
        // Reads the setting back after the switch has pushed, to check the shown times it sent are
        // still 23:30 and 06:15.
        JSONObject saved = answer(qm::getDevicesNoDisturbSetWithCompletionCallback).getJSONObject("data");
        assertEquals("23:30", saved.getString("start_time"));
        assertEquals("06:15", saved.getString("end_time"));
    }

    @Test
    public void signOutReturnsToTheSignInScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.ly_logout).performClick();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After sign-out no account is held and the token is gone from preferences.
        assertNull(ManageLogin.get(app));
        assertNull(sp().getStringValue("app_token", null));
        // The finishing activity's views still show the signed-out layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_logouted).getVisibility());
    }
}
