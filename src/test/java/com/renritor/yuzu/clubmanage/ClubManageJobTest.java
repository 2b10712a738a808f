/*
 * Drives the club-management and my-activities screens under Robolectric as a logged-in user
 * would, and checks both what the screens show and what lands in the in-process BackendServer
 * store. Each test starts logged out with movement m1's "bt" saved. The @After method puts that
 * value back, drops m1's reward, empties "lots" and removes apply a1. meRow and openManage walk
 * from the main screen's person tab to a given screen. rowText and collect flatten a list row into
 * one searchable string. Tests that change other records (signups, member balance, charges,
 * records) undo them in finally blocks, so a failed wait still leaves the store as it was.
 */
package com.renritor.yuzu.clubmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubAccountsActivity;
import com.renritor.yuzu.activity.ClubManageActivity;
import com.renritor.yuzu.activity.ClubMemberInfoActivity;
import com.renritor.yuzu.activity.ClubMoveManageActivity;
import com.renritor.yuzu.activity.ClubMoveManageSigninActivity;
import com.renritor.yuzu.activity.ClubMoveManageChargeActivity;
import com.renritor.yuzu.activity.ClubMoveManageChargesSetActivity;
import com.renritor.yuzu.activity.ClubMoveMentRewardActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.MyMoveMentActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.bean.ClubMoveMentRewardBean;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

/** Managing a club, my activities: from the "me" tab as a user reaches them. */
public class ClubManageJobTest extends JobTest {

    /**
     * Movement m1's "bt" as it was before the test; prizeDrawOnceForASignedUpPlayer overwrites it
     * with a recent time, and restore writes this value back.
     */
    private Object m1bt;

    @Before
    public void loggedOut() {
        // Each test logs in with its own account, so any login left by an earlier test is cleared
        // first.
        Constants.clearUserLoginState();
        m1bt = BackendServer.store().find("movements", "movement_id", "m1").get("bt");
    }

    /** The store outlives a test: what a test put in is taken out. */
    @After
    public void restore() {
        BasicBSONObject m1 = BackendServer.store().find("movements", "movement_id", "m1");
        m1.put("bt", m1bt);
        // The reward list is added to m1 only by the prize draw test; removing it returns m1 to
        // its seeded form.
        m1.removeField("reward");
        // All lots are cleared, not just m1's, so a drawn lot cannot make a later draw screen open
        // in the already-drawn state.
        BackendServer.store().all("lots").clear();
        // Only the apply seeded by adminMenuListsTheClubsActivitiesWithTheirSignUps is removed;
        // other applies in the store stay.
        BackendServer.store().all("applies").removeIf(a -> "a1".equals(a.get("apply_id")));
    }

    /** Tab 4, then the row named name; the screen it starts. */
    static <T extends Activity> T meRow(String phone, String password, String name, Class<T> screen) {
        login(phone, password);
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        // The person tab's list is read only after the user header data has arrived in
        // Constants.userInfoExpand.
        waitUntil("the header data", () -> Constants.userInfoExpand != null);
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // A row matches only if its adapter item is a BasicBSONObject whose "name" string
            // equals name exactly; the first match is clicked and its screen returned.
            if (item instanceof BasicBSONObject && name.equals(((BasicBSONObject) item).getString("name"))) {
                list.performItemClick(null, i, i);
                idle();
                return next(screen);
            }
        }
        // With no matching row the test fails here, naming the missing row.
        throw new AssertionError("no row " + name);
    }

    /**
     * Builds a fresh view for row i from the adapter rather than reading an on-screen child, so
     * rows not laid out yet can still be read. For example, a row with the texts "Saturday
     * doubles" and "已报名：2/3" gives "Saturday doubles|已报名：2/3|".
     */
    static String rowText(ListView list, int i) {
        StringBuilder sb = new StringBuilder();
        collect(list.getAdapter().getView(i, null, list), sb);
        return sb.toString();
    }

    /**
     * Depth-first walk in child order: every TextView (EditText and Button included, being
     * subclasses) appends its text and a '|', groups recurse, and any other view adds nothing.
     */
    static void collect(View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** My clubs → the club's manage button → the admin menu. */
    static ClubManageActivity openManage(String phone, String password) {
        ClubAccountsActivity clubs = meRow(phone, password, "俱乐部", ClubAccountsActivity.class);
        ListView list = clubs.findViewById(R.id.listview);
        // Waits for both the adapter and the club's row, since the list can be set before its data
        // is in.
        waitUntil("my clubs", () -> list.getAdapter() != null && indexOf(list, "Riverside Club") >= 0);
        int row = indexOf(list, "Riverside Club");
        View v = list.getAdapter().getView(row, null, list);
        // performClick returns true only when the view has a click listener, so the assertion also
        // fails if the manage button has none.
        assertTrue(v.findViewById(R.id.manage_button).performClick());
        idle();
        return next(ClubManageActivity.class);
    }

    @Test
    public void adminMenuListsTheClubsActivitiesWithTheirSignUps() {
        // Seeds one apply for the club (user 3, state 2); restore removes it by its apply_id "a1".
        BackendServer.store().all("applies").add(new BasicBSONObject("apply_id", "a1").append("club_id", "6553f1000000000000000c01")
                .append("user_id", "3").append("state", 2));
        ClubManageActivity manage = openManage("13800000001", "123456");
        ListView menu = manage.findViewById(R.id.listView);
        // More than ten rows is taken as the full admin menu having loaded.
        waitUntil("the menu", () -> menu.getAdapter().getCount() > 10);
        // Only checks that a "1" appears somewhere in the 新人管理 row's text, such as the count of
        // the seeded apply.
        assertTrue(rowText(menu, indexOf(menu, "新人管理")).contains("1"));

        int signups = indexOf(menu, "报名管理");
        menu.performItemClick(null, signups, signups);
        idle();
        ClubMoveManageActivity activities = next(ClubMoveManageActivity.class);
        ListView list = activities.findViewById(R.id.listView);
        // Both seeded activities must be in before their rows are read.
        waitUntil("the activities", () -> list.getAdapter().getCount() >= 2);
        // Saturday doubles: one sign-up of 2 people, limit 3
        assertTrue(rowText(list, indexOf(list, "Saturday doubles")).contains("已报名：2/3"));
        assertTrue(rowText(list, indexOf(list, "Sunday training")).contains("已报名：0/10"));

        // The manage screen's menu is used again for a second item.
        int review = indexOf(menu, "新人管理");
        menu.performItemClick(null, review, review);
        idle();
        ClubMemberInfoActivity members = next(ClubMemberInfoActivity.class);
        waitUntil("the applicant", () -> withText(members.getWindow().getDecorView(), "Wang") != null);
    }

    /** Menu → 签到管理 → the activity → its sign-ups: signing one in is kept by the store. */
    @Test
    public void signInMarksTheSignUp() {
        ClubManageActivity manage = openManage("13800000001", "123456");
        ListView menu = manage.findViewById(R.id.listView);
        waitUntil("the menu", () -> menu.getAdapter().getCount() > 10);
        int signin = indexOf(menu, "签到管理");
        menu.performItemClick(null, signin, signin);
        idle();
        ClubMoveManageActivity activities = next(ClubMoveManageActivity.class);
        ListView list = activities.findViewById(R.id.listView);
        waitUntil("the activities", () -> indexOf(list, "Saturday doubles") >= 0);
        int m1 = indexOf(list, "Saturday doubles");
        list.performItemClick(null, m1, m1);
        idle();
        ClubMoveManageSigninActivity signIns = next(ClubMoveManageSigninActivity.class);
        ListView members = signIns.findViewById(R.id.listView);
        waitUntil("the signed-up player", () -> indexOf(members, "Chen") >= 0);
        int chen = indexOf(members, "Chen");
        // The row shows Chen's balance with the sign-up's gender split, formatted as the screen
        // builds it.
        assertTrue(rowText(members, chen), rowText(members, chen).contains("余额：50.0   男1人,女1人"));
        // The store object is fetched before the click so the wait can poll the same record the
        // sign-in changes.
        BasicBSONObject signup = BackendServer.store().find("signups", "join_id", "1");
        try {
            assertTrue(members.getAdapter().getView(chen, null, members).findViewById(R.id.signup).performClick());
            // Integer.valueOf(1).equals only matches an Integer, so a state stored as a Long or a
            // String "1" would not pass.
            waitUntil("the sign-in", () -> Integer.valueOf(1).equals(signup.get("state")));
        } finally {
            // Runs even if the wait fails, so sign-up 1 is left without a state for later tests.
            signup.removeField("state");
        }
    }

    /** Menu → 现场收费 → the activity → a player's amount set, then charged off the club account. */
    @Test
    public void onSiteChargeComesOffTheClubAccount() {
        ClubManageActivity manage = openManage("13800000001", "123456");
        ListView menu = manage.findViewById(R.id.listView);
        waitUntil("the menu", () -> menu.getAdapter().getCount() > 10);
        int charge = indexOf(menu, "现场收费");
        menu.performItemClick(null, charge, charge);
        idle();
        ClubMoveManageActivity activities = next(ClubMoveManageActivity.class);
        ListView list = activities.findViewById(R.id.listView);
        waitUntil("the activities", () -> indexOf(list, "Saturday doubles") >= 0);
        int m1 = indexOf(list, "Saturday doubles");
        list.performItemClick(null, m1, m1);
        idle();
        ClubMoveManageChargeActivity charges = next(ClubMoveManageChargeActivity.class);
        ListView members = charges.findViewById(R.id.listView);
        waitUntil("the player", () -> indexOf(members, "Chen") >= 0);
        int chen = indexOf(members, "Chen");
        assertTrue(members.getAdapter().getView(chen, null, members).findViewById(R.id.modification).performClick());
        idle();
        ClubMoveManageChargesSetActivity amount = next(ClubMoveManageChargesSetActivity.class);
        ((android.widget.EditText) amount.findViewById(R.id.et)).setText("20");
        click(amount, R.id.confirm_button);
        // The amount screen's result is handed back to the charges screen by hand, with the amount
        // screen's own intent as the request, as a return from startActivityForResult would
        // deliver it.
        org.robolectric.Shadows.shadowOf(charges).receiveResult(amount.getIntent(), Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(amount).getResultIntent());
        idle();

        BasicBSONObject account = BackendServer.store().find("members", "member_id", "2");
        // The balance is saved before charging so the finally block can put it back.
        Object before = account.get("balance");
        try {
            // The row index is read again after the returned result, in case the list was rebuilt.
            int row = indexOf(members, "Chen");
            assertTrue(members.getAdapter().getView(row, null, members).findViewById(R.id.charge).performClick());
            // Starting from the 50.0 balance the sign-in list shows for Chen, charging the 20 set
            // above leaves 50.0 − 20 = 30.0; the double comparison is exact for these values.
            waitUntil("the charge", () -> ((Number) account.get("balance")).doubleValue() == 30.0);
        } finally {
            account.put("balance", before);
            // All charges are cleared, and only the records this charge writes (opt_name 现场收费) are
            // removed.
            BackendServer.store().all("charges").clear();
            BackendServer.store().all("records").removeIf(r -> "现场收费".equals(r.get("opt_name")));
        }
    }

    @Test
    public void aPlainMemberGetsNoMenu() {
        login("13800000002", "abcdef");
        // The screen is built directly with the club id instead of through the club list, since a
        // plain member has no manage button to click.
        ClubManageActivity manage = Robolectric.buildActivity(ClubManageActivity.class,
                new android.content.Intent(app(), ClubManageActivity.class).putExtra("club_id", "6553f1000000000000000c01")).setup().get();
        waitUntil("the refusal", () -> "只有管理员可以管理俱乐部".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter is set but has no rows, so the refusal leaves no menu items.
        assertEquals(0, ((ListView) manage.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** The prize draw of an activity that has begun: one draw a player, the list shows the winners. */
    @Test
    public void prizeDrawOnceForASignedUpPlayer() {
        BasicBSONObject m1 = BackendServer.store().find("movements", "movement_id", "m1");
        // bt is in seconds: now minus 600 puts the activity's start ten minutes in the past, so it
        // counts as begun.
        m1.put("bt", (int) (System.currentTimeMillis() / 1000) - 600);
        BasicBSONList reward = new BasicBSONList();
        // A single prize with one unit, so the first draw takes it all.
        reward.add(new BasicBSONObject("name", "Shuttles").append("number", 1).append("image", ""));
        m1.put("reward", reward);
        login("13800000002", "abcdef");
        ArrayList<ClubMoveMentRewardBean> prizes = new ArrayList<>();
        ClubMoveMentRewardActivity draw = Robolectric.buildActivity(ClubMoveMentRewardActivity.class,
                new android.content.Intent(app(), ClubMoveMentRewardActivity.class).putExtra("movement_id", "m1")
                        .putExtra("datalist", prizes)).setup().get();
        View button = field(draw, "choujiang_button");
        waitUntil("the draw allowed", button::isEnabled);
        button.performClick();
        // the only player left to draw takes the last prize
        waitUntil("the winner", () -> !BackendServer.store().findAll("lots", "movement_id", "m1").isEmpty() && !button.isEnabled());
        // User "2" is the account logged in above.
        BasicBSONObject lot = BackendServer.store().findAll("lots", "movement_id", "m1").get(0);
        assertEquals("2", lot.getString("user_id"));
        assertEquals("Shuttles", ((BasicBSONObject) lot.get("reward")).getString("name"));
        ListView winners = draw.findViewById(R.id.listView);
        // the list's header and the one winner
        waitUntil("the winner row", () -> winners.getAdapter().getCount() == 2);

        // A second screen for the same activity reads the draw state again from the store, where
        // the lot now exists.
        ClubMoveMentRewardActivity again = Robolectric.buildActivity(ClubMoveMentRewardActivity.class,
                new android.content.Intent(app(), ClubMoveMentRewardActivity.class).putExtra("movement_id", "m1")
                        .putExtra("datalist", prizes)).setup().get();
        idle();
        // The tips text changes from empty once the screen has loaded the draw state.
        waitUntil("the draw state", () -> !"".equals(field(again, "msg_tips")));
        // A disabled button on reopening means the player cannot draw a second time.
        assertFalse(((View) field(again, "choujiang_button")).isEnabled());
    }

    @Test
    public void myActivitiesListsMySignUpsAndFiltersByState() {
        MyMoveMentActivity mine = meRow("13800000002", "abcdef", "活动", MyMoveMentActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        waitUntil("my activities", () -> list.getAdapter().getCount() == 1);
        assertTrue(rowText(list, 0).contains("Saturday doubles"));
        // The sign-up count comes from the seeded sign-up of two people.
        assertTrue(rowText(list, 0).contains("报名人数 2"));
        assertTrue(rowText(list, 0), rowText(list, 0).contains("19:00"));
        list.performItemClick(null, 0, 0);
        idle();
        // Tapping the row opens the event detail for m1, passed as the "movement_id" extra.
        assertEquals("m1", next(EventDetailActivity.class).getIntent().getStringExtra("movement_id"));

        // state filter "已经取消": the activity is not cancelled, so none is left
        click(mine, R.id.state_view);
        ListView states = mine.findViewById(R.id.selector_listview);
        // Position 4 in the state selector is 已经取消, as the label check below confirms.
        states.performItemClick(null, 4, 4);
        idle();
        waitUntil("the filtered list", () -> list.getAdapter().getCount() == 0);
        assertEquals("已经取消", ((android.widget.TextView) mine.findViewById(R.id.state_selecor)).getText().toString());
    }
}
