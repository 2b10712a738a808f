/*
 * Covers the activity detail screen: joining and leaving the waiting list of a full activity, the
 * log-in prompt shown to a signed-out user, and the venue's map. waiting() reads the backend's
 * attentions collection directly, so the waiting-list button is checked on the server side as well
 * as on screen. The first test fills Saturday doubles by adding a sign-up row, then removes it and
 * every attention in a finally block, because the store is shared across tests. The detail is
 * opened through saturdayDoubles or through the activities tab, and each test then follows the
 * screens its taps start.
 */
package com.renritor.yuzu.clubsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MLoginActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.MapActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.event.SignUpMemberActivity;
import com.renritor.yuzu.widget.CircleImageView;

import org.bson.BasicBSONObject;
import org.junit.Test;

import backend.BackendServer;

/** An activity's detail: the waiting list of a full activity, the venue's map. */
public class ActivityDetailTest extends ClubSignUpTest {

    /**
     * Calling equals on the given id means an attention with no user_id gives false rather than an
     * exception; the result is true if any attention of the movement belongs to the user.
     */
    static boolean waiting(String movementId, String userId) {
        return BackendServer.store().findAll("attentions", "movement_id", movementId).stream()
                .anyMatch(a -> userId.equals(a.getString("user_id")));
    }

    @Test
    public void waitingListOfAFullActivity() {
        // Lin takes the last place of Saturday doubles (3 of 3)
        BasicBSONObject lin = new BasicBSONObject("join_id", "clubsa1").append("movement_id", "m1").append("club_id", "6553f1000000000000000c01")
                .append("user_id", "1").append("number", 1).append("joinMan", 1).append("joinWomen", 0).append("yubi", 0);
        // One more player brings m1 to 3 of 3; this exact object is removed again in finally.
        BackendServer.store().all("signups").add(lin);
        try {
            // Signs in as Wang (user 3), who is not signed up, so the full activity's footer
            // offers the waiting list.
            EventDetailActivity d = saturdayDoubles("13800000003", "qwerty");
            waitUntil("the full activity", () -> screen(d).contains("可报候补"));
            // its member strip shows the two players signed up
            waitUntil("the member strip", () -> all(d.findViewById(R.id.event_detail_members)).stream()
                    .filter(v -> v instanceof CircleImageView && v.isShown()).count() == 2);
            assertTrue(screen(d).contains("报名候补"));
            ((CheckBox) d.findViewById(R.id.protect_button)).setChecked(true);
            click(d, R.id.event_detail_protect_button_click);
            // Polls the store, so the step passes only once the server has recorded Wang's
            // attention for m1.
            waitUntil("on the waiting list", () -> waiting("m1", "3"));
            waitUntil("the waiting footer", () -> screen(d).contains("已报候补") && screen(d).contains("取消候补"));

            // the sign-ups show Wang under the waiting list
            click(d, R.id.event_detail_number_people_click);
            SignUpMemberActivity s = next(SignUpMemberActivity.class);
            waitUntil("the waiting list", () -> indexOf(s.findViewById(R.id.listview), "候补人员") >= 0);
            // Wang's row must come after the waiting-list header row, not among the players signed
            // up.
            assertTrue(indexOf(s.findViewById(R.id.listview), "Wang") > indexOf(s.findViewById(R.id.listview), "候补人员"));

            // the same button leaves it
            click(d, R.id.after_signing_up_text_click);
            // The footer's other button toggles it back, and the attention disappears from the
            // store.
            waitUntil("off the waiting list", () -> !waiting("m1", "3"));
            waitUntil("the footer again", () -> screen(d).contains("可报候补"));
        } finally {
            // remove() drops the very row added above; clear() then drops every attention,
            // including any left behind if a step failed.
            BackendServer.store().all("signups").remove(lin);
            BackendServer.store().all("attentions").clear();
        }
    }

    /** Logged out, the detail shows; signing up asks to log in first. */
    @Test
    public void signingUpAsksALoggedOutUserToLogIn() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        ListView lv = main.findViewById(R.id.listview);
        // rank_button1 selects the day whose list holds Saturday doubles.
        main.findViewById(R.id.rank_button1).performClick();
        tapListRow(lv, "Saturday doubles");
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("Riverside Club") && screen(d).contains("立即报名"));
        ((CheckBox) d.findViewById(R.id.protect_button)).setChecked(true);
        click(d, R.id.event_detail_protect_button_click);
        // No one is logged in, so the sign-up tap has to lead to the login screen.
        next(MLoginActivity.class);
    }

    @Test
    public void venueMap() {
        // Logged in as Chen this time; the map needs no sign-up.
        EventDetailActivity d = saturdayDoubles("13800000002", "abcdef");
        click(d, R.id.event_detail_location);
        MapActivity map = next(MapActivity.class);
        // The detail passes the venue id as a string extra; "1" is Riverside Hall, whose name and
        // address the map then shows.
        assertEquals("1", map.getIntent().getStringExtra("gym_id"));
        waitUntil("the venue", () -> screen(map).contains("Riverside Hall"));
        assertTrue(screen(map).contains("1 River Road"));
    }
}
