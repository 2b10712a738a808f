/*
 * Exercises club activities from the activity tab: browsing by day, the detail screen, commenting,
 * signing up and seeing who signed up, each checked against the backend store. heads sums the
 * people of every stored sign-up for one activity, so expected counts follow whatever the store
 * holds instead of fixed numbers. JobTest helpers log a user in and reach an activity's detail;
 * signUpNeedsSomeone instead builds the sign-up screen straight from an intent.
 */
package com.renritor.yuzu.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveMentSignUpActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.EditTextActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.event.SignUpMemberActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Club activities from tab 1: browse, detail, sign up. */
public class ClubActivitiesTest extends JobTest {

    /**
     * Adds each sign-up's number, which can count more than one person; an activity with no
     * sign-ups gives 0.
     */
    static int heads(String movementId) {
        int n = 0;
        for (BasicBSONObject s : BackendServer.store().findAll("signups", "movement_id", movementId)) {
            n += s.getInt("number");
        }
        return n;
    }

    @Test
    public void browseDaysAndOpenDetail() {
        login("13800000002", "abcdef");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        ListView lv = (ListView) main.findViewById(R.id.listview);
        // tomorrow: the seeded Saturday doubles with the heads signed up of its 3; from the third day on: North Club's evening
        main.findViewById(R.id.rank_button1).performClick();
        waitUntil("tomorrow's activity", () -> indexOf(lv, "Saturday doubles") >= 0);
        // getView builds the row fresh from the adapter, so its texts can be read whether or not
        // it is on screen.
        String row = texts(lv.getAdapter().getView(indexOf(lv, "Saturday doubles"), null, lv));
        // The row shows signed-up heads over the capacity of 3, e.g. 2/3 when the store holds one
        // sign-up of two.
        assertTrue(row.contains(heads("m1") + "/3"));
        assertTrue(row, row.contains("组织者   Lin"));
        // Each day button swaps the list: the later activity is absent tomorrow and the Saturday
        // one is gone on the third day.
        assertEquals(-1, indexOf(lv, "Friday evening"));
        main.findViewById(R.id.rank_button3).performClick();
        waitUntil("the later activity", () -> indexOf(lv, "Friday evening") >= 0);
        assertEquals(-1, indexOf(lv, "Saturday doubles"));
        // her North Club's group starts unfolded: its toggle folds the second activity away
        tapListRow(lv, "收起");
        // After folding, the group's second activity drops out of the adapter, not only out of
        // sight.
        assertEquals(-1, indexOf(lv, "Walk-in night"));
        tapListRow(lv, "Friday evening");
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("North Club"));
        assertTrue(screen(d).contains("North Hall"));
    }

    @Test
    public void commentOnAnActivity() {
        EventDetailActivity d = saturdayDoubles("13800000002", "abcdef");
        click(d, R.id.event_detail_published_comments_ll);
        EditTextActivity e = next(EditTextActivity.class);
        click(e, R.id.ivTitleBtnRigh);
        // An empty comment is refused with a toast before anything is sent.
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.content_Edit)).setText("Court 3 is ours");
        click(e, R.id.ivTitleBtnRigh);
        returnTo(d, e);
        RecyclerView comments = d.findViewById(R.id.event_detail_published_comments_rlv);
        waitUntil("the new comment", () -> {
            // Each position is bound into a fresh holder, so the check reads the adapter's data
            // without relying on which rows the RecyclerView has laid out.
            RecyclerView.Adapter<RecyclerView.ViewHolder> a = comments.getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder(comments, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                if (texts(h.itemView).contains("Court 3 is ours") && texts(h.itemView).contains("Chen")) {
                    return true;
                }
            }
            return false;
        });
        // The count is taken after the comment has appeared, so the heading must show the store's
        // total including it.
        int count = BackendServer.store().findAll("movement_comments", "movement_id", "m1").size();
        waitUntil("the comment count", () -> screen(d).contains("留言 " + count));
        // The last stored comment for the activity is the new one, and it belongs to user 2.
        BasicBSONObject c = BackendServer.store().findAll("movement_comments", "movement_id", "m1").get(count - 1);
        assertEquals("2", c.getString("user_id"));
        assertTrue(c.getString("comment").contains("Court 3 is ours"));
    }

    @Test
    public void signUpForTwoWithClubDues() {
        EventDetailActivity d = openRiversideActivity("13800000001", "123456", R.id.rank_button2, "Sunday training");
        // The starting count is read from the store, so the later check holds whatever sign-ups
        // were seeded.
        int before = heads("m2");
        // the footer button stays off until the disclaimer is accepted
        assertTrue(!d.findViewById(R.id.event_detail_protect_button_click).isEnabled());
        ((CheckBox) d.findViewById(R.id.protect_button)).setChecked(true);
        click(d, R.id.event_detail_protect_button_click);
        ClubMoveMentSignUpActivity s = next(ClubMoveMentSignUpActivity.class);
        // With one woman added, the sign-up ends as one man and one woman, two heads in all.
        click(s, R.id.movement_change_information_wuman_add);
        click(s, R.id.confirm_button);
        waitUntil("signed up", s::isFinishing);
        returnTo(d, s);
        waitUntil("the detail again", () -> screen(d).contains("男1人，女1人"));
        assertTrue(screen(d).contains("已报名"));
        assertEquals(before + 2, heads("m2"));
        BasicBSONObject mine = null;
        // The loop keeps the last sign-up by user 1 for the activity; with none, mine stays null
        // and the next line throws.
        for (BasicBSONObject x : BackendServer.store().findAll("signups", "movement_id", "m2")) {
            if ("1".equals(x.getString("user_id"))) {
                mine = x;
            }
        }
        assertEquals(1, mine.getInt("joinMan"));
        assertEquals(1, mine.getInt("joinWomen"));

        // the day's list, pulled down to refresh, shows the fetched count and her sign-up
        View pull = home.findViewById(R.id.mSwipeRefreshLayout);
        // A press at y 0, then a move and a release at y 600, make a 600-pixel downward drag on
        // the refresh layout.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pull.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : 600, 0));
        }
        answered();
        ListView lv = home.findViewById(R.id.listview);
        String row = texts(lv.getAdapter().getView(indexOf(lv, "Sunday training"), null, lv));
        // The refreshed row shows the new total over the capacity of 10 together with the
        // signed-up mark.
        assertTrue(row, row.contains((before + 2) + "/10") && row.contains("已报名"));
    }

    /** A woman (Chen, sex 0) signs herself up: the sign-up counts her as a woman. */
    @Test
    public void aWomanSignsUpAsAWoman() {
        EventDetailActivity d = openRiversideActivity("13800000002", "abcdef", R.id.rank_button2, "Sunday training");
        ((CheckBox) d.findViewById(R.id.protect_button)).setChecked(true);
        click(d, R.id.event_detail_protect_button_click);
        ClubMoveMentSignUpActivity s = next(ClubMoveMentSignUpActivity.class);
        click(s, R.id.confirm_button);
        waitUntil("signed up", s::isFinishing);
        returnTo(d, s);
        waitUntil("the detail again", () -> screen(d).contains("男0人，女1人"));
    }

    @Test
    public void signUpNeedsSomeone() {
        login("13800000001", "123456");
        // The screen is built straight from an intent carrying the activity and club ids, skipping
        // the detail screen.
        Intent i = new Intent(app(), ClubMoveMentSignUpActivity.class).putExtra("movement_id", "m3")
                .putExtra("club_id", "6553f1640000000000000c02").putExtra("club_name", "North Club");
        ClubMoveMentSignUpActivity s = org.robolectric.Robolectric.buildActivity(ClubMoveMentSignUpActivity.class, i).setup().get();
        // Reducing the man count leaves no one on the form, so confirming is refused with a toast.
        click(s, R.id.movement_change_information_man_reduce);
        click(s, R.id.confirm_button);
        waitUntil("the toast", () -> "男或女至少报名一个".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes before any sign-up is stored, so the activity has none.
        assertEquals(0, BackendServer.store().findAll("signups", "movement_id", "m3").size());
    }

    @Test
    public void whoSignedUp() {
        EventDetailActivity d = saturdayDoubles("13800000001", "123456");
        click(d, R.id.event_detail_number_people_click);
        SignUpMemberActivity s = next(SignUpMemberActivity.class);
        waitUntil("the members", () -> screen(s).contains("Chen"));
        // Chen's sign-up for a man and a woman, and her balance in the club
        assertTrue(screen(s).contains("共" + heads("m1") + "名会员"));
        assertTrue(screen(s).contains("报名：男1人,女1人"));
        assertTrue(screen(s).contains("会员余额：" + BackendServer.store().find("members", "member_id", "2").get("balance")));
    }
}
