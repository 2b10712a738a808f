/*
 * Drives the nearby page, reached from the activities tab's right title button, through two
 * journeys against the shared backend store. The first goes from the venues list to a venue's
 * page, to today's activity, then to the venue's map and an address correction. The second checks
 * the players' ranking and my own place in it. nearby() logs in, starts the main screen, switches
 * to the activities tab and taps that button, and both tests start from the NearbyActivity it
 * returns. The @Before step clears the login state so each test begins signed out.
 */
package com.renritor.yuzu.clubmanage;

import static com.renritor.yuzu.clubmanage.ClubManageJobTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ECorrectMapActivity;
import com.renritor.yuzu.activity.GymDetailActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.MapActivity;
import com.renritor.yuzu.activity.NearbyActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Venues and the players' ranking, from tab 1's nearby button. */
public class VenueRankJobTest extends JobTest {

    /**
     * Runs before each test so a login left by an earlier test does not carry over.
     */
    @Before
    public void loggedOut() {
        Constants.clearUserLoginState();
    }

    static NearbyActivity nearby() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // Asserting the result fails the test early if the activities tab's title bar shows no
        // right button to tap.
        assertTrue(clickShown(main.getWindow().getDecorView(), R.id.ivTitleBtnRigh));
        idle();
        return next(NearbyActivity.class);
    }

    @Test
    public void nearbyGymsOpenTheGymsPage() {
        // Saturday doubles begins in a minute: Riverside Hall's one activity of today (Sunday training is not)
        BasicBSONObject m1 = BackendServer.store().find("movements", "movement_id", "m1");
        // The original start time is kept here because the store is shared with later tests and
        // must get m1 back unchanged.
        Object bt = m1.get("bt");
        // bt is written in whole seconds: a clock at 1,700,000,000,000 ms gives 1,700,000,060, one
        // minute ahead, so the activity counts as today's and is still to come.
        m1.put("bt", (int) (System.currentTimeMillis() / 1000) + 60);
        NearbyActivity nearby = nearby();
        click(nearby, R.id.right_rb);
        ListView gyms = nearby.findViewById(R.id.list);
        // The adapter is null until the first answer arrives, so it is checked before indexOf; the
        // count text shows the rows carry the day's figures and not only names.
        waitUntil("today's count", () -> gyms.getAdapter() != null && indexOf(gyms, "今日1场活动") >= 0);
        int row = indexOf(gyms, "Riverside Hall");
        // The name and the count must sit on the same row, which ties today's one activity to
        // Riverside Hall and not to another venue.
        assertEquals(row, indexOf(gyms, "今日1场活动"));
        // Passing a null view, the row position serves as both position and id.
        gyms.performItemClick(null, row, row);
        idle();
        GymDetailActivity gym = next(GymDetailActivity.class);
        assertEquals("1", gym.getIntent().getStringExtra("gym_id"));
        waitUntil("the gym", () -> withText(gym.getWindow().getDecorView(), "1 River Road") != null);
        // its club, with the club's activities of the coming week (Saturday doubles, Sunday training)
        waitUntil("its club", () -> withText(gym.getWindow().getDecorView(), "每周2场") != null);
        // its activities of today, with their heads signed up (Chen and a guest)
        gym.findViewById(R.id.rank_button1).performClick();
        waitUntil("today's activity", () -> withText(gym.getWindow().getDecorView(), "Saturday doubles") != null);
        assertTrue(withText(gym.getWindow().getDecorView(), "今日 1 场") != null);
        assertTrue(withText(gym.getWindow().getDecorView(), "已有 2 人报名") != null);
        tapListRow(gym.findViewById(R.id.listView), "Saturday doubles");
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the activity", () -> screen(d).contains("Riverside Club"));
        // Puts m1's start time back in the store; the map and correction steps below no longer use
        // the activity list.
        m1.put("bt", bt);

        // its map, then a correction of its address
        click(gym, R.id.headLayout);
        MapActivity map = next(MapActivity.class);
        click(map, R.id.gym_edit);
        ECorrectMapActivity correct = next(ECorrectMapActivity.class);
        // The field is written only after it has been filled with the current position, so the
        // text set next is the one that gets submitted.
        waitUntil("my position", () -> ((TextView) correct.findViewById(R.id.location_pos_cur)).length() > 0);
        ((TextView) correct.findViewById(R.id.location_pos_cur)).setText("1 River Road, east gate");
        click(correct, R.id.commit_button);
        // The answer is read from the latest toast and polled, since the submission is answered
        // asynchronously.
        waitUntil("the answer", () -> "纠错已提交，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The players' page ranks by points, highest first, and shows my own place. */
    @Test
    public void playersRankingByPoints() {
        NearbyActivity nearby = nearby();
        click(nearby, R.id.middle_rb);
        nearby.onWindowFocusChanged(true); // as Android does once the screen has the focus
        android.view.View root = nearby.getWindow().getDecorView();
        // list() finds the list view holding a row with that text, and it returns null until the
        // ranking has loaded.
        waitUntil("the ranking", () -> list(root, "Chen") != null);
        ListView rank = list(root, "Chen");
        int lin = indexOf(rank, "Lin");
        int chen = indexOf(rank, "Chen");
        // If the check fails, the message shows both rows' text; Lin must be listed and above
        // Chen.
        assertTrue(rowText(rank, lin) + " / " + rowText(rank, chen), lin >= 0 && lin < chen);
        int wang = indexOf(rank, "Wang");
        // Wang may be missing from the ranking, but if he is shown he must rank above Lin.
        assertTrue(wang < 0 || wang < lin);
        // The expected place follows from the checks above: 1 when Wang is missing, 2 when he
        // ranks above Lin; the spacing inside the text is matched exactly.
        String place = wang < 0 ? "当前排名     1" : "当前排名     2";
        waitUntil("my place", () -> withText(root, place) != null);
    }
}
