/*
 * Logs in as one user, opens MainActivity's person tab, and checks three paths from its lists:
 * competition records leading to their matches, the level entry leading to experience rows, and
 * the topics entry listing only the user's own posts. The lists fill asynchronously, so each test
 * waits for a row before clicking it or reading from it.
 */
package com.renritor.yuzu.forum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.pcenter.CenterCompetitionInfoActivity;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
import com.renritor.yuzu.activity.pcenter.MyTalkListActivity;

import org.junit.Test;

/** The person center's records (competitions with their matches, experience) and my topics. */
public class CenterTest extends JobTest {

    /**
     * Screens here use either the platform list id or the app's listView id; the platform id is
     * tried first.
     */
    private static ListView list(android.app.Activity a) {
        return a.findViewById(android.R.id.list) != null ? a.findViewById(android.R.id.list) : a.findViewById(R.id.listView);
    }

    @Test
    public void competitionRecordsOpenTheirMatchesAndLevelShowsExperience() {
        login("13800000002", "abcdef");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        click(main, R.id.user_competition_view);
        CenterLevelAndCompetitionActivity records = next(CenterLevelAndCompetitionActivity.class);
        ListView games = list(records);
        // Records load asynchronously; the click is made only once the row is shown.
        waitUntil("competition records", () -> rowShowing(games, "Spring Open") >= 0);
        shadowOf(games).performItemClick(rowShowing(games, "Spring Open"));
        CenterCompetitionInfoActivity info = next(CenterCompetitionInfoActivity.class);
        ListView matches = list(info);
        waitUntil("matches", () -> rowShowing(matches, "Wang") >= 0);

        ListView center = main.findViewById(R.id.listView);
        // Back on MainActivity, the center list's 当前等级 row opens the same records activity, this
        // time showing experience entries.
        shadowOf(center).performItemClick(rowShowing(center, "当前等级"));
        CenterLevelAndCompetitionActivity level = next(CenterLevelAndCompetitionActivity.class);
        waitUntil("experience", () -> rowShowing(list(level), "Club activity") >= 0);
    }

    @Test
    public void myTopicsListsThePostsIWrote() {
        login("13800000002", "abcdef");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        ListView center = main.findViewById(R.id.listView);
        shadowOf(center).performItemClick(rowShowing(center, "话题"));
        MyTalkListActivity talk = next(MyTalkListActivity.class);
        waitUntil("my posts", () -> rowShowing(list(talk), "Which string tension?") >= 0);
        // A post that appears elsewhere but was not written by this user must not be listed.
        assertTrue(rowShowing(list(talk), "Backhand clear tips") < 0);
    }
}
