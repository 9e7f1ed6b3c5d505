/*
 * Drives the sign-in, registration, password reset, e-mail change and e-mail activation pages
 * under Robolectric. AddAccountsUtils starts AccountActivity from a plain caller Activity, and
 * next builds that page from the captured intent. The helpers type into fields and click buttons,
 * idling the main looper so queued work runs. Codes the server sends are read back from its
 * mailbox. Outcomes are read from the static Recorder, from toasts, from dialogs and from whether
 * the page is finishing. One server serves the whole class, so users registered by one test remain
 * for later ones, and each test uses its own addresses.
 */
package com.qihoo360.accounts.ui;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melderio.cameraapp.CloudSession;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import standin.AccountServer;

/** The account pages as the app opens them, against the stand-in sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Started once before all tests in the class and stopped after them.
     */
    private static AccountServer server;

    /** The caller's listener: records what the pages tell it and lets them close. */
    public static class Recorder implements IAccountListener {
        /**
         * Static because the pages are handed a new Recorder instance that the test keeps no
         * reference to; setUp clears both fields before each test.
         */
        static QihooAccount account;
        static int loginError;

        @Override
        public boolean handleLoginSuccess(Context context, QihooAccount a) {
            account = a;
            return false;
        }

        @Override
        public boolean handleLoginError(int errorType, int errorCode, String errorDesc) {
            loginError = errorCode;
            return false;
        }

        @Override
        public boolean handleRegisterSuccess(Context context, UserTokenInfo token) {
            return false;
        }

        @Override
        public boolean handleRegisterError(int errorType, int errorCode, String errorDesc) {
            return false;
        }
    }

    private Activity caller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CloudSession.startAccounts();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Recorder.account = null;
        Recorder.loginError = 0;
        // A fresh caller for each test, so getNextStartedActivityForResult sees only what this
        // test started.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The sign-in pages with the options the app gives them. */
    private Activity openLogin() {
        // The flags hide phone and SMS sign-in and make e-mail the only way in, which is why the
        // account field takes e-mail addresses in every test.
        Bundle params = new AccountLoginParamsBuilder().hidePhonePwdLogin(true).hasEmailRegister(65280)
                .setPriRegWay("pri_email_reg").setPriFindPwdWay("pri_email_find_pwd").isFullScreen(true)
                .hideSmsLogin(true).isHideCloseImg(true).isHidePhoneRegLogin(true).isOnlyEmailLogin(true)
                .setLicenseAndPrivacyUrl("https://docs.example/license", "https://docs.example/privacy").build();
        AddAccountsUtils.startAccountLogin(caller, params, new Recorder(), 162);
        return next();
    }

    private Activity next() {
        // Robolectric only records the started intent, so the page is built here from that intent
        // to get real views to type into and click.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so a toast or dialog it shows can be
        // checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void agree(Activity a) {
        ((CheckBox) a.findViewById(R.id.protocol_checkbox)).setChecked(true);
    }

    /** Sends the code of the page to the address and types what the server mailed. */
    private static void typeMailedCode(Activity a, String address) throws Exception {
        click(a, R.id.qihoo_accounts_send_code);
        // Polls until the server has something for this address; that value is then typed as the
        // code.
        waitFor(() -> server.mailbox(address) != null);
        type(a, R.id.qihoo_accounts_code, server.mailbox(address));
    }

    private void register(String email, String password) throws Exception {
        Activity a = openLogin();
        click(a, R.id.qihoo_accounts_register_link);
        type(a, R.id.qihoo_accounts_zhang_hao, email);
        typeMailedCode(a, email);
        type(a, R.id.qihoo_accounts_password, password);
        agree(a);
        click(a, R.id.register_btn);
        // Registration has finished once the page is finishing; Recorder then holds the new
        // account, which later steps use or clear.
        waitFor(a::isFinishing);
    }

    private Activity signIn(String account, String password) {
        Activity a = openLogin();
        type(a, R.id.qihoo_accounts_zhang_hao, account);
        type(a, R.id.qihoo_accounts_password, password);
        agree(a);
        click(a, R.id.login_btn);
        return a;
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        register("bob@mail.example", "Harbour7");
        // register leaves the new account in Recorder, so it is cleared to show that the failed
        // sign-in sets none.
        Recorder.account = null;
        Activity a = signIn("bob@mail.example", "Harbour8");
        waitFor(() -> Recorder.loginError != 0);
        assertEquals(5009, Recorder.loginError);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(Recorder.account);
    }

    @Test
    public void wrongMailedCodeRefusesRegistration() throws Exception {
        Activity a = openLogin();
        click(a, R.id.qihoo_accounts_register_link);
        type(a, R.id.qihoo_accounts_zhang_hao, "cat@mail.example");
        typeMailedCode(a, "cat@mail.example");
        // A code different from the mailed one is typed over it, 111111 if the server happened to
        // send 000000, so the code is wrong either way.
        type(a, R.id.qihoo_accounts_code, "000000".equals(server.mailbox("cat@mail.example")) ? "111111" : "000000");
        type(a, R.id.qihoo_accounts_password, "Meadow55");
        agree(a);
        click(a, R.id.register_btn);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void findPasswordByEmailCodeThenSignInWithTheNewOne() throws Exception {
        register("dan@mail.example", "Orchard3");
        Recorder.account = null;
        Activity a = openLogin();
        click(a, R.id.qihoo_accounts_forget_pwd);
        type(a, R.id.qihoo_accounts_zhang_hao, "dan@mail.example");
        typeMailedCode(a, "dan@mail.example");
        type(a, R.id.qihoo_accounts_password, "Lantern9");
        click(a, R.id.reset_pwd_btn);
        // The sign-in page opens with the new password and signs in.
        waitFor(a::isFinishing);
        assertEquals("dan@mail.example", Recorder.account.getAccount());
        assertNotNull(Recorder.account.mT);

        // The old password no longer works after the reset: signing in with it ends in error 5009.
        a = signIn("dan@mail.example", "Orchard3");
        waitFor(() -> Recorder.loginError == 5009);
    }

    @Test
    public void modifyEmailAfterVerifyingTheOldOne() throws Exception {
        register("eve@mail.example", "Willow21");
        QihooAccount account = Recorder.account;
        // The ids and cookies from registration open the change-e-mail page directly, with the
        // current address filled in.
        AddAccountsUtils.startModifyEmail(caller, new Bundle(), 7, account.mQID, account.mQ, account.mT, "eve@mail.example");
        Activity a = next();
        assertEquals("eve@mail.example", ((TextView) a.findViewById(R.id.qihoo_accounts_current_email)).getText().toString());
        typeMailedCode(a, "eve@mail.example");
        click(a, R.id.qihoo_accounts_email_submit);
        // Verifying the old address reveals the field for the new one; only then is the new
        // address typed and verified.
        waitFor(() -> a.findViewById(R.id.qihoo_accounts_text_layout).isShown());

        type(a, R.id.qihoo_accounts_zhang_hao, "eve@post.example");
        typeMailedCode(a, "eve@post.example");
        click(a, R.id.qihoo_accounts_email_submit);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The new address is returned in the page's result intent, and signing in with it
        // afterwards must succeed.
        assertEquals("eve@post.example", shadowOf(a).getResultIntent().getStringExtra("qihoo_account_setting_loginemail"));

        Recorder.account = null;
        Activity b = signIn("eve@post.example", "Willow21");
        waitFor(b::isFinishing);
        assertEquals("eve@post.example", Recorder.account.getLoginEmail());
    }

    @Test
    public void anEmailNotActiveYetIsActivatedFromItsMailThenSignsIn() throws Exception {
        // new@mail.example is in the stand-in's seed, its e-mail not active yet
        Activity a = signIn("new@mail.example", "Welcome1");
        // Signing in with an address that is not active yet brings up a dialog. Its positive
        // button leads to a page that shows the address and offers to open its mail site.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new@mail.example", ((TextView) a.findViewById(R.id.register_email_addr)).getText().toString());
        click(a, R.id.register_email_submit);
        // Submitting opens a browser intent for the mail site of the address's domain.
        assertEquals("http://mail.mail.example", shadowOf(a).getNextStartedActivity().getDataString());

        // The mailbox of this address holds a link. Fetching it plays the user's click on the
        // activation mail, after which the same sign-in succeeds.
        new URL(server.mailbox("new@mail.example")).openStream().close();
        Activity b = signIn("new@mail.example", "Welcome1");
        waitFor(b::isFinishing);
        assertEquals("new@mail.example", Recorder.account.getLoginEmail());
    }

    @Test
    public void emptyAccountIsRefusedBeforeAnyRequest() {
        // An empty account field is stopped on the page with a toast, and no dialog is shown.
        Activity a = signIn("", "Willow21");
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }
}
