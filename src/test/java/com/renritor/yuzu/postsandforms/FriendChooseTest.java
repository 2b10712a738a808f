/*
 * Tests picking the account to top up, either from the chat contact list or from a search screen.
 * befriendsLin sets up contacts beforehand: it logs in as another user, opens a chat session, adds
 * user "1" as a contact and logs out, so the chooser lists whatever the chat server holds.
 * chooseAccount walks from the main tab to the chooser and hands the top-up screen back through a
 * one-slot array. The chooser's rows are built straight through its adapter. answer relays each
 * finished screen's result to the screen that started it: search to chooser, then chooser to
 * top-up.
 */
package com.renritor.yuzu.postsandforms;

import static com.renritor.yuzu.postsandforms.PostMediaTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;
import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.account.MyAccountActivity;
import com.renritor.yuzu.activity.account.YuBiAccountPayActivity;
import com.renritor.yuzu.activity.friend.FriendChooseMemberActivity;
import com.renritor.yuzu.activity.friend.SearchChooseMemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Choosing the account to top up from the chat contacts (sorted under their letters) or by a search. */
public class FriendChooseTest extends JobTest {

    /** A fresh install knows no chat user yet (the app keeps them in a static cache). */
    @Before
    public void noCachedUsers() {
        EMClient.getInstance().logout(true, null);
    }

    /** That user made Lin a chat contact earlier (what a user page's 加为好友 asks of the chat server). */
    private static void befriendsLin(String phone, String password) {
        // The app login is followed by a chat login, because the contact request is sent through
        // the chat client's session.
        login(phone, password);
        EaseMobUtils.EaseBackLoginByNow(app(), null);
        try {
            // addContact throws a checked exception, which is wrapped in AssertionError so a
            // failure ends the test without the helper declaring throws.
            EMClient.getInstance().contactManager().addContact("1", "加个好友吧！");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Logging out leaves the next login to open its own chat session as a different user.
        EMClient.getInstance().logout(true, null);
    }

    /** Lin, logged in to the app and its chat: tab 4, 我的账户, 充值, the account row. */
    private static FriendChooseMemberActivity chooseAccount(YuBiAccountPayActivity[] pay) {
        // The default user is the one with id "1" that the other users add as a contact.
        return chooseAccount("13800000001", "123456", pay);
    }

    private static FriendChooseMemberActivity chooseAccount(String phone, String password, YuBiAccountPayActivity[] pay) {
        login(phone, password);
        EaseMobUtils.EaseBackLoginByNow(app(), null);
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        tapNamed(main.findViewById(R.id.listView), "我的账户");
        click(next(MyAccountActivity.class), R.id.yubi_pay_click);
        // The top-up screen goes out through the array because the method's return value is
        // already the chooser, and answer later needs both.
        pay[0] = next(YuBiAccountPayActivity.class);
        click(pay[0], R.id.cz_account_view);
        return next(FriendChooseMemberActivity.class);
    }

    /** Each row's view as the screen's adapter builds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<View> rows(RecyclerView list) {
        // Each row gets a fresh view holder created and bound by the adapter, rather than being
        // read from the laid-out children, so rows not yet laid out are still included. Passing
        // the item's view type gives headers and contacts their own layouts.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(h, i);
            views.add(h.itemView);
        }
        return views;
    }

    /**
     * Returns the first row showing the text, or null; callers wait on a non-null result.
     */
    private static View rowShowing(RecyclerView list, String text) {
        for (View v : rows(list)) {
            if (shows(v, text)) {
                return v;
            }
        }
        return null;
    }

    /** The picked account comes back to the top-up screen, which shows it. */
    private static void answer(Activity from, Activity to, Class<?> started) {
        assertTrue(from.isFinishing());
        // The target's pending request is matched by the class it started, and the finished
        // screen's code and intent are delivered to it.
        shadowOf(to).receiveResult(startedForResult(to, started.getName()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    @Test
    public void chatContactsAreListedUnderTheirLettersAndThePickedOneIsToppedUp() {
        // The ...03 user adds user 1 before the ...02 user does, the reverse of the on-screen
        // order, so the order checked below comes from sorting by letter.
        befriendsLin("13800000003", "qwerty");
        befriendsLin("13800000002", "abcdef");
        YuBiAccountPayActivity[] pay = new YuBiAccountPayActivity[1];
        FriendChooseMemberActivity choose = chooseAccount(pay);
        RecyclerView list = choose.findViewById(R.id.friend_choose_rlv);
        // Five rows: the user's own row, plus a letter header and one contact for each of the two
        // letters.
        waitUntil("contacts", () -> list.getAdapter().getItemCount() == 5);
        List<View> rows = rows(list);
        // me first, then each letter's header before its friends, in letter order
        assertTrue(shows(rows.get(0), "Lin") && shows(rows.get(0), "手机：13800000001"));
        assertEquals("C", ((TextView) rows.get(1).findViewById(R.id.item_friend_choose_title)).getText().toString());
        assertTrue(shows(rows.get(2), "Chen") && shows(rows.get(2), "手机：13800000002"));
        assertEquals("W", ((TextView) rows.get(3).findViewById(R.id.item_friend_choose_title)).getText().toString());
        assertTrue(shows(rows.get(4), "Wang"));

        // The click goes to the click area of a row built by rows(), which carries the listener
        // the adapter bound to it.
        rowShowing(list, "Chen").findViewById(R.id.item_friend_choose_click).performClick();
        answer(choose, pay[0], FriendChooseMemberActivity.class);
        assertEquals("Chen", ((TextView) pay[0].findViewById(R.id.textName)).getText().toString());
    }

    /** Wang's contacts, so that Lin's stay as the other cases expect. */
    @Test
    public void aContactAddedAfterTheListWasSeenIsListedToo() throws Exception {
        // This case adds contacts to the ...03 user's list only, so user 1 still has none when the
        // search case expects an empty list.
        login("13800000003", "qwerty");
        EaseMobUtils.EaseBackLoginByNow(app(), null);
        EMClient.getInstance().contactManager().addContact("2", "加个好友吧！");
        EMClient.getInstance().logout(true, null);
        YuBiAccountPayActivity[] pay = new YuBiAccountPayActivity[1];
        RecyclerView seen = chooseAccount("13800000003", "qwerty", pay).findViewById(R.id.friend_choose_rlv);
        waitUntil("Chen", () -> rowShowing(seen, "手机：13800000002") != null);
        // Wang makes Zhao a contact later, while the app still knows Chen
        EMClient.getInstance().contactManager().addContact("4", "加个好友吧！");
        EMClient.getInstance().logout(true, null);
        // On the second visit the list must show both the old contact and the new one; a list kept
        // from the first visit would lack "手机：13800000004".
        RecyclerView list = chooseAccount("13800000003", "qwerty", pay).findViewById(R.id.friend_choose_rlv);
        waitUntil("Zhao and Chen", () -> rowShowing(list, "手机：13800000004") != null && rowShowing(list, "手机：13800000002") != null);
    }

    @Test
    public void searchFindsAUserByNameAndThePickGoesBackThroughTheList() {
        YuBiAccountPayActivity[] pay = new YuBiAccountPayActivity[1];
        FriendChooseMemberActivity choose = chooseAccount(pay);
        // Lin has no chat contacts: the list says so
        waitUntil("no contacts", () -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
        click(choose, R.id.friend_choose_search);
        SearchChooseMemberActivity search = next(SearchChooseMemberActivity.class);
        EditText box = search.findViewById(R.id.choose_search_et);
        // A search on an empty box is refused with a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请填入搜索词", ShadowToast.getTextOfLatestToast());

        TextView none = search.findViewById(R.id.choose_search_null);
        RecyclerView found = search.findViewById(R.id.choose_search_rlv);
        box.setText("Chen");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("Chen found", () -> found.getAdapter().getItemCount() == 1);
        // a search finding nobody leaves none of the earlier matches to pick
        box.setText("Nobody");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("nothing found", () -> "没用搜索到用户".equals(none.getText().toString()));
        // The old match is also removed from the adapter, not just covered by the "没用搜索到用户"
        // message, so it cannot be picked.
        assertEquals(0, found.getAdapter().getItemCount());

        box.setText("Wang");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("found", () -> found.getAdapter().getItemCount() == 1);
        View wang = rowShowing(found, "Wang");
        assertTrue(shows(wang, "手机：13800000003"));
        wang.findViewById(R.id.item_friend_choose_click).performClick();
        // The search screen answers the chooser, the chooser then finishes, and its answer goes on
        // to the top-up screen.
        answer(search, choose, SearchChooseMemberActivity.class);
        answer(choose, pay[0], FriendChooseMemberActivity.class);
        assertEquals("Wang", ((TextView) pay[0].findViewById(R.id.textName)).getText().toString());
    }
}
