/*
 * Walks the social screens of two logged-in users. On the fans list, a greeting and a follow back
 * turn a fan into a friend. A greeting from one user reaches the other's notifications, where it
 * is ignored or answered, and two quick ignores are made in a row. rowOf finds a button by
 * climbing from a row's text up to the row that holds that button's id. Greetings are either added
 * straight to the backend's hellos collection or sent through the app's SayHelloManager, and since
 * answers come back asynchronously, each check waits for the reloaded list.
 */
package com.renritor.yuzu.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactListActivity;
import com.easemob.chatuidemo.activity.EaseMainActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.attention.AttentionAndFansActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.activity.notification.NotificationActivity;
import com.renritor.yuzu.activity.sayhello.NotficationSayHelloActivity;
import com.renritor.yuzu.activity.sayhello.SayHelloActivity;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Follows, fans and say-hello; the say-hello notifications. */
public class SocialTest extends JobTest {

    /** The row (the item's own view) of the list under root that shows the text. */
    static View rowOf(View root, int rowId, String text) {
        // withText finds a view showing the text. From there the loop climbs the parents until one
        // holds a view with rowId, so the button comes from the same row as the text, not from
        // another row.
        View v = withText(root, text);
        while (v != null && v.findViewById(rowId) == null) {
            // Becomes null at the top of the view tree, when no ancestor holds rowId, and the
            // method then returns null.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // Looks up rowId again from the found ancestor, which gives the button itself, or the
        // ancestor when it carries that id.
        return v == null ? null : v.findViewById(rowId);
    }

    /**
     * Opens the logged-in user's fans from the me tab through their own profile page, and returns
     * once the fan Chen has loaded.
     */
    private static AttentionAndFansActivity myFans() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        click(main, R.id.personMain);
        click(next(ClubUserDetailActivity.class), R.id.user_fans_click);
        AttentionAndFansActivity fans = next(AttentionAndFansActivity.class);
        waitUntil("fans", () -> withText(fans.findViewById(R.id.attention_fans_viewPager), "Chen") != null);
        return fans;
    }

    @Test
    public void fansListSayHelloThenFollowBackMakesFriends() {
        login("13800000001", "123456");
        AttentionAndFansActivity fans = myFans();
        View pager = fans.findViewById(R.id.attention_fans_viewPager);
        // rowOf is null when no row shows 关注 with the follow button, so the cast only runs on a
        // found view and the null reaches assertNotNull.
        TextView button = rowOf(pager, R.id.fans_attention_attention_click, "关注") == null ? null
                : (TextView) rowOf(pager, R.id.fans_attention_attention_click, "关注");
        assertNotNull(button);
        assertEquals("关注", button.getText().toString());

        // the fan's page: not friends yet, so the greeting screen opens
        rowOf(pager, R.id.fans_attention_click, "Chen").performClick();
        ClubUserDetailActivity chen = next(ClubUserDetailActivity.class);
        waitUntil("Chen's page", () -> withText(chen.getWindow().getDecorView(), "Chen") != null);
        click(chen, R.id.user_greet_click);
        SayHelloActivity hello = next(SayHelloActivity.class);
        click(hello, R.id.say_hello_seed);
        // Sending an empty greeting is refused with a toast, and the screen stays open.
        assertEquals("内容不能为空。", ShadowToast.getTextOfLatestToast());
        ((EditText) hello.findViewById(R.id.say_hello_et)).setText("Doubles on Sunday?");
        click(hello, R.id.say_hello_seed);
        // The greeting screen closes itself once the send succeeds.
        waitUntil("greeting sent", hello::isFinishing);

        // following back: the server answers that they now follow each other
        button.performClick();
        waitUntil("follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The button now reads 互相关注, as set from the follow answer.
        assertEquals("互相关注", button.getText().toString());
        ViewPager tabs = (ViewPager) pager;
        tabs.setCurrentItem(1);
        // Page 1 is the follows tab, so its fragment is the second one the fragment manager holds.
        Fragment follows = fans.getSupportFragmentManager().getFragments().get(1);
        // The fragment has no view until its page is built, so the wait checks for one before it
        // looks for Chen.
        waitUntil("follow list", () -> follows.getView() != null && withText(follows.getView(), "Chen") != null);

        // friends: the greeting button now opens the chat
        rowOf(pager, R.id.fans_attention_click, "Chen").performClick();
        ClubUserDetailActivity friend = next(ClubUserDetailActivity.class);
        idle();
        waitUntil("Chen's page", () -> withText(friend.getWindow().getDecorView(), "Chen") != null);
        click(friend, R.id.user_greet_click);
        // 2 is Chen's user_id, as the login test shows, so the chat opens with him.
        assertEquals("2", next(ChatActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void greetingReachesTheBellAndIsAnsweredOrIgnored() {
        // Wang greets Lin (another user's action, through the app's own request)
        login("13800000003", "qwerty");
        // Sent while Wang is logged in, so the backend stores the greeting as his, to user 1. The
        // observer ignores the answer.
        com.renritor.yuzu.manager.sayhello.SayHelloManager.sendSayHello("1", "Hi from Wang", new io.reactivex.observers.DefaultObserver<String>() {
            @Override public void onNext(String s) { }
            @Override public void onError(Throwable e) { }
            @Override public void onComplete() { }
        });
        login("13800000001", "123456");
        MainActivity main = startMain();
        EaseMobUtils.EaseBackLoginByNow(main, null); // as the chat screens log the user in
        click(main, R.id.main_tab_person);
        click(main, R.id.notification_click);
        NotificationActivity bell = next(NotificationActivity.class);
        // The bell shows the latest greeting as the sender's name, a full-width colon, then the
        // text.
        waitUntil("latest greeting", () -> withText(bell.getWindow().getDecorView(), "Wang：Hi from Wang") != null);
        assertEquals(View.VISIBLE, bell.findViewById(R.id.notification_say_hello_hint).getVisibility());
        click(bell, R.id.notification_say_hello_click);
        // Opening the greetings list brings the unread greeting count to zero.
        assertEquals(0, EaseMobUtils.getUnreadMsgCountToSayhello());

        NotficationSayHelloActivity list = next(NotficationSayHelloActivity.class);
        View root = list.getWindow().getDecorView();
        // Chen's greeting, Game on Saturday?, is already in the store, so both greetings must load
        // before either is handled.
        waitUntil("greetings", () -> withText(root, "Hi from Wang") != null && withText(root, "Game on Saturday?") != null);
        // ignoring Chen's greeting takes it off the list, also when the list is loaded again
        rowOf(root, R.id.item_say_hello_ignore, "Game on Saturday?").performClick();
        waitUntil("ignored", () -> withText(root, "Game on Saturday?") == null);
        // answering Wang's makes him a friend
        rowOf(root, R.id.item_say_hello_reply, "Hi from Wang").performClick();
        waitUntil("answered", () -> withText(root, "Hi from Wang") == null);
        assertEquals("已添加对方为好友。", ShadowToast.getTextOfLatestToast());
        // getSayHelloListData(1) asks the backend again. A list of size 0 shows both greetings are
        // gone from the store as well as from the screen, and -1 stands for an answer with no
        // list.
        assertEquals(0, com.renritor.yuzu.manager.sayhello.SayHelloManager.getSayHelloListData(1).get("list") instanceof java.util.List
                ? ((java.util.List<?>) com.renritor.yuzu.manager.sayhello.SayHelloManager.getSayHelloListData(1).get("list")).size() : -1);

        // Wang, at his next chat login, has Lin among his contacts
        logOut(list);
        MainActivity wang = openMe("13800000003", "qwerty");
        // The 球友 row opens the chat screens, which log Wang into chat. The contact list is reached
        // from the title bar's right button.
        tapNamed(wang.findViewById(R.id.listView), "球友");
        EaseMainActivity friends = next(EaseMainActivity.class);
        waitUntil("the chat login", EaseMobUtils::IsLoginEase);
        click(friends, R.id.ivTitleBtnRigh);
        ListView contacts = next(ContactListActivity.class).findViewById(R.id.listview);
        // Lin's user id 1 among Wang's contacts shows the answer made them friends on his side
        // too.
        assertTrue(indexOf(contacts, "1") >= 0);
    }

    /** Greetings to Wang (stored as the server keeps them), so that Lin's stay as the other cases expect. */
    @Test
    public void twoGreetingsIgnoredBeforeTheFirstAnswerBothLeaveTheList() throws InterruptedException {
        // Adds greetings from users 1 and 2 to user 3 straight into the store before Wang opens
        // his list.
        greetsWang("1", "Rally at eight?");
        greetsWang("2", "Mixed doubles?");
        MainActivity main = openMe("13800000003", "qwerty");
        click(main, R.id.notification_click);
        click(next(NotificationActivity.class), R.id.notification_say_hello_click);
        View root = next(NotficationSayHelloActivity.class).getWindow().getDecorView();
        waitUntil("greetings", () -> withText(root, "Rally at eight?") != null && withText(root, "Mixed doubles?") != null);
        RecyclerView rows = root.findViewById(R.id.notification_say_hello_rl);
        // Both row buttons are taken before any tap, so the second click goes to the row that was
        // second when the list loaded.
        View first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_say_hello_ignore);
        View second = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_say_hello_ignore);
        first.performClick();
        // the lower row is tapped while the top row's answer waits for the screen
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        second.performClick();
        // Both greetings must leave the list, even though the second was tapped while the first
        // was still waiting.
        waitUntil("both ignored", () -> withText(root, "Rally at eight?") == null && withText(root, "Mixed doubles?") == null);
    }

    private static void greetsWang(String uid, String text) {
        BasicBSONList content = new BasicBSONList();
        content.add(text);
        // hello_id is w plus the sender's id, which keeps the two added greetings apart. content
        // is a list holding the single text.
        BackendServer.store().all("hellos").add(new BasicBSONObject("hello_id", "w" + uid).append("uid", uid).append("to_uid", "3")
                .append("content", content).append("state", 0).append("ct", 1700000100));
    }
}
