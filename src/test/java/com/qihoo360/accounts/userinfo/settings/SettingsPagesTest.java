/*
 * Runs the account settings pages the app opens through QihooAccountSettingUtils, each against
 * users a test adds to one shared AccountServer. The pages covered are the settings list,
 * nickname, username, sex, birthday, area, signature and avatar, plus the account manager, the
 * third-party binding manager and phone binding. A test opens a page from a caller Activity, and
 * next builds it from the captured intent. The helpers then click rows and read their text.
 * Results are checked twice: in the page's result intent, and in the profile the server returns
 * for the account afterwards. The tall screen qualifier gives the lists room to create every row,
 * since text and clickRow only see rows that exist as child views.
 */
package com.qihoo360.accounts.userinfo.settings;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static com.qihoo360.accounts.ui.AccountPagesTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melderio.cameraapp.CloudSession;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.ModifyUserHeadShot;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingUserInfoManager;
import com.qihoo360.accounts.userinfo.settings.model.QihooAccountSettingUserInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import standin.AccountServer;

/** The account settings pages as the app opens them, against the stand-in sign-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsPagesTest {
    /**
     * Started once for the class; users added by one test stay on it, so each test uses its own
     * addresses.
     */
    private static AccountServer server;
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
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The three strings addUser returns are passed in order after the e-mail, so the account
     * carries what the server issued for this user; every user gets the same password.
     */
    private static QihooAccount account(String email, String nickname) {
        String[] s = server.addUser(email, "Secret12", nickname);
        return new QihooAccount(email, s[0], s[1], s[2], nickname, "", email);
    }

    /** The screen the caller (or the given screen) opened last. */
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // The class comes from the intent's component, so one helper builds whatever page was
        // started, including pages started by another page rather than by the caller.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        // A TextView contributes its text plus a newline, so a row's label and value read as
        // label, newline, value, which is the form the assertions match.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // Views that are neither TextView nor ViewGroup add nothing; a ViewGroup's children are
        // read depth first in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    /** The account's profile as the app reads it (null when the server refuses the cookies). */
    private JSONObject profile(QihooAccount a) throws Exception {
        // One-element arrays let the anonymous listener hand its outcome back to this method.
        JSONObject[] got = new JSONObject[1];
        int[] error = {0};
        new SettingUserInfoManager().getUserInfo(caller, a, 1, new SettingUserInfoManager.IGetUserInfoListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject json) {
                got[0] = json;
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                error[0] = errorCode;
            }
        });
        // Either outcome ends the wait; on error the method returns null, which the sign-out tests
        // check.
        waitFor(() -> got[0] != null || error[0] != 0);
        return got[0];
    }

    private static View row(ListView list, int position) {
        // Passing null as the view to reuse makes the adapter build a new row, so a row can be
        // read or clicked whether or not the list has laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void settingsPageShowsTheProfileAndSignsOut() throws Exception {
        QihooAccount a = account("gil@mail.example", "Gil");
        // The binding is added before the page opens so the profile it loads already lists it.
        server.addBinding("gil@mail.example", "weixin", "wx1", "gil_wx");
        QihooAccountSettingUtils.toQihooAccountSettingPage(caller, a, QihooAccountSettingUtils.getDefaultSettingsList(), 1);
        Activity s = next(caller);
        View list = s.findViewById(R.id.recycler_view);
        // Waiting for the bound account's name shows the profile has been fetched and drawn into
        // the list.
        waitFor(() -> text(list).contains("gil_wx"));
        for (String shown : new String[]{"头像", "用户名", "昵称\nGil", "性别", "生日", "地区", "个性签名", "登录邮箱\ngil@mail.example",
                "微信\ngil_wx", "QQ", "微博", "修改密码", "帐号管理", "退出登录"}) {
            assertTrue(shown, text(list).contains(shown));
        }

        // Sign out is taken as the last child of the list.
        View logout = ((ViewGroup) list).getChildAt(((ViewGroup) list).getChildCount() - 1);
        click(logout);
        waitFor(s::isFinishing);
        assertTrue(shadowOf(s).getResultIntent().getBooleanExtra("qihoo_account_setting_logout", false));
        // After sign-out the server refuses this account's cookies, so profile returns null.
        assertNull(profile(a));
    }

    @Test
    public void takenNicknameOffersSuggestionsThenAFreeOneIsSet() throws Exception {
        // Another user already holds the nickname Taken, so asking for it must be refused.
        account("hal@mail.example", "Taken");
        QihooAccount a = account("ida@mail.example", "Ida");
        QihooAccountSettingUtils.toSetNickname(caller, a.mQ, a.mT, "Ida", 3);
        Activity n = next(caller);
        type(n, R.id.input_name_et, "Taken");
        click(n.findViewById(R.id.qihoo_accounts_setting_title_right));
        TextView tips = n.findViewById(R.id.input_tips);
        // The refusal shows in the tips text, which mentions the nickname tried, and the page
        // stays open.
        waitFor(() -> tips.getText().toString().contains("Taken"));
        assertFalse(n.isFinishing());

        type(n, R.id.input_name_et, "Iris");
        click(n.findViewById(R.id.qihoo_accounts_setting_title_right));
        waitFor(n::isFinishing);
        assertEquals("Iris", shadowOf(n).getResultIntent().getStringExtra("qihoo_account_setting_nickname"));
        // The nickname is checked both in the result intent and in the profile the server now
        // returns.
        assertEquals("Iris", profile(a).getJSONObject("info").getString("nickname"));
    }

    @Test
    public void usernameIsSet() throws Exception {
        QihooAccount a = account("jon@mail.example", "Jon");
        // Null is passed as the current username.
        QihooAccountSettingUtils.toSetUsername(caller, a.mQ, a.mT, null, 2);
        Activity u = next(caller);
        type(u, R.id.input_name_et, "jon_doe");
        click(u.findViewById(R.id.qihoo_accounts_setting_title_right));
        waitFor(u::isFinishing);
        assertEquals("jon_doe", shadowOf(u).getResultIntent().getStringExtra("qihoo_account_setting_username"));
        assertEquals("jon_doe", profile(a).getJSONObject("info").getString("username"));
    }

    @Test
    public void sexBirthdayAreaAndSignatureAreSaved() throws Exception {
        QihooAccount a = account("kay@mail.example", "Kay");
        // 0 is passed as the current value; choosing the second option returns 2 and stores 2 on
        // the server.
        QihooAccountSettingUtils.toSetSex(caller, a.mQID, a.mQ, a.mT, 0, 4);
        Activity sex = next(caller);
        click(sex.findViewById(R.id.option_two_btn));
        waitFor(sex::isFinishing);
        assertEquals(2, shadowOf(sex).getResultIntent().getIntExtra("qihoo_account_setting_sex", 0));

        QihooAccountSettingUtils.toSetBirthday(caller, a.mQID, a.mQ, a.mT, "1990-07-05", 5);
        Activity birthday = next(caller);
        ((NumberPicker) ((ViewGroup) birthday.findViewById(R.id.picker_options_layout)).getChildAt(0)).setValue(1991);
        click(birthday.findViewById(R.id.pickerview_submit_btn));
        waitFor(birthday::isFinishing);
        assertEquals("1991-07-05", shadowOf(birthday).getResultIntent().getStringExtra("qihoo_account_setting_birthday"));

        // Submitting without a change returns the area's names as text, while the server stores
        // the two numbers passed in joined by an underscore, 9_5.
        QihooAccountSettingUtils.toSetArea(caller, a.mQID, a.mQ, a.mT, 9, 5, 6);
        Activity area = next(caller);
        click(area.findViewById(R.id.pickerview_submit_btn));
        waitFor(area::isFinishing);
        assertEquals("上海 浦东新区", shadowOf(area).getResultIntent().getStringExtra("qihoo_account_setting_area"));

        QihooAccountSettingUtils.toSetSignature(caller, a.mQID, a.mQ, a.mT, "", 7);
        Activity sign = next(caller);
        // Spaces at both ends are typed so the stored value shows the signature is trimmed.
        type(sign, R.id.qihoo_accounts_setting_multi_input, "  Out walking  ");
        click(sign.findViewById(R.id.qihoo_accounts_setting_title_right));
        waitFor(sign::isFinishing);

        JSONObject info = profile(a).getJSONObject("info");
        assertEquals(2, info.getInt("sex"));
        assertEquals("1991-07-05", info.getString("birthday"));
        assertEquals("9_5", info.getString("area"));
        assertEquals("Out walking", info.getString("sign"));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        // External storage is marked mounted, and both the picked and the cropped image are
        // written into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QihooAccount a = account("lou@mail.example", "Lou");
        QihooAccountSettingUtils.toSetAvatar(caller, a.mQ, a.mT, 1);
        Activity av = next(caller);
        click(av.findViewById(R.id.option_two_btn));
        Intent pick = shadowOf(av).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // Answering the pick with the file's URI moves the page on to a crop request.
        shadowOf(av).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(av).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 42, (byte) 0xFF, (byte) 0xD9};
        // The crop result carries no data, so the page has to read crop_photo.jpg from storage;
        // the file is written before the result is delivered.
        Files.write(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg").toPath(), cropped);
        shadowOf(av).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(av::isFinishing);

        // The page returns the uploaded image's URL, which must also be the profile's head_pic.
        String url = shadowOf(av).getResultIntent().getStringExtra("qihoo_accounts_setting_new_avatar");
        assertEquals(url, profile(a).getJSONObject("info").getString("head_pic"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] served = new byte[cropped.length];
            // readFully fails if fewer bytes are served, and the read of -1 after it shows no more
            // followed, so the served image is exactly the cropped bytes.
            new java.io.DataInputStream(in).readFully(served);
            assertArrayEquals(cropped, served);
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void accountManagerAddsSwitchesAndSignsOut() throws Exception {
        QihooAccount kim = account("kim@mail.example", "Kim");
        QihooAccount lee = account("lee@mail.example", "Lee");
        // The manager page opens with one account, the one given here.
        QihooAccountSettingUtils.toAccountManagerPage(caller, QihooAccountSettingUtils.getDefaultSettingsList(), kim, 18);
        Activity m = next(caller);
        ListView list = m.findViewById(R.id.list_view);

        click(m.findViewById(R.id.qihoo_accounts_setting_title_right));
        // The add button opens the sign-in page, marked by the first-page extra.
        Intent login = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals("qihoo_account_login_view", login.getStringExtra("qihoo_account_first_page"));
        // The sign-in page's result is delivered by hand with the second account as data. That
        // adds it as a second row, and its row shows the selected mark.
        shadowOf(m).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("data", lee));
        // Footer views are subtracted so only account rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.select_item_bt).getVisibility());

        // Switch back to Kim, then sign Kim (the front account) out: Lee stays and becomes the front one.
        click(row(list, 0).findViewById(R.id.account_info_layout));
        waitFor(() -> row(list, 0).findViewById(R.id.select_item_bt).getVisibility() == View.VISIBLE);
        // The first row, just made the front account again, is signed out with its delete button.
        click(row(list, 0).findViewById(R.id.swipe_delete));
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("Lee", ((TextView) row(list, 0).findViewById(R.id.select_item_username)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.select_item_bt).getVisibility());
        // The signed-out account's cookies are refused by the server afterwards.
        assertNull(profile(kim));

        // Going back returns the account that is now in front.
        m.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals(lee, shadowOf(m).getResultIntent().getParcelableExtra("data"));
    }

    @Test
    public void signingOutTheFrontOfThreeAccountsKeepsTheOtherTwo() throws Exception {
        QihooAccount ned = account("ned@mail.example", "Ned");
        QihooAccountSettingUtils.toAccountManagerPage(caller, QihooAccountSettingUtils.getDefaultSettingsList(), ned, 18);
        Activity m = next(caller);
        ListView list = m.findViewById(R.id.list_view);
        // Each pass clicks add and answers the sign-in page with the next account, so three rows
        // remain with the last added at position 2.
        for (QihooAccount added : new QihooAccount[]{account("pat@mail.example", "Pat"), account("rex@mail.example", "Rex")}) {
            click(m.findViewById(R.id.qihoo_accounts_setting_title_right));
            shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", added));
        }
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Rex, the front account, signs out: Ned and Pat stay, Ned becomes the front one.
        click(row(list, 2).findViewById(R.id.swipe_delete));
        // Waits for any change from three rows, then checks the count dropped to exactly two.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() != 3);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The remaining rows keep their order, with the second-added account still in position 1.
        assertEquals("Pat", ((TextView) row(list, 1).findViewById(R.id.select_item_username)).getText().toString());
        // The first row becomes the front account, shown by its selected mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.select_item_bt).getVisibility());
    }

    @Test
    public void authManagerUnbindsAThirdPartyAccount() throws Exception {
        QihooAccount a = account("mia@mail.example", "Mia");
        // Two bindings of the same kind, so the manager starts with two rows.
        server.addBinding("mia@mail.example", "qq", "q1", "mia_one");
        server.addBinding("mia@mail.example", "qq", "q2", "mia_two");
        // The profile is parsed into the settings user info, and its list for this kind is passed
        // to the manager page.
        QihooAccountSettingUserInfo info = new QihooAccountSettingUserInfo(profile(a));
        QihooAccountSettingUtils.toBindAuthManagerPage(caller, "qq", info.mQQList, a.mQ, a.mT, 12);
        Activity m = next(caller);
        ListView list = m.findViewById(R.id.list_view);

        click(row(list, 0).findViewById(R.id.swipe_delete));
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("mia_two", ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());
        // The count of accounts that can still be added is shown in show_max_add_account after the
        // removal.
        assertEquals("还可以添加9个帐号", ((TextView) m.findViewById(R.id.show_max_add_account)).getText().toString());
        click(m.findViewById(R.id.qihoo_accounts_setting_title_back));
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        // The server keeps exactly one binding after the unbind.
        assertEquals(1, profile(a).getJSONObject("info").getJSONArray("bind_list").length());
    }

    /** The settings page of the account with one group of rows (ids), once its profile has loaded. */
    private Activity settings(QihooAccount a, Integer... items) throws Exception {
        // The page takes a list of groups of row ids; one group holding just the given ids limits
        // the page to those rows.
        Bundle list = new Bundle();
        list.putSerializable("qihoo_accounts_setting_list_items", new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(items)))));
        QihooAccountSettingUtils.toQihooAccountSettingPage(caller, a, list, 1);
        Activity s = next(caller);
        // The rows asked for must include the one that shows the nickname, or this wait never
        // ends.
        waitFor(() -> text(s.findViewById(R.id.recycler_view)).contains("昵称\n" + a.getNickName()));
        return s;
    }

    private static void clickRow(Activity s, String label) {
        ViewGroup list = s.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by label prefix, and every matching row is clicked, not only the
            // first.
            if (text(list.getChildAt(i)).startsWith(label)) {
                click(list.getChildAt(i));
            }
        }
    }

    @Test
    public void newAvatarIsShownOnASettingsPageWithoutTheAccountManagerRow() throws Exception {
        QihooAccount a = account("pia@mail.example", "Pia");
        Activity s = settings(a, 1, 3);
        clickRow(s, "头像");
        // The intent the avatar row started is kept, but that page is not opened; its result is
        // built by hand below.
        Intent avatarIntent = shadowOf(s).getNextStartedActivityForResult().intent;
        String[] uploaded = new String[3];
        // The upload goes through ModifyUserHeadShot directly. On success it hands back the URL
        // and the two cookie values that the settings page expects in the avatar result.
        new ModifyUserHeadShot(caller, ClientAuthKey.getInstance(), new IUploadHeadShotListener() {
            @Override
            public void onUploadSuccess(String url, String q, String t) {
                uploaded[0] = url;
                uploaded[1] = q;
                uploaded[2] = t;
            }

            @Override
            public void onUploadError(int errorType, int errorCode, String errorMessage) {
            }
        }).request(a.mQ, a.mT, "q", new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}), "jpeg");
        waitFor(() -> uploaded[0] != null);

        // The result carries the new URL and the two cookie values under the keys the settings
        // page reads.
        shadowOf(s).receiveResult(avatarIntent, Activity.RESULT_OK, new Intent().putExtra("qihoo_accounts_setting_new_avatar", uploaded[0])
                .putExtra("qihoo_accounts_setting_q", uploaded[1]).putExtra("qihoo_accounts_setting_t", uploaded[2]));
        ViewGroup avatars = s.findViewById(R.id.setting_item_avatars);
        // The first view in the avatars group carries the new URL as its content description once
        // the page has taken the result.
        waitFor(() -> uploaded[0].equals(avatars.getChildAt(0).getContentDescription()));
    }

    @Test
    public void phoneIsBoundBySmsCodeAndShownOnTheSettingsPage() throws Exception {
        QihooAccount a = account("ora@mail.example", "Ora");
        Activity s = settings(a, 3, 9);
        clickRow(s, "手机号");
        // peek leaves the intent in place so next(s) can still take it and build the bind page.
        Intent bindIntent = shadowOf(s).peekNextStartedActivityForResult().intent;
        Activity b = next(s);
        type(b, R.id.qihoo_accounts_phone, "13800000001");
        click(b.findViewById(R.id.qihoo_accounts_send_code));
        waitFor(() -> server.mailbox("13800000001") != null);
        // The fixed code 000000 is expected to be refused with a toast while the page stays open.
        type(b, R.id.qihoo_accounts_code, "000000");
        click(b.findViewById(R.id.qihoo_accounts_bind_mobile_submit));
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());

        type(b, R.id.qihoo_accounts_code, server.mailbox("13800000001"));
        click(b.findViewById(R.id.qihoo_accounts_bind_mobile_submit));
        waitFor(b::isFinishing);
        Intent result = shadowOf(b).getResultIntent();
        // The bind page's result is passed back to the settings page by hand, which must then show
        // the phone row with the new number.
        shadowOf(s).receiveResult(bindIntent, shadowOf(b).getResultCode(), result);
        waitFor(() -> text(s.findViewById(R.id.recycler_view)).contains("手机号\n13800000001"));
        // The account returned by the bind page is used to check that the server now stores the
        // number.
        QihooAccount bound = result.getParcelableExtra("qihoo_account_user_info");
        assertEquals("13800000001", profile(bound).getJSONObject("info").getString("mobile"));
    }
}
