package com.renritor.yuzu.clubsb;

import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;

/** The screen helpers of this folder's job tests. */
abstract class ClubsbTest extends JobTest {

    /** Tab 1, tomorrow's Saturday doubles, its club's home page. */
    static ClubMainPageActivity openRiverside(String phone, String password) {
        login(phone, password);
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        ListView lv = main.findViewById(R.id.listview);
        main.findViewById(R.id.rank_button1).performClick();
        tapListRow(lv, "Saturday doubles");
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("Riverside Club"));
        click(d, R.id.event_detail_club_logo);
        ClubMainPageActivity c = next(ClubMainPageActivity.class);
        waitUntil("the club's page", () -> screen(c).contains("战斗力 "));
        return c;
    }
}
