/*
 * Covers the app's start: LaunchActivity routes to PrivacyActivity, LoginActivity or MainActivity
 * depending on the sp_first flag and the stored login, and the account screens register and sign
 * in against servers run by a class rule. Each test sets that state through sp() and ManageLogin
 * before launching. Navigation is followed by reading started intents from Robolectric shadows and
 * building each next activity from the intent captured. The last test calls BaseActivity.checkOut
 * directly.
 */
package com.melderio.cameraapp.view.activity;

import static com.melderio.cameraapp.CloudSession.sp;
import static com.melderio.cameraapp.CloudSession.waitFor;
import static com.qihoo360.accounts.ui.AccountPagesTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melderio.cameraapp.CloudSession;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.login.ManageLogin;
import com.qihoo360.accounts.ui.AccountActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: privacy on the first start, the sign-in screen, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * As a class rule, the servers are started once around all tests of the class and shared
     * between them.
     */
    @ClassRule
    public static final CloudSession.Servers servers = new CloudSession.Servers();

    /** Starts the launcher and returns the screen it routes to. */
    private static Intent launch() throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The launcher finishes once it has routed, so its started intent is read only after it is
        // finishing.
        waitFor(launch::isFinishing);
        return shadowOf(launch).getNextStartedActivity();
    }

    /** Waits until the main screen is started, passing over the other screens started before it. */
    private static void waitForMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the lambda can only capture effectively final locals while
        // the flag must change.
        boolean[] started = new boolean[1];
        waitFor(() -> {
            Intent next;
            // Started intents are consumed until MainActivity is found; intents started after it
            // stay queued.
            while (!started[0] && (next = shadowOf(app).getNextStartedActivity()) != null) {
                started[0] = next.getComponent().getClassName().equals(MainActivity.class.getName());
            }
            return started[0];
        });
    }

    @Test
    public void firstStartAsksForConsentThenLeadsToSignIn() throws Exception {
        // A first start with no stored login has to go to the privacy screen.
        sp().putValue("sp_first", true);
        ManageLogin.clear(RuntimeEnvironment.getApplication());
        Intent privacy = launch();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        click(page, R.id.tv_ys);
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://docs.example/privacy", link.getStringExtra("url"));

        click(page, R.id.tv_yes);
        // Accepting clears the first-start flag; with no login stored, both the page and a fresh
        // launch then lead to sign-in.
        assertFalse(sp().getBooleanValue("sp_first"));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        // A privacy page opened without an intent; declining simply finishes it.
        Activity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        click(again, R.id.tv_no);
        assertTrue(again.isFinishing());
    }

    @Test
    public void registeringThenSigningInLandsOnTheMainScreenAndARestartGoesStraightThere() throws Exception {
        // With the first-start flag off, the privacy screen is skipped.
        sp().putValue("sp_first", false);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.lay_register);
        Activity register = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        TextView agreement = register.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_protocol_text);
        assertEquals("https://docs.example/license", agreement.getUrls()[0].getURL());
        ((TextView) register.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_zhang_hao)).setText("eve@mail.example");
        click(register, com.qihoo360.accounts.ui.R.id.qihoo_accounts_send_code);
        // The account server records the code it sends to the address; the test polls until the
        // code is there and then types it.
        waitFor(() -> servers.accounts.mailbox("eve@mail.example") != null);
        ((TextView) register.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_code)).setText(servers.accounts.mailbox("eve@mail.example"));
        ((TextView) register.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_password)).setText("Lantern9");
        ((CheckBox) register.findViewById(com.qihoo360.accounts.ui.R.id.protocol_checkbox)).setChecked(true);
        click(register, com.qihoo360.accounts.ui.R.id.register_btn);
        waitForMain();
        Application app = RuntimeEnvironment.getApplication();
        // The stored login is cleared after registering, so that signing in with the same account
        // is tested on its own.
        ManageLogin.clear(app);

        // The same login activity is used again for the sign-in path.
        click(login, R.id.btn_login);
        Activity signIn = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) signIn.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_zhang_hao)).setText("eve@mail.example");
        ((TextView) signIn.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_password)).setText("Lantern9");
        ((CheckBox) signIn.findViewById(com.qihoo360.accounts.ui.R.id.protocol_checkbox)).setChecked(true);
        click(signIn, com.qihoo360.accounts.ui.R.id.login_btn);
        waitForMain();
        assertEquals("eve@mail.example", ManageLogin.get(app).getAccount());
        // Signing in stores a non-empty app token and an alias next to the account.
        assertTrue(sp().getStringValue("app_token", "").length() > 0);
        assertNotNull(sp().getStringValue("app_alias", null));
        // the screens read the account's e-mail and nickname from what the sign-in kept
        assertEquals("eve@mail.example", sp().getStringValue("sp_set_email", null));
        // The stored nickname is the part of the address before the @.
        assertEquals("eve", sp().getStringValue("sp_set_nick_name", null));

        Intent restart = launch();
        // With the login still stored, a restart skips sign-in and lands on the main screen with
        // the home tab checked.
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }

    @Test
    public void checkOutSignsOutOnTheSignOutCodesOnly() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Codes 102002 to 102004 are the only ones that sign out; other codes and text that is not
        // JSON return false without throwing.
        assertTrue(activity.checkOut("{\"code\":102002}"));
        assertTrue(activity.checkOut("{\"code\":102003}"));
        assertTrue(activity.checkOut("{\"code\":102004}"));
        assertFalse(activity.checkOut("{\"code\":100003}"));
        assertFalse(activity.checkOut("{\"code\":0}"));
        assertFalse(activity.checkOut("not json"));
    }
}
