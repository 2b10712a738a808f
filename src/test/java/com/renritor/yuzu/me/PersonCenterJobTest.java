/*
 * Checks the me tab of a logged-in user. The header texts and counts are compared with the
 * follows, medals and figures the backend stores, and each list row is checked for the screen it
 * starts. tapRow finds a row by its name field, clicks it, and returns the screen that opens. The
 * stringer case also shows that the stringer row depends on the user having a stringer record.
 */
package com.renritor.yuzu.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubAccountsActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.MyMoveMentActivity;
import com.renritor.yuzu.activity.account.MyAccountActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.activity.competition.MyCompetitionListActivity;
import com.renritor.yuzu.activity.notification.NotificationActivity;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;
import com.renritor.yuzu.activity.pcenter.MyTalkListActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaCenterActivity;
import com.renritor.yuzu.util.Constants;
import com.easemob.chatuidemo.activity.EaseMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The "me" tab (PersonCenterFragment): its header and the screens its rows open. */
public class PersonCenterJobTest extends JobTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row named name and builds the screen it starts. */
    static <T extends Activity> T tapRow(MainActivity main, String name, Class<T> screen) {
        ListView list = main.findViewById(R.id.listView);
        int row = rowOf(list, "name", name);
        // The check fails with the row's name when it is missing (-1), and it also refuses
        // position 0.
        assertTrue("no row " + name, row > 0);
        // The row is passed as both position and id, with no view.
        list.performItemClick(null, row, row);
        idle();
        return next(screen);
    }

    @Test
    public void headerShowsTheUserAndCountsFromTheBackend() {
        MainActivity main = openMe("13800000001", "123456");
        // Fans are follows whose fid is user 1, and follows are those whose user_id is 1. The
        // expected text is built from these counts, so it matches whatever the store holds.
        int fans = BackendServer.store().findAll("follows", "fid", "1").size();
        int follows = BackendServer.store().findAll("follows", "user_id", "1").size();
        assertEquals("Lin", text(main, R.id.nameText));
        assertEquals("3级", text(main, R.id.level));
        assertEquals("粉丝 " + fans + "   关注 " + follows + "   获赞 3", text(main, R.id.playCity));
        assertEquals("2，1200点竞技分", text(main, R.id.user_competition_text));
        LinearLayout medals = main.findViewById(R.id.honorImgViews);
        // The header shows one medal view for each medal stored for the user.
        assertEquals(BackendServer.store().findAll("medals", "user_id", "1").size(), medals.getChildCount());

        click(main, R.id.personMain);
        // The header opens the user's own profile with id 1 in the userid extra.
        assertEquals("1", next(ClubUserDetailActivity.class).getIntent().getStringExtra("userid"));
        click(main, R.id.notification_click);
        next(NotificationActivity.class);
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity main = openMe("13800000001", "123456");
        ListView list = main.findViewById(R.id.listView);
        // Measuring and laying out the list at 1080 by 4000 makes it build its rows, so withText
        // can find the text drawn on the account row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertNotNull(withText(list, "羽币：10000 | 羽毛：50"));
        MyAccountActivity account = tapRow(main, "我的账户", MyAccountActivity.class);
        assertEquals("10000", text(account, R.id.yubi_count));
        tapRow(main, "订单", MyOrderMainListActivity.class);
        tapRow(main, "球友", EaseMainActivity.class);
        // The level row opens the shared level-and-competition screen with viewType 6.
        assertEquals(6, tapRow(main, "当前等级", CenterLevelAndCompetitionActivity.class).getIntent().getIntExtra("viewType", 0));
        tapRow(main, "活动", MyMoveMentActivity.class);
        tapRow(main, "比赛记录", MyCompetitionListActivity.class);
        tapRow(main, "俱乐部", ClubAccountsActivity.class);
        tapRow(main, "话题", MyTalkListActivity.class);
    }

    /** 水平段位 lists the user's competition records with the day each began and the points won (+30, shown as 30 up); 当前等级 the experience won. */
    @Test
    public void recordsShowTheDayAndThePointsWon() {
        MainActivity main = openMe("13800000002", "abcdef");
        click(main, R.id.user_competition_view);
        ListView records = next(CenterLevelAndCompetitionActivity.class).findViewById(R.id.listView);
        waitUntil("the records", () -> indexOf(records, "Spring Open") >= 0);
        String row = texts(records.getAdapter().getView(indexOf(records, "Spring Open"), null, records));
        // The record's start time is in seconds. 1900000000 * 1000 is larger than an int can hold
        // (2147483647), so the 1000L makes the product a long. The day is formatted with the
        // default time zone and locale.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1900000000 * 1000L));
        assertTrue(row, row.contains("[" + day + "]") && row.contains("[30]"));
        ListView levels = tapRow(main, "当前等级", CenterLevelAndCompetitionActivity.class).findViewById(R.id.listView);
        // The experience list loads after the screen opens, so the test waits for it.
        waitUntil("the experience won", () -> indexOf(levels, "[+20]") >= 0);
    }

    @Test
    public void stringerRowOnlyForAUserWithAStringerRecord() {
        MainActivity main = openMe("13800000003", "qwerty");
        // the centre itself is the shop job's (UsrsaCenterActivity): here the row's target
        ListView rows = main.findViewById(R.id.listView);
        // The stringer row shows only once Constants.usrsaInfo is loaded, so the wait covers both.
        waitUntil("the stringer row", () -> Constants.usrsaInfo != null && rowOf(rows, "name", "穿线师") >= 0);
        rows.performItemClick(null, rowOf(rows, "name", "穿线师"), 0);
        // The started intent is checked by class name only, and the screen is not built.
        assertEquals(UsrsaCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Constants.clearUserLoginState();
        main = openMe("13800000001", "123456");
        // Lin, logged in after Wang, gets no stringer row.
        assertEquals(-1, rowOf(main.findViewById(R.id.listView), "name", "穿线师"));
    }
}
