package com.renritor.yuzu.forum;

import android.app.Activity;
import android.content.Intent;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.activity.ThreadsActivity;
import com.renritor.yuzu.activity.attention.AttentionAndFansActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.activity.forum.ForumPostedActivity;
import com.renritor.yuzu.activity.forum.ForumSearchActivity;
import com.renritor.yuzu.activity.forum.ForumSubMainActivity;
import com.renritor.yuzu.activity.friend.CompetitionFriendChooseMemberActivity;
import com.renritor.yuzu.activity.friend.FriendChooseMemberActivity;
import com.renritor.yuzu.activity.friend.SearchChooseMemberActivity;
import com.renritor.yuzu.activity.notification.NotificationActivity;
import com.renritor.yuzu.activity.pcenter.CenterCompetitionInfoActivity;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
import com.renritor.yuzu.activity.pcenter.MyTalkListActivity;
import com.renritor.yuzu.activity.pcenter.UserClubsListActivity;
import com.renritor.yuzu.activity.pcenter.UserVertifyActivity;
import com.renritor.yuzu.activity.sayhello.NotficationSayHelloActivity;
import com.renritor.yuzu.activity.sayhello.SayHelloActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExploreTest extends JobTest {

    private void open(Class<? extends Activity> c, Intent i) {
        try {
            login("13800000001", "123456");
            Activity a = Robolectric.buildActivity(c, i.setClass(app(), c)).setup().get();
            for (int k = 0; k < 30; k++) { idle(); Thread.sleep(50); }
            System.out.println("XPL OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("XPL FAIL " + c.getSimpleName() + " " + t);
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith("com.renritor") || e.getClassName().startsWith("com.easemob")) System.out.println("XPL    at " + e);
            }
            Throwable c2 = t.getCause();
            if (c2 != null) { System.out.println("XPL  cause " + c2); for (StackTraceElement e : c2.getStackTrace()) if (e.getClassName().startsWith("com.renritor")) System.out.println("XPL    at " + e); }
        }
    }

    @Test public void a1() { open(ForumSubMainActivity.class, new Intent().putExtra("type_id", "1").putExtra("title", "Technique")); }
    @Test public void a2() { open(ForumSearchActivity.class, new Intent().putExtra("type_id", "1")); }
    @Test public void a3() { open(ThreadsActivity.class, new Intent()); }
    @Test public void a4() { open(WebContentDetailActivity.class, new Intent().putExtra("webdetail", "http://127.0.0.1:1/bbs/detail?id=5f1e00000000000000000001").putExtra("viewType", 1).putExtra("type_id", "1")); }
    @Test public void a5() { open(ForumPostedActivity.class, new Intent().putExtra("ismain", true).putExtra("type_id", "1").putExtra("title", "Technique")); }
    @Test public void a6() { open(ForumPostedActivity.class, new Intent().putExtra("ismain", false).putExtra("id", "5f1e00000000000000000001")); }
    @Test public void a7() { open(MyTalkListActivity.class, new Intent()); }
    @Test public void b1() { open(AttentionAndFansActivity.class, new Intent().putExtra("userId", "1").putExtra("type", 0)); }
    @Test public void b2() { open(SayHelloActivity.class, new Intent().putExtra("user_id", "2").putExtra("name", "Chen")); }
    @Test public void b3() { open(FriendChooseMemberActivity.class, new Intent()); }
    @Test public void b4() { open(SearchChooseMemberActivity.class, new Intent()); }
    @Test public void b5() { open(CompetitionFriendChooseMemberActivity.class, new Intent()); }
    @Test public void b6() { open(ClubUserDetailActivity.class, new Intent().putExtra("userid", "2")); }
    @Test public void c1() { open(NotificationActivity.class, new Intent()); }
    @Test public void c2() { open(NotficationSayHelloActivity.class, new Intent()); }
    @Test public void d1() { open(CenterLevelAndCompetitionActivity.class, new Intent().putExtra("viewType", 5)); }
    @Test public void d2() { open(CenterLevelAndCompetitionActivity.class, new Intent().putExtra("viewType", 1)); }
    @Test public void d3() { open(CenterCompetitionInfoActivity.class, new Intent().putExtra("competition_id", "1").putExtra("log_id", "1").putExtra("user_id", "1")); }
    @Test public void d4() { open(UserClubsListActivity.class, new Intent().putExtra("userid", "1")); }
    @Test public void d5() { open(UserVertifyActivity.class, new Intent()); }
}
