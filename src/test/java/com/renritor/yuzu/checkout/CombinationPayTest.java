/*
 * Signs up for an event from the movement tab and pays on the combination screen, which splits the
 * fee between yubi and WeChat. With no yubi used, the WeChat part fails: a payment order is stored
 * but no signup is. With the whole amount in yubi, the signup is stored and the wallet is charged
 * 10. The finally block restores the balance and removes the signup, because both live in the
 * shared store.
 */
package com.renritor.yuzu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveMentSignUpActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.pay.CombinationPayActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** An activity signed up for with yubi: the WeChat remainder is not paid, the wallet alone pays. */
public class CombinationPayTest extends JobTest {

    /**
     * Scans the signups of event m1 for user 1 and returns the first match, or null. The unpaid
     * case asserts that null.
     */
    static BasicBSONObject linsSignUp() {
        for (BasicBSONObject s : BackendServer.store().findAll("signups", "movement_id", "m1")) {
            if ("1".equals(s.getString("user_id"))) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void theWeChatRemainderIsNotPaidAndTheWalletPaysAlone() {
        BasicBSONObject lin = BackendServer.store().find("users", "user_id", "1");
        int before = lin.getInt("yubi");
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        main.findViewById(R.id.rank_button1).performClick();
        tapListRow(main.findViewById(R.id.listview), "Saturday doubles");
        EventDetailActivity detail = next(EventDetailActivity.class);
        waitUntil("the detail", () -> texts(detail.getWindow().getDecorView()).contains("Riverside Club"));
        ((CheckBox) detail.findViewById(R.id.protect_button)).setChecked(true);
        click(detail, R.id.event_detail_protect_button_click);
        ClubMoveMentSignUpActivity signUp = next(ClubMoveMentSignUpActivity.class);
        tapListRow(signUp.findViewById(R.id.listView), "微信支付");
        click(signUp, R.id.confirm_button);
        // The signup screen starts the pay screen only after its request is answered, so the test
        // waits for a started activity before calling next.
        waitUntil("the pay screen", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        CombinationPayActivity pay = next(CombinationPayActivity.class);
        EditText used = pay.findViewById(R.id.combination_pay_yubi_et);
        // the wallet covers the 10 yubi of one man
        waitUntil("the balance", () -> "10".equals(used.getText().toString()));

        try {
            // no yubi used: the 0.1 yuan go to WeChat, which is not installed
            List<BasicBSONObject> payments = BackendServer.store().all("payments");
            int orders = payments.size();
            // The same button is pressed twice. This press clears the prefilled 10 to 0, and the
            // later press puts the whole amount back on the wallet.
            click(pay, R.id.combination_pay_use_all_bt);
            assertEquals("0", used.getText().toString());
            ShadowToast.reset();
            click(pay, R.id.combination_pay_bt);
            waitUntil("not paid", () -> "报名失败！".equals(ShadowToast.getTextOfLatestToast()));
            // Exactly one payment order is added, holding only the WeChat part, even though that
            // payment failed.
            assertEquals(orders + 1, payments.size());
            assertEquals(0.1, ((Number) payments.get(orders).get("recharge")).doubleValue(), 0.001);
            assertFalse(pay.isFinishing());
            assertNull(linsSignUp());

            // all of it from the wallet
            click(pay, R.id.combination_pay_use_all_bt);
            click(pay, R.id.combination_pay_bt);
            waitUntil("signed up", pay::isFinishing);
            // These are the result code and extra the pay screen hands back when the signup
            // succeeds.
            assertEquals(104, shadowOf(pay).getResultCode());
            assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("modify", 0));
            // The stored signup records the 10 yubi, and the balance fell by the same amount.
            assertEquals(10, linsSignUp().getInt("yubi"));
            assertEquals(before - 10, lin.getInt("yubi"));
        } finally {
            lin.put("yubi", before);
            // If no signup was stored, linsSignUp returns null and remove finds nothing to drop.
            BackendServer.store().all("signups").remove(linsSignUp());
        }
    }
}
