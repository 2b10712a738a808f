/*
 * Signs a user up for an activity of another club and pays for it, then adds one woman to the same
 * sign-up, checking the backend store at each step. payFridayEvening carries the flow from login
 * to the payment page and hands back the detail and sign-up pages through one-element arrays, so
 * the test can later unwind to them in stack order. The finally block puts back the shared wallet
 * and sign-up records, leaving the store as the other tests expect it.
 */
package com.renritor.yuzu.clubsignup;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveMentSignUpActivity;
import com.renritor.yuzu.activity.ClubMovementChangeInfoActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.pay.CombinationPayActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;

import backend.BackendServer;

/** Signing up for another club's activity, paid with one's own wallet or through WeChat. */
public class SignUpPayTest extends ClubSignUpTest {

    /** Tab 1, North Club's Friday evening, its sign-up page with the wallet row chosen. */
    static CombinationPayActivity payFridayEvening(String phone, String password, EventDetailActivity[] detail,
                                                   ClubMoveMentSignUpActivity[] signUp) {
        login(phone, password);
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        ListView lv = main.findViewById(R.id.listview);
        // Picks a different day, so the list changes to that day's activities before the row is
        // tapped.
        main.findViewById(R.id.rank_button3).performClick();
        tapListRow(lv, "Friday evening");
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("North Club") && screen(d).contains("立即报名"));
        ((CheckBox) d.findViewById(R.id.protect_button)).setChecked(true);
        click(d, R.id.event_detail_protect_button_click);
        ClubMoveMentSignUpActivity s = next(ClubMoveMentSignUpActivity.class);
        // Chooses the payment row by its shown text before confirming.
        tapListRow(s.findViewById(R.id.listView), "微信支付(临打)");
        click(s, R.id.confirm_button);
        // Waits for the start of the next activity to be queued, because next() reads that queued
        // start and would fail if it ran before the confirm answer arrives.
        waitUntil("the payment page", () -> org.robolectric.Shadows.shadowOf((android.app.Application) app())
                .peekNextStartedActivity() != null);
        // One-element arrays act as out-parameters: the return value is the payment page, while
        // the caller still needs these two pages to return to.
        detail[0] = d;
        signUp[0] = s;
        return next(CombinationPayActivity.class);
    }

    @Test
    public void paidWithMyWalletThenOneMore() {
        BasicBSONObject lin = BackendServer.store().find("users", "user_id", "1");
        // The wallet balance read before signing up gives every later expected value; for example,
        // 20 yubi should read 15 after the 5-yubi fee.
        int yubi = lin.getInt("yubi");
        try {
            EventDetailActivity[] d = new EventDetailActivity[1];
            ClubMoveMentSignUpActivity[] s = new ClubMoveMentSignUpActivity[1];
            CombinationPayActivity pay = payFridayEvening("13800000001", "123456", d, s);
            // one man at 5 yubi, all of it from the wallet
            waitUntil("the wallet", () -> screen(pay).contains("可用: " + yubi));
            waitUntil("nothing left to pay", () -> screen(pay).contains("(已抵扣5)"));
            click(pay, R.id.combination_pay_bt);
            waitUntil("signed up", pay::isFinishing);
            // lin is the live stored record, so reading it again shows the deduction the server
            // made.
            assertEquals(yubi - 5, lin.getInt("yubi"));
            assertEquals(5, signup("m3", "1").getInt("yubi"));
            // Unwinds in stack order: the payment page first hands back to the sign-up page, and
            // only then does the sign-up page hand back to the detail page.
            returnTo(s[0], pay);
            returnTo(d[0], s[0]);
            waitUntil("the signed-up footer", () -> screen(d[0]).contains("男1人，女0人"));

            // one woman more, through the detail's "修改报名信息"
            click(d[0], R.id.after_signing_up_button_click);
            ClubMovementChangeInfoActivity change = next(ClubMovementChangeInfoActivity.class);
            click(change, R.id.movement_change_information_wuman_add);
            click(change, R.id.movement_change_information_finnish_button);
            returnTo(d[0], change);
            waitUntil("the new counts", () -> screen(d[0]).contains("男1人，女1人"));
            // number counts every person: 1 man plus 1 woman gives 2.
            assertEquals(2, signup("m3", "1").getInt("number"));
            assertEquals(1, signup("m3", "1").getInt("joinWomen"));
        } finally {
            // Restores the balance on that same live record, since the store is shared between
            // tests.
            lin.put("yubi", yubi);
            BackendServer.store().all("signups").removeIf(x -> "m3".equals(x.getString("movement_id")));
        }
    }
}
