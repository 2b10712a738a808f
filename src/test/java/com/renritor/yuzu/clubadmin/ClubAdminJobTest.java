/*
 * Drives the club admin screens end to end under Robolectric against the in-process BackendServer
 * store, and checks both what the screens show and what ends up in the store. Each test logs in
 * and walks from the person tab through the club list into the admin menu with adminMenu, then
 * works through one menu item. activityOf and formRow narrow that walk to a listed activity or to
 * one row of a publish form. The instance initializer snapshots every record of the KEPT
 * collections before each test, and restore puts them back afterwards, so fixed seed values such
 * as a member's balance hold in every test.
 */
package com.renritor.yuzu.clubadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubAccountsActivity;
import com.renritor.yuzu.activity.ClubManageActivity;
import com.renritor.yuzu.activity.ClubMemberAdjustCostActivity;
import com.renritor.yuzu.activity.ClubMemberAdjustCostDetailsActivity;
import com.renritor.yuzu.activity.ClubMemberInfoActivity;
import com.renritor.yuzu.activity.ClubMemberManageActivity;
import com.renritor.yuzu.activity.ClubMemberManageApplyActivity;
import com.renritor.yuzu.activity.ClubMoveCostSetActivity;
import com.renritor.yuzu.activity.ClubMoveManageCostModifyActivity;
import com.renritor.yuzu.activity.ClubMoveManageActivity;
import com.renritor.yuzu.activity.ClubMoveMentEndActivity;
import com.renritor.yuzu.activity.ClubMoveMentEndModifyActivity;
import com.renritor.yuzu.activity.ClubMoveMentSettleActivity;
import com.renritor.yuzu.activity.ClubEditMovePublishActivity;
import com.renritor.yuzu.activity.ClubMovePublishActivity;
import com.renritor.yuzu.activity.ClubMovePublishSeletorActivity;
import com.renritor.yuzu.activity.ClubMoveSetActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Managing a club from its admin menu: publish, edit, cancel and end, settle, settings, members. */
public class ClubAdminJobTest extends ClubAdminTest {

    /**
     * Only these collections are snapshotted and restored; a test that writes elsewhere, as
     * handOutAPrize does with lots, has to clean up after itself.
     */
    private static final String[] KEPT = {"members", "clubs", "movements", "applies", "signups", "records"};
    /**
     * Keyed by identity because BSON objects compare and hash by content: an edited record would
     * no longer be found under its old hash, and two equal records would collide. Each live record
     * maps to a copy of its fields taken before the test.
     */
    private final Map<BasicBSONObject, BasicBSONObject> saved = new IdentityHashMap<>();

    {
        // JUnit 4 builds a new instance for each test method, so this snapshot is taken before
        // every test, after the previous test's restore has run.
        for (String c : KEPT) {
            for (BasicBSONObject d : BackendServer.store().all(c)) {
                // The copy is shallow. Top-level fields are kept apart from the live record, but
                // nested documents such as end_info are the same objects in both.
                saved.put(d, new BasicBSONObject(d));
            }
        }
    }

    /** The store outlives a test: the records are put back as they were, new ones taken out. */
    @After
    public void restore() {
        for (String c : KEPT) {
            // Records a test appended, such as a published movement or an added application, are
            // not snapshot keys and are dropped; membership is checked by identity.
            BackendServer.store().all(c).removeIf(d -> !saved.containsKey(d));
        }
        // Each original is cleared and refilled in place rather than swapped for its copy, so
        // every reference held to that object, including ones in the store's lists, sees the seed
        // values again.
        for (Map.Entry<BasicBSONObject, BasicBSONObject> e : saved.entrySet()) {
            e.getKey().clear();
            // The cast picks an overload: the copy is both a Map and a BSONObject, so an uncast
            // putAll call would be ambiguous.
            e.getKey().putAll((org.bson.BSONObject) e.getValue());
        }
    }

    /** Tab 4 → 俱乐部 → the club's manage button → the admin menu, its rows loaded. */
    static ListView adminMenu(String phone, String password) {
        login(phone, password);
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        // The person tab's list is read only after the header data in Constants.userInfoExpand has
        // been set.
        waitUntil("the header data", () -> Constants.userInfoExpand != null);
        ListView rows = main.findViewById(R.id.listView);
        // Rows match on the name field of BSON items, and items of other types are skipped. If no
        // row is named 俱乐部, nothing is clicked and the clubs screen is never started.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof BasicBSONObject && "俱乐部".equals(((BasicBSONObject) item).getString("name"))) {
                // With a null view, the index is passed as both the position and the id.
                rows.performItemClick(null, i, i);
                break;
            }
        }
        // idle lets the click's startActivity run, so next can pick up the clubs screen.
        idle();
        ClubAccountsActivity clubs = next(ClubAccountsActivity.class);
        ListView list = clubs.findViewById(R.id.listview);
        waitUntil("my clubs", () -> indexOf(list, "Riverside Club") >= 0);
        // getView builds a fresh row for the club instead of reading an on-screen child, so the
        // manage button is reachable even when the row is scrolled off. performClick returns true
        // only if a click listener is attached.
        assertTrue(list.getAdapter().getView(indexOf(list, "Riverside Club"), null, list).findViewById(R.id.manage_button).performClick());
        idle();
        ClubManageActivity manage = next(ClubManageActivity.class);
        ListView menu = manage.findViewById(R.id.listView);
        // The menu counts as loaded once it holds more than ten rows.
        waitUntil("the menu", () -> menu.getAdapter().getCount() > 10);
        return menu;
    }

    /** The admin menu's item, then the club activity of that title from the list it opens. */
    static void activityOf(ListView menu, String item, String title) {
        // Both 编辑活动 and 活动结算 open the same activity list screen. Tapping a title there starts the
        // edit or settle screen, which the caller then takes with next().
        tapListRow(menu, item);
        ClubMoveManageActivity list = next(ClubMoveManageActivity.class);
        tapListRow(list.findViewById(R.id.listView), title);
    }

    /** The publish form's row whose name is the text. */
    static View formRow(ViewGroup form, String name) {
        // Only the form's direct children are scanned, and children without a text_name view are
        // skipped. Null on no match lets callers wait for a page to be built.
        for (int i = 0; i < form.getChildCount(); i++) {
            TextView t = form.getChildAt(i).findViewById(R.id.text_name);
            if (t != null && name.equals(t.getText().toString())) {
                return form.getChildAt(i);
            }
        }
        return null;
    }

    /** 发布活动: start time, venue, a man's fee; the three pages in turn, then published to the store. */
    @Test
    public void publishAnActivity() {
        ListView menu = adminMenu("13800000001", "123456");
        tapListRow(menu, "发布活动");
        ClubMovePublishActivity p = next(ClubMovePublishActivity.class);
        LinearLayout form = p.findViewById(R.id.dataLayout);
        waitUntil("the first page", () -> formRow(form, "活动开始时间") != null);
        // Next on an empty first page is refused with a toast, and the form stays on page one.
        click(p, R.id.next_button);
        assertEquals("活动开始时间不能为空！", ShadowToast.getTextOfLatestToast());

        formRow(form, "活动开始时间").performClick();
        // The date picker is confirmed unchanged, so the start is its default; the text shown for
        // it is kept in start to check the generated title later.
        exactly(p.findViewById(R.id.datePicker1), "确定").performClick();
        idle();
        String start = ((TextView) formRow(form, "活动开始时间").findViewById(R.id.right_text)).getText().toString();
        formRow(form, "活动地点").performClick();
        idle();
        // The venue is chosen on a separate selector screen. returnTo hands its result back to the
        // form, and only then is the venue row's text updated.
        ClubMovePublishSeletorActivity venue = next(ClubMovePublishSeletorActivity.class);
        tapListRow(venue.findViewById(R.id.listView), "Riverside Hall");
        click(venue, R.id.confirm_button);
        returnTo(p, venue);
        assertEquals("Riverside Hall", ((TextView) formRow(form, "活动地点").findViewById(R.id.right_text)).getText().toString());
        ((EditText) formRow(form, "人数限制").findViewById(R.id.right_edit)).setText("8");
        click(p, R.id.next_button);

        // The second page counts as reached once a row named 男 exists. If the button was refused,
        // the latest toast becomes the failure message.
        assertNotNull(ShadowToast.getTextOfLatestToast(), formRow(form, "男"));
        ((EditText) formRow(form, "男").findViewById(R.id.right_edit)).setText("30");
        click(p, R.id.next_button);
        // The third page is recognised by its 活动名称 row, and its default name is accepted as is.
        assertNotNull(formRow(form, "活动名称"));
        click(p, R.id.next_button);
        waitUntil("published", p::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        List<BasicBSONObject> all = BackendServer.store().all("movements");
        // The last movement in the list is taken to be the one just published.
        BasicBSONObject mv = all.get(all.size() - 1);
        assertEquals("6553f1000000000000000c01", mv.getString("club_id"));
        assertEquals("1", mv.getString("address_id"));
        assertEquals("the venue the detail shows", "1", mv.getString("gym_id"));
        // The man's fee of 30 entered on page two is what ends up in payed.
        assertEquals(30.0, mv.getDouble("payed"), 0.001);
        // two hours from the chosen start
        assertEquals(7200, mv.getInt("et") - mv.getInt("bt"));
        // The title must end with the time part of the start text, which is everything after its
        // first space. For a start shown as "<date> 18:00", the title must end in "18:00".
        assertTrue(mv.getString("title").endsWith(start.substring(start.indexOf(' ') + 1)));
        // The organizer list holds a single id, 1.
        assertEquals("[1]", String.valueOf(mv.get("organizers")));
        // the limit the management lists read, and the club's yubi setting the detail reads
        assertEquals(8, mv.get("limit"));
        assertEquals(1, mv.get("support_yubi"));
        // not settled (the form's balance_check is a sign-up rule): to be settled, at its venue
        tapListRow(menu, "活动结算");
        ListView rows = next(ClubMoveManageActivity.class).findViewById(R.id.listView);
        waitUntil("listed", () -> indexOf(rows, mv.getString("title")) >= 0);
        // The settle list row for the new activity shows the venue's name.
        assertTrue(texts(rows.getAdapter().getView(indexOf(rows, mv.getString("title")), null, rows)).contains("Riverside Hall"));
        // tab 1, on the day its start falls on (tomorrow from 18:00): its detail gives the venue as its place
        boolean today = Constants.getNowDayAfterOrBeforeDay(0).equals(Constants.getFormatTimeYear(mv.getInt("bt") * 1000L));
        EventDetailActivity d = openRiversideActivity("13800000001", "123456", today ? R.id.rank_button : R.id.rank_button1, mv.getString("title"));
        assertEquals("Riverside Hall", ((TextView) d.findViewById(R.id.event_detail_venue)).getText().toString());
    }

    /** 编辑活动 → the activity: cancelled after two confirmations, then restored. */
    @Test
    public void cancelAndRestoreAnActivity() {
        ListView menu = adminMenu("13800000001", "123456");
        activityOf(menu, "编辑活动", "Sunday training");
        ClubEditMovePublishActivity e = next(ClubEditMovePublishActivity.class);
        // The assertions below read this same object, so they rely on the store changing the
        // record in place.
        BasicBSONObject m2 = BackendServer.store().find("movements", "movement_id", "m2");
        waitUntil("the activity", () -> screen(e).contains("Sunday training"));
        click(e, R.id.cancel_button);
        // Cancelling asks twice. The idle between the two taps lets the second dialog appear
        // before it is looked up.
        exactly(dialogShowing("确定").getWindow().getDecorView(), "确定").performClick();
        idle();
        exactly(dialogShowing("确定").getWindow().getDecorView(), "确定").performClick();
        waitUntil("cancelled", e::isFinishing);
        // complete goes to -1 on a cancelled activity.
        assertEquals(-1, m2.getInt("complete"));

        activityOf(menu, "编辑活动", "Sunday training");
        ClubEditMovePublishActivity again = next(ClubEditMovePublishActivity.class);
        waitUntil("the activity", () -> screen(again).contains("Sunday training"));
        // On a cancelled activity the same button restores it at once, with no dialog, and
        // complete returns to 0.
        click(again, R.id.cancel_button);
        waitUntil("restored", again::isFinishing);
        assertEquals(0, m2.getInt("complete"));
    }

    /** 编辑活动 → the activity: a new name saved to the activity. */
    @Test
    public void editAnActivity() {
        activityOf(adminMenu("13800000001", "123456"), "编辑活动", "Sunday training");
        ClubEditMovePublishActivity e = next(ClubEditMovePublishActivity.class);
        LinearLayout form = e.findViewById(R.id.dataLayout);
        waitUntil("the activity", () -> formRow(form, "活动名称") != null);
        EditText name = formRow(form, "活动名称").findViewById(R.id.right_edit);
        assertEquals("Sunday training", name.getText().toString());
        // Seed values of m2 filled into the edit form.
        assertEquals("YYO9", ((EditText) formRow(form, "活动用球").findViewById(R.id.right_edit)).getText().toString());
        name.setText("Sunday footwork");
        click(e, R.id.save_button);
        waitUntil("saved", e::isFinishing);
        BasicBSONObject m2 = BackendServer.store().find("movements", "movement_id", "m2");
        assertEquals("Sunday footwork", m2.getString("title"));
        // A HashSet of the list drops records with equal content. Equal sizes therefore show that
        // saving updated m2 and did not add a duplicate.
        assertEquals(BackendServer.store().all("movements").size(), new java.util.HashSet<>(BackendServer.store().all("movements")).size());
    }

    /** 编辑活动 → an activity of an hour and a half moved to the next day: its end moves with it, 1:30 after the start. */
    @Test
    public void aMovedActivityKeepsItsHalfHour() {
        BasicBSONObject m2 = BackendServer.store().find("movements", "movement_id", "m2");
        // bt is read through Number because it may be stored as an Integer or a Long; times are in
        // seconds.
        long bt = ((Number) m2.get("bt")).longValue();
        // 5400 s is 1 h 30 min, which the duration row shows as 1:30.
        m2.put("et", bt + 5400);
        activityOf(adminMenu("13800000001", "123456"), "编辑活动", "Sunday training");
        ClubEditMovePublishActivity e = next(ClubEditMovePublishActivity.class);
        LinearLayout form = e.findViewById(R.id.dataLayout);
        waitUntil("the activity", () -> formRow(form, "活动时长") != null);
        assertEquals("1:30", ((TextView) formRow(form, "活动时长").findViewById(R.id.right_text)).getText().toString());
        formRow(form, "活动开始时间").performClick();
        com.renritor.yuzu.view.DateTimePicker picker = null;
        // The last shown DateTimePicker found wins. If none is shown, picker stays null and the
        // next call throws.
        for (View v : all(e.getWindow().getDecorView())) {
            if (v instanceof com.renritor.yuzu.view.DateTimePicker && v.isShown()) {
                picker = (com.renritor.yuzu.view.DateTimePicker) v;
            }
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        // 86400 s is one day; multiplying by 1000 gives the milliseconds Calendar needs. bt is a
        // long, so the product cannot overflow an int.
        day.setTimeInMillis((bt + 86400) * 1000);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // Child 2 of the picker is clicked to confirm. Only the date changed, so the time of day
        // stays the same.
        picker.getChildAt(2).performClick();
        click(e, R.id.save_button);
        waitUntil("saved", e::isFinishing);
        assertEquals(bt + 86400, ((Number) m2.get("bt")).longValue());
        // The end shifts by the same day: bt + 86400 + 5400.
        assertEquals(bt + 86400 + 5400, ((Number) m2.get("et")).longValue());
    }

    /** The activity's prize entry → the winners → a prize marked handed out by the organizer. */
    @Test
    public void handOutAPrize() {
        BasicBSONObject m1 = BackendServer.store().find("movements", "movement_id", "m1");
        org.bson.types.BasicBSONList reward = new org.bson.types.BasicBSONList();
        reward.add(new BasicBSONObject("name", "Shuttles").append("number", 1).append("image", ""));
        // Giving m1 a reward list is what makes the detail screen show the prize entry.
        m1.put("reward", reward);
        // The prize record for user 2 starts in state 0, and the test waits for state 1.
        BackendServer.store().all("lots").add(new BasicBSONObject("reward_id", "test-reward").append("movement_id", "m1")
                .append("user_id", "2").append("state", 0).append("ct", 1700000900).append("reward", new BasicBSONObject("name", "Shuttles").append("number", 1).append("image", "")));
        // lots is not among the restored collections, so it is emptied in finally whatever the
        // outcome; the reward field is removed as well.
        try {
            login("13800000001", "123456");
            MainActivity main = startMain();
            click(main, R.id.main_tab_movement);
            // the first day's list is in before another day is chosen
            answered();
            // rank_button1 selects the next day, where the seeded activity is listed.
            main.findViewById(R.id.rank_button1).performClick();
            tapListRow(main.findViewById(R.id.listview), "Saturday doubles");
            com.renritor.yuzu.activity.event.EventDetailActivity d = next(com.renritor.yuzu.activity.event.EventDetailActivity.class);
            waitUntil("the detail", () -> screen(d).contains("Riverside Club"));
            assertEquals(View.VISIBLE, d.findViewById(R.id.red_packet_clik).getVisibility());
            click(d, R.id.red_packet_clik);
            com.renritor.yuzu.activity.ClubMoveMentRewardActivity draw = next(com.renritor.yuzu.activity.ClubMoveMentRewardActivity.class);
            // The title bar's right button leads from the draw screen to the winners list.
            click(draw, R.id.ivTitleBtnRigh);
            com.renritor.yuzu.activity.ClubMoveMentRewardListActivity winners = next(com.renritor.yuzu.activity.ClubMoveMentRewardListActivity.class);
            ListView list = winners.findViewById(R.id.listView);
            tapListRow(list, "Chen");
            waitUntil("handed out", () -> BackendServer.store().find("lots", "reward_id", "test-reward").getInt("state") == 1);
        } finally {
            m1.removeField("reward");
            BackendServer.store().all("lots").clear();
        }
    }

    /** 编辑活动 → the activity → its end page: the money spent filled in, the activity ended with it. */
    @Test
    public void endAnActivity() {
        activityOf(adminMenu("13800000001", "123456"), "编辑活动", "Saturday doubles");
        ClubEditMovePublishActivity e = next(ClubEditMovePublishActivity.class);
        waitUntil("the activity", () -> screen(e).contains("Saturday doubles"));
        click(e, R.id.ivTitleBtnRigh);
        ClubMoveMentEndActivity end = next(ClubMoveMentEndActivity.class);
        ListView rows = end.findViewById(R.id.listView);
        waitUntil("the summary rows", () -> indexOf(rows, "场地费用") >= 0);
        tapListRow(rows, "场地费用");
        ClubMoveMentEndModifyActivity money = next(ClubMoveMentEndModifyActivity.class);
        ((EditText) money.findViewById(R.id.value_Edit)).setText("12x");
        click(money, R.id.confirm_button);
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        ((EditText) money.findViewById(R.id.value_Edit)).setText("120");
        click(money, R.id.confirm_button);
        returnTo(end, money);
        click(end, R.id.submit_button);
        waitUntil("ended", end::isFinishing);
        BasicBSONObject m1 = BackendServer.store().find("movements", "movement_id", "m1");
        // complete 1 marks the activity as ended.
        assertEquals(1, m1.getInt("complete"));
        // The spent money is stored as the string "120" inside the end_info document.
        assertEquals("120", ((BasicBSONObject) m1.get("end_info")).getString("play_money"));
    }

    /** 活动结算 → the activity → fees for a man and a woman → the sign-ups' bill comes off their accounts. */
    @Test
    public void settleAnActivity() {
        activityOf(adminMenu("13800000001", "123456"), "活动结算", "Saturday doubles");
        ClubMoveCostSetActivity cost = next(ClubMoveCostSetActivity.class);
        EditText man = cost.findViewById(R.id.man_money).findViewById(R.id.right_edit);
        EditText woman = cost.findViewById(R.id.wuman_money).findViewById(R.id.right_edit);
        EditText yubi = cost.findViewById(R.id.man_yubi).findViewById(R.id.right_edit);
        // The yubi field showing the seeded 10 marks the fees as loaded from the activity.
        waitUntil("the activity's fees", () -> "10".equals(yubi.getText().toString()));
        // a word is taken back to 0
        man.setText("abc");
        assertTrue(ShadowToast.showedToast("请输入数字"));
        // The refused text is replaced by 0 as it is typed.
        assertEquals("0", man.getText().toString());
        man.setText("30");
        woman.setText("20");
        click(cost, R.id.finish_button);
        ClubMoveMentSettleActivity settle = next(ClubMoveMentSettleActivity.class);
        ListView rows = settle.findViewById(R.id.listView);
        waitUntil("the sign-ups", () -> indexOf(rows, "Chen") >= 0);
        // Chen signed up a man and a woman: 30 + 20
        assertTrue(texts(rows.getAdapter().getView(indexOf(rows, "Chen"), null, rows)).contains("50"));
        // her bill changed by hand to 45
        tapListRow(rows, "Chen");
        ClubMoveManageCostModifyActivity bill = next(ClubMoveManageCostModifyActivity.class);
        EditText money = bill.findViewById(R.id.money).findViewById(R.id.right_edit);
        // The bill is shown as a double: 30 + 20 gives "50.0".
        assertEquals("50.0", money.getText().toString());
        // A negative bill is refused, and the toast names fee, vouchers and yubi together.
        money.setText("-5");
        click(bill, R.id.finish_button);
        assertEquals("费用、活动券、羽币不能为负数", ShadowToast.getTextOfLatestToast());
        money.setText("45");
        click(bill, R.id.finish_button);
        returnTo(settle, bill);
        click(settle, R.id.account_btn);
        exactly(dialogShowing("确定").getWindow().getDecorView(), "确定").performClick();
        waitUntil("settled", settle::isFinishing);
        BasicBSONObject m1 = BackendServer.store().find("movements", "movement_id", "m1");
        assertEquals(1, m1.getInt("settled"));
        // With a seeded balance of 50, the manual bill of 45 leaves 50 − 45 = 5.
        assertEquals(5.0, member("6553f1000000000000000c01", "2").getDouble("balance"), 0.001);
        // payed records the amount actually billed, 45, not the computed 50.
        assertEquals(45.0, m1.getDouble("payed"), 0.001);
    }

    /** 开关设置: the most one may sign up for is stored; a word instead of a number is refused. */
    @Test
    public void activitySettings() {
        tapListRow(adminMenu("13800000001", "123456"), "开关设置");
        ClubMoveSetActivity set = next(ClubMoveSetActivity.class);
        TextView limit = set.findViewById(R.id.number).findViewById(R.id.right_text);
        // The seeded join limit is 4; the screen is ready once it shows that value.
        waitUntil("the settings", () -> "4".equals(limit.getText().toString()));
        click(set, R.id.number);
        ClubMovePublishSeletorActivity edit = next(ClubMovePublishSeletorActivity.class);
        ((EditText) edit.findViewById(R.id.content_Edit)).setText("six");
        click(edit, R.id.confirm_button);
        returnTo(set, edit);
        assertEquals("请输入正确的数字！", ShadowToast.getTextOfLatestToast());
        click(set, R.id.number);
        edit = next(ClubMovePublishSeletorActivity.class);
        ((EditText) edit.findViewById(R.id.content_Edit)).setText("6");
        click(edit, R.id.confirm_button);
        returnTo(set, edit);
        waitUntil("stored", () -> "6".equals(limit.getText().toString()));
        // The club record stores the new limit as the int 6.
        assertEquals(6, BackendServer.store().find("clubs", "club_id", "6553f1000000000000000c01").getInt("join_limit"));
    }

    /** 会员资料 → a member's 修改 → a group and a card number stored for the member. */
    @Test
    public void memberGroupAndCard() {
        ListView menu = adminMenu("13800000001", "123456");
        tapListRow(menu, "会员资料");
        ClubMemberManageActivity members = next(ClubMemberManageActivity.class);
        ListView list = members.findViewById(R.id.listview);
        waitUntil("the members", () -> indexOf(list, "Chen") >= 0);
        View chen = list.getAdapter().getView(indexOf(list, "Chen"), null, list);
        // The row's feemodify button opens the member's settings screen; the assert checks that a
        // listener is attached.
        assertTrue(chen.findViewById(R.id.feemodify).performClick());
        idle();
        ClubMoveSetActivity set = next(ClubMoveSetActivity.class);
        // the group picker is handed the groups that the screen fetches as it opens
        waitUntil("the groups", () -> !((java.util.List<?>) field(set, "groupList")).isEmpty());
        click(set, R.id.number);
        ClubMovePublishSeletorActivity group = next(ClubMovePublishSeletorActivity.class);
        tapListRow(group.findViewById(R.id.listView), "Regulars");
        click(group, R.id.confirm_button);
        returnTo(set, group);
        ((EditText) set.findViewById(R.id.item_tv)).setText("A-17");
        click(set, R.id.commit);
        waitUntil("saved", set::isFinishing);
        // The Regulars group is stored on the member as group_id "1".
        assertEquals("1", member("6553f1000000000000000c01", "2").getString("group_id"));
        assertEquals("A-17", member("6553f1000000000000000c01", "2").getString("card"));
        // the members list shows the group set
        tapListRow(menu, "会员资料");
        ListView again = next(ClubMemberManageActivity.class).findViewById(R.id.listview);
        waitUntil("Chen's group", () -> indexOf(again, "Chen") >= 0 && texts(again.getAdapter().getView(indexOf(again, "Chen"), null, again)).contains("Regulars"));
    }

    /** 新人管理 → an applicant refused: the application is closed, no membership. */
    @Test
    public void refuseAnApplicant() {
        // The application is seeded in state 2. applies is a KEPT collection, so restore removes
        // this record afterwards.
        BackendServer.store().all("applies").add(new BasicBSONObject("apply_id", "test-apply").append("club_id", "6553f1000000000000000c01")
                .append("user_id", "3").append("state", 2));
        tapListRow(adminMenu("13800000001", "123456"), "新人管理");
        ClubMemberInfoActivity review = next(ClubMemberInfoActivity.class);
        tapListRow(review.findViewById(R.id.listView), "Wang");
        ClubMemberManageApplyActivity apply = next(ClubMemberManageApplyActivity.class);
        click(apply, R.id.refuse);
        BasicBSONObject application = BackendServer.store().find("applies", "apply_id", "test-apply");
        // A refusal keeps the application record and sets its state to 3.
        waitUntil("refused", () -> application.getInt("state") == 3);
        // No membership record exists for user 3.
        assertNull(member("6553f1000000000000000c01", "3"));
    }

    /** 新人管理 → the applicant → accepted: a member of the club. */
    @Test
    public void reviewAnApplicant() {
        BackendServer.store().all("applies").add(new BasicBSONObject("apply_id", "test-apply").append("club_id", "6553f1000000000000000c01")
                .append("user_id", "3").append("state", 2));
        tapListRow(adminMenu("13800000001", "123456"), "新人管理");
        ClubMemberInfoActivity review = next(ClubMemberInfoActivity.class);
        ListView list = review.findViewById(R.id.listView);
        tapListRow(list, "Wang");
        ClubMemberManageApplyActivity apply = next(ClubMemberManageApplyActivity.class);
        click(apply, R.id.accept);
        waitUntil("accepted", () -> member("6553f1000000000000000c01", "3") != null);
        // Unlike a refusal, acceptance removes the application record entirely.
        assertNull(BackendServer.store().find("applies", "apply_id", "test-apply"));
    }

    /** 会费变动 → search a member → 会费调整: an amount in words refused; 20 added to the member's club account. */
    @Test
    public void adjustAMembersFee() {
        tapListRow(adminMenu("13800000001", "123456"), "会费变动");
        ClubMemberManageActivity members = next(ClubMemberManageActivity.class);
        ((EditText) members.findViewById(R.id.search_et)).setText("Chen");
        click(members, R.id.search_bn);
        // Search results appear in listview1, a list separate from the full member listview.
        ListView found = members.findViewById(R.id.listview1);
        tapListRow(found, "Chen");
        ClubMemberAdjustCostActivity account = next(ClubMemberAdjustCostActivity.class);
        click(account, R.id.number);
        ClubMemberAdjustCostDetailsActivity adjust = next(ClubMemberAdjustCostDetailsActivity.class);
        // an amount in words is refused
        ((EditText) adjust.findViewById(R.id.adjust_edit)).setText("二十");
        click(adjust, R.id.commit);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        ((EditText) adjust.findViewById(R.id.adjust_edit)).setText("20");
        click(adjust, R.id.commit);
        waitUntil("adjusted", adjust::isFinishing);
        // 50 seeded + 20 adjusted = 70.
        assertEquals(70.0, member("6553f1000000000000000c01", "2").getDouble("balance"), 0.001);
        returnTo(account, adjust);
        // The screen text is the failure message, so a mismatch shows what the account screen
        // showed.
        assertTrue(screen(account), screen(account).contains("70"));
    }
}
