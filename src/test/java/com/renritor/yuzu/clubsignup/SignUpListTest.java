/*
 * Exercises an organizer's work on the sign-up list of activity m1. It covers changing a player's
 * counts, topping up a member's club account in the back office or through Alipay, opening a
 * profile, and signing up an existing player or a newly registered one. menu() taps a player's row
 * and then an item of the pop-up list that appears, and each test chains screens by taking the
 * started activity with next(). Each test either writes to the shared backend store through the
 * app or edits it directly, and restores the rows it touched in a finally block so later tests see
 * the seeded data. Checks read both the screen and the store's documents and are polled, since the
 * app's answers arrive asynchronously.
 */
package com.renritor.yuzu.clubsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubAddSignUpActivity;
import com.renritor.yuzu.activity.ClubMemberAdjustCostActivity;
import com.renritor.yuzu.activity.ClubMemberAdjustCostDetailsActivity;
import com.renritor.yuzu.activity.ClubMemberManageActivity;
import com.renritor.yuzu.activity.ClubMovementApplyMemberActivity;
import com.renritor.yuzu.activity.ClubMoveManageApplyChangeActivity;
import com.renritor.yuzu.activity.ClubYuBiAccountCZActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.activity.event.SignUpMemberActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Who signed up, and what an admin does there. */
public class SignUpListTest extends ClubSignUpTest {

    /** Taps the player's row, then the menu item. */
    static void menu(SignUpMemberActivity s, String player, String item) {
        // The menu is a separate list in the window, found by the item's text once it shows and
        // then tapped by that same text.
        tapListRow(s.findViewById(R.id.listview), player);
        waitUntil("the menu", () -> list(s.getWindow().getDecorView(), item) != null);
        tapListRow(list(s.getWindow().getDecorView(), item), item);
    }

    @Test
    public void organizerChangesCountsAdjustsFeesAndOpensProfiles() {
        // The test reads this store document after the change to see the server's writes, and
        // resets its fields in finally.
        BasicBSONObject chen = signup("m1", "2");
        BasicBSONObject account = BackendServer.store().find("members", "member_id", "2");
        // Kept both to compute the expected balance after the top-up and to restore it afterwards.
        Object balance = account.get("balance");
        try {
            SignUpMemberActivity s = signUps();
            // Chen's counts: one man less
            menu(s, "Chen", "修改报名人数");
            ClubMoveManageApplyChangeActivity change = next(ClubMoveManageApplyChangeActivity.class);
            click(change, R.id.movement_change_information_man_reduce);
            // Chen's men go from 1 to 0 and her total from 2 to 1; at zero the minus button is
            // disabled.
            assertTrue(!change.findViewById(R.id.movement_change_information_man_reduce).isEnabled());
            click(change, R.id.finish_button);
            // The screen finishing marks success; the toast and the stored counts are checked only
            // after that.
            waitUntil("the change", () -> change.isFinishing());
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals(0, chen.getInt("joinMan"));
            assertEquals(1, chen.getInt("number"));
            returnTo(s, change);
            // Polled because the list reloads after returning; the row now counts only the woman.
            waitUntil("the new counts", () -> indexOf(s.findViewById(R.id.listview), "报名：女1人") >= 0);

            // Chen's club account, through the admin's back office: 20 added
            menu(s, "Chen", "会费充值");
            tapListRow(list(s.getWindow().getDecorView(), "管理后台充值"), "管理后台充值");
            // Waits until the back-office item has actually started its screen before next() takes
            // it.
            waitUntil("the account screen", () -> org.robolectric.Shadows.shadowOf((android.app.Application) app()).peekNextStartedActivity() != null);
            ClubMemberAdjustCostActivity cost = next(ClubMemberAdjustCostActivity.class);
            // The balance is shown with two decimals, so a stored 50 must read 50.00.
            assertTrue(screen(cost), screen(cost).contains("余额 " + balance + ".00元"));
            click(cost, R.id.number);
            ClubMemberAdjustCostDetailsActivity adjust = next(ClubMemberAdjustCostDetailsActivity.class);
            ((EditText) adjust.findViewById(R.id.adjust_edit)).setText("20");
            click(adjust, R.id.commit);
            waitUntil("the adjustment", adjust::isFinishing);
            // The balance comes back as a double, so a tolerance is needed; 50 plus 20 gives 70.0.
            assertEquals(((Number) balance).doubleValue() + 20, account.getDouble("balance"), 0.001);
            returnTo(cost, adjust);
            // intValue is used here because concatenating the double would print 70.0 and not the
            // 70 the label needs.
            assertTrue(screen(cost).contains("余额 " + (((Number) balance).intValue() + 20) + ".00元"));

            // or through Alipay for her, and her profile
            menu(s, "Chen", "会费充值");
            tapListRow(list(s.getWindow().getDecorView(), "支付宝充值"), "支付宝充值");
            ClubYuBiAccountCZActivity cz = next(ClubYuBiAccountCZActivity.class);
            // Chen's user id and phone travel as extras and say whose account the Alipay top-up is
            // for.
            assertEquals("2", cz.getIntent().getStringExtra("recharge_user_id"));
            assertEquals("13800000002", cz.getIntent().getStringExtra("phone"));
            menu(s, "Chen", "查看个人中心");
            ClubUserDetailActivity profile = next(ClubUserDetailActivity.class);
            assertEquals("2", profile.getIntent().getStringExtra("userid"));
            waitUntil("her profile", () -> screen(profile).contains("Chen"));
        } finally {
            // Restores Chen's counts and balance even after a failure, back to the values the
            // other tests start from.
            chen.put("joinMan", 1);
            chen.put("number", 2);
            account.put("balance", balance);
        }
    }

    /** An activity's sign-up list shows those who signed up (Chen), not every member of its club (Lin too). */
    @Test
    public void applyMemberListShowsTheActivitysSignUps() {
        login("13800000001", "123456");
        // Built directly with the movement and club ids, skipping navigation; setup() runs the
        // lifecycle through resume.
        ClubMovementApplyMemberActivity a = Robolectric.buildActivity(ClubMovementApplyMemberActivity.class,
                new Intent(app(), ClubMovementApplyMemberActivity.class).putExtra("movement_id", "m1")
                        .putExtra("club_id", "6553f1000000000000000c01")).setup().get();
        ListView list = a.findViewById(R.id.listview);
        waitUntil("the sign-ups", () -> indexOf(list, "Chen") >= 0);
        // Lin belongs to the club but has not signed up for m1, so Lin must not be listed.
        assertEquals(-1, indexOf(list, "Lin"));
    }

    @Test
    public void organizerSignsUpSomeoneWhoJoinsTheClub() {
        try {
            SignUpMemberActivity s = signUps();
            click(s, R.id.right_click);
            ClubMemberManageActivity members = next(ClubMemberManageActivity.class);
            click(members, R.id.ivTitleBtnRigh);
            ClubAddSignUpActivity add = next(ClubAddSignUpActivity.class);
            assertEquals("查询", ((android.widget.TextView) add.findViewById(R.id.button)).getText().toString());
            EditText phone = add.findViewById(R.id.content_layout).findViewById(R.id.right_edit);
            phone.setText("1380000");
            click(add, R.id.button);
            // A seven-digit number is refused on the spot, before any lookup.
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            // Wang has an account but is not in the club
            phone.setText("13800000003");
            click(add, R.id.button);
            waitUntil("the user found", () -> screen(add).contains("此用户还不是俱乐部会员"));
            assertTrue(screen(add).contains("Wang"));
            // The minus button starts disabled, and the sign-up written below holds one man.
            assertTrue(!add.findViewById(R.id.movement_change_information_man_reduce).isEnabled());
            // After the lookup, the same button submits the sign-up and makes Wang a club member.
            click(add, R.id.button);
            waitUntil("signed up", add::isFinishing);
            assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
            assertNotNull(signup("m1", "3"));
            assertEquals(1, signup("m1", "3").getInt("joinMan"));
            assertNotNull(member("6553f1000000000000000c01", "3"));
            // the activity is full now: no one more
            ClubAddSignUpActivity again = org.robolectric.Robolectric.buildActivity(ClubAddSignUpActivity.class,
                    add.getIntent()).setup().get();
            ((EditText) again.findViewById(R.id.content_layout).findViewById(R.id.right_edit)).setText("13800000001");
            // A fresh instance built from the same intent starts again on the lookup form, this
            // time for Lin.
            click(again, R.id.button);
            waitUntil("the member found", () -> screen(again).contains("帮他报名"));
            click(again, R.id.button);
            // Chen's two places plus Wang's one make 3 of 3, so Lin is refused and no sign-up row
            // is written for user 1.
            waitUntil("the refusal", () -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(signup("m1", "1"));
        } finally {
            // Removes Wang's sign-up and the membership created for him, however far the steps
            // got.
            BackendServer.store().all("signups").removeIf(x -> "3".equals(x.getString("user_id")));
            BackendServer.store().all("members").removeIf(x -> "3".equals(x.getString("user_id")) && "6553f1000000000000000c01".equals(x.getString("club_id")));
        }
    }

    /** A phone with no account: the organizer registers it with the code sent to it, tops up its club account and signs it up. */
    @Test
    public void organizerRegistersANewPlayer() {
        try {
            SignUpMemberActivity s = signUps();
            click(s, R.id.right_click);
            ClubMemberManageActivity members = next(ClubMemberManageActivity.class);
            click(members, R.id.ivTitleBtnRigh);
            ClubAddSignUpActivity add = next(ClubAddSignUpActivity.class);
            ViewGroup rows = add.findViewById(R.id.content_layout);
            ((EditText) rows.findViewById(R.id.right_edit)).setText("13900000009");
            // An unknown phone switches the form to its register layout.
            click(add, R.id.button);
            waitUntil("the register page", () -> screen(add).contains("此用户未注册"));
            // (the page's head row comes first)
            rows.getChildAt(2).findViewById(R.id.button).performClick();
            // The code is read from the store's codes collection, so no message has to be
            // received.
            waitUntil("the code", () -> BackendServer.store().find("codes", "phone", "13900000009") != null);
            String code = BackendServer.store().find("codes", "phone", "13900000009").getString("code");
            ((EditText) rows.getChildAt(7).findViewById(R.id.right_edit)).setText("0");
            ((EditText) rows.getChildAt(4).findViewById(R.id.right_edit)).setText(code);
            exactly(add.getWindow().getDecorView(), "注册并报名").performClick();
            idle();
            // A top-up of 0 is refused with this toast; 30 is accepted below and becomes the new
            // member's balance.
            assertEquals("充值金额请输入正确数字！", ShadowToast.getTextOfLatestToast());
            ((EditText) rows.getChildAt(7).findViewById(R.id.right_edit)).setText("30");
            exactly(add.getWindow().getDecorView(), "注册并报名").performClick();
            // One submit registers the phone, tops up the account and signs the player up.
            waitUntil("registered and signed up", add::isFinishing);
            BasicBSONObject user = BackendServer.store().find("users", "phone", "13900000009");
            assertNotNull(signup("m1", user.getString("user_id")));
            assertEquals(30.0, member("6553f1000000000000000c01", user.getString("user_id")).getDouble("balance"), 0.001);
        } finally {
            BasicBSONObject user = BackendServer.store().find("users", "phone", "13900000009");
            // The user is missing if the run failed before registering; otherwise every sign-up
            // and membership of that user goes, then the user itself.
            if (user != null) {
                BackendServer.store().all("signups").removeIf(x -> user.getString("user_id").equals(x.getString("user_id")));
                BackendServer.store().all("members").removeIf(x -> user.getString("user_id").equals(x.getString("user_id")));
                BackendServer.store().all("users").remove(user);
            }
        }
    }
}
