/*
 * Drives the login screen that the me tab opens when nobody is logged in. It covers login by phone
 * and password, mistakes that leave nobody logged in, registration with an SMS code followed by
 * the profile page, and a password reset. An SMS code is read back from the backend's codes
 * collection: a test taps the send button, waits until a code for that phone is stored, then types
 * it. Results are checked in toasts, in Constants.userInfo and in the stored users record.
 */
package com.renritor.yuzu.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MLoginActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Log in, register and find the password on MLoginActivity, reached from the "me" tab. */
public class LoginJobTest extends JobTest {

    /** The code the backend stand-in "sent" by SMS to the phone. */
    static String smsCode(String phone) {
        // Returns the code of the first stored entry for the phone, or null before any code has
        // been sent.
        for (BasicBSONObject c : BackendServer.store().findAll("codes", "phone", phone)) {
            return c.getString("code");
        }
        return null;
    }

    static void type(MLoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * With nobody logged in, the me tab starts the login screen.
     */
    static MLoginActivity openLogin() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        return next(MLoginActivity.class);
    }

    /** Sends the SMS code of the page shown and types it in. */
    static void sendAndTypeCode(MLoginActivity login, String phone) {
        click(login, R.id.getCode_button);
        // The code is stored when the backend handles the request, not at the tap, so the test
        // waits for it.
        waitUntil("the SMS code", () -> smsCode(phone) != null);
        type(login, R.id.identifyCode_Edit, smsCode(phone));
    }

    @Test
    public void meTabLogsInWithPhoneAndPassword() {
        // Built from the app's launch intent, and the controller is kept so the main screen can be
        // paused and resumed later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        click(main.get(), R.id.main_tab_person);
        MLoginActivity login = next(MLoginActivity.class);
        type(login, R.id.phone_edit, "13800000002");
        type(login, R.id.password_edit, "abcdef");
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        click(login, R.id.login_button);
        waitUntil("the login screen closes", login::isFinishing);

        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(104, shadowOf(login).getResultCode());
        assertEquals("Chen", Constants.userInfo.getString("name"));
        assertEquals("2", Constants.userInfo.getString("user_id"));

        // back on the "me" tab, the header shows the user
        main.pause().resume();
        waitUntil("the me tab's data", () -> Constants.userInfoExpand != null);
        idle();
        assertEquals("Chen", ((TextView) main.get().findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void loginMistakesAreShownAndNobodyIsLoggedIn() {
        MLoginActivity login = openLogin();
        type(login, R.id.phone_edit, "13800000002");
        type(login, R.id.password_edit, "abcdef");
        click(login, R.id.login_button);
        // With the agreement box unchecked, the login is refused at once with a toast.
        assertEquals("请先同意用户协议和隐私条款", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        type(login, R.id.password_edit, "");
        click(login, R.id.login_button);
        // An empty password is refused on the screen with the app's own prompt string.
        assertEquals(login.getString(R.string.inputpassword_str), ShadowToast.getTextOfLatestToast());

        type(login, R.id.password_edit, "wrong1");
        click(login, R.id.login_button);
        // A wrong password is refused by the backend, so the toast comes later and is waited for.
        waitUntil("the backend's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Constants.IsUserLogin());
    }

    @Test
    public void registerWithSmsCodeThenCompleteProfile() {
        String phone = "13900000021";
        MLoginActivity login = openLogin();
        click(login, R.id.ivTitleBtnRigh);
        type(login, R.id.userName_Edit, phone);
        type(login, R.id.password_Edit, "pw1234");
        ((CheckBox) login.findViewById(R.id.register_check)).setChecked(true);
        type(login, R.id.identifyCode_Edit, "000000");
        click(login, R.id.confirm_button);
        // The refusal comes from the backend, so the toast is waited for, and nobody is logged in
        // afterwards.
        waitUntil("the backend's answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Constants.IsUserLogin());

        sendAndTypeCode(login, phone);
        click(login, R.id.confirm_button);
        // A correct code registers the phone and logs it in, then the same screen shows the
        // profile page, found by its finish button.
        waitUntil("the profile page", () -> login.findViewById(R.id.finish_Button) != null);
        assertEquals(phone, Constants.userInfo.getString("phone"));

        type(login, R.id.nicheng_Edit, "Newbie");
        click(login, R.id.finish_Button);
        // The profile needs a play age, so finishing without one is refused.
        assertEquals("请填写球龄", ShadowToast.getTextOfLatestToast());
        click(login, R.id.qiuling_layout);
        Dialog ages = dialogWith(R.id.listView);
        ListView list = ages.findViewById(R.id.listView);
        // Picks row 1 of the age dialog, which the stored record below shows as 1~3年.
        list.performItemClick(null, 1, 0);
        // The password typed on the profile page replaces the one given at registration, as the
        // stored record shows.
        type(login, R.id.password_Edit, "pw5678");
        click(login, R.id.finish_Button);
        waitUntil("the login screen closes", login::isFinishing);

        BasicBSONObject stored = BackendServer.store().find("users", "phone", phone);
        assertEquals("Newbie", stored.getString("name"));
        assertEquals("1~3年", stored.getString("play_age"));
        assertEquals("pw5678", stored.getString("password"));
        assertEquals("1", String.valueOf(stored.get("sex"))); // the man button, checked at first
        assertEquals("Newbie", Constants.userInfo.getString("name"));
    }

    @Test
    public void findPasswordResetsItWithTheSmsCode() {
        String phone = "13800000003";
        BasicBSONObject stored = BackendServer.store().find("users", "phone", phone);
        MLoginActivity login = openLogin();
        // The forgot link shows the reset form on the same screen.
        click(login, R.id.forgetpasswod_text);
        type(login, R.id.phoneNumber_Edit, phone);
        type(login, R.id.newPass_Edit, "newpass1");
        click(login, R.id.confirm_button);
        // With no code typed, the form is refused at once.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.identifyCode_Edit, "000000");
        click(login, R.id.confirm_button);
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        sendAndTypeCode(login, phone);
        click(login, R.id.confirm_button);
        waitUntil("the login screen closes", login::isFinishing);
        // stored was read before the reset and now holds the new password, so the reset changed
        // that same record.
        assertEquals("newpass1", stored.getString("password"));
        assertEquals("Wang", Constants.userInfo.getString("name"));

        // Logs out and logs in again with the new password, which shows the backend accepts it.
        Constants.clearUserLoginState();
        login("13800000003", "newpass1");
    }
}
