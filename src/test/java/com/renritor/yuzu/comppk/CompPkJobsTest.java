/*
 * Drives the competition screens end to end under Robolectric, starting from MainActivity after a
 * login, and checks both what the screens show (toasts, list rows) and what BackendServer's
 * in-memory store holds afterwards. Navigation is done by tapping list rows. When a child screen
 * finishes, returnResult hands its result back to the caller by hand, because Robolectric does not
 * deliver activity results by itself. The PK tests fill in or edit the PK form. The doubles test
 * goes from a web link on the detail page through project choice, partner pick and sign-up to the
 * manager's sign-up list. Tests that seed the store do so before logging in and opening any
 * screen.
 */
package com.renritor.yuzu.comppk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionChooseMemberActivity;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionInnerSignInActvity;
import com.renritor.yuzu.activity.CompetitionInterPartnerActivity;
import com.renritor.yuzu.activity.CompetitionInterProjectActivity;
import com.renritor.yuzu.activity.CompetitionManageActivity;
import com.renritor.yuzu.activity.CompetitionSelectAddressActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.competition.ChooseClubListActivity;
import com.renritor.yuzu.activity.competition.CompetitionCreatePKAcivity;
import com.renritor.yuzu.activity.competition.CompetitionEditTypeActivity;
import com.renritor.yuzu.fragment.home.HomeClubMoveMentListFragment;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.DateTimePicker;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/** A PK match made by a club manager or by a player for no club, and a club doubles with a partner, from MainActivity on. */
@SuppressWarnings("unchecked")
public class CompPkJobsTest extends JobTest {

    /**
     * A club manager (Lin, admin of Riverside Club) makes a PK match: the club from the clubs
     * he manages, the venue, a start time, the judge and both players from the club's members; it
     * is stored as the club's PK match with what was sent.
     */
    @Test
    public void managerCreatesClubPk() {
        // Constants.isManager is a global static flag. Asserting it right after login makes sure
        // the manager-only rows checked below really come from a manager account.
        login("13800000001", "123456");
        assertTrue(Constants.isManager);
        CompetitionEditTypeActivity types = openCreateTypes();
        // Called only for the check built into listWithRow that the club internal section is
        // present; the returned list is discarded.
        listWithRow(types.getWindow().getDecorView(), "俱乐部内部赛");
        tapRow(listWithRow(types.getWindow().getDecorView(), "PK赛"), "PK赛");
        CompetitionCreatePKAcivity pk = next(CompetitionCreatePKAcivity.class);
        View root = pk.getWindow().getDecorView();

        // Submitting an empty form and opening the judge row before a club is chosen test two
        // guards. A club is required before submitting, and also before the judge picker, since
        // judges are drawn from that club's members.
        pk.findViewById(R.id.mButton).performClick();
        assertEquals("俱乐部不能为空！", ShadowToast.getTextOfLatestToast());
        tapRow(listWithRow(root, "设置裁判"), "设置裁判");
        assertEquals("请先选择俱乐部！", ShadowToast.getTextOfLatestToast());

        tapRow(listWithRow(root, "俱乐部"), "俱乐部");
        ChooseClubListActivity clubs = next(ChooseClubListActivity.class);
        AdapterView<?> clubList = listWithRow(clubs.getWindow().getDecorView(), "Riverside Club");
        // The club picker lists only the clubs this user manages, so the other fixture club has no
        // row and rowWithText returns null.
        assertNull(rowWithText(clubList, "North Club"));
        tapRow(clubList, "Riverside Club");
        returnResult(pk, clubs);

        tapRow(listWithRow(root, "活动地点"), "活动地点");
        CompetitionSelectAddressActivity venue = next(CompetitionSelectAddressActivity.class);
        tapRow(listWithRow(venue.getWindow().getDecorView(), "Riverside Hall"), "Riverside Hall");
        returnResult(pk, venue);

        // The start-time row shows a DateTimePicker inside the same window rather than opening a
        // new screen, so every view is scanned and the last visible picker is kept.
        tapRow(listWithRow(root, "开始时间"), "开始时间");
        Calendar day = Calendar.getInstance();
        // The date is three days ahead; at the end only its day of year is compared with the
        // stored start.
        day.add(Calendar.DAY_OF_MONTH, 3);
        DateTimePicker picker = null;
        for (View v : all(root)) {
            if (v instanceof DateTimePicker && v.isShown()) {
                picker = (DateTimePicker) v;
            }
        }
        assertNotNull("no time picker", picker);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Clicks the picker's third child to apply the chosen date, then runs the clock so the
        // form row updates.
        picker.getChildAt(2).performClick();
        runClock(100);

        tapRow(listWithRow(root, "设置裁判"), "设置裁判");
        pickMember(pk, "Chen");

        tapRow(listWithRow(root, "对阵类型"), "对阵类型");
        // The match-type options appear as a list containing both entries; tapping the 单打 row
        // selects singles.
        tapRow(listWithRow(root, "双打"), "单打");
        pk.findViewById(R.id.mButton).performClick();
        // With singles chosen but no players set, the form refuses to submit.
        assertEquals("请设置所有参赛人员！", ShadowToast.getTextOfLatestToast());
        matchUp(pk, R.id.leftView).performClick();
        pickMember(pk, "Lin");
        // The store size is taken here so the next submit, made with only the left side filled,
        // can be shown to add nothing; answered() handles whatever prompt that submit raises.
        int before = BackendServer.store().all("competitions").size();
        pk.findViewById(R.id.mButton).performClick();
        answered();
        assertEquals(before, BackendServer.store().all("competitions").size());
        matchUp(pk, R.id.rightView).performClick();
        pickMember(pk, "Chen");

        pk.findViewById(R.id.mButton).performClick();
        // The form finishing is the signal that the create request came back.
        waitFor("created", pk::isFinishing);
        List<BasicBSONObject> all = BackendServer.store().all("competitions");
        assertEquals(before + 1, all.size());
        // The newest record is taken from the end, because the store's list grows by appending.
        BasicBSONObject made = all.get(all.size() - 1);
        // The club id is the chosen club's; user_id 1 is the creator; judge and the vs lists hold
        // the picked members' ids. game_style 4 is the same value the seeded personal PK in the
        // next test uses.
        assertEquals("6553f1000000000000000c01", made.getString("club_id"));
        assertEquals("1", made.getString("user_id"));
        assertEquals("2", made.getString("judge"));
        assertEquals("单打", made.getString("game_item"));
        assertEquals("Riverside Hall", made.getString("play_address"));
        assertEquals(Arrays.asList("1"), made.get("vs1"));
        assertEquals(Arrays.asList("2"), made.get("vs2"));
        assertEquals(4, made.getInt("game_style"));
        // A club PK is stored without competition_type, whereas the personal save in the next test
        // writes 1.
        assertFalse(made.containsField("competition_type"));
        Calendar start = Calendar.getInstance();
        // bt is stored in seconds, so it is multiplied by 1000 for Calendar; for example
        // 1900300000 becomes 1900300000000 ms.
        start.setTimeInMillis(((Number) made.get("bt")).longValue() * 1000);
        assertEquals(day.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * A player who manages no club (Chen) sees no PK row and the personal wording; his own
     * PK match, edited from its detail page, has no club row, keeps him as the only judge, and is
     * saved as a personal one (user_create_pk, competition type 1).
     */
    @Test
    public void nonManagerGetsThePersonalPath() {
        // Seeds a PK owned by user 2, with that same user as judge; vs1 holds 2 and vs2 holds 1.
        // The empty BasicBSONLists are appended first and filled through casts afterwards.
        BasicBSONObject pk = new BasicBSONObject("competition_id", "97").append("name", "Sunday PK").append("club_id", "1")
                .append("user_id", "2").append("user_person_game", 1).append("city", "Beijing").append("game_style", 4)
                .append("bbt", 1899000000).append("bet", 1900300000).append("bt", 1900300000).append("et", 1900386400)
                .append("play_address_id", "2").append("play_address", "North Hall").append("judge", "2")
                .append("game_item", "单打").append("lot", 0).append("description", "One set")
                .append("vs1", new BasicBSONList()).append("vs2", new BasicBSONList()).append("url", "").append("ct", 1700000800);
        ((List<Object>) pk.get("vs1")).add("2");
        ((List<Object>) pk.get("vs2")).add("1");
        // Added before login so that the competition list loads it.
        BackendServer.store().all("competitions").add(pk);
        login("13800000002", "abcdef");
        assertFalse(Constants.isManager);
        CompetitionEditTypeActivity types = openCreateTypes();
        // Under the personal section the PK row must be absent for a non-manager.
        assertNull(rowWithText(listWithRow(types.getWindow().getDecorView(), "个人内部赛"), "PK赛"));

        CompetitionDetailsActivity detail = openDetail("Sunday PK");
        // Waits until the title's right button carries the three-point drawable, which marks the
        // admin menu as ready; getCreatedFromResId identifies the drawable by its resource id.
        waitFor("admin menu", () -> {
            android.graphics.drawable.Drawable img = ((TextView) detail.findViewById(R.id.ivTitleBtnRigh).findViewById(R.id.mTextView)).getCompoundDrawables()[0];
            return img != null && shadowOf(img).getCreatedFromResId() == R.drawable.yuzu_three_point;
        });
        detail.findViewById(R.id.ivTitleBtnRigh).performClick();
        tapRow(listWithRow(detail.getWindow().getDecorView(), "管理"), "管理");
        CompetitionCreatePKAcivity edit = next(CompetitionCreatePKAcivity.class);
        View root = edit.getWindow().getDecorView();
        listWithRow(root, "One set");
        // The edit form's list has no club row on the personal path.
        assertNull(rowWithText(listWithRow(root, "设置裁判"), "俱乐部"));
        tapRow(listWithRow(root, "设置裁判"), "设置裁判");
        // On the personal path the judge cannot be changed and stays the creator.
        assertEquals("个人创建裁判只能选择自己！", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.mButton).performClick();
        waitFor("saved", edit::isFinishing);
        BasicBSONObject saved = BackendServer.store().find("competitions", "competition_id", "97");
        // Saving an existing personal PK writes competition_type 1 and keeps judge 2.
        assertEquals(1, saved.getInt("competition_type"));
        assertEquals("2", saved.getString("judge"));
    }

    /**
     * A club doubles project: the player picks 混双, adds a partner from the club's
     * members (type 0 picker) and signs up; the entry names the project and the partner.
     */
    @Test
    public void doublesSignUpWithPartner() {
        login("13800000003", "qwerty");
        CompetitionDetailsActivity detail = openDetail("North Cup");
        WebView web = detail.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhongyulian://competitionApply/2");
        runClock(300);
        CompetitionInterProjectActivity projects = next(CompetitionInterProjectActivity.class);
        AdapterView<?> list = listWithRow(projects.getWindow().getDecorView(), "混双");
        tapRow(list, "混双");
        // The partner area inside the 混双 row opens the partner picker.
        row(list, "混双").findViewById(R.id.partner_content).performClick();
        CompetitionInterPartnerActivity partner = next(CompetitionInterPartnerActivity.class);
        assertEquals("添加搭档", ((TextView) partner.findViewById(R.id.ivTitleName)).getText().toString());
        tapRow(listWithRow(partner.getWindow().getDecorView(), "Chen"), "Chen");
        returnResult(projects, partner);
        // row() rebuilds the row from adapter data, so this shows the partner is stored in the
        // list's data, not only painted on an old view.
        assertTrue(holdsText(row(list, "混双"), "Chen"));
        click(projects, R.id.bottom_button);
        CompetitionInnerSignInActvity signIn = next(CompetitionInnerSignInActvity.class);
        signIn.findViewById(R.id.comfirm).performClick();
        waitFor("sign-up", signIn::isFinishing);
        BasicBSONObject entry = null;
        // If user 3 has several entries for competition 2, the last one found wins.
        for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "2")) {
            if ("3".equals(e.getString("user_id"))) {
                entry = e;
            }
        }
        assertNotNull(entry);
        assertEquals("混双", entry.getString("join_group"));
        // partner_id 2 is the member picked in the partner screen.
        assertEquals("2", entry.getString("partner_id"));

        // the creator's 报名名单 shows Chen as Wang's partner
        click(detail, R.id.ivTitleBtnRigh);
        tapRow(listWithRow(detail.getWindow().getDecorView(), "管理"), "管理");
        CompetitionManageActivity manage = next(CompetitionManageActivity.class);
        ((View) exactly(listWithRow(manage.getWindow().getDecorView(), "报名名单"), "报名名单").getParent()).performClick();
        CompetitionManageActivity joined = next(CompetitionManageActivity.class);
        AdapterView<?> names = listWithRow(joined.getWindow().getDecorView(), "Wang");
        // The sign-up list fills asynchronously; a row counts only when its partner name view is
        // visible and reads the partner's name.
        waitFor("the partner", () -> {
            for (int i = 0; i < names.getChildCount(); i++) {
                TextView p = names.getChildAt(i).findViewById(R.id.partner_name);
                if (p != null && p.isShown() && "Chen".equals(p.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** In the rotation's member picker (zhongyulian://addjoin), the club's members booked for today's activity come first. */
    @Test
    public void rotationPickerPutsTodaysPlayersFirst() {
        // Copies competition 2 under id 98 and a new name; the BasicBSONObject copy constructor
        // copies only the top level.
        BasicBSONObject rotation = new BasicBSONObject(BackendServer.store().find("competitions", "competition_id", "2"));
        rotation.put("competition_id", "98");
        rotation.put("name", "Evening Rotation");
        BackendServer.store().all("competitions").add(rotation);
        // now is in seconds, like the store's bt/et fields; the movement spans the coming hour, so
        // it falls on today.
        int now = (int) (System.currentTimeMillis() / 1000);
        BackendServer.store().all("movements").add(new BasicBSONObject("movement_id", "m98").append("club_id", "6553f1640000000000000c02")
                .append("title", "Tonight").append("bt", now).append("et", now + 3600).append("complete", 0));
        // Books member user 2 into tonight's movement of the same club used in the addjoin link.
        BackendServer.store().all("signups").add(new BasicBSONObject("join_id", "98").append("movement_id", "m98")
                .append("club_id", "6553f1640000000000000c02").append("user_id", "2").append("number", 1));
        login("13800000003", "qwerty");
        CompetitionDetailsActivity detail = openDetail("Evening Rotation");
        WebView web = detail.findViewById(R.id.webView);
        // The addjoin link carries the competition id and then the club id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhongyulian://addjoin/98/6553f1640000000000000c02");
        runClock(300);
        CompetitionInterPartnerActivity add = next(CompetitionInterPartnerActivity.class);
        AdapterView<?> list = listWithRow(add.getWindow().getDecorView(), "Wang");
        // Compares list positions: the booked member must come before the unbooked one.
        assertTrue(rowWithText(list, "Chen") < rowWithText(list, "Wang"));
    }

    // ---- helpers ----

    /** Picks a club member in the member picker that the screen started, and hands the pick back. */
    private static void pickMember(Activity caller, String name) {
        // The member picker is the screen most recently started by the caller.
        CompetitionChooseMemberActivity members = next(CompetitionChooseMemberActivity.class);
        tapRow(listWithRow(members.getWindow().getDecorView(), name), name);
        returnResult(caller, members);
    }

    /** The given side of the PK form's first match-up row. */
    private static View matchUp(CompetitionCreatePKAcivity pk, int side) {
        AdapterView<?> list = listWithRow(pk.getWindow().getDecorView(), "对阵类型");
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // View type 4 marks a match-up row; the first such row is used. getView with a null
            // convertView builds a new row view, not the one on screen.
            if (adapter.getItemViewType(i) == 4) {
                return adapter.getView(i, null, (ViewGroup) list).findViewById(side);
            }
        }
        // Reached only when the adapter has no row of type 4.
        throw new AssertionError("no match-up row");
    }

    /**
     * Opens the movement tab, then its right page, and taps the named competition to reach its
     * detail screen.
     */
    private static CompetitionDetailsActivity openDetail(String name) {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        tapRow(listWithRow(main.getWindow().getDecorView(), name), name);
        return next(CompetitionDetailsActivity.class);
    }

    /** The competition page's create button (tab 1, right page). */
    private static CompetitionEditTypeActivity openCreateTypes() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        // The create button lives in HomeClubMoveMentListFragment's title bar; performClick
        // returns true only if a click listener handled it.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeClubMoveMentListFragment) {
                assertTrue(f.getView().findViewById(R.id.ivTitleBtnRigh).performClick());
            }
        }
        return next(CompetitionEditTypeActivity.class);
    }

    private static void returnResult(Activity caller, Activity done) {
        // The child must have called finish. receiveResult pairs the intent the caller started for
        // a result with the child's result code and data.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        runClock(100);
    }

    /**
     * Fails with the missing text in its message, then builds a new row view at that position from
     * the adapter.
     */
    private static View row(AdapterView<?> list, String text) {
        Integer pos = rowWithText(list, text);
        assertNotNull("no row " + text, pos);
        return ((ListAdapter) list.getAdapter()).getView(pos, null, (ViewGroup) list);
    }
}
