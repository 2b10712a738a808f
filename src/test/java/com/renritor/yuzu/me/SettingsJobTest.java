/*
 * Drives the settings screen reached from the person centre's title button, and the screens its
 * rows open, against the in-process backend. openSettings logs in, switches to the person tab and
 * taps its right title button. tapRow then finds a row by the name of its
 * ClubAccountMoreDetailBean, and confirm presses a dialog's button. Each test reads the backend
 * store, toasts or the next started activity to check one row: contact lines, update check, plain
 * navigation, logout, phone verification and account cancellation. The cancellation test builds
 * its own user with newUser, because a successful cancellation deletes that user from the store.
 */
package com.renritor.yuzu.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubEaseMobSettingActivity;
import com.renritor.yuzu.activity.ClubInviteFriendActivity;
import com.renritor.yuzu.activity.MLoginActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.SettingActivity;
import com.renritor.yuzu.activity.VerifyPhoneActivity;
import com.renritor.yuzu.activity.setting.ContactUsActivity;
import com.renritor.yuzu.activity.setting.PrivilegeManagementActivity;
import com.renritor.yuzu.activity.verificationcode.CancellationValidationActivity;
import com.renritor.yuzu.activity.web.DefaultWebActivity;
import com.renritor.yuzu.bean.ClubAccountMoreDetailBean;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** The person center's gear, SettingActivity and the screens its rows open. */
public class SettingsJobTest extends JobTest {

    /**
     * The order matters: the person tab must be shown before its title button can be clicked, and
     * the SettingActivity is taken from next only after that click.
     */
    static SettingActivity openSettings(String phone, String password) {
        login(phone, password);
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        click(main, R.id.personcenter_title_right);
        return next(SettingActivity.class);
    }

    /** Taps the settings row named name. */
    static void tapRow(SettingActivity s, String name) {
        ListView list = s.findViewById(R.id.listview);
        // The adapter is walked by position rather than through the visible children, so rows
        // scrolled off screen are still found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ClubAccountMoreDetailBean && name.equals(((ClubAccountMoreDetailBean) item).getName())) {
                // The index is passed as both position and id, and no row view is passed. Labels
                // are matched exactly, so the verification row must be named with its full text,
                // such as the one carrying the unverified suffix.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A missing or renamed label fails here with the label in the message, rather than later
        // as a wrong next activity.
        throw new AssertionError("no row " + name);
    }

    static void confirm(Dialog d) {
        // performClick returns false when the button has no click listener, so this also fails if
        // the dialog was never wired up.
        assertTrue(d.findViewById(R.id.button).performClick());
        idle();
    }

    /** A user only this test uses (cancelling removes it), logged in through the app. */
    static void newUser(String phone) {
        // Inserts the user straight into the store's users collection with a fresh id from the
        // store, level 1, zero balances and phone_auth 0. The password pw0001 is the one
        // cancelTheAccountAfterTheCountdownAndTheSmsCode later passes to openSettings.
        BackendServer.store().all("users").add(new BasicBSONObject("user_id", BackendServer.store().newId())
                .append("phone", phone).append("password", "pw0001").append("name", "Temp").append("lv", 1)
                .append("yubi", 0).append("yumao", 0).append("phone_auth", 0));
    }

    static String smsCode(String phone) {
        return LoginJobTest.smsCode(phone);
    }

    @Test
    public void contactUsListsTheStoredServiceLines() {
        SettingActivity s = openSettings("13800000001", "123456");
        tapRow(s, "联系我们");
        ContactUsActivity contact = next(ContactUsActivity.class);
        RecyclerView list = contact.findViewById(R.id.contact_us_rlv);
        // Waits for the list to fill before comparing, so the count is not read while the request
        // is still in flight.
        waitUntil("the service lines", () -> list.getAdapter().getItemCount() > 0);
        // The list must hold exactly one line per document in the kefu collection.
        assertEquals(BackendServer.store().all("kefu").size(), list.getAdapter().getItemCount());
        // A RecyclerView under test binds no children until it is measured and laid out, and
        // withText below searches child views only.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertNotNull(withText(list, "021-0000010 Shop service"));
    }

    @Test
    public void checkForUpdateComparesTheSentVersionWithTheStoredReleases() {
        SettingActivity s = openSettings("13800000001", "123456");
        tapRow(s, "检查更新");
        // With only the seeded releases in the store, the first tap must give the up-to-date
        // toast.
        waitUntil("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Using version_code + 1 makes the stored release exactly one build newer than the app, so
        // the check must offer it. must 0 keeps the update optional.
        BasicBSONObject release = new BasicBSONObject("version", Constants.version_code + 1)
                .append("desc", "Faster lists").append("url", BackendServer.baseUrl() + "/yuzu.apk").append("must", 0);
        BackendServer.store().all("versions").add(release);
        try {
            tapRow(s, "检查更新");
            waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                    && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Faster lists") != null);
        } finally {
            // The release is removed in finally, so later tests that tap the same row still see no
            // newer version even if the dialog wait fails.
            BackendServer.store().all("versions").remove(release);
        }
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity s = openSettings("13800000001", "123456");
        tapRow(s, "消息通知");
        next(ClubEaseMobSettingActivity.class);
        tapRow(s, "邀请好友");
        next(ClubInviteFriendActivity.class);
        tapRow(s, "应用权限管理");
        next(PrivilegeManagementActivity.class);
        tapRow(s, "俱乐部免费入驻");
        DefaultWebActivity web = next(DefaultWebActivity.class);
        // The apply row must load Constants.webApplyUrl into the web activity's WebView;
        // Robolectric's shadow records the last URL given to it.
        assertEquals(Constants.webApplyUrl, shadowOf((WebView) web.findViewById(R.id.default_activity_web)).getLastLoadedUrl());
        tapRow(s, "隐私政策");
        web = next(DefaultWebActivity.class);
        assertEquals(Constants.privacy_polocy, shadowOf((WebView) web.findViewById(R.id.default_activity_web)).getLastLoadedUrl());

        tapRow(s, "清理缓存");
        waitUntil("the cache is cleared", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        SettingActivity s = openSettings("13800000001", "123456");
        // the person centre behind has loaded
        answered();
        click(s, R.id.logout_button);
        // dialogWith finds the confirmation dialog by its button id, and confirm presses that
        // button.
        confirm(dialogWith(R.id.button));
        // After the confirmation the app must hold no logged-in user before the login screen is
        // checked.
        assertFalse(Constants.IsUserLogin());
        next(MLoginActivity.class);
    }

    @Test
    public void verifyPhoneChecksTheSmsCode() {
        String phone = "13800000004";
        SettingActivity s = openSettings(phone, "zxcvbn");
        // The row label includes the unverified state, so this user must start with phone_auth 0.
        tapRow(s, "手机验证（未验证）");
        VerifyPhoneActivity verify = next(VerifyPhoneActivity.class);
        assertEquals(phone, ((EditText) verify.findViewById(R.id.phoneNumber_Edit)).getText().toString());

        click(verify, R.id.confirm_button);
        // Confirming with an empty code field must be refused locally with a toast, before any
        // code is requested.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(verify, R.id.getCode_button);
        // smsCode reads the code the backend recorded for this phone, so the wait ends once the
        // request has reached the backend.
        waitUntil("the SMS code", () -> smsCode(phone) != null);
        // a mistyped code is refused and the screen stays for another try
        ((EditText) verify.findViewById(R.id.identifyCode_Edit)).setText("000000");
        click(verify, R.id.confirm_button);
        waitUntil("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        ((EditText) verify.findViewById(R.id.identifyCode_Edit)).setText(smsCode(phone));
        click(verify, R.id.confirm_button);
        waitUntil("the screen closes", verify::isFinishing);
        // Verification must set phone_auth to 1 both in the stored user and in the app's cached
        // Constants.userInfo.
        assertEquals(1, BackendServer.store().find("users", "phone", phone).getInt("phone_auth"));
        assertEquals(1, Constants.userInfo.getInt("phone_auth"));
    }

    @Test
    public void cancelTheAccountAfterTheCountdownAndTheSmsCode() {
        String phone = "13900000051";
        newUser(phone);
        SettingActivity s = openSettings(phone, "pw0001");
        tapRow(s, "注销当前用户");
        // The same warning dialog is pressed twice; its button only acts after a countdown.
        Dialog warning = dialogWith(R.id.button);
        confirm(warning);
        // The first press falls inside the 5 second countdown, so no activity may start yet.
        assertNull("the button waits 5 seconds", shadowOf(s).getNextStartedActivity());
        // Six seconds of main-looper time is one more than the countdown, so the second press
        // reaches the validation screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        confirm(warning);
        CancellationValidationActivity cancel = next(CancellationValidationActivity.class);

        ((EditText) cancel.findViewById(R.id.userName_Edit)).setText(phone);
        ((EditText) cancel.findViewById(R.id.identifyCode_Edit)).setText("000000");
        click(cancel, R.id.confirm_button);
        waitUntil("the backend's answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the user in the store.
        assertNotNull(BackendServer.store().find("users", "phone", phone));

        click(cancel, R.id.getCode_button);
        waitUntil("the SMS code", () -> smsCode(phone) != null);
        ((EditText) cancel.findViewById(R.id.identifyCode_Edit)).setText(smsCode(phone));
        click(cancel, R.id.confirm_button);
        waitUntil("the screen closes", cancel::isFinishing);
        // With the right code the backend deletes the user and the app logs out, which is why this
        // test made its own user.
        assertNull(BackendServer.store().find("users", "phone", phone));
        assertFalse(Constants.IsUserLogin());
        next(MLoginActivity.class);
    }
}
