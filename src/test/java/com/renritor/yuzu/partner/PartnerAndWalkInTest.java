/*
 * Covers two sign-up flows reached from the movement tab. The doubles tests seed chat contacts by
 * logging one user in to the chat client and adding another. They then open competition 4's
 * sign-up page through lakeDoublesSignUp() and choose a partner in the friend picker, whose result
 * is handed back by hand; the stored entry must name both players. The walk-in test pays for an
 * activity through WeChat, gets a failed answer, and checks that no sign-up is stored while the
 * payment record stays at state 0.
 */
package com.renritor.yuzu.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;
import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveMentSignUpActivity;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionInterProjectActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.friend.CompetitionFriendChooseMemberActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/**
 * A personal doubles competition's sign-up takes the partner from the friend picker (the chat contacts);
 * an activity with a walk-in price and no yubi support is paid through WeChat, whose stand-in answers unpaid.
 */
public class PartnerAndWalkInTest extends JobTest {

    @Test
    public void personalDoublesSignUpWithAFriendAsPartner() throws Exception {
        // Chen made Lin a chat contact earlier
        EMClient.getInstance().logout(true, null);
        login("13800000002", "abcdef");
        EaseMobUtils.EaseBackLoginByNow(app(), null);
        // Chen adds user 1 as a contact, and logging out again before Lin logs in gives Lin a
        // contact list that holds Chen.
        EMClient.getInstance().contactManager().addContact("1", "加个好友吧！");
        EMClient.getInstance().logout(true, null);

        login("13800000001", "123456");
        EaseMobUtils.EaseBackLoginByNow(app(), null);
        CompetitionInterProjectActivity projects = lakeDoublesSignUp();
        ListView rows = projects.findViewById(R.id.listView);

        // no project chosen yet: refused, nothing stored
        click(projects, R.id.bottom_button);
        waitFor("the refusal", () -> "请选择项目".equals(ShadowToast.getTextOfLatestToast()));
        // Competition 4 is the one the sign-up link opens, so its entries must still be empty
        // after the refusal.
        assertTrue(BackendServer.store().findAll("entries", "competition_id", "4").isEmpty());

        tapListRow(rows, "混双");
        // The partner field sits in the project row's own view, built anew for position 0, and
        // clicking it opens the friend picker for a result.
        assertTrue(rows.getAdapter().getView(0, null, rows).findViewById(R.id.partner_content).performClick());
        CompetitionFriendChooseMemberActivity friends = next(CompetitionFriendChooseMemberActivity.class);
        tapListRow(friends.findViewById(R.id.listview), "Chen");
        // Choosing a friend finishes the picker at once.
        assertTrue(friends.isFinishing());
        Intent asked = shadowOf(projects).getNextStartedActivityForResult().intent;
        // The picker's result code and intent are delivered to the sign-up page by hand, with the
        // intent it started for a result as the request.
        shadowOf(projects).receiveResult(asked, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        idle();
        // The chosen partner's name now shows in brackets in the project row.
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("[Chen]"));

        click(projects, R.id.bottom_button);
        waitFor("signed up", projects::isFinishing);
        List<BasicBSONObject> entries = BackendServer.store().findAll("entries", "competition_id", "4");
        assertEquals(1, entries.size());
        assertEquals("1", entries.get(0).getString("user_id"));
        assertEquals("混双", entries.get(0).getString("join_group"));
        // Chen is user 2, the account that added the contact.
        assertEquals("2", entries.get(0).getString("partner_id"));
    }

    /** Wang has no chat contacts: the friend picker ends its loading and offers himself. */
    @Test
    public void partnerPickerWithoutContactsOffersOneself() {
        // Wang logs in to the chat client without having added anyone, so the picker has no
        // contacts to list.
        EMClient.getInstance().logout(true, null);
        login("13800000003", "qwerty");
        EaseMobUtils.EaseBackLoginByNow(app(), null);
        ListView rows = lakeDoublesSignUp().findViewById(R.id.listView);
        tapListRow(rows, "混双");
        assertTrue(rows.getAdapter().getView(0, null, rows).findViewById(R.id.partner_content).performClick());
        CompetitionFriendChooseMemberActivity friends = next(CompetitionFriendChooseMemberActivity.class);
        waitUntil("himself", () -> indexOf(friends.findViewById(R.id.listview), "Wang") >= 0);
    }

    /** The sign-up page of Lake Doubles, a personal doubles competition, from the competitions tab. */
    private static CompetitionInterProjectActivity lakeDoublesSignUp() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // right_rb switches the movement tab to its competitions list.
        click(main, R.id.right_rb);
        waitUntil("the competitions", () -> list(main.getWindow().getDecorView(), "Lake Doubles") != null);
        tapListRow(list(main.getWindow().getDecorView(), "Lake Doubles"), "Lake Doubles");
        CompetitionDetailsActivity detail = next(CompetitionDetailsActivity.class);
        // Signing up goes through the app's link for competition 4, the id that the entries checks
        // use.
        followLink(detail, "zhongyulian://competitionApply/4");
        // The link starts the sign-up page from the detail, so the test waits for that pending
        // start before taking it.
        waitFor("the sign-up page", () -> shadowOf(detail).peekNextStartedActivity() != null);
        return next(CompetitionInterProjectActivity.class);
    }

    @Test
    public void walkInPaidThroughWeChatStaysUnpaid() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        ListView lv = main.findViewById(R.id.listview);
        // rank_button3 chooses another day, whose list holds the walk-in activity.
        main.findViewById(R.id.rank_button3).performClick();
        // another club's group starts folded
        tapListRow(lv, "查看该俱乐部其它1场活动");
        tapListRow(lv, "Walk-in night");
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("North Club") && screen(d).contains("立即报名"));
        ((CheckBox) d.findViewById(R.id.protect_button)).setChecked(true);
        click(d, R.id.event_detail_protect_button_click);
        ClubMoveMentSignUpActivity s = next(ClubMoveMentSignUpActivity.class);
        // Lin has no North Club dues and the activity takes no yubi: only the dues row, paid in cash
        assertEquals(-1, indexOf(s.findViewById(R.id.listView), "微信支付(临打)"));
        // The assertion's message is the whole screen text, so a failure shows what was there.
        assertTrue(screen(s), screen(s).contains("现金："));
        click(s, R.id.confirm_button);
        // The payment's answer is a failure toast, and the sign-up page stays open.
        waitFor("the payment's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        // No sign-up for movement m4 and user 1 is stored.
        assertNull(signup("m4", "1"));
        // The payment record for m4 remains: kind "movement", way "wx", 30 in recharge and state
        // 0.
        BasicBSONObject order = BackendServer.store().findAll("payments", "movement_id", "m4").get(0);
        assertEquals("movement", order.getString("kind"));
        assertEquals("wx", order.getString("pay_way"));
        assertEquals(30.0, ((Number) order.get("recharge")).doubleValue(), 0.001);
        assertEquals(0, order.getInt("state"));
    }
}
