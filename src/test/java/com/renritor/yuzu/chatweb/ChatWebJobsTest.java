/*
 * Robolectric tests drive the app's chat, share, web-page and outside-entry screens end to end,
 * checking toasts, started intents and adapter contents after each step. They rely on helpers
 * inherited from JobTest and, in the share test, on edits to the backend store made before login.
 * The chat test uses two accounts in a fixed order: the first sends a message and logs out, and
 * then the second logs in and must find it unread. The web tests take the WebView's shadow and
 * call its client's URL handler or its registered JavaScript interface directly, as a loaded page
 * would.
 */
package com.renritor.yuzu.chatweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chatuidemo.activity.AddContactActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactListActivity;
import com.easemob.chatuidemo.activity.EaseMainActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubNearbyActivity;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.MLoginActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.XShareActivity;
import com.renritor.yuzu.activity.ZYLEntryActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.activity.video.details.VideoDetailsActivity;
import com.renritor.yuzu.util.AYKJavaScriptInterface;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Chat, share, web pages, entries started by other programs. */
public class ChatWebJobsTest extends JobTest {

    /**
     * Walks the adapter rows and clicks the first BasicBSONObject whose "name" equals the given
     * name, then returns it. Rows of other types are skipped. getCount is read on every pass, so
     * the bound follows the adapter as it is.
     */
    private static BasicBSONObject row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The name is compared as name.equals(row value), so a row with no "name" entry does
            // not match and throws nothing.
            if (item instanceof BasicBSONObject && name.equals(((BasicBSONObject) item).getString("name"))) {
                // The click is sent with a null view, position i and id i, so it reaches the
                // list's item listener without needing a laid-out child.
                list.performItemClick(null, i, i);
                // The click's effects are let run before the matched row is returned.
                idle();
                return (BasicBSONObject) item;
            }
        }
        // Any name with no matching row fails the test, and so does an empty adapter.
        throw new AssertionError("no row " + name);
    }

    /** Me tab → 球友 → contacts → add a player → chat with him; he reads it unread at his next login. */
    @Test
    public void aTextSentFromTheFriendsScreenReachesTheOtherPlayerUnread() {
        // The first account is logged in and the Me tab is opened, and its list holds the 球友 row.
        MainActivity main = openMe("13800000001", "123456");
        row(main.findViewById(R.id.listView), "球友");
        EaseMainActivity friends = next(EaseMainActivity.class);
        click(friends, R.id.ivTitleBtnRigh);
        ContactListActivity contacts = next(ContactListActivity.class);
        tapItem(contacts.findViewById(R.id.listview), "添加好友");
        AddContactActivity add = next(AddContactActivity.class);
        // The first tap has an empty field and must be refused, as the toast on the next line
        // shows.
        click(add, R.id.btn_add);
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_note)).setText("2");
        click(add, R.id.btn_add);
        // Adding succeeds only if the add screen closes itself.
        assertTrue(add.isFinishing());

        click(friends, R.id.ivTitleBtnRigh);
        contacts = next(ContactListActivity.class);
        ListView people = contacts.findViewById(R.id.listview);
        // The count is taken before the wait and is only checked to be positive after the messages
        // are sent.
        int before = people.getAdapter().getCount();
        // the new contact is shown by name
        waitUntil("the contact's name", () -> withText(people, "Chen") != null);
        // The clicked position is found from the view that shows the name, not from an index, so
        // the order of rows does not matter.
        people.performItemClick(null, people.getPositionForView(withText(people, "Chen")), 0);
        idle();
        ChatActivity chat = next(ChatActivity.class);
        // a text holding a stored filter word is not sent
        answered();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("赌球吗");
        click(chat, R.id.btn_send);
        // The refused text must not enter the chat list either: the count of 1 below holds only
        // the accepted text.
        assertEquals("消息含有敏感词，不能发送！", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("see you at 7");
        click(chat, R.id.btn_send);
        assertEquals(1, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());
        assertTrue(before > 0);
        // The first account logs out before the second logs in, so the unread count that follows
        // belongs to the receiver alone.
        logOut(main);

        main = openMe("13800000002", "abcdef");
        row(main.findViewById(R.id.listView), "球友");
        // the friends screen logs the player in to the chat service, which hands him what reached him meanwhile
        friends = next(EaseMainActivity.class);
        // The unread count is read only after the chat login flag is set.
        waitUntil("the chat login", EaseMobUtils::IsLoginEase);
        // It is exactly one, because the filtered text was never sent.
        assertEquals(1, EaseMobUtils.getUnreadMsgCountTotal());
        ListView conversations = friends.findViewById(R.id.listview);
        // The list is measured and laid out so that it creates child views, because getChildAt(0)
        // would be null without a layout pass.
        conversations.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        conversations.layout(0, 0, 1080, 1920);
        View first = conversations.getChildAt(0);
        assertEquals("see you at 7", ((TextView) first.findViewById(R.id.chat_history_message)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.chat_history_unread)).getText().toString());
        // Opening the conversation must clear its unread count, as the 0 asserted below shows.
        conversations.performItemClick(first, 0, 0);
        idle();
        ChatActivity read = next(ChatActivity.class);
        // The sender, the first account, has userId "1".
        assertEquals("1", read.getIntent().getStringExtra("userId"));
        assertEquals(0, EaseMobUtils.getUnreadMsgCountTotal());
        logOut(main);
    }

    /** Video detail → share → XShareActivity: QQ and WeChat are refused (no app), 球友 opens the contacts to share to. */
    @Test
    public void theSharePanelOfAVideoRefusesTheMissingAppsAndSharesToFriends() {
        // this video has a mini-program page
        backend.BackendServer.store().find("videos", "video_id", "1").put("share_url_xcx", "pages/video/video?id=1");
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.video_item_recycler);
        // The wait holds until the adapter exists and has more than one item.
        waitUntil("the video list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        View video = null;
        // Each position is scrolled to the top and the list is laid out large enough for the row
        // to have a view. The loop stops at the first row that shows "Club final".
        for (int i = 0; video == null && i < list.getAdapter().getItemCount(); i++) {
            lm.scrollToPositionWithOffset(i, 0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1200, 4000);
            View v = lm.findViewByPosition(i);
            if (v != null && withText(v, "Club final") != null) {
                video = v;
            }
        }
        assertNotNull(video);
        video.performClick();
        idle();
        VideoDetailsActivity detail = next(VideoDetailsActivity.class);
        click(detail, R.id.video_details_share);
        // The share screen is only captured as an intent, and that intent is replayed below to
        // build a fresh XShareActivity for each target, since each tap closes its instance.
        Intent shareIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XShareActivity.class.getName(), shareIntent.getComponent().getClassName());

        // Each target's grid position is its index in the "itemlist" extra, so the grid order must
        // follow that list.
        for (String target : new String[]{"QQ", "QZONE", "WEIXIN_CIRCLE"}) {
            XShareActivity share = Robolectric.buildActivity(XShareActivity.class, shareIntent).setup().get();
            AdapterView<?> grid = share.findViewById(R.id.gridview);
            assertEquals(6, grid.getAdapter().getCount());
            // The toast is reset so that the check below sees only this tap's toast.
            ShadowToast.reset();
            int i = shareIntent.getStringArrayListExtra("itemlist").indexOf(target);
            grid.performItemClick(null, i, i);
            idle();
            // Each refused target closes the panel without the success toast.
            assertTrue(target, share.isFinishing());
            assertNotEquals(target, "分享成功", ShadowToast.getTextOfLatestToast());
        }

        // the video has a mini-program page: WeChat shares that page, with the cover as its thumbnail
        assertTrue(shareIntent.getBooleanExtra("isShareMini", false));
        // The WeChat case gets its own fresh instance.
        XShareActivity wx = Robolectric.buildActivity(XShareActivity.class, shareIntent).setup().get();
        int weixin = shareIntent.getStringArrayListExtra("itemlist").indexOf("WEIXIN");
        ((AdapterView<?>) wx.findViewById(R.id.gridview)).performItemClick(null, weixin, weixin);
        // the seeded video has no cover, so no thumbnail is had and the share stops with its message
        waitUntil("the WeChat share's end", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the panel stays open.
        assertTrue(!wx.isFinishing());

        // The friends case also gets its own fresh instance.
        XShareActivity share = Robolectric.buildActivity(XShareActivity.class, shareIntent).setup().get();
        AdapterView<?> grid = share.findViewById(R.id.gridview);
        int friend = shareIntent.getStringArrayListExtra("itemlist").indexOf("EASE_FRIEND");
        grid.performItemClick(null, friend, friend);
        idle();
        ContactListActivity contacts = next(ContactListActivity.class);
        // The contacts screen gets function_type 2, and the share list's element at index 1 is
        // carried over under the key "shareList".
        assertEquals(2, contacts.getIntent().getIntExtra("function_type", 0));
        assertEquals(shareIntent.getStringArrayListExtra("sharelist").get(1),
                contacts.getIntent().getStringArrayListExtra("shareList").get(1));
    }

    /** A competition page loads from the server; the page's androidBack calls and its links go where the code says. */
    @Test
    public void aCompetitionPageAnswersItsBridgeCallsAndRoutesItsLinks() {
        // The page URL is under Constants.SERVER, and the check below requires the loaded URL to
        // start with it.
        String page = Constants.SERVER + "/competition.php?id=1";
        CompetitionDetailsActivity web = Robolectric.buildActivity(CompetitionDetailsActivity.class,
                new Intent().putExtra("webdetail", page)).setup().get();
        idle();
        WebView view = findWebView(web.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(view);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(Constants.SERVER));

        // a link to a player opens his page
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "zhongyulian://userInfo/2"));
        assertEquals("2", next(ClubUserDetailActivity.class).getIntent().getStringExtra("userid"));
        // a link to the login opens it
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "zhongyulian://login");
        next(MLoginActivity.class);
        // a link to the clubs' ranking opens the clubs nearby, not a club page
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "zhongyulian://clubtop");
        next(ClubNearbyActivity.class);

        // The page reaches the activity through the interface registered as "androidBack".
        XJavaScriptInterface bridge = (XJavaScriptInterface) shadow.getJavascriptInterface("androidBack");
        // A result of "1" keeps the page open, while "0" closes it.
        bridge.submitResult("1");
        assertTrue(!web.isFinishing());
        bridge.submitResult("0");
        assertTrue(web.isFinishing());
    }

    /** The game center's jsbridge handlers, called as the page calls them (through the bridge's dispatch). */
    @Test
    public void theGameCenterBridgeChecksDownloadsAndLaunchesGames() throws Exception {
        // The "data" extra is a BSON-encoded document whose "url" key names the page to load.
        Intent in = new Intent().putExtra("data", org.bson.BSON.encode(new BasicBSONObject("url", Constants.gameUrl)));
        com.renritor.yuzu.activity.web.JsBridgeWebActivity games = Robolectric.buildActivity(
                com.renritor.yuzu.activity.web.JsBridgeWebActivity.class, in).setup().get();
        WebView view = games.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(Constants.gameUrl, shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("BridgeNative");
        // getMethod finds only public methods, and setAccessible lets invoke succeed even when the
        // bridge's class is not public.
        java.lang.reflect.Method dispatch = bridge.getClass().getMethod("dispatch", String.class, String.class, String.class);
        dispatch.setAccessible(true);

        // The test app's own package is installed and "org.none" is not. The reply must carry
        // callback id cb_1 with download 1 and 0. Its quotes appear escaped as \" because the JSON
        // is passed inside JavaScript text.
        dispatch.invoke(bridge, "appDownloadCheck", "{\"list\":[\"" + app().getPackageName() + "\",\"org.none\"]}", "cb_1");
        idle();
        String reply = shadow.getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("cb_1") && reply.contains("\\\"download\\\":1") && reply.contains("\\\"download\\\":0"));

        // An empty address is refused with the address error.
        dispatch.invoke(bridge, "downloadApp", "{\"address\":\"\",\"name\":\"Smash\"}", "");
        idle();
        assertEquals("游戏地址错误", ShadowToast.getTextOfLatestToast());
        dispatch.invoke(bridge, "downloadApp", "{\"address\":\"" + Constants.SERVER + "/smash.apk\",\"name\":\"Smash\"}", "");
        idle();
        assertEquals("Smash开始下载！", ShadowToast.getTextOfLatestToast());
        // The same address asked again while its download is running gets "正在下载" instead of a
        // second start.
        dispatch.invoke(bridge, "downloadApp", "{\"address\":\"" + Constants.SERVER + "/smash.apk\",\"name\":\"Smash\"}", "");
        idle();
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());

        // The launch uses launch_path as the component class name of the started intent.
        dispatch.invoke(bridge, "launchOtherApp", "{\"pack_name\":\"org.smash\",\"launch_path\":\"org.smash.Main\"}", "");
        idle();
        assertEquals("org.smash.Main", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shop page's TYSNAV: showLogin sends a guest to the login screen, showToast shows the text. */
    @Test
    public void theShopPageBridgeAsksAGuestToLogIn() {
        AiYuKeShopActivity_ shop = Robolectric.buildActivity(AiYuKeShopActivity_.class,
                new Intent().putExtra("url", Constants.SERVER + "/mall.php?menu=mallindex").putExtra("title", "shop")).setup().get();
        idle();
        WebView view = findWebView(shop.getWindow().getDecorView());
        // The shop page calls into the activity through the interface registered as "TYSNAV".
        AYKJavaScriptInterface bridge = (AYKJavaScriptInterface) shadowOf(view).getJavascriptInterface("TYSNAV");
        // No account is logged in, so showLogin leads to the login screen.
        bridge.showLogin();
        idle();
        next(MLoginActivity.class);
        bridge.showToast("saved");
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    /** The open-login entry closes without its extras; with them it loads the server's page and returns the user's data. */
    @Test
    public void theOpenLoginEntryReturnsTheUserToTheCallingApp() throws Exception {
        // Without its extras the entry closes at once.
        ZYLEntryActivity bare = Robolectric.buildActivity(ZYLEntryActivity.class, new Intent()).setup().get();
        assertTrue(bare.isFinishing());

        login("13800000002", "abcdef");
        // The calling app's package, its app id and its secret are passed as extras.
        Intent in = new Intent().putExtra("opageName", "org.partner").putExtra("appid", "app1").putExtra("appSecret", "s3");
        ZYLEntryActivity entry = Robolectric.buildActivity(ZYLEntryActivity.class, in).setup().get();
        idle();
        assertTrue(!entry.isFinishing());
        WebView view = entry.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith(ShareKeyUtils.openLoginUrl) && url.startsWith(Constants.SERVER));
        // The page URL carries the caller's app id and the logged-in user's id.
        assertTrue(url, url.contains("appid=app1") && url.contains("userid=2"));

        // the page's link that lets the partner app log in
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // The link is matched up to the next double quote, so its tail is whatever id the page
        // wrote.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("sportclub://appLogin/[^\"]+").matcher(page);
        assertTrue(page, link.find());
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, link.group());
        // A one-element array holds the intent, because a lambda can only capture effectively
        // final locals.
        Intent[] back = new Intent[1];
        waitUntil("the partner app started", () -> (back[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The target class is the caller's package, org.partner, followed by
        // ".dzapi.ZYLEntryActivity".
        assertEquals("org.partner.dzapi.ZYLEntryActivity", back[0].getComponent().getClassName());
        assertEquals(1, back[0].getIntExtra("action", 0));
        assertEquals("Chen", back[0].getStringExtra("screen_name"));
        assertEquals(link.group().substring("sportclub://appLogin/".length()), back[0].getStringExtra("openid"));
        assertTrue(entry.isFinishing());
    }

    /** WeChat's answer to the pay mini program reaches WXEntryActivity, which hands it on and closes; an intent not from WeChat is ignored. */
    @Test
    public void theWeChatCallbackHandsThePayResultOn() {
        // A mini-program response with extMsg "true" is written into a Bundle through toBundle.
        com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Resp resp = new com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Resp();
        resp.extMsg = "true";
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        // This intent carries only the response, without any of the sender extras, and the
        // activity must stay open.
        Intent forged = new Intent().putExtras(extras);
        com.renritor.yuzu.wxapi.WXEntryActivity ignored = Robolectric.buildActivity(com.renritor.yuzu.wxapi.WXEntryActivity.class, forged).setup().get();
        assertTrue(!ignored.isFinishing());

        String content = "weixin://sendresp";
        int version = 0x28000000;
        // The second intent adds the token key, the content, the version, the app package and the
        // command type. Its checksum extra is computed from the same content, version and package
        // values, and with these the activity handles the intent and closes.
        Intent fromWx = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM);
        com.renritor.yuzu.wxapi.WXEntryActivity handled = Robolectric.buildActivity(com.renritor.yuzu.wxapi.WXEntryActivity.class, fromWx).setup().get();
        assertTrue(handled.isFinishing());
    }
}
