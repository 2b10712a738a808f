package com.renritor.yuzu.clubegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.GoldenEggActivity;
import com.renritor.yuzu.activity.GoldenEggsActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A club's member ranking, from the ranking tab of its home page, and the golden egg screens. */
public class ClubRankJobTest extends JobTest {

    /** All rows of the list, in order. */
    static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            sb.append(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return sb.toString();
    }

    /** The share of a prize won on the golden egg screen (its result dialog's share button) opens the share. */
    @Test
    public void goldenEggShare() {
        login("13800000001", "123456");
        GoldenEggActivity egg = Robolectric.buildActivity(GoldenEggActivity.class,
                new Intent(app(), GoldenEggActivity.class)).setup().get();
        answered();
        egg.shareContent();
        idle();
        assertFalse(egg.isFinishing());
    }

    /** The golden eggs screen opens on the won prize in its small-prize layout: prize, egg and share shown, the list hidden. */
    @Test
    public void goldenEggPrize() {
        GoldenEggsActivity eggs = Robolectric.buildActivity(GoldenEggsActivity.class).setup().get();
        idle();
        Object prize = eggs.getSupportFragmentManager().findFragmentById(R.id.golen_egg_fragment_content);
        assertEquals(View.VISIBLE, ((View) field(prize, "smallPrize")).getVisibility());
        assertEquals(View.VISIBLE, ((View) field(prize, "shareLayout")).getVisibility());
        assertFalse(eggs.findViewById(R.id.golden_egg_prize_list).isShown());
    }

    @Test
    public void memberRanking() {
        login("13800000002", "abcdef");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        ListView home = (ListView) main.findViewById(R.id.listview);
        main.findViewById(R.id.rank_button1).performClick();
        waitUntil("the seeded activity", () -> rows(home).contains("Saturday doubles"));
        int at = -1;
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            if (texts(home.getAdapter().getView(i, null, home)).contains("Saturday doubles")) {
                at = i;
            }
        }
        home.performItemClick(null, at, 0);
        idle();
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> texts(d.getWindow().getDecorView()).contains("Riverside Club"));
        click(d, R.id.event_detail_club_logo);
        ClubMainPageActivity c = next(ClubMainPageActivity.class);
        idle();
        click(c, R.id.menuId2);
        idle();
        // both pages (the association's ranking and the club's) list the club's members, best
        // first, and end with the caller's own place
        android.view.ViewGroup pager = (android.view.ViewGroup) c.findViewById(R.id.xViewPager);
        waitUntil("both ranking pages", () -> pager.getChildCount() == 2);
        for (int p = 0; p < 2; p++) {
            ListView lv = (ListView) pager.getChildAt(p).findViewById(R.id.listView);
            waitUntil("the members' ranking", () -> rows(lv).contains("排名第 2 名"));
            String shown = rows(lv);
            assertTrue(shown, shown.indexOf("Lin") >= 0 && shown.indexOf("Lin") < shown.indexOf("Chen"));
            assertTrue(shown, shown.contains("1200") && !shown.contains("Wang"));
        }
    }
}
