/*
 * Runs the longer competition tasks through real screens: creating an internal competition with
 * the multi-page form, filling in and paying an open competition's entry with an uploaded photo,
 * forming a league team, editing and deleting a PK match, adding club members to a rotation, and
 * showing a team's history. Screens are reached by taps from MainActivity. When a screen started
 * for a result finishes, returnResult passes its result back by hand through
 * ShadowActivity.receiveResult, because Robolectric does not deliver it on its own. waitFor and
 * untilNext hold off the asserts until the worker's answers have arrived in BackendServer's
 * in-memory store. Store records are seeded or copied before the screens that read them are
 * opened.
 */
package com.renritor.yuzu.competitionforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.webkit.WebView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionInterPartnerActivity;
import com.renritor.yuzu.activity.CompetitionSelectAddressActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigDisplayActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigEditPersonActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigMainActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigProjectActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigpayActvity;
import com.renritor.yuzu.activity.competition_big.team.CompetitionCreateTeamActivity;
import com.renritor.yuzu.activity.competition_big.team.CompetitionHostoryActivity;
import com.renritor.yuzu.activity.competition_big.team.CompetitionMemberActivity;
import com.renritor.yuzu.activity.competition_big.team.CompetitionMyTeamActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.competition.ChooseClubListActivity;
import com.renritor.yuzu.activity.competition.CompetitionBigActivity;
import com.renritor.yuzu.activity.competition.CompetitionCreatePKAcivity;
import com.renritor.yuzu.activity.competition.CompetitionEditActivity;
import com.renritor.yuzu.activity.competition.CompetitionEditExpActivity;
import com.renritor.yuzu.activity.competition.CompetitionEditTypeActivity;
import com.renritor.yuzu.fragment.home.HomeClubMoveMentListFragment;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/** Competition jobs (entries, payments, creating) left by the other competition tests, from MainActivity on, against the backend stand-in. */
@SuppressWarnings("unchecked")
public class CompetitionFormsTest extends JobTest {

    /**
     * 内部赛 through the wizard's four pages (base info, type, projects, summary) is stored as the user's competition,
     * of the club picked (with its fee and name), and the competition page of the picked city (its venue's) lists it at once.
     */
    @Test
    public void createInternalCompetition() {
        login("13800000001", "123456");
        // CityUtil.curCity is static and so shared by every test; it is set for this body and
        // cleared in finally even when the body fails, so a later test never sees Beijing.
        com.renritor.yuzu.util.CityUtil.curCity = "Beijing";
        try {
            createInternalCompetitionIn();
        } finally {
            com.renritor.yuzu.util.CityUtil.curCity = null;
        }
    }

    /**
     * Kept apart from the test method so that the try/finally above wraps all of it.
     */
    private void createInternalCompetitionIn() {
        MainActivity main = startMain();
        CompetitionEditTypeActivity type = openCreateTypes(main);
        tapRow(listWithRow(type.getWindow().getDecorView(), "内部赛"), "内部赛");
        CompetitionEditActivity form = next(CompetitionEditActivity.class);
        // The title's right button serves as 下一步 on every page and reads 完成 on the last; it is
        // looked up once and reused across the pages.
        View nextBtn = form.findViewById(R.id.ivTitleBtnRigh);
        rowOf(form, "俱乐部").performClick();
        ChooseClubListActivity club = next(ChooseClubListActivity.class);
        tapRow(listWithRow(club.getWindow().getDecorView(), "Riverside Club"), "Riverside Club");
        // The club screen finished when the row was tapped; passing its result back is what fills
        // the club row of the form.
        returnResult(form, club);
        ((TextView) rowOf(form, "报名费").findViewById(R.id.descEdit)).setText("15");
        rowOf(form, "报名人数限制").performClick();
        // The limit choices open inside the form's own mFrameLayout, not in a new screen, so no
        // result has to be passed back.
        tapRow(listWithRow(form.findViewById(R.id.mFrameLayout), "按总人数限制"), "按总人数限制");
        // The 总人数 field only appears after 按总人数限制 is chosen, so every view is scanned for a
        // nameText with that label and its sibling descEdit is set; each match gets 24.
        for (View name : all(form.getWindow().getDecorView())) {
            if (name.getId() == R.id.nameText && "总人数".equals(((TextView) name).getText().toString())) {
                ((TextView) ((View) name.getParent()).findViewById(R.id.descEdit)).setText("24");
            }
        }
        ((TextView) rowOf(form, "比赛名称").findViewById(R.id.descEdit)).setText("Winter League");
        // At 10 and 20 days from now, the sign-up deadline falls before the start.
        pickDate(form, "报名截止时间", 10);
        pickDate(form, "比赛开始时间", 20);
        rowOf(form, "比赛的地点").performClick();
        CompetitionSelectAddressActivity venue = next(CompetitionSelectAddressActivity.class);
        tapRow(listWithRow(venue.getWindow().getDecorView(), "North Hall"), "North Hall");
        returnResult(form, venue);
        // Tapping 下一步 while 赛事说明 is empty must be refused with the toast checked next, which shows
        // the check runs before the page changes.
        nextBtn.performClick();
        assertEquals("赛事说明不能为空！", ShadowToast.getTextOfLatestToast());
        rowOf(form, "赛事说明").performClick();
        CompetitionEditExpActivity exp = next(CompetitionEditExpActivity.class);
        ((TextView) exp.findViewById(R.id.content_Edit)).setText("Singles for all levels");
        exp.findViewById(R.id.ivTitleBtnRigh).performClick();
        returnResult(form, exp);
        assertTrue(nextBtn.isEnabled());
        nextBtn.performClick();
        // Each page change is given clock time before the next page's button state is checked.
        runClock(100);
        // page 2: 个人赛 is chosen to begin with
        assertTrue(nextBtn.isEnabled());
        nextBtn.performClick();
        runClock(100);
        // page 3: no project yet
        nextBtn.performClick();
        // The third page will not go on with no project chosen.
        assertEquals("请至少选择一个项目", ShadowToast.getTextOfLatestToast());
        // add_group opens the project choices in mFrameLayout; tapping 男单 adds it and re-enables
        // 下一步.
        form.findViewById(R.id.mEditRule).findViewById(R.id.add_group).performClick();
        tapRow(listWithRow(form.findViewById(R.id.mFrameLayout), "男单"), "男单");
        assertTrue(nextBtn.isEnabled());
        nextBtn.performClick();
        runClock(100);
        assertEquals("完成", ((TextView) nextBtn.findViewById(R.id.mTextView)).getText().toString());
        nextBtn.performClick();
        // The form finishes only after the server has answered the create, so the store is read
        // after this wait.
        waitFor("created", form::isFinishing);
        BasicBSONObject made = BackendServer.store().find("competitions", "name", "Winter League");
        assertNotNull(made);
        assertEquals("1", made.getString("user_id"));
        assertEquals("Riverside Club", made.getString("club_name"));
        // getString turns a stored number into text such as "15" or "15.0", and Double.parseDouble
        // accepts either, so the check holds whichever number type the record uses.
        assertEquals(15.0, Double.parseDouble(made.getString("charge")), 0.001);
        assertEquals(2, made.getInt("game_style"));
        assertEquals("North Hall", made.getString("play_address"));
        assertEquals("男单", ((BasicBSONObject) ((List<?>) made.get("item")).get(0)).getString("name"));
        // The form must finish with RESULT_OK, because that code is what the next line hands to
        // the type screen.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Results go back up the chain in order: the form's to the type screen, then the type
        // screen's to main, whose list is then read.
        returnResult(type, form);
        returnTo(main, type);
        // The list is found by the seeded North Cup row, so the wait below watches that same list
        // for the new row.
        AdapterView<?> list = listWithRow(main.getWindow().getDecorView(), "North Cup");
        waitUntil("the new competition listed", () -> rowWithText(list, "Winter League") != null);
        View card = ((ListAdapter) list.getAdapter()).getView(rowWithText(list, "Winter League"), null, (ViewGroup) list);
        // join_num reads entered/limit: 0 entries against the 24 set in 总人数.
        assertEquals("0/24", ((TextView) card.findViewById(R.id.join_num)).getText().toString());
    }

    /**
     * An open competition's form for a project group: personal info with a photo, a
     * project, then submit; the fee left unpaid through Alipay (unpaid), then paid in yubi.
     */
    @Test
    public void openCompetitionFormSubmittedAndPaidInYubi() throws Exception {
        // game_style 2 here leads the sign-up link to the project form, while the league tests' 1
        // leads to the team list.
        openCompetition("91", "City Open", 2);
        login("13800000001", "123456");
        CompetitionDetailsActivity detail = openDetail("City Open");
        // The group link with new_window=1 opens a second detail screen for A组; the sign-up link
        // is fired from that one, and the entry checked below carries A组.
        followLink(detail, BackendServer.baseUrl() + "/page/competition?menu=competition&project_group=A组&new_window=1&id=91");
        CompetitionDetailsActivity group = next(CompetitionDetailsActivity.class);
        followLink(group, "zhongyulian://competitionApply/91");
        CompetitionBigMainActivity form = next(CompetitionBigMainActivity.class);
        // With no personal info yet, 报名项目 is refused by toast and no screen opens.
        tapItem(form, "报名项目");
        assertEquals("请填写个人信息", ShadowToast.getTextOfLatestToast());
        // 下一步 with nothing filled in keeps the form open
        withText(form.findViewById(R.id.fragment_footer), "下一步").performClick();
        assertFalse(form.isFinishing());

        tapItem(form, "个人信息");
        CompetitionBigEditPersonActivity person = next(CompetitionBigEditPersonActivity.class);
        // The edit screen loads the user's stored record in the background; "Lin" in the name
        // field shows it has loaded before the form is changed.
        waitFor("the user's own record", () -> "Lin".equals(((TextView) person.findViewById(R.id.name_edit).findViewById(R.id.mEditText)).getText().toString()));
        person.findViewById(R.id.addView).performClick();
        tapRow(listWithRow(person.getWindow().getDecorView(), "从相册中选择"), "从相册中选择");
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        // getNextStartedActivity also takes the gallery intent off the application's queue, so
        // untilNext, which only peeks, later sees the display screen and not this one.
        assertEquals(pick, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A small temp file is written so the upload has a real path to read; it comes back under
        // the select_result extra as the picker's result.
        java.io.File photo = java.io.File.createTempFile("lin", ".png");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath()))));
        person.findViewById(R.id.ivTitleBtnRigh).performClick();
        // Saving without an ID number is refused, and the screen stays open until a valid one is
        // entered.
        assertEquals("请正确填写身份证", ShadowToast.getTextOfLatestToast());
        ((TextView) person.findViewById(R.id.identity_card_num).findViewById(R.id.mEditText)).setText("110101199001011234");
        person.findViewById(R.id.ivTitleBtnRigh).performClick();
        returnResult(form, person);

        tapItem(form, "报名项目");
        CompetitionBigProjectActivity projects = next(CompetitionBigProjectActivity.class);
        tapRow(listWithRow(projects.getWindow().getDecorView(), "男单"), "男单");
        projects.findViewById(R.id.ivTitleBtnRigh).performClick();
        returnResult(form, projects);
        listWithRow(form.getWindow().getDecorView(), "男单");
        withText(form.findViewById(R.id.fragment_footer), "下一步").performClick();

        // untilNext waits until the app starts the display screen, which only happens once the
        // server has answered the entry.
        CompetitionBigDisplayActivity shown = (CompetitionBigDisplayActivity) untilNext(CompetitionBigDisplayActivity.class);
        BasicBSONObject entry = BackendServer.store().find("entries", "competition_id", "91");
        assertNotNull(entry);
        assertEquals("男单", entry.getString("join_group"));
        assertEquals("A组", entry.getString("project_group"));
        assertEquals(0, entry.getInt("state"));
        // the ID's 17th digit (3) is odd: a man
        assertEquals("男", entry.getString("club_sex"));
        String logo = entry.getString("club_avatar");
        // The avatar is the uploaded photo's URL, served under the server's /files/ path.
        assertTrue(logo, logo.startsWith(BackendServer.baseUrl() + "/files/"));
        withText(shown.findViewById(R.id.fragment_footer), "提交").performClick();

        CompetitionBigpayActvity pay = (CompetitionBigpayActvity) untilNext(CompetitionBigpayActvity.class);
        // After 提交 the entry is marked applied (apply 1) while its state stays unpaid until the
        // payment below.
        assertEquals(1, entry.getInt("apply"));
        ((android.widget.RadioGroup) pay.findViewById(R.id.select_radiogroup)).check(R.id.rb2);
        pay.findViewById(R.id.comfirm).performClick();
        runClock(1000);
        // the WeChat order's answer comes before the next way is chosen (the screen reads the way chosen then)
        answered();
        assertFalse(pay.isFinishing());
        assertEquals(0, entry.getInt("state"));
        // The balance stays at 10000 while the entry remains unpaid.
        assertEquals(10000, BackendServer.store().find("users", "user_id", "1").getInt("yubi"));

        ((android.widget.RadioGroup) pay.findViewById(R.id.select_radiogroup)).check(R.id.rb1);
        pay.findViewById(R.id.comfirm).performClick();
        // Paying from the balance first asks in a dialog that names the amount: the fee of 30
        // shows as 3000羽币, and after confirming, the balance drops from 10000 to 7000.
        Dialog d = dialogWith(R.id.button);
        assertTrue(withText(d.getWindow().getDecorView(), "3000羽币") != null);
        d.findViewById(R.id.button).performClick();
        waitFor("paid", pay::isFinishing);
        assertEquals(1, entry.getInt("state"));
        assertEquals(7000, BackendServer.store().find("users", "user_id", "1").getInt("yubi"));
    }

    /**
     * An open league competition: 创建战队, a member added in the team's member list, the
     * team submitted; the team is stored with the member and the user entered with it.
     */
    @Test
    public void leagueTeamCreatedAndEntered() {
        // With the fee set to 0, the team's entry ends at state 1 with no payment screen.
        openCompetition("92", "League Cup", 1).put("charge", 0);
        login("13800000002", "abcdef");
        CompetitionDetailsActivity detail = openDetail("League Cup");
        followLink(detail, "zhongyulian://competitionApply/92");
        CompetitionCreateTeamActivity teams = (CompetitionCreateTeamActivity) untilNext(CompetitionCreateTeamActivity.class);
        teams.findViewById(R.id.create_team_bt).performClick();
        CompetitionMyTeamActivity team = next(CompetitionMyTeamActivity.class);
        team.findViewById(R.id.team_members).performClick();
        // Members cannot be edited before the team has a name.
        assertEquals("请填写战队名称", ShadowToast.getTextOfLatestToast());
        describe(team, R.id.team_name).setText("Storm");
        team.findViewById(R.id.team_members).performClick();

        CompetitionMemberActivity members = next(CompetitionMemberActivity.class);
        // The member list's right title button opens an empty person form to add a member.
        members.findViewById(R.id.ivTitleBtnRigh).performClick();
        CompetitionBigEditPersonActivity person = next(CompetitionBigEditPersonActivity.class);
        ((TextView) person.findViewById(R.id.name_edit).findViewById(R.id.mEditText)).setText("Wang");
        ((TextView) person.findViewById(R.id.phone_edit).findViewById(R.id.mEditText)).setText("13800000003");
        ((TextView) person.findViewById(R.id.identity_card_num).findViewById(R.id.mEditText)).setText("110101198803031235");
        person.findViewById(R.id.ivTitleBtnRigh).performClick();
        returnResult(members, person);
        listWithRow(members.getWindow().getDecorView(), "Wang");
        // The member list is left by its back button; the team screen then saves with the member
        // in it.
        members.findViewById(R.id.ivTitleBtnLeft).performClick();

        team.findViewById(R.id.ivTitleBtnRigh).performClick();
        // Saving without a leader name is refused; the toast is waited for rather than read at
        // once.
        waitFor("refusal", () -> "请正确填写领队名称".equals(ShadowToast.getTextOfLatestToast()));
        describe(team, R.id.leader_name).setText("Chen");
        describe(team, R.id.leader_phone).setText("13800000002");
        team.findViewById(R.id.ivTitleBtnRigh).performClick();
        waitFor("entered", team::isFinishing);
        BasicBSONObject stored = BackendServer.store().find("teams", "name", "Storm");
        assertEquals("2", stored.getString("user_id"));
        // The member's phone is found inside the stored team's member list, which proves the
        // person form's data reached the team.
        assertEquals("13800000003", ((BasicBSONObject) ((List<?>) stored.get("member")).get(0)).getString("phone"));
        BasicBSONObject entry = BackendServer.store().find("entries", "competition_id", "92");
        // The entry points to the new team through team_id and belongs to the user who made it.
        assertEquals(stored.getString("team_id"), entry.getString("team_id"));
        assertEquals("2", entry.getString("user_id"));
        assertEquals(1, entry.getInt("state"));
    }

    /** The creator of a PK match edits it from the detail page's 管理 (read back from the store), then deletes it. */
    @Test
    public void pkEditedAndDeletedFromDetail() {
        // vs1 and vs2 hold user ids "2" and "3" as the two sides, and the creator user_id "3" must
        // match the login below, because the admin menu depends on it.
        BasicBSONObject pk = new BasicBSONObject("competition_id", "93").append("name", "Friday PK").append("club_id", "6553f1640000000000000c02")
                .append("user_id", "3").append("city", "Beijing").append("game_style", 4).append("competition_type", 1)
                .append("bbt", 1899000000).append("bet", 1900300000).append("bt", 1900300000).append("et", 1900386400)
                .append("play_address_id", "2").append("play_address", "North Hall").append("judge", "3")
                .append("game_item", "单打").append("lot", 0).append("description", "Best of three")
                .append("vs1", new BasicBSONList()).append("vs2", new BasicBSONList()).append("url", "").append("ct", 1700000600);
        ((List<Object>) pk.get("vs1")).add("2");
        ((List<Object>) pk.get("vs2")).add("3");
        BackendServer.store().all("competitions").add(pk);
        login("13800000003", "qwerty");
        CompetitionDetailsActivity detail = openDetail("Friday PK");
        waitFor("admin menu", () -> {
            TextView btn = detail.findViewById(R.id.ivTitleBtnRigh).findViewById(R.id.mTextView);
            android.graphics.drawable.Drawable img = btn.getCompoundDrawables()[0];
            return img != null && shadowOf(img).getCreatedFromResId() == R.drawable.yuzu_three_point;
        });
        detail.findViewById(R.id.ivTitleBtnRigh).performClick();
        tapRow(listWithRow(detail.getWindow().getDecorView(), "管理"), "管理");
        CompetitionCreatePKAcivity edit = next(CompetitionCreatePKAcivity.class);
        // Waiting for Chen's row shows the edit screen has loaded the stored match before it is
        // changed.
        listWithRow(edit.getWindow().getDecorView(), "Chen");
        // The row is found by its current text, Best of three, but tapped by its label 比赛说明; both
        // sit in the same row.
        tapRow(listWithRow(edit.getWindow().getDecorView(), "Best of three"), "比赛说明");
        CompetitionEditExpActivity exp = next(CompetitionEditExpActivity.class);
        ((TextView) exp.findViewById(R.id.content_Edit)).setText("Best of five");
        exp.findViewById(R.id.ivTitleBtnRigh).performClick();
        returnResult(edit, exp);
        edit.findViewById(R.id.mButton).performClick();
        waitFor("saved", edit::isFinishing);
        assertEquals("Best of five", BackendServer.store().find("competitions", "competition_id", "93").getString("description"));
        // Only one Friday PK remains, so saving updated the record and did not add a new one.
        assertEquals(1, BackendServer.store().findAll("competitions", "name", "Friday PK").size());

        // A fresh edit screen built from the same intent reads the saved description back before
        // the delete.
        CompetitionCreatePKAcivity again = Robolectric.buildActivity(CompetitionCreatePKAcivity.class, edit.getIntent()).setup().get();
        listWithRow(again.getWindow().getDecorView(), "Best of five");
        again.findViewById(R.id.mCancel).performClick();
        waitFor("deleted", () -> again.isFinishing() && "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, BackendServer.store().find("competitions", "competition_id", "93"));
    }

    /** The rotation page's zhongyulian://addjoin link lets its manager enter club members; a member twice is refused. */
    @Test
    public void rotationManagerAddsClubMembers() {
        // A copy of competition 2 with room for 8 and no one entered, so both members below can be
        // added.
        BasicBSONObject rotation = new BasicBSONObject(BackendServer.store().find("competitions", "competition_id", "2"));
        rotation.put("competition_id", "94");
        rotation.put("name", "Friday Rotation");
        rotation.put("limit", 8);
        rotation.put("join_number", 0);
        BackendServer.store().all("competitions").add(rotation);
        login("13800000003", "qwerty");
        CompetitionDetailsActivity detail = openDetail("Friday Rotation");
        // The link carries competition 94 and the club id whose members are listed; it is the same
        // club id the PK record uses.
        followLink(detail, "zhongyulian://addjoin/94/6553f1640000000000000c02");
        CompetitionInterPartnerActivity add = next(CompetitionInterPartnerActivity.class);
        tapRow(listWithRow(add.getWindow().getDecorView(), "Chen"), "Chen");
        tapRow(listWithRow(add.getWindow().getDecorView(), "Wang"), "Wang");
        withText(add.findViewById(R.id.fragment_footer), "确定").performClick();
        waitFor("added", add::isFinishing);
        List<BasicBSONObject> entries = BackendServer.store().findAll("entries", "competition_id", "94");
        assertEquals(2, entries.size());
        // Comparing sets makes the check hold whatever order the store returns the two entries in.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("2", "3")),
                new java.util.HashSet<>(java.util.Arrays.asList(entries.get(0).getString("user_id"), entries.get(1).getString("user_id"))));

        CompetitionInterPartnerActivity again = Robolectric.buildActivity(CompetitionInterPartnerActivity.class, add.getIntent()).setup().get();
        tapRow(listWithRow(again.getWindow().getDecorView(), "Chen"), "Chen");
        withText(again.findViewById(R.id.fragment_footer), "确定").performClick();
        // Adding Chen again is refused with his name in the toast, and the count stays at 2.
        waitFor("refusal", () -> "Chen已报名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, BackendServer.store().findAll("entries", "competition_id", "94").size());
    }

    /** 大型赛 (an application) opens the server's page for big competitions. */
    @Test
    public void createOpenCompetitionIsTheServersPage() {
        login("13800000002", "abcdef");
        CompetitionEditTypeActivity type = openCreateTypes(startMain());
        tapRow(listWithRow(type.getWindow().getDecorView(), "大型赛"), "大型赛");
        CompetitionBigActivity big = next(CompetitionBigActivity.class);
        String url = shadowOf((WebView) big.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the start and the end are checked, so whatever query parameters sit between them
        // may vary.
        assertTrue(url, url.startsWith(BackendServer.baseUrl() + "/page/") && url.endsWith("menu=bigbisai"));
    }

    /** A league's team list holds the user's teams; one opens with its members and its past competitions. */
    @Test
    public void leagueTeamShowsItsHistory() {
        openCompetition("95", "Autumn League", 1);
        BasicBSONList history = new BasicBSONList();
        // One past competition gives the 1场 shown on the team screen below.
        history.add(new BasicBSONObject("name", "Summer League").append("bt", "2026-07-01"));
        BackendServer.store().find("teams", "team_id", "1").put("competition_history", history);
        login("13800000001", "123456");
        CompetitionDetailsActivity detail = openDetail("Autumn League");
        followLink(detail, "zhongyulian://competitionApply/95");
        CompetitionCreateTeamActivity teams = (CompetitionCreateTeamActivity) untilNext(CompetitionCreateTeamActivity.class);
        tapRow(listWithRow(teams.getWindow().getDecorView(), "River Team"), "River Team");
        CompetitionMyTeamActivity team = next(CompetitionMyTeamActivity.class);
        waitFor("team", () -> "River Team".equals(describe(team, R.id.team_name).getText().toString()));
        // 1人 is the one member of team 1.
        assertEquals("1人", describe(team, R.id.team_members).getText().toString());
        assertEquals("1场", describe(team, R.id.team_compettions).getText().toString());
        team.findViewById(R.id.team_compettions).performClick();
        CompetitionHostoryActivity past = next(CompetitionHostoryActivity.class);
        listWithRow(past.getWindow().getDecorView(), "Summer League");
    }

    /** The group's sign-up link shows a user's own application when there is one, and the form to anyone else. */
    @Test
    public void groupLinkShowsOwnApplicationOnly() {
        openCompetition("96", "Harbour Open", 2);
        BasicBSONList join = new BasicBSONList();
        join.add(new BasicBSONObject("name", "Chen").append("phone", "13800000002"));
        BackendServer.store().all("entries").add(new BasicBSONObject("join_id", "960").append("competition_id", "96")
                .append("user_id", "2").append("join_group", "女子单打").append("project_group", "A组").append("club_manager", "Chen")
                .append("club_name", "Chen").append("join", join).append("state", 1).append("ct", 1700000700));
        String group = BackendServer.baseUrl() + "/page/competition?menu=competition&project_group=A组&new_window=1&id=96";

        login("13800000001", "123456");
        CompetitionDetailsActivity detail = openDetail("Harbour Open");
        followLink(detail, group);
        followLink(next(CompetitionDetailsActivity.class), "zhongyulian://competitionApply/96");
        untilNext(CompetitionBigMainActivity.class);

        login("13800000002", "abcdef");
        detail = openDetail("Harbour Open");
        followLink(detail, group);
        followLink(next(CompetitionDetailsActivity.class), "zhongyulian://competitionApply/96");
        CompetitionBigDisplayActivity shown = (CompetitionBigDisplayActivity) untilNext(CompetitionBigDisplayActivity.class);
        listWithRow(shown.getWindow().getDecorView(), "女子单打");
        assertEquals("修改", ((TextView) shown.findViewById(R.id.ivTitleBtnRigh).findViewById(R.id.mTextView)).getText().toString());
    }

    // ---- helpers ----

    /** An open competition (no club) in the store: charge 30, project group A组 with two singles. */
    private static BasicBSONObject openCompetition(String id, String name, int gameStyle) {
        // A copy of competition 1 (see the note on copying in the other test) with no club, so it
        // is open to anyone.
        BasicBSONObject comp = new BasicBSONObject(BackendServer.store().find("competitions", "competition_id", "1"));
        comp.removeField("club_id");
        comp.put("competition_id", id);
        comp.put("name", name);
        comp.put("game_style", gameStyle);
        comp.put("charge", 30);
        // join_number is reset because the copy carries competition 1's count.
        comp.put("join_number", 0);
        BasicBSONList items = new BasicBSONList();
        items.add(new BasicBSONObject("name", "男单"));
        items.add(new BasicBSONObject("name", "女子单打"));
        BasicBSONList project = new BasicBSONList();
        // One project group, A组, whose two items, 男单 and 女子单打, are the names the tests pick and
        // look for.
        project.add(new BasicBSONObject("group", "A组").append("item", items));
        comp.put("project", project);
        BackendServer.store().all("competitions").add(comp);
        return comp;
    }

    private static CompetitionDetailsActivity openDetail(String name) {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        tapRow(listWithRow(main.getWindow().getDecorView(), name), name);
        return next(CompetitionDetailsActivity.class);
    }

    /** The screen that the app starts once its worker thread has answered. */
    private static Activity untilNext(Class<? extends Activity> cls) {
        Intent[] started = new Intent[1];
        // peekNextStartedActivity leaves the intent queued, so next() can still take it; waiting
        // on it gives the worker's answer time to start the screen.
        waitFor(cls.getSimpleName(), () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        return next(cls);
    }

    private static TextView describe(Activity a, int row) {
        return (TextView) a.findViewById(row).findViewById(R.id.describe);
    }

    /** Taps the clickable part (R.id.item) of the form's row that holds the text. */
    private static void tapItem(Activity a, String text) {
        AdapterView<?> list = listWithRow(a.getWindow().getDecorView(), text);
        // The text must be in a row, since a null position from rowWithText cannot be unboxed for
        // getView.
        Integer pos = rowWithText(list, text);
        View row = ((ListAdapter) list.getAdapter()).getView(pos, null, (ViewGroup) list);
        // The click goes to R.id.item inside the rendered row, because that part, not the row,
        // holds the listener.
        row.findViewById(R.id.item).performClick();
        runClock(100);
    }

    /** The competition page's create button (tab 1, right page). */
    private static CompetitionEditTypeActivity openCreateTypes(MainActivity main) {
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        // Only HomeClubMoveMentListFragment is tapped, and assertTrue fails if its button has no
        // click listener, since performClick then returns false.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeClubMoveMentListFragment) {
                assertTrue(f.getView().findViewById(R.id.ivTitleBtnRigh).performClick());
            }
        }
        return next(CompetitionEditTypeActivity.class);
    }

    /** Taps a date row and picks a day the given number of days from now in the date picker that it shows. */
    private static void pickDate(Activity a, String row, int days) {
        rowOf(a, row).performClick();
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into the next month or year, so from the 25th of a 30-day month, 10
        // days gives the 5th of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePicker date = null;
        for (View v : all(a.getWindow().getDecorView())) {
            // The loop does not stop, so the last shown DatePicker in view order is the one used.
            if (v instanceof DatePicker && v.isShown()) {
                date = (DatePicker) v;
            }
        }
        assertNotNull("no date picker", date);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((ViewGroup) date.getParent()).getChildAt(2).performClick();
        runClock(100);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Activity done) {
        // A screen that has not finished has no result to pass, so the test stops here.
        assertTrue(done.isFinishing());
        // The caller's next pending for-result start supplies the request; it is consumed, so each
        // returnResult pairs with one start in the order they were made.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        runClock(100);
    }

    /** The shown form row (a child of mLayout) whose name is the given text. */
    private static View rowOf(Activity a, String name) {
        for (View v : all(a.getWindow().getDecorView())) {
            // Only a shown mLayout counts, which skips the hidden pages of the multi-page form,
            // and the first row that holds the text is returned.
            if (v.getId() == R.id.mLayout && v.isShown()) {
                ViewGroup rows = (ViewGroup) v;
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (holdsText(rows.getChildAt(i), name)) {
                        return rows.getChildAt(i);
                    }
                }
            }
        }
        // Failing with the row's name makes a changed label show up at once as the missing row.
        throw new AssertionError("no row " + name);
    }





}
