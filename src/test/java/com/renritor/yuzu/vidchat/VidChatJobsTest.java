/*
 * Exercises chat groups, notices and unread counts, notification settings and the shop page's
 * JavaScript bridge under Robolectric. Each step logs an account in and out as needed, and the
 * results are checked through toasts, started intents, adapter contents and the WebView's last
 * evaluated JavaScript. The shop tests fetch the object registered as "TYSNAV" from the shadow
 * WebView and call its methods as the page would, then read back the JavaScript that the app
 * answers with. nextChat keeps a ChatActivity's controller so the caller can tear the chat down.
 * meRow finds person-center rows by their data, layout sizes lists so that their child views
 * exist, and quiet collects RxJava answers into a shared list.
 */
package com.renritor.yuzu.vidchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.BlacklistActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactListActivity;
import com.easemob.chatuidemo.activity.EaseMainActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.activity.SystemNoticeActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubEaseMobSettingActivity;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.SettingActivity;
import com.renritor.yuzu.activity.XShareActivity;
import com.renritor.yuzu.activity.attention.AttentionAndFansActivity;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.activity.notification.NotificationActivity;
import com.renritor.yuzu.activity.shop.ShopCommentPicsActivity;
import com.renritor.yuzu.activity.video.details.VideoShareDetailsActivity;
import com.renritor.yuzu.bean.ClubAccountMoreDetailBean;
import com.renritor.yuzu.util.AYKJavaScriptInterface;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DefaultObserver;

/** Chat groups, blacklist, system notices, notification settings, unread counts; the shop page's TYSNAV calls. */
public class VidChatJobsTest extends JobTest {

    /** The chat screen that the app started last, built and shown; the caller closes it (its controller). */
    private static ActivityController<ChatActivity> nextChat() {
        // Takes the next started intent off the application's queue and checks that it targets
        // ChatActivity. setup() then builds the activity and brings it to the resumed state.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, started).setup();
        idle();
        return chat;
    }

    /** The person center's row named name (its data), tapped when tap is set. */
    private static BasicBSONObject meRow(MainActivity main, String name, boolean tap) {
        // Only BasicBSONObject items are compared, by their "name" field. The first match is
        // returned, and a missing row fails with an AssertionError.
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BasicBSONObject && name.equals(((BasicBSONObject) item).getString("name"))) {
                if (tap) {
                    // The click is delivered with a null view, using the matched index as both the
                    // position and the id.
                    list.performItemClick(null, i, i);
                    idle();
                }
                return (BasicBSONObject) item;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * A ListView creates no children until it is measured and laid out. Without this fixed 1080 by
     * 1920 layout, getChildAt returns null and text lookups inside the list find nothing.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static <T> DefaultObserver<T> quiet(List<Object> results) {
        // Values and errors both go into one list, and onComplete adds nothing. A caller can
        // therefore count one entry per answer without caring whether a request failed.
        return new DefaultObserver<T>() {
            @Override
            public void onNext(T t) {
                results.add(t);
            }

            @Override
            public void onError(Throwable e) {
                results.add(e);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /** A page's zhongyulian://jumpyuxin link opens the group chat; the sender joins the group. */
    private static void sayInGroup(String phone, String password, String text) {
        login(phone, password);
        CompetitionDetailsActivity web = Robolectric.buildActivity(CompetitionDetailsActivity.class,
                new Intent().putExtra("webdetail", Constants.SERVER + "/competition.php?id=1")).setup().get();
        idle();
        WebView view = findWebView(web.getWindow().getDecorView());
        // The WebView client's shouldOverrideUrlLoading is called directly with a custom-scheme
        // link. A true result means the app handled the link itself, and the link's club-c1
        // segment becomes the chat's groupId.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "zhongyulian://jumpyuxin/2/club-c1/Riverside"));
        ActivityController<ChatActivity> controller = nextChat();
        ChatActivity chat = controller.get();
        assertEquals("club-c1", chat.getIntent().getStringExtra("groupId"));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        click(chat, R.id.btn_send);
        // The chat is paused, stopped and destroyed before logging out, so the next call builds a
        // new chat screen.
        controller.pause().stop().destroy();
        logOut(web);
    }

    /** Groups: a group chat begun from a page's link is listed under 球友群, takes a shared video and opens with its messages. */
    @Test
    public void aGroupBegunFromAPageLinkIsListedAndTakesAShare() {
        sayInGroup("13800000001", "123456", "Court 3 tonight");
        sayInGroup("13800000002", "abcdef", "On my way");

        // Chen shares a video to the group (the share panel's 球友群 target)
        login("13800000002", "abcdef");
        // The share list holds the URL, the title, the text and an empty string, in that order.
        ArrayList<String> share = new ArrayList<>(List.of("http://share/video/1", "Club final", "Watch this", ""));
        XShareActivity panel = Robolectric.buildActivity(XShareActivity.class, new Intent()
                .putStringArrayListExtra("itemlist", new ArrayList<>(List.of("WEIXIN", "EASE_CIRCLE")))
                .putStringArrayListExtra("sharelist", share)).setup().get();
        ((AdapterView<?>) panel.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        idle();
        GroupsActivity shareTo = next(GroupsActivity.class);
        // The group list is used only after the chat login has completed. idle() then lets the
        // list's loading finish.
        waitUntil("the chat login", EaseMobUtils::IsLoginEase);
        idle();
        ListView groups = shareTo.findViewById(R.id.listview);
        // The row label carries the member count in （2人）, because both accounts joined by sending
        // a message.
        tapItem(groups, "club-c1（2人）");
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(shareTo.isFinishing());
        logOut(shareTo);

        // Lin: me → 球友 → contacts → 球友群 → the group's chat with all three messages
        MainActivity main = openMe("13800000001", "123456");
        meRow(main, "球友", true);
        EaseMainActivity friends = next(EaseMainActivity.class);
        click(friends, R.id.ivTitleBtnRigh);
        ContactListActivity contacts = next(ContactListActivity.class);
        tapItem(contacts.findViewById(R.id.listview), "球友群");
        GroupsActivity mine = next(GroupsActivity.class);
        waitUntil("the chat login", EaseMobUtils::IsLoginEase);
        tapItem(mine.findViewById(R.id.listview), "club-c1（2人）");
        ActivityController<ChatActivity> controller = nextChat();
        ChatActivity chat = controller.get();
        // The group's chat is expected to carry 2 in its chatType extra.
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
        ListView messages = chat.findViewById(R.id.listview);
        // Three messages are expected: the two texts and the shared video. The share shows its
        // title and URL on two lines.
        waitUntil("the group's messages", () -> messages.getAdapter().getCount() == 3);
        layout(messages);
        assertNotNull(withText(messages, "Club final\nhttp://share/video/1"));
        controller.pause().stop().destroy();
        logOut(main);
    }

    /** jumpyuxin: a page's link to a chat with oneself is refused. */
    @Test
    public void aPageLinkToAChatWithOneselfIsRefused() {
        MainActivity main = openMe("13800000001", "123456");
        // The chat login is forced at once and awaited, so the link's check runs with a logged-in
        // chat.
        EaseMobUtils.EaseBackLoginByNow(main, null);
        waitUntil("the chat login", EaseMobUtils::IsLoginEase);
        CompetitionDetailsActivity web = Robolectric.buildActivity(CompetitionDetailsActivity.class,
                new Intent().putExtra("webdetail", Constants.SERVER + "/competition.php?id=1")).setup().get();
        WebView view = findWebView(web.getWindow().getDecorView());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "zhongyulian://jumpyuxin/1/1/me");
        idle();
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the refused link opened no chat.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        logOut(main);
    }

    /**
     * System notices and unread counts: Wang follows Lin, comments on his video and greets him; the server's system
     * account tells Lin. Lin's me tab marks 球友 for the notices (greetings counted apart, on the bell); the notice
     * list opens the video and the fans list, and reading it clears the mark.
     */
    @Test
    public void noticesOfAFollowAndACommentLinkToTheirScreensAndAreCountedOnTheMeTab() {
        login("13800000003", "qwerty");
        MainActivity wang = startMain();
        List<Object> results = new ArrayList<>();
        // The three requests go through the managers directly rather than through screens. The
        // wait below needs at least three answers, whether they succeed or fail.
        com.renritor.yuzu.manager.fans.FansOrAnnentionManager.addOrCancelAttention(wang, "1", true, quiet(results));
        com.renritor.yuzu.manager.video.VideoCommentManager.addComment("1", "", "Lovely backhand", quiet(results));
        com.renritor.yuzu.manager.sayhello.SayHelloManager.sendSayHello("1", "Game tomorrow?", quiet(results));
        waitUntil("Wang's requests", () -> results.size() >= 3);
        logOut(wang);

        // the unread counts come from the chat service: the friends screen logs Lin in to it
        MainActivity main = openMe("13800000001", "123456");
        meRow(main, "球友", true);
        EaseMainActivity friends = next(EaseMainActivity.class);
        waitUntil("the chat login", EaseMobUtils::IsLoginEase);
        // The count is read only after the friends screen's chat login, because the counts come
        // from the chat service.
        assertEquals(3, EaseMobUtils.getUnreadMsgCountTotal());
        friends.finish();

        // the me tab of the next start: 球友 marked for the two notices, the bell for the greeting
        MainActivity again = openMe("13800000001", "123456");
        // The mark is read from the row's data, not from a view.
        assertTrue(meRow(again, "球友", false).getBoolean("mark"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.notification_red_spot).getVisibility());

        meRow(again, "球友", true);
        friends = next(EaseMainActivity.class);
        ListView conversations = friends.findViewById(R.id.listview);
        layout(conversations);
        // Both indices start at -1. Each loop step overwrites them, so they end on the last row
        // that shows each label.
        int xitong = -1;
        int hello = -1;
        for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
            if (withText(conversations.getChildAt(i), "系统消息") != null) {
                xitong = i;
            }
            if (withText(conversations.getChildAt(i), "打招呼") != null) {
                hello = i;
            }
        }
        assertTrue(xitong >= 0);
        // the greetings row opens the notices screen, as the greeting's notification does
        conversations.performItemClick(conversations.getChildAt(hello), hello, hello);
        // Only the started intent's target is checked, so the notices screen is not built here.
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        conversations.performItemClick(conversations.getChildAt(xitong), xitong, xitong);
        idle();
        SystemNoticeActivity notices = next(SystemNoticeActivity.class);
        assertEquals("系统通知", ((android.widget.TextView) notices.findViewById(R.id.ivTitleName)).getText().toString());
        ListView list = notices.findViewById(R.id.listview);
        // Advancing the main looper's clock by 600 ms lets delayed loading run before the wait for
        // the two notices.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitUntil("the notices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        layout(list);
        // The view that shows the notice text is itself clicked, and the started screen's video_id
        // extra must name video 1.
        withText(list, "Wang评论了你的视频：Lovely backhand").performClick();
        assertEquals("1", next(VideoShareDetailsActivity.class).getIntent().getStringExtra("video_id"));
        withText(list, "Wang关注了你").performClick();
        Intent fans = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttentionAndFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("1", fans.getStringExtra("userId"));

        // read: only the greeting stays unread, so 球友 is no longer marked while the bell still is
        assertEquals(1, EaseMobUtils.getUnreadMsgCountTotal());
        MainActivity third = openMe("13800000001", "123456");
        assertFalse(meRow(third, "球友", false).getBoolean("mark"));
        assertEquals(View.VISIBLE, third.findViewById(R.id.notification_red_spot).getVisibility());
        logOut(third);
    }

    /** Notification settings: each switch is stored and read back by the next screen; the blacklist row opens the (empty) blacklist. */
    @Test
    public void notificationSettingsAreKeptAndTheBlacklistOpens() {
        MainActivity main = openMe("13800000001", "123456");
        click(main, R.id.personcenter_title_right);
        SettingActivity settings = next(SettingActivity.class);
        ListView rows = settings.findViewById(R.id.listview);
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // The settings row is found through its bean's name rather than its position.
            if (item instanceof ClubAccountMoreDetailBean && "消息通知".equals(((ClubAccountMoreDetailBean) item).getName())) {
                row = i;
            }
        }
        rows.performItemClick(null, row, row);
        idle();
        ClubEaseMobSettingActivity s = next(ClubEaseMobSettingActivity.class);
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_switch_open_notification).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_switch_sound).getVisibility());
        // Vibrate is toggled first, and then notifications are turned off, which hides the sound
        // and vibrate rows.
        click(s, R.id.rl_switch_vibrate);
        click(s, R.id.rl_switch_notification);
        assertEquals(View.GONE, s.findViewById(R.id.rl_switch_sound).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.rl_switch_vibrate).getVisibility());

        // A new settings screen built without an intent must read the kept switches. Notifications
        // and vibrate show as off, and sound still shows as on.
        ClubEaseMobSettingActivity back = Robolectric.buildActivity(ClubEaseMobSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, back.findViewById(R.id.iv_switch_close_notification).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.rl_switch_sound).getVisibility());
        assertEquals(View.VISIBLE, back.findViewById(R.id.iv_switch_close_vibrate).getVisibility());
        assertEquals(View.VISIBLE, back.findViewById(R.id.iv_switch_open_sound).getVisibility());
        // turned on again, sound and vibrate show their kept values
        click(back, R.id.rl_switch_notification);
        assertEquals(View.VISIBLE, back.findViewById(R.id.rl_switch_vibrate).getVisibility());
        assertEquals(View.VISIBLE, back.findViewById(R.id.iv_switch_close_vibrate).getVisibility());
        click(back, R.id.rl_switch_vibrate);

        click(back, R.id.ll_black_list);
        BlacklistActivity blacklist = next(BlacklistActivity.class);
        assertEquals(0, ((ListView) blacklist.findViewById(R.id.listview)).getAdapter().getCount());
    }

    private static AiYuKeShopActivity_ shopPage() {
        // The shop page is opened with a url and a title extra, and idle() lets the page and its
        // bridge finish setting up.
        AiYuKeShopActivity_ shop = Robolectric.buildActivity(AiYuKeShopActivity_.class,
                new Intent().putExtra("url", Constants.SERVER + "/mall.php?menu=mallindex").putExtra("title", "shop")).setup().get();
        idle();
        return shop;
    }

    /** TYSNAV: a location picked natively goes back to the page's callback; the confirm dialog runs the page's function; GPS is handed on. */
    @Test
    public void theShopPageBridgePicksALocationConfirmsAndHandsOnTheGps() {
        // a new install, with the location allowed: the main screen locates the user
        Constants.curaddressObject = null;
        // The saved location is cleared and the location permission is granted before startMain.
        // The later wait for a location fix can then only succeed on a fix made during this test.
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        startMain();
        AiYuKeShopActivity_ shop = shopPage();
        WebView view = findWebView(shop.getWindow().getDecorView());
        ShadowWebView web = shadowOf(view);
        AYKJavaScriptInterface bridge = (AYKJavaScriptInterface) web.getJavascriptInterface("TYSNAV");

        // The JSON nests provinces, cities and areas, followed by the name of the page callback.
        // The confirmed answer must call setAddress with "provinceid":"31" and
        // "districtid":"3101". The area id is given as the number 3101 but is expected back as a
        // string.
        bridge.selectLocation("[{\"id\":\"31\",\"name\":\"Shanghai\",\"city\":[{\"id\":\"310\",\"name\":\"Shanghai City\","
                + "\"area\":[{\"id\":3101,\"name\":\"Pudong\"}]}]}]", "setAddress");
        idle();
        View picker = shop.findViewById(R.id.city_layout);
        assertEquals(View.VISIBLE, picker.getVisibility());
        click(shop, R.id.confirm_city);
        assertEquals(View.GONE, picker.getVisibility());
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:setAddress('") && js.contains("\"districtid\":\"3101\"")
                && js.contains("\"provinceid\":\"31\"") && js.contains("Pudong"));

        // The third argument names the page function that runs on confirm. Clicking the dialog's
        // button must evaluate it with no arguments, as javascript:doDelete().
        bridge.showConfirm("Delete?", "Remove this item", "doDelete", "keep");
        idle();
        Dialog confirm = dialogWith(R.id.button);
        assertNotNull(withText(confirm.getWindow().getDecorView(), "Remove this item"));
        assertTrue(confirm.findViewById(R.id.button).performClick());
        idle();
        assertEquals("javascript:doDelete()", web.getLastEvaluatedJavascript());

        // the GPS of the app's last location fix goes to the page's setGPSfromNative
        waitUntil("a location fix", () -> Constants.curaddressObject != null);
        // contentGPS is called with an empty string. The answer must contain the fix's City from
        // its address object and the fix's longitude.
        bridge.contentGPS("");
        idle();
        js = web.getLastEvaluatedJavascript();
        BasicBSONObject fix = Constants.curaddressObject;
        assertTrue(js, js.startsWith("javascript:setGPSfromNative( '") && js.contains(((BasicBSONObject) fix.get("address")).getString("City"))
                && js.contains(fix.getString("longitude")));
    }

    /** TYSNAV: the top bar's buttons step through the page's items and share the page's share data; a picture group opens at its index. */
    @Test
    public void theShopPageBridgeSetsTopButtonsSharesAndShowsPictures() {
        AiYuKeShopActivity_ shop = shopPage();
        WebView view = findWebView(shop.getWindow().getDecorView());
        ShadowWebView web = shadowOf(view);
        AYKJavaScriptInterface bridge = (AYKJavaScriptInterface) web.getJavascriptInterface("TYSNAV");

        // Only setShareData's arguments fill the share list. Its first four entries come from the
        // sixth, third, first and fifth arguments, in that order.
        bridge.setShareData("Fresh rackets in", "1", "Spring sale", "Half price", "http://img/sale.png", "http://mall/sale");
        // The button groups arrive as an array of arrays. The right button first shows Next, and
        // clicking it evaluates javascript:nextPage();. The button then shows 分享, and a second
        // click starts XShareActivity with the share data.
        bridge.setTopBarButtons("[[{\"type\":\"text\",\"name\":\"Next\",\"onclick\":\"nextPage\"},"
                + "{\"type\":\"share\",\"name\":\"share\",\"onclick\":\"\"}]]");
        idle();
        View right = shop.findViewById(R.id.ivTitleBtnRigh);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertNotNull(withText(right, "Next"));
        click(shop, R.id.ivTitleBtnRigh);
        assertEquals("javascript:nextPage();", web.getLastEvaluatedJavascript());
        assertNotNull(withText(right, "分享"));
        click(shop, R.id.ivTitleBtnRigh);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(List.of("http://mall/sale", "Spring sale", "Fresh rackets in", "http://img/sale.png"),
                share.getStringArrayListExtra("sharelist").subList(0, 4));

        // The first argument becomes the curNum extra, 1 here. dataList keeps the picture URLs in
        // their given order.
        bridge.showImgGroup("1", "g1", "[{\"url\":\"http://img/a.png\",\"title\":\"A\"},{\"url\":\"http://img/b.png\",\"title\":\"B\"}]");
        idle();
        Intent pics = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopCommentPicsActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(1, pics.getIntExtra("curNum", -1));
        assertEquals(List.of("http://img/a.png", "http://img/b.png"), pics.getStringArrayListExtra("dataList"));
    }

    /** TYSNAV payInApp with WeChat (payType other than "2"): no WeChat app takes the request, so the page hears "err" at once. */
    @Test
    public void theShopPagesWeChatPaymentReportsItsFailureToThePage() {
        AiYuKeShopActivity_ shop = shopPage();
        ShadowWebView web = shadowOf(findWebView(shop.getWindow().getDecorView()));
        ((AYKJavaScriptInterface) web.getJavascriptInterface("TYSNAV")).payInApp("1", "paidByWx", "order_id=9");
        waitUntil("the payment's answer", () -> "javascript:paidByWx('err');".equals(web.getLastEvaluatedJavascript()));
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
    }
}
