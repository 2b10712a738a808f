/*
 * Runs the team-competition management screens under Robolectric, from a logged-in main screen
 * through the competition's management overview, and checks the outcome both on screen and in
 * BackendServer's store. Each test reaches the overview with manage, opens one setting with
 * tapSetting, and then acts on the CompetitionTeamManageActivity that the setting starts. Saved
 * results are then read from the "competitions" and "entries" collections. startBackend runs
 * before each test. The helpers pairs and names flatten stored BSON lists into strings so that
 * whole lineups can be compared in one assertion.
 */
package com.renritor.yuzu.teamsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.view.DragListView;

import org.bson.BasicBSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The rest of running a team competition: projects, the number of teams, random teams, the rotation order. */
public class TeamCompetitionSetupTest extends JobTest {

    @Before
    public void freshStore() throws Exception {
        startBackend();
    }

    /**
     * 出场名单 of Rotation Cup (轮比): a team of three for three projects gets its pairs from its members'
     * order, which dragging changes; a team of two for three projects is refused.
     */
    @Test
    public void rotationOrderOfPlayers() {
        // The decor view is the root for every later search, because the setting rows live
        // somewhere inside the overview's layout.
        View root = manage("Rotation Cup").getWindow().getDecorView();
        tapSetting(root, "出场名单");
        CompetitionTeamManageActivity teams = next(CompetitionTeamManageActivity.class);
        AdapterView<?> teamRows = listWithRow(teams.getWindow().getDecorView(), "Swift Team");
        tapRow(teamRows, "Swift Team");

        CompetitionTeamManageActivity order = next(CompetitionTeamManageActivity.class);
        DragListView players = order.findViewById(R.id.draglistView);
        // rowWithText gives the index of the row that shows the text. The test waits for the last
        // member's row before it reads the order. The assertion then checks the three members'
        // positions as the list 0, 1, 2.
        waitFor("players", () -> rowWithText(players, "Lin") != null);
        assertEquals(List.of(0, 1, 2), List.of(rowWithText(players, "Wang"), rowWithText(players, "Chen"), rowWithText(players, "Lin")));
        // Each lineup entry holds the user ids for one project. The ids follow the member order 3,
        // 2, 1 taken as neighbouring pairs that wrap around, so the entries read [3, 2], [2, 1],
        // [1, 3].
        waitFor("pairs", () -> pairs("w1a").equals("[[3, 2], [2, 1], [1, 3]]"));

        // The right title button is pressed once before the drag and once after it. Only after the
        // second press is the new order expected in the store.
        order.findViewById(R.id.ivTitleBtnRigh).performClick();
        // The listener is read from a private field and called directly, so the move from position
        // 0 to position 2 is simulated without any touch events.
        DragListView.DragListViewListener drag = field(players, "dragListViewListener");
        drag.onDragEnd(0, 2);
        order.findViewById(R.id.ivTitleBtnRigh).performClick();
        // Moving the first member to the end turns the order 3, 2, 1 into 2, 1, 3. The
        // neighbouring pairs that wrap around are then [2, 1], [1, 3], [3, 2], and the moved
        // member's row now sits at index 2.
        waitFor("new pairs", () -> pairs("w1a").equals("[[2, 1], [1, 3], [3, 2]]"));
        assertEquals(2, (int) rowWithText(players, "Wang"));

        // teamRows still belongs to the first team screen, so the second team can be tapped there.
        // The screen it opens finishes on its own and shows the toast.
        tapRow(teamRows, "Quick Team");
        CompetitionTeamManageActivity refused = next(CompetitionTeamManageActivity.class);
        waitFor("refused", refused::isFinishing);
        assertEquals("人数和报名项目不一致！", ShadowToast.getTextOfLatestToast());
    }

    /** 项目 of Team Cup: 男单 is deleted and 女单 added; going back saves the projects and each team's lineup with them. */
    @Test
    public void projectsAreChanged() {
        View root = manage("Team Cup").getWindow().getDecorView();
        tapSetting(root, "项目");
        CompetitionTeamManageActivity edit = next(CompetitionTeamManageActivity.class);
        View screen = edit.getWindow().getDecorView();
        waitFor("add button", () -> edit.findViewById(R.id.bottom_button) != null && edit.findViewById(R.id.bottom_button).isShown());

        AdapterView<?> projects = edit.findViewById(R.id.listView);
        int singles = rowWithText(projects, "男单");
        // The long-click listener is called directly with a null view, and the row index is passed
        // as both the position and the id.
        projects.getOnItemLongClickListener().onItemLongClick(projects, null, singles, singles);
        tapDialog("确定");
        edit.findViewById(R.id.bottom_button).performClick();
        tapRow(listWithRow(screen, "女单"), "女单");
        // The project is picked from whichever list on the screen holds its row after the add
        // button. runClock(100) then lets delayed UI work run.
        runClock(100);

        // The left title button leaves the screen. The store is only checked once the activity is
        // finishing, so the saved projects and lineups are in place before they are read.
        edit.findViewById(R.id.ivTitleBtnLeft).performClick();
        waitFor("saved", edit::isFinishing);
        BasicBSONObject cup = BackendServer.store().find("competitions", "competition_id", "3");
        assertEquals("[男双, 女单]", names((List<?>) cup.get("item"), "name"));
        List<?> red = (List<?>) BackendServer.store().find("entries", "join_id", "t1").get("lineup_list");
        assertEquals("[男双, 女单]", names(red, "item"));
        // user_id is read as a JSON-style string. Whitespace and quotes are removed so it compares
        // as "[3]" whatever its quoting.
        assertEquals("[3]", ((BasicBSONObject) red.get(0)).get("user_id").toString().replaceAll("[\\s\"]", ""));
        assertEquals(2, ((List<?>) BackendServer.store().find("entries", "join_id", "t2").get("lineup_list")).size());
    }

    /**
     * 参赛队伍 of Team Cup: 4队 adds an unnamed team D; 2队 is refused while Green Team has a player;
     * 随机分配 deals the three players over the four teams, without leaders.
     */
    @Test
    public void teamsAreCountedAndDrawnAtRandom() {
        View root = manage("Team Cup").getWindow().getDecorView();
        tapSetting(root, "报名名单");
        CompetitionTeamManageActivity teams = next(CompetitionTeamManageActivity.class);
        View screen = teams.getWindow().getDecorView();
        AdapterView<?> list = listWithRow(screen, "Green Team");

        teams.findViewById(R.id.add_group).performClick();
        tapRow(listWithRow(screen, "4队"), "4队");
        waitFor("team D", () -> rowWithText(list, "D队") != null);
        // Choosing 4 teams from the add_group chooser adds a fourth entry to the competition,
        // which the list shows as D队.
        assertEquals(4, BackendServer.store().findAll("entries", "competition_id", "3").size());

        teams.findViewById(R.id.add_group).performClick();
        tapRow(listWithRow(screen, "2队"), "2队");
        waitFor("refused", () -> "请先转移Green Team的队员".equals(ShadowToast.getTextOfLatestToast()));
        // The refused reduction leaves the entry count at 4, so no team was removed.
        assertEquals(4, BackendServer.store().findAll("entries", "competition_id", "3").size());

        teams.findViewById(R.id.ivTitleBtnRigh).performClick();
        // The right title button asks for a random draw, and the confirm button of the dialog that
        // holds it starts the draw.
        dialogWith(R.id.confirm_button).findViewById(R.id.confirm_button).performClick();
        waitFor("drawn", () -> "随机分队成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<String> players = new ArrayList<>();
        for (BasicBSONObject team : BackendServer.store().findAll("entries", "competition_id", "3")) {
            List<?> join = (List<?>) team.get("join");
            // Three players are dealt over four teams, so no team holds more than one. No team
            // keeps a club_manager field, and every player has is_leader set to 0.
            assertTrue(join.size() <= 1);
            assertFalse(team.containsField("club_manager"));
            for (Object p : join) {
                players.add(((BasicBSONObject) p).getString("user_id"));
                assertEquals(0, ((BasicBSONObject) p).getInt("is_leader"));
            }
        }
        // Sorting by natural order makes the check independent of which team each player landed
        // in.
        players.sort(null);
        assertEquals("[1, 2, 3]", players.toString());
    }

    /** Wang, the creator, opens the competition from tab 1's competition page: its detail's menu, 管理. */
    private static CompetitionTeamManageActivity manage(String name) {
        // Logs in as the creator, switches to the movement tab and its right-hand list, and opens
        // the named competition's detail screen.
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        tapRow(listWithRow(main.getWindow().getDecorView(), name), name);
        CompetitionDetailsActivity detail = next(CompetitionDetailsActivity.class);
        // The admin menu is ready once the first compound drawable of the right title button's
        // text view was created from yuzu_three_point. Clicking the button before that point would
        // not show the menu that holds 管理.
        waitFor("admin menu", () -> {
            android.graphics.drawable.Drawable menu = ((TextView) detail.findViewById(R.id.ivTitleBtnRigh)
                    .findViewById(R.id.mTextView)).getCompoundDrawables()[0];
            return menu != null && shadowOf(menu).getCreatedFromResId() == R.drawable.yuzu_three_point;
        });
        detail.findViewById(R.id.ivTitleBtnRigh).performClick();
        runClock(100);
        tapRow(listWithRow(detail.getWindow().getDecorView(), "管理"), "管理");
        CompetitionTeamManageActivity manage = next(CompetitionTeamManageActivity.class);
        // The returned screen has already built a list that holds the 出场名单 row, so callers can tap
        // settings at once.
        listWithRow(manage.getWindow().getDecorView(), "出场名单");
        return manage;
    }

    /** Taps the part of the overview's row (with the text) that answers taps. */
    private static void tapSetting(View root, String text) {
        AdapterView<?> list = listWithRow(root, text);
        // A fresh row view is built from the adapter with no convertView, instead of using an
        // on-screen child, so the row exists even before layout.
        View row = ((ListAdapter) list.getAdapter()).getView(rowWithText(list, text), null, (ViewGroup) list);
        View tapped = null;
        for (View v : all(row)) {
            // The last view in all()'s order that both has a click listener and holds the text is
            // kept. When several such views match, the later one is clicked.
            if (v.hasOnClickListeners() && holdsText(v, text)) {
                tapped = v;
            }
        }
        assertNotNull("no part of " + text, tapped);
        tapped.performClick();
        runClock(100);
    }

    /** The players' ids of the team's lineup, a pair for each project. */
    private static String pairs(String joinId) {
        List<Object> pairs = new ArrayList<>();
        for (Object l : (List<?>) BackendServer.store().find("entries", "join_id", joinId).get("lineup_list")) {
            pairs.add(((BasicBSONObject) l).get("user_id"));
        }
        // The stored ids may print with JSON quotes. Stripping the quotes makes the result compare
        // with strings like "[[3, 2], [2, 1], [1, 3]]".
        return pairs.toString().replace("\"", "");
    }

    /**
     * Reads key from each BSON item in list order and prints the values as a list, for example
     * "[男双, 女单]". Every item must be a BasicBSONObject.
     */
    private static String names(List<?> list, String key) {
        List<String> names = new ArrayList<>();
        for (Object o : list) {
            names.add(((BasicBSONObject) o).getString(key));
        }
        return names.toString();
    }
}
