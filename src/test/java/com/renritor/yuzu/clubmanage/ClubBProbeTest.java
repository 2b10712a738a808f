package com.renritor.yuzu.clubmanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.*;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ClubBProbeTest extends JobTest {
    static String texts(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + (v.isShown() ? "" : "(h)") + "]";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
    static void dump(String n, Activity a) {
        try { Thread.sleep(500); } catch (Exception e) {}
        idle();
        System.out.println("PROBE " + n + ": " + texts(a.getWindow().getDecorView()));
    }
    <T extends Activity> T open(Class<T> c, Intent i) {
        i.setClass(app(), c);
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }
    @Test public void manage() {
        System.setProperty("backend.trace", "true");
        login("13800000001", "123456");
        ClubManageActivity a = open(ClubManageActivity.class, new Intent().putExtra("club_id", "c1"));
        final android.widget.ListView lv = a.findViewById(R.id.listView);
        waitUntil("menu", () -> lv.getAdapter().getCount() > 3);
        dump("manage", a);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            com.renritor.yuzu.bean.ClubManageBean b;
            try { java.lang.reflect.Field f = ClubManageActivity.class.getDeclaredField("datalist"); f.setAccessible(true); b = (com.renritor.yuzu.bean.ClubManageBean) ((java.util.List) f.get(a)).get(i); } catch (Exception e) { throw new RuntimeException(e); }
            if (b.getViewType() == 1) continue;
            lv.performItemClick(null, i, i);
            idle();
            Intent in = org.robolectric.Shadows.shadowOf((android.app.Application) app()).getNextStartedActivity();
            System.out.println("PROBE row " + b.getName() + " -> " + in.getComponent().getShortClassName() + " vt=" + in.getIntExtra("viewType", -9));
            try {
                Activity x = Robolectric.buildActivity((Class<Activity>) Class.forName(in.getComponent().getClassName()), in).setup().get();
                dump("screen " + b.getName(), x);
            } catch (Throwable t) {
                System.out.println("PROBE FAIL " + b.getName() + ": " + t);
                t.printStackTrace(System.out);
            }
        }
    }
    @Test public void mymove() {
        System.setProperty("backend.trace", "true");
        login("13800000002", "abcdef");
        MyMoveMentActivity a = open(MyMoveMentActivity.class, new Intent().putExtra("ismain", true));
        dump("mymove", a);
    }
    @Test public void userdetail() {
        System.setProperty("backend.trace", "true");
        login("13800000001", "123456");
        BasicBSONObject p = new BasicBSONObject("userid", "2");
        Constants.showUserDetail(app(), p);
        ClubUserDetailActivity a = next(ClubUserDetailActivity.class);
        dump("userdetail", a);
    }
    @Test public void account() {
        System.setProperty("backend.trace", "true");
        login("13800000001", "123456");
        ClubMemberAccountActivity a = open(ClubMemberAccountActivity.class, new Intent());
        dump("account", a);
    }
    @Test public void rank() {
        System.setProperty("backend.trace", "true");
        login("13800000001", "123456");
        RankActivity a = open(RankActivity.class, new Intent());
        dump("rank", a);
    }
    @Test public void honor() {
        System.setProperty("backend.trace", "true");
        login("13800000001", "123456");
        HonorListActivity a = open(HonorListActivity.class, new Intent().putExtra("user_id", "1"));
        dump("honor", a);
    }
    @Test public void egg() {
        System.setProperty("backend.trace", "true");
        login("13800000001", "123456");
        GoldenEggActivity a = open(GoldenEggActivity.class, new Intent());
        dump("egg", a);
    }
    @Test public void gym() {
        System.setProperty("backend.trace", "true");
        login("13800000001", "123456");
        GymDetailActivity a = open(GymDetailActivity.class, new Intent().putExtra("gym_id", "1"));
        dump("gym", a);
    }
    void tryOpen(String n, Class<? extends Activity> c, Intent in) {
        try { dump(n, open(c, in)); } catch (Throwable t) { System.out.println("PROBE FAIL " + n + ": " + t); StackTraceElement[] st = t.getStackTrace(); for (int k = 0; k < Math.min(4, st.length); k++) System.out.println("PROBE   at " + st[k]); }
    }
    @Test public void screens() {
        System.setProperty("backend.trace", "true");
        login("13800000001", "123456");
        Intent base = new Intent().putExtra("club_id", "c1").putExtra("movement_id", "m1").putExtra("activity_id", "m1").putExtra("move_id", "m1");
        tryOpen("costset", ClubMoveCostSetActivity.class, new Intent(base));
        tryOpen("settle", ClubMoveMentSettleActivity.class, new Intent(base));
        tryOpen("signin", ClubMoveManageSigninActivity.class, new Intent(base));
        tryOpen("charge", ClubMoveManageChargeActivity.class, new Intent(base));
        tryOpen("edit", ClubEditMovePublishActivity.class, new Intent(base));
        tryOpen("end", ClubMoveMentEndActivity.class, new Intent(base));
        tryOpen("adjust", ClubMemberAdjustCostActivity.class, new Intent(base).putExtra("user_id", "2").putExtra("member_id", "2"));
        tryOpen("mainpage", ClubMainPageActivity.class, new Intent(base));
        tryOpen("map", MapActivity.class, new Intent().putExtra("curDay", "0"));
        tryOpen("ecorrect", ECorrectMapActivity.class, new Intent().putExtra("gym_id", "1"));
        tryOpen("eggrank", GoldenEggRankActivity.class, new Intent());
        tryOpen("eggprize", GoldenEggMyPrizeActivity.class, new Intent());
    }
}
