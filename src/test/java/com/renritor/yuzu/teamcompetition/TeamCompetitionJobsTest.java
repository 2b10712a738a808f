/*
 * These tests drive the app's team-competition screens under Robolectric against the in-process
 * BackendServer store, then check both what the screens show and the BSON documents they saved.
 * Each test starts at the management overview reached by openManage; openTeam and openPlan build
 * on it to reach a team or the court plan. A child screen is taken with next(...), and when it
 * returns a result, that result is handed back by hand through the shadows. Several tests edit the
 * store directly and then rebuild an activity from the same intent, so the screen loads the
 * changed data afresh. The row helpers near the end find a visible AdapterView whose adapter
 * builds a row holding a given text, and then click that row or its clickable part.
 */
package com.renritor.yuzu.teamcompetition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionRankChooseActivity;
import com.renritor.yuzu.activity.CompetitionReFereeAcivity;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.competition.CompetitionPlaceAddAcivity;
import com.renritor.yuzu.activity.competition.CompetitionPlaceDealAcivity;
import com.renritor.yuzu.activity.competition.CompetitionPlanActivity;
import com.renritor.yuzu.activity.competition.CompetitionPlanAdjustActivity;
import com.renritor.yuzu.activity.competition.CompetitionPlanPlaceChangeActivity;
import com.renritor.yuzu.activity.competition_common.CompetitionSignBitActivity;

import org.bson.BasicBSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Running a team competition: the seeded Team Cup of North Club, managed by its creator Wang. */
public class TeamCompetitionJobsTest extends JobTest {

    /** Each test starts from the seeded Team Cup (the tests change its format, groups, teams and matches). */
    @Before
    public void freshStore() throws Exception {
        startBackend();
    }

    /** The overview shows the teams and settings; 决出名次 picks 1~8, which is saved for every project. */
    @Test
    public void overviewAndRankChoice() {
        CompetitionTeamManageActivity manage = openManage();
        View root = manage.getWindow().getDecorView();
        // The string, three spaces included, must appear in a row as written, so a change to the
        // count's layout breaks this wait.
        waitFor("overview", () -> rowIn(root, "共   3人") != null && rowIn(root, "男单|男双") != null);
        tapIn(root, "决出名次");
        CompetitionRankChooseActivity rank = next(CompetitionRankChooseActivity.class);
        AdapterView<?> ranks = rank.getListView();
        // The row at position 2 is clicked, and later every project's tag1 must equal 2, so the
        // position clicked is the value that gets stored.
        ranks.performItemClick(null, 2, 2);
        assertTrue(rank.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so the caller's
        // pending request intent and the callee's code and data go to receiveResult; without this
        // the overview never sees the choice.
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent,
                shadowOf(rank).getResultCode(), shadowOf(rank).getResultIntent());
        waitFor("saved", () -> rowIn(root, "1~8") != null);
        // The cup's "item" list holds one document per project, and each one must carry the chosen
        // value.
        for (Object item : (List<?>) cup().get("item")) {
            assertEquals(2, ((BasicBSONObject) item).getInt("tag1"));
        }
    }

    /** A team without a leader gets one of its members as leader through 报名名单. */
    @Test
    public void teamLeaderIsChosen() {
        CompetitionTeamManageActivity green = openTeam("Green Team");
        View root = green.getWindow().getDecorView();
        // The leader picker is another CompetitionTeamManageActivity: the same activity class
        // serves most list screens in these tests.
        root.findViewById(R.id.team_leader).performClick();
        CompetitionTeamManageActivity pick = next(CompetitionTeamManageActivity.class);
        View people = pick.getWindow().getDecorView();
        waitFor("members", () -> rowIn(people, "Lin") != null);
        tapRow(people, "Lin");
        assertTrue(pick.isFinishing());
        shadowOf(green).receiveResult(shadowOf(green).getNextStartedActivityForResult().intent,
                shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The team document is fetched once and read again inside the wait, so the check passes
        // only if the saved leader lands in this same stored object.
        BasicBSONObject team = BackendServer.store().find("entries", "join_id", "t3");
        waitFor("leader", () -> "Lin".equals(team.getString("club_manager")));
        // Lin is the first entry of the team's "join" list, and is_leader marks him as leader.
        assertEquals(1, ((BasicBSONObject) ((List<?>) team.get("join")).get(0)).getInt("is_leader"));
        assertEquals("Green Team", team.getString("club_name"));
    }

    /** 出场名单 lists each team's lineup; leaders set lineups only once every team has a leader. */
    @Test
    public void lineupsByLeadersNeedEveryLeader() {
        CompetitionTeamManageActivity manage = openManage();
        View root = manage.getWindow().getDecorView();
        waitFor("overview", () -> rowIn(root, "出场名单") != null);
        tapIn(root, "出场名单");
        CompetitionTeamManageActivity lineups = next(CompetitionTeamManageActivity.class);
        View list = lineups.getWindow().getDecorView();
        waitFor("teams", () -> rowIn(list, "Blue Team") != null);
        // Red Team's lineup is already complete in the seed, while Blue Team's is not.
        assertTrue(holdsText(rowIn(list, "Red Team"), "已设置名单"));
        assertTrue(holdsText(rowIn(list, "Blue Team"), "未完成"));

        // switch_view asks to let team leaders set lineups; Green Team still has no leader, so a
        // refusal dialog with that message is expected.
        list.findViewById(R.id.switch_view).performClick();
        runClock(300);
        Dialog refused = dialogShowing("请先设置所有的领队");
        assertTrue(refused.isShowing());
        assertTrue(holdsText(refused.getWindow().getDecorView(), "请先设置所有的领队"));
        // The cup's lineup flag stays 0, so the refused switch saved nothing.
        assertEquals(0, cup().getInt("lineup"));

        // The leader is set straight in the store; the open screen has already loaded its teams,
        // so a new activity built from the same intent is needed to read it.
        BackendServer.store().find("entries", "join_id", "t3").put("club_manager", "Lin");
        CompetitionTeamManageActivity again = Robolectric.buildActivity(CompetitionTeamManageActivity.class, lineups.getIntent()).setup().get();
        View list2 = again.getWindow().getDecorView();
        waitFor("teams", () -> rowIn(list2, "Green Team") != null);
        list2.findViewById(R.id.switch_view).performClick();
        // Once every team has a leader, the switch stores lineup 1 and the banner names the team
        // leaders as the ones who set lineups.
        waitFor("by leaders", () -> cup().getInt("lineup") == 1);
        waitFor("banner", () -> ((TextView) list2.findViewById(R.id.banner_text)).getText().toString().contains("由各队的领队"));
    }

    /** In 出场名单 a team's project gets its player from the team's members; the lineup is then complete for it. */
    @Test
    public void lineupPlayerIsChosen() {
        CompetitionTeamManageActivity manage = openManage();
        View root = manage.getWindow().getDecorView();
        waitFor("overview", () -> rowIn(root, "出场名单") != null);
        tapIn(root, "出场名单");
        CompetitionTeamManageActivity lineups = next(CompetitionTeamManageActivity.class);
        View teams = lineups.getWindow().getDecorView();
        waitFor("teams", () -> rowIn(teams, "Blue Team") != null);
        // Team, then project, then member: each tap opens a further screen of the same activity
        // class.
        tapRow(teams, "Blue Team");
        CompetitionTeamManageActivity projects = next(CompetitionTeamManageActivity.class);
        View rows = projects.getWindow().getDecorView();
        waitFor("projects", () -> rowIn(rows, "男单") != null);
        tapRow(rows, "男单");
        CompetitionTeamManageActivity players = next(CompetitionTeamManageActivity.class);
        View people = players.getWindow().getDecorView();
        waitFor("members", () -> rowIn(people, "Chen") != null);
        tapRow(people, "Chen");
        // The member screen finishing is taken as the sign that the pick was saved.
        waitFor("saved", players::isFinishing);
        // t2 is the entry for Blue Team, and its lineup_list starts with the singles project.
        BasicBSONObject singles = (BasicBSONObject) ((List<?>) BackendServer.store().find("entries", "join_id", "t2").get("lineup_list")).get(0);
        assertEquals("男单", singles.getString("item"));
        // The id list's text drops whitespace and double quotes, so ["2"] and [2] both read "[2]";
        // Chen's id is expected to be 2 either way.
        assertEquals("[2]", ((List<?>) singles.get("user_id")).toString().replaceAll("[\\s\"]", ""));
    }

    /** 签位设置 draws the three teams with one bye; swapping two teams saves the new order, which the draw then shows. */
    @Test
    public void drawPositionsAreSwappedAndSaved() {
        CompetitionTeamManageActivity manage = openManage();
        View root = manage.getWindow().getDecorView();
        waitFor("overview", () -> rowIn(root, "签位设置") != null);
        tapIn(root, "签位设置");
        CompetitionSignBitActivity draw = next(CompetitionSignBitActivity.class);
        AdapterView<?> rows = draw.getListView();
        // The rows are counted here, not the teams: three teams fill two rows, and teams() reads
        // the names out of them.
        waitFor("draw", () -> rows.getAdapter().getCount() == 2);
        // a bracket of four: the first team has the bye, the other two play
        List<String> before = teams(rows);
        assertEquals(3, before.size());
        // The second team is not in row 0, so row 0 holds the first team alone and row 1 holds the
        // pair.
        assertFalse(holdsText(row(rows, 0), before.get(1)));

        // The title's right button is pressed before the picks, which click the team views that
        // have listeners.
        draw.findViewById(R.id.ivTitleBtnRigh).performClick();
        pick(rows, before.get(0));
        pick(rows, before.get(2));
        // A third pick while two are chosen is refused with the toast, so only teams 0 and 2 stay
        // picked.
        pick(rows, before.get(1));
        assertEquals("已经有两项被选中", ShadowToast.getTextOfLatestToast());
        // change_button swaps the two picked teams; the saved draw shows up as an "order" field on
        // t1's entry.
        draw.getWindow().getDecorView().findViewById(R.id.change_button).performClick();
        waitFor("saved", () -> BackendServer.store().find("entries", "join_id", "t1").containsField("order"));

        // A new activity from the same intent reads the saved draw back rather than the edited
        // list.
        CompetitionSignBitActivity again = Robolectric.buildActivity(CompetitionSignBitActivity.class, draw.getIntent()).setup().get();
        AdapterView<?> rows2 = again.getListView();
        waitFor("draw", () -> rows2.getAdapter().getCount() == 2);
        List<String> after = teams(rows2);
        // Teams 0 and 2 have traded places and team 1 stays put: before [A, B, C] becomes after
        // [C, B, A].
        assertEquals(before.get(2), after.get(0));
        assertEquals(before.get(1), after.get(1));
        assertEquals(before.get(0), after.get(2));
    }

    /** 开始比赛 makes the teams' matches on both courts; the plan lists them, a match moves court, and a court's order is changed by drag. */
    @Test
    public void scheduleIsPlannedOnCourts() {
        CompetitionPlanActivity plan = openPlan();
        // photo_content holds one chip per court, whose text carries that court's match count,
        // such as "2场比赛".
        waitFor("courts", () -> holdsText(plan.findViewById(R.id.photo_content), "2场比赛"));
        // The three round-robin matches are split two on court 1 and one on court 2.
        List<BasicBSONObject> court1 = onCourt(1);
        assertEquals(2, court1.size());
        assertEquals(1, onCourt(2).size());
        // The list's two rows match court 1's two matches, so the row clicked next is
        // court1.get(0).
        ListAdapter matches = (ListAdapter) ((AdapterView<?>) plan.findViewById(R.id.listView)).getAdapter();
        waitFor("matches", () -> matches.getCount() == 2);

        // 变更场地: the first match of court 1 goes to court 2
        String moved = court1.get(0).getString("schedule_id");
        menu(plan, 0, "变更场地");
        CompetitionPlanPlaceChangeActivity change = next(CompetitionPlanPlaceChangeActivity.class);
        AdapterView<?> places = change.findViewById(R.id.listView);
        waitFor("places", () -> places.getAdapter().getCount() == 2);
        // Position 1 in the place list is court 2.
        places.performItemClick(null, 1, 1);
        waitFor("moved", change::isFinishing);
        assertEquals(2, BackendServer.store().find("schedules", "schedule_id", moved).getInt("place"));
        // The moved match goes last on court 2: second in index order, with index 2.
        assertEquals(2, onCourt(2).get(1).getInt("index"));

        // 调整顺序 on court 2: the second match is dragged above the first
        CompetitionPlanActivity plan2 = Robolectric.buildActivity(CompetitionPlanActivity.class, plan.getIntent()).setup().get();
        // After the move only court 2 has two matches, so the chip reading "2场比赛" is court 2's.
        waitFor("court 2", () -> holdsText(plan2.findViewById(R.id.photo_content), "2场比赛"));
        // If no chip holds that text, chip2 stays null and the click below throws.
        View chip2 = null;
        ViewGroup chips = plan2.findViewById(R.id.photo_content);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (holdsText(chips.getChildAt(i), "2场比赛")) {
                chip2 = chips.getChildAt(i).findViewById(R.id.item_name);
            }
        }
        // Clicking court 2's chip name makes the list show court 2's matches before the menu is
        // used.
        chip2.performClick();
        runClock(100);
        // Court 2's order is taken before the drag, so the swap can be checked against it.
        List<String> order = ids(onCourt(2));
        menu(plan2, 0, "调整顺序");
        CompetitionPlanAdjustActivity adjust = next(CompetitionPlanAdjustActivity.class);
        AdapterView<?> drag = adjust.findViewById(R.id.draglistView);
        // Laid-out children are needed, not just adapter rows, because dragRow reads their top and
        // bottom.
        waitFor("rows", () -> drag.getChildCount() >= 2);
        dragRow(drag, 1, 0);
        adjust.findViewById(R.id.ivTitleBtnRigh).performClick();
        waitFor("reordered", adjust::isFinishing);
        // The two matches on court 2 have traded places in index order.
        assertEquals(order.get(1), onCourt(2).get(0).getString("schedule_id"));
        assertEquals(order.get(0), onCourt(2).get(1).getString("schedule_id"));
    }

    /** 设置裁判 on one match: a player of that match is refused; another member becomes its judge, shown in the plan. */
    @Test
    public void matchJudgeIsNotOneOfItsPlayers() {
        CompetitionPlanActivity plan = openPlan();
        ListAdapter matches = (ListAdapter) ((AdapterView<?>) plan.findViewById(R.id.listView)).getAdapter();
        waitFor("matches", () -> matches.getCount() > 0);
        // The first chip's court and the lowest index give the match that row 0 of the list shows.
        BasicBSONObject first = onCourt(placeOfFirstChip(plan)).get(0);
        // vs1_id holds the ids of side one's players; the first one's name is looked up in users
        // so it can be tapped.
        List<?> players = (List<?>) first.get("vs1_id");
        String player = BackendServer.store().find("users", "user_id", players.get(0)).getString("name");
        menu(plan, 0, "设置裁判");
        CompetitionReFereeAcivity referee = next(CompetitionReFereeAcivity.class);
        View root = referee.getWindow().getDecorView();
        // Either the 未报名的人员 section or Lin showing up means the people have loaded.
        waitFor("people", () -> rowIn(root, "未报名的人员") != null || rowIn(root, "Lin") != null);
        tapRow(root, player);
        waitFor("refusal", () -> "参赛选手不能担任本场裁判".equals(ShadowToast.getTextOfLatestToast()));
        // A refused judge leaves the screen open.
        assertFalse(referee.isFinishing());
        String judge = null;
        // The judge is the first of Lin, Chen and Wang whose id is on neither side of the match.
        for (String name : new String[]{"Lin", "Chen", "Wang"}) {
            String id = BackendServer.store().find("users", "name", name).getString("user_id");
            if (judge == null && !players.contains(id) && !((List<?>) first.get("vs2_id")).contains(id)) {
                judge = name;
            }
        }
        tapRow(root, judge);
        waitFor("judge set", referee::isFinishing);
        // `first` is the document fetched before the change, so judge_name must be written into
        // that same stored object.
        assertEquals(judge, first.getString("judge_name"));
        CompetitionPlanActivity again = Robolectric.buildActivity(CompetitionPlanActivity.class, plan.getIntent()).setup().get();
        // The plan shows the judge as "裁判：" with a full-width colon, followed by the name.
        String shown = "裁判：" + judge;
        waitFor("judge shown", () -> rowIn(again.getWindow().getDecorView(), shown) != null);
    }

    /** In the court list, a court is renamed (not onto a court that exists) and removed; the plan follows. */
    @Test
    public void courtsAreRenamedAndRemoved() {
        // openPlan makes the schedule; only its intent is kept, for rebuilding the plan after the
        // store is edited.
        Intent opened = openPlan().getIntent();
        ((List<Object>) cup().get("places")).add(9);
        CompetitionPlanActivity plan = Robolectric.buildActivity(CompetitionPlanActivity.class, opened).setup().get();
        waitFor("courts", () -> holdsText(plan.findViewById(R.id.photo_content), "9号场"));
        // add_image_content opens the court list.
        plan.findViewById(R.id.add_image_content).performClick();
        CompetitionPlaceDealAcivity deal = next(CompetitionPlaceDealAcivity.class);
        AdapterView<?> courts = deal.findViewById(R.id.listView);
        runClock(100);
        // This is the first row whose view holds "9", which is court 9's row.
        int row = rowWith(courts, "9");
        courts.performItemClick(null, row, row);
        CompetitionPlaceAddAcivity edit = next(CompetitionPlaceAddAcivity.class);
        ((TextView) edit.findViewById(R.id.mEditText)).setText("1");
        edit.findViewById(R.id.ivTitleBtnRigh).performClick();
        // backTo forwards the editor's result only if the editor finished; the refusal is checked
        // after that.
        backTo(deal, edit);
        waitFor("refusal", () -> "场地已存在".equals(ShadowToast.getTextOfLatestToast()));
        courts.performItemClick(null, row, row);
        edit = next(CompetitionPlaceAddAcivity.class);
        ((TextView) edit.findViewById(R.id.mEditText)).setText("5");
        edit.findViewById(R.id.ivTitleBtnRigh).performClick();
        backTo(deal, edit);
        // places holds court numbers as integers: 5 is now present and 9 is gone.
        waitFor("renamed", () -> ((List<?>) cup().get("places")).contains(5));
        assertFalse(((List<?>) cup().get("places")).contains(9));
        // The renamed court stays at the same row position.
        waitFor("row renamed", () -> rowWith(courts, "5") == row);

        // The long click goes straight to the listener with a null view; a confirm dialog follows.
        courts.getOnItemLongClickListener().onItemLongClick(courts, null, row, row);
        dialogWith(R.id.confirm_button).findViewById(R.id.confirm_button).performClick();
        waitFor("removed", () -> !((List<?>) cup().get("places")).contains(5));
        CompetitionPlanActivity again = Robolectric.buildActivity(CompetitionPlanActivity.class, plan.getIntent()).setup().get();
        // Two chips are left, for courts 1 and 2, once court 5 is removed.
        waitFor("courts", () -> ((ViewGroup) again.findViewById(R.id.photo_content)).getChildCount() == 2);
        assertFalse(holdsText(again.findViewById(R.id.photo_content), "5号场"));
    }

    /** 赛制 set to 循环淘汰赛 offers groups; two groups are made and a team is added to group A; 淘汰赛 again drops them. */
    @Test
    public void groupsOfRoundRobinFormat() {
        CompetitionTeamManageActivity manage = openManage();
        View root = manage.getWindow().getDecorView();
        waitFor("overview", () -> rowIn(root, "赛制") != null);
        // Format index 0 is 循环淘汰赛, which brings the group rows.
        chooseFormat(manage, 0);
        waitFor("group rows", () -> rowIn(root, "修改分组数量") != null);
        // The saved format is read from the second project document.
        assertEquals("循环淘汰赛", ((BasicBSONObject) ((List<?>) cup().get("item")).get(1)).getString("item_type"));

        tapIn(root, "修改分组数量");
        // The group-count choices show up in the same screen; tapRow picks 2组.
        tapRow(root, "2组");
        waitFor("two groups", () -> rowIn(root, "B组") != null);
        // The first project now stores 2 groups.
        assertEquals(2, ((BasicBSONObject) ((List<?>) cup().get("item")).get(0)).getInt("group"));

        tapIn(root, "A组");
        CompetitionTeamManageActivity groupA = next(CompetitionTeamManageActivity.class);
        // Group A's title button opens the team picker.
        groupA.findViewById(R.id.ivTitleBtnRigh).performClick();
        CompetitionTeamManageActivity add = next(CompetitionTeamManageActivity.class);
        View teams = add.getWindow().getDecorView();
        waitFor("teams", () -> rowIn(teams, "Red Team") != null);
        // Red Team shows 未分组 before it is added.
        assertTrue(holdsText(rowIn(teams, "Red Team"), "未分组"));
        tapRow(teams, "Red Team");
        waitFor("added", add::isFinishing);
        // t1, the entry tapped as Red Team, gets group 1, which is group A.
        assertEquals(1, BackendServer.store().find("entries", "join_id", "t1").getInt("group"));
        CompetitionTeamManageActivity again = Robolectric.buildActivity(CompetitionTeamManageActivity.class, manage.getIntent()).setup().get();
        View root2 = again.getWindow().getDecorView();
        // If the A组 row is missing, the whole screen is searched, so holdsText still has a view to
        // check.
        waitFor("group A", () -> holdsText(rowIn(root2, "A组") == null ? root2 : rowIn(root2, "A组"), "1 个队"));

        // Format index 2 is 淘汰赛: the group rows go and 签位设置 comes back.
        chooseFormat(again, 2);
        waitFor("no groups", () -> rowIn(root2, "签位设置") != null && rowIn(root2, "修改分组数量") == null);
    }

    /** 报名名单 lists the teams; a team's member (his level shown) is moved to another team through 转移 (a team's leader stays). */
    @Test
    public void memberMovesToAnotherTeam() {
        CompetitionTeamManageActivity green = openTeam("Green Team");
        View members = green.getWindow().getDecorView();
        waitFor("members", () -> rowIn(members, "Lin") != null);
        AdapterView<?> list = listWith(members, "Lin");
        // row() builds a new view for the position instead of the shown one, so clicking its edit
        // icon relies on getView attaching the listener.
        row(list, rowWith(list, "Lin")).findViewById(R.id.edit).performClick();
        dialogWith(R.id.move).findViewById(R.id.move).performClick();
        runClock(100);
        com.renritor.yuzu.activity.competition.CompetitionPlayMoveActivity move =
                next(com.renritor.yuzu.activity.competition.CompetitionPlayMoveActivity.class);
        // Lin's level is shown on the move screen as 3级.
        assertEquals("3级", ((TextView) move.findViewById(R.id.level)).getText().toString());
        androidx.recyclerview.widget.RecyclerView targets = move.findViewById(R.id.team_rlv);
        // Three team cards are laid out, one per seeded team.
        waitFor("targets", () -> targets.getChildCount() == 3);
        for (int i = 0; i < targets.getChildCount(); i++) {
            if (holdsText(targets.getChildAt(i), "Red Team")) {
                // Only Red Team's card gets its click part pressed.
                targets.getChildAt(i).findViewById(R.id.click).performClick();
            }
        }
        move.findViewById(R.id.confirm).performClick();
        waitFor("moved", move::isFinishing);
        // Lin was Green Team's only member, so its join list ends up empty.
        assertEquals(0, ((List<?>) BackendServer.store().find("entries", "join_id", "t3").get("join")).size());
        List<?> red = (List<?>) BackendServer.store().find("entries", "join_id", "t1").get("join");
        // Red Team's first member stays first, and Lin, user "1", is added after it.
        assertEquals("1", ((BasicBSONObject) red.get(1)).getString("user_id"));
    }

    /** 添加参赛人员 of a team offers the club's members as they are: Lin, who joined North Club since it was opened, too. */
    @Test
    public void newClubMemberIsOffered() {
        CompetitionTeamManageActivity green = openTeam("Green Team");
        green.findViewById(R.id.ivTitleBtnRigh).performClick();
        View first = next(CompetitionTeamManageActivity.class).getWindow().getDecorView();
        waitFor("members", () -> rowIn(first, "Chen") != null);
        // Lin is not yet a member of the club.
        assertTrue(rowIn(first, "Lin") == null);
        // A membership for user 1 in the cup's club is added straight to the store.
        BackendServer.store().all("members").add(new BasicBSONObject("member_id", "9")
                .append("club_id", cup().getString("club_id")).append("user_id", "1").append("group_name", "member"));
        // The picker is opened again from the team screen, so it loads the members afresh and must
        // now include Lin.
        green.findViewById(R.id.ivTitleBtnRigh).performClick();
        View again = next(CompetitionTeamManageActivity.class).getWindow().getDecorView();
        waitFor("new member", () -> rowIn(again, "Lin") != null);
    }

    /** A knockout (Team Cup as seeded) starts with one match, the first team having the bye; 重置比赛, once confirmed, clears it. */
    @Test
    public void knockoutStartsAndIsReset() {
        CompetitionTeamManageActivity manage = openManage();
        View root = manage.getWindow().getDecorView();
        waitFor("overview", () -> rowIn(root, "赛场安排") != null);
        startMatches(root);
        // Three teams give a bracket of four with one bye, so only one match is made for
        // competition "3".
        List<BasicBSONObject> made = BackendServer.store().findAll("schedules", "competition_id", "3");
        assertEquals(1, made.size());
        // vs1 and vs2 hold team names; Blue plays Green, so the remaining team has the bye.
        assertEquals("Blue Team", ((List<?>) made.get(0).get("vs1")).get(0));
        assertEquals("Green Team", ((List<?>) made.get(0).get("vs2")).get(0));
        tapIn(root, "重置比赛");
        // Reset waits on the confirm dialog; only its confirm button clears the matches.
        dialogWith(R.id.confirm_button).findViewById(R.id.confirm_button).performClick();
        waitFor("reset", () -> "重置对阵成功".equals(ShadowToast.getTextOfLatestToast()));
        // Every schedule of the cup is deleted, and 开始比赛 is offered again.
        assertTrue(BackendServer.store().findAll("schedules", "competition_id", "3").isEmpty());
        waitFor("start offered", () -> rowIn(root, "开始比赛") != null);
    }

    /** The overview's 赛制 row: the format at index (循环淘汰赛, 循环积分赛, 淘汰赛) is chosen and saved. */
    private static void chooseFormat(CompetitionTeamManageActivity manage, int index) {
        tapIn(manage.getWindow().getDecorView(), "赛制");
        CompetitionTeamManageActivity formats = next(CompetitionTeamManageActivity.class);
        View rows = formats.getWindow().getDecorView();
        // The format list is found through 循环积分赛, which it always holds, then clicked by position.
        waitFor("formats", () -> listWith(rows, "循环积分赛") != null);
        listWith(rows, "循环积分赛").performItemClick(null, index, index);
        assertTrue(formats.isFinishing());
        // The choice is forwarded by hand, as in the other result screens.
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent,
                shadowOf(formats).getResultCode(), shadowOf(formats).getResultIntent());
        runClock(100);
    }

    // ---- helpers ----

    private static BasicBSONObject cup() {
        // Tests rely on this being the live stored document: adding to its places list changes
        // what screens load.
        return BackendServer.store().find("competitions", "competition_id", "3");
    }

    /** Team Cup's still-to-play matches on a court, in their order. */
    private static List<BasicBSONObject> onCourt(int place) {
        List<BasicBSONObject> found = new ArrayList<>();
        // Only this court's matches are kept, sorted by ascending index, so indexes 2 and 1 come
        // back as [index 1, index 2].
        for (BasicBSONObject s : BackendServer.store().findAll("schedules", "competition_id", "3")) {
            if (s.getInt("place") == place) {
                found.add(s);
            }
        }
        found.sort((a, b) -> Integer.compare(a.getInt("index"), b.getInt("index")));
        return found;
    }

    private static List<String> ids(List<BasicBSONObject> matches) {
        List<String> ids = new ArrayList<>();
        for (BasicBSONObject m : matches) {
            ids.add(m.getString("schedule_id"));
        }
        return ids;
    }

    /** Wang, Team Cup's creator: the detail page's 管理. */
    private CompetitionTeamManageActivity openManage() {
        // The login is the cup creator's, so the detail page offers the admin menu.
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        // The movement tab and then its right-hand page list the competitions, Team Cup among
        // them.
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        View home = main.getWindow().getDecorView();
        waitFor("row", () -> rowIn(home, "Team Cup") != null);
        AdapterView<?> list = listWith(home, "Team Cup");
        int pos = rowWith(list, "Team Cup");
        list.performItemClick(null, pos, pos);
        runClock(100);
        CompetitionDetailsActivity detail = next(CompetitionDetailsActivity.class);
        // The title button's left drawable becoming the three-point icon shows that the admin menu
        // is ready.
        waitFor("admin menu", () -> {
            android.graphics.drawable.Drawable img = ((TextView) detail.findViewById(R.id.ivTitleBtnRigh)
                    .findViewById(R.id.mTextView)).getCompoundDrawables()[0];
            return img != null && shadowOf(img).getCreatedFromResId() == R.drawable.yuzu_three_point;
        });
        detail.findViewById(R.id.ivTitleBtnRigh).performClick();
        runClock(100);
        // 管理 is a row in the menu that the title button opens.
        tapRow(detail.getWindow().getDecorView(), "管理");
        return next(CompetitionTeamManageActivity.class);
    }

    /** The overview's 报名名单, then the team's row: its leader and members. */
    private CompetitionTeamManageActivity openTeam(String name) {
        CompetitionTeamManageActivity manage = openManage();
        View root = manage.getWindow().getDecorView();
        waitFor("overview", () -> rowIn(root, "报名名单") != null && rowIn(root, "赛制") != null);
        tapIn(root, "报名名单");
        CompetitionTeamManageActivity teams = next(CompetitionTeamManageActivity.class);
        View teamRows = teams.getWindow().getDecorView();
        waitFor("teams", () -> rowIn(teamRows, name) != null);
        tapRow(teamRows, name);
        return next(CompetitionTeamManageActivity.class);
    }

    /** The overview's 赛场安排, after 赛制 循环积分赛 and 开始比赛 made the round robin of the three teams. */
    private CompetitionPlanActivity openPlan() {
        CompetitionTeamManageActivity manage = openManage();
        View root = manage.getWindow().getDecorView();
        waitFor("overview", () -> rowIn(root, "赛场安排") != null);
        // Format index 1 is 循环积分赛, so every pair of the three teams plays: 3 × 2 / 2 = 3 matches.
        chooseFormat(manage, 1);
        waitFor("round robin", () -> rowIn(root, "循环积分赛") != null);
        startMatches(root);
        assertEquals(3, BackendServer.store().findAll("schedules", "competition_id", "3").size());
        tapIn(root, "赛场安排");
        return next(CompetitionPlanActivity.class);
    }

    /** The overview's 开始比赛. */
    private static void startMatches(View root) {
        {
            waitFor("start button", () -> rowIn(root, "开始比赛") != null);
            tapIn(root, "开始比赛");
            // The success toast and then the 重置比赛 row both mark the matches as made.
            waitFor("scheduled", () -> "生成对阵成功".equals(ShadowToast.getTextOfLatestToast()));
            waitFor("restart offered", () -> rowIn(root, "重置比赛") != null);
        }
    }

    private static int placeOfFirstChip(CompetitionPlanActivity plan) {
        TextView chip = ((ViewGroup) plan.findViewById(R.id.photo_content)).getChildAt(0).findViewById(R.id.item_name);
        // Everything from 号场 onward is removed, newlines too, so "2号场\n2场比赛" gives 2.
        return Integer.parseInt(chip.getText().toString().replaceAll("号场[\\s\\S]*", "").trim());
    }

    /** Taps the plan's match row and the bottom menu's item. */
    private static void menu(CompetitionPlanActivity plan, int row, String item) {
        AdapterView<?> list = plan.findViewById(R.id.listView);
        // The match row is clicked by position; the bottom menu's items are then found as list
        // rows.
        list.performItemClick(null, row, row);
        runClock(100);
        tapRow(plan.getWindow().getDecorView(), item);
    }

    /** Drags the row at from onto the row at to through the list's touch events (at its right edge). */
    private static void dragRow(AdapterView<?> list, int from, int to) {
        // The offset is the AdapterView's count minus its adapter's; with 3 and 2, row 0 is child
        // 1, and Math.max keeps a negative difference at 0.
        int headers = list.getCount() - ((ListAdapter) list.getAdapter()).getCount();
        // getChildAt counts only laid-out children, so this assumes the list is scrolled to its
        // top.
        View a = list.getChildAt(from + Math.max(0, headers));
        View b = list.getChildAt(to + Math.max(0, headers));
        // Touches land two pixels inside the list's right edge.
        float x = list.getWidth() - 2;
        long t = SystemClock.uptimeMillis();
        // Down at row a's vertical middle and up at row b's, 100 ms apart, with no move events in
        // between.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, (a.getTop() + a.getBottom()) / 2f, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, (b.getTop() + b.getBottom()) / 2f, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        runClock(100);
    }

    private static void backTo(Activity caller, Activity callee) {
        // When the editor stays open, nothing is forwarded; the clock still runs.
        if (callee.isFinishing()) {
            Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
            shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        }
        runClock(100);
    }

    /** The teams' names in draw order (rows hold one team or a pair). */
    private static List<String> teams(AdapterView<?> rows) {
        List<String> names = new ArrayList<>();
        // Rows are read in order, so a bye row [A] followed by a pair row [B, C] gives [A, B, C].
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            collectNames(row(rows, i), names);
        }
        return names;
    }

    private static void collectNames(View v, List<String> names) {
        // Only visible xName views count, and hidden subtrees are skipped, so a hidden slot in a
        // bye row adds no name.
        if (v instanceof TextView && v.getId() == R.id.xName && v.getVisibility() == View.VISIBLE) {
            names.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectNames(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    private static View row(AdapterView<?> rows, int i) {
        // Each call builds a new row view, with no view given for reuse.
        return ((ListAdapter) rows.getAdapter()).getView(i, null, (ViewGroup) rows);
    }

    /** Picks a team in the draw (its clickable part). */
    private static void pick(AdapterView<?> rows, String team) {
        // The first row with a clickable view holding the team is used; if none has one, an
        // AssertionError is thrown.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View clicked = clickableWith(row(rows, i), team);
            if (clicked != null) {
                clicked.performClick();
                runClock(50);
                return;
            }
        }
        throw new AssertionError("no team " + team);
    }

    private static View clickableWith(View v, String text) {
        // Children are searched before the view itself, so the innermost clickable view holding
        // the text wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = clickableWith(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        // A leaf, or a group with no matching child, counts only if it has a click listener and
        // holds the text.
        return v.hasOnClickListeners() && holdsText(v, text) ? v : null;
    }

    /** Taps the clickable part of the list row that holds the text. */
    private static void tapIn(View root, String text) {
        View row = rowIn(root, text);
        assertNotNull("no row " + text, row);
        View c = clickableWith(row, text);
        (c != null ? c : row).performClick();
        runClock(100);
    }

    /** Taps the list row (an AdapterView's item) that holds the text. */
    private static void tapRow(View root, String text) {
        waitFor("row " + text, () -> listWith(root, text) != null);
        AdapterView<?> list = listWith(root, text);
        int pos = rowWith(list, text);
        // The item click is given a freshly built row view and the adapter's item id for the
        // position.
        list.performItemClick(((ListAdapter) list.getAdapter()).getView(pos, null, (ViewGroup) list), pos, list.getItemIdAtPosition(pos));
        runClock(100);
    }

    private static View rowIn(View root, String text) {
        AdapterView<?> list = listWith(root, text);
        // Null when no visible list has a row holding the text.
        return list == null ? null : ((ListAdapter) list.getAdapter()).getView(rowWith(list, text), null, (ViewGroup) list);
    }

    private static AdapterView<?> listWith(View v, String text) {
        // A visible AdapterView holding the text returns before its children are searched;
        // otherwise the first match in child order wins.
        if (v instanceof AdapterView && v.getVisibility() == View.VISIBLE && rowWith((AdapterView<?>) v, text) >= 0) {
            return (AdapterView<?>) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> f = listWith(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static int rowWith(AdapterView<?> list, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Returns -1 when the adapter is null or no row view holds the text.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (holdsText(adapter.getView(i, null, (ViewGroup) list), text)) {
                return i;
            }
        }
        return -1;
    }
}
