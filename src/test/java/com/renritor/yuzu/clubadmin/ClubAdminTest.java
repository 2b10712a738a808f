package com.renritor.yuzu.clubadmin;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;

/** The screen helpers of this folder's job tests. */
abstract class ClubAdminTest extends JobTest {

    /** Tab 1, tomorrow's Saturday doubles, its club's home page. */
    static ClubMainPageActivity openRiverside(String phone, String password) {
        EventDetailActivity d = saturdayDoubles(phone, password);
        click(d, R.id.event_detail_club_logo);
        ClubMainPageActivity c = next(ClubMainPageActivity.class);
        waitUntil("the club's page", () -> screen(c).contains("战斗力 "));
        return c;
    }
}
