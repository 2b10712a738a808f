package com.renritor.yuzu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.account.MyAccountActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.event.SignUpMemberActivity;
import com.renritor.yuzu.activity.forum.ForumSubMainActivity;
import com.renritor.yuzu.manager.login.LoginManager;
import com.renritor.yuzu.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.observers.DefaultObserver;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;

/**
 * Base of the job tests: the backend stand-in runs in this JVM, the app starts from the manifest's
 * launcher intent, and a test goes on as a user would (taps, typed text, the screens the app starts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /** Each test class starts from the seed data, and with an empty chat server. */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.stop();
        BackendServer.start();
        Field chat = Class.forName("com.hyphenate.chat.ChatStore").getDeclaredField("INSTANCE");
        chat.setAccessible(true);
        for (Field f : chat.getType().getDeclaredFields()) {
            if (Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                ((Map<?, ?>) f.get(chat.get(null))).clear();
            }
        }
    }

    /**
     * Each test starts logged out of the app and the chat, with no chat screen open, no chat user cached and no activity
     * list cached, as a new install does (the app keeps these in static fields).
     */
    @Before
    public void loggedOut() throws Exception {
        answered(); // what a worker of the last test started while the next one was set up ends before the log-out
        Constants.clearUserLoginState();
        EaseMobUtils.setNotLoginEase();
        EaseMobUtils.userHash.clear();
        com.renritor.yuzu.util.CacheUtils.clearData();
        // no city chosen or located yet (the lists are filtered by it)
        com.renritor.yuzu.util.CityUtil.curCity = com.renritor.yuzu.util.CityUtil.acurCity = null;
        com.renritor.yuzu.util.CityUtil.nearList.clear();
        // and no place located and saved (the rankings are filtered by its city)
        if (com.renritor.yuzu.request.SqlBaseHelper.IsExistData("location")) {
            com.renritor.yuzu.request.DBSQLiteOpenHelper.getInstance(app()).getWritableDatabase().delete("location_data", null, null);
        }
        Constants.addressObject = Constants.curaddressObject = null;
        // and the activities a list stored on the phone (the first stored row of an activity stays, its jointype too)
        com.renritor.yuzu.request.SqlBaseHelper.deleteAllCache();
        Field screens = com.easemob.chatuidemo.utils.DemoHXSDKHelper.class.getDeclaredField("activityList");
        screens.setAccessible(true);
        ((java.util.List<?>) screens.get(com.renritor.yuzu.application.YZApplication.hxSDKHelper)).clear();
    }

    /**
     * The requests that the test's screens sent are answered and handed on, and the app's worker threads (its own
     * new Thread()s, the Rx and pool threads) are at rest, before the next test logs out.
     */
    @After
    public void requestsEnded() {
        answered();
        // the test's windows close: a screen's worker thread that goes on (the activity countdown) then lays out nothing
        // while the next test sets up
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Waits (5 s at most) until the backend has answered the screens' requests and the answers are handed on. */
    protected static void answered() {
        for (int quiet = 0, i = 0; quiet < 5 && i < 250; i++) {
            idle();
            quiet = busy() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Whether the backend is answering a request or one of the app's worker threads is running (a sleeping or parked one is at rest). */
    static boolean busy() {
        return BackendServer.answering() || workersRunning();
    }

    private static boolean workersRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if (t.getState() == Thread.State.RUNNABLE && (name.startsWith("Thread-")
                    || name.startsWith("RxCachedThreadScheduler") || name.startsWith("pool-"))) {
                return true;
            }
        }
        return false;
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity, started as the launcher starts it. */
    protected static MainActivity startMain() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's worker threads and the main looper run until the condition holds (25 s at most, for a loaded machine). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1250; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The screen that the app started last, built and shown as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // a screen started from a worker thread's answer may come a little later
        for (int i = 0; started == null && i < 250; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started", started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, started).setup().get();
        idle();
        return a;
    }

    /** Logs in through the app's own login job (LoginManager, opt 2200 login, Constants.saveUserInfo). */
    protected static void login(String phone, String password) {
        AtomicReference<String> result = new AtomicReference<>();
        LoginManager.loginUser(phone, password, null, null, new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                result.set(s);
            }

            @Override
            public void onError(Throwable e) {
                result.set("error: " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
        waitUntil("login", () -> result.get() != null);
        assertEquals("success", result.get());
        assertTrue(Constants.IsUserLogin());
    }

    /** The first shown view under root whose text contains the given text. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = withText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        idle();
    }

    /** All texts of a view tree, shown or not, each in brackets. */
    protected static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** All texts of the screen. */
    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Whether a visible text view under v contains the text. */
    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The position of the list's row (as its adapter builds it) whose texts contain the text, or -1. */
    protected static int indexOf(ListView lv, String text) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the list's row (as its adapter builds it) that shows the text, or -1. */
    protected static int rowShowing(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the list's item whose key holds the value, or -1. */
    protected static int rowOf(ListView list, String key, String value) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BSONObject && value.equals(((BSONObject) item).get(key))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the list's row whose texts contain the text, and taps it. */
    protected static void tapListRow(ListView lv, String text) {
        waitUntil("a row with " + text, () -> indexOf(lv, text) >= 0);
        int i = indexOf(lv, text);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle();
    }

    /** Taps the item whose string is the text. */
    protected static void tapItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The first list under root with a row whose texts contain the text, or null. */
    protected static ListView list(View root, String text) {
        if (root instanceof ListView && indexOf((ListView) root, text) >= 0) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView l = list(((ViewGroup) root).getChildAt(i), text);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** The view under root whose text is exactly the text, or null. */
    protected static View exactly(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = exactly(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The first web view under root, or null. */
    protected static WebView findWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) root).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Taps the shown view of that id that answers taps (several tab pages have a title bar). */
    protected static boolean clickShown(View v, int id) {
        if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickShown(((ViewGroup) v).getChildAt(i), id)) {
                return true;
            }
        }
        return false;
    }

    /** The latest showing dialog that holds the view (a screen behind may show its progress dialog after it). */
    protected static Dialog dialogWith(int id) {
        return latestDialog(d -> d.findViewById(id) != null);
    }

    /** The latest showing dialog that shows the text. */
    protected static Dialog dialogShowing(String text) {
        return latestDialog(d -> withText(d.getWindow().getDecorView(), text) != null);
    }

    private static Dialog latestDialog(java.util.function.Predicate<Dialog> test) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && test.test(shown.get(i))) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no such dialog shown");
    }

    /** The shown dialog's button with the given text, tapped. */
    protected static void tapDialog(String text) {
        // dialogShowing found the dialog by this text, or failed
        TextView b = withText(dialogShowing(text).getWindow().getDecorView(), text);
        assertTrue(b.performClick());
        idle();
    }

    /** Accepts the community rules when the app asks (it asks until they were accepted once). */
    protected static void agree() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void returnTo(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        ShadowActivity s = shadowOf(callee);
        shadowOf(caller).receiveResult(callee.getIntent(), s.getResultCode(), s.getResultIntent());
        idle();
    }

    /** A private field's value. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in, starts the app and opens tab 4 (me) with its data. */
    protected static MainActivity openMe(String phone, String password) {
        login(phone, password);
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        waitUntil("the me tab's data", () -> Constants.userInfoExpand != null);
        idle();
        return main;
    }

    /** Tab 1, tomorrow's Saturday doubles. */
    protected static EventDetailActivity saturdayDoubles(String phone, String password) {
        return openRiversideActivity(phone, password, R.id.rank_button1, "Saturday doubles");
    }

    /** The main screen openRiversideActivity started last. */
    protected static MainActivity home;

    /** Tab 1, the day tab, the titled Riverside Club activity's detail. */
    protected static EventDetailActivity openRiversideActivity(String phone, String password, int day, String title) {
        login(phone, password);
        MainActivity main = home = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        ListView lv = main.findViewById(R.id.listview);
        main.findViewById(day).performClick();
        tapListRow(lv, title);
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("Riverside Club"));
        return d;
    }

    /** The detail's sign-ups, as the organizer Lin sees them. */
    protected static SignUpMemberActivity signUps() {
        EventDetailActivity d = saturdayDoubles("13800000001", "123456");
        click(d, R.id.event_detail_number_people_click);
        SignUpMemberActivity s = next(SignUpMemberActivity.class);
        waitUntil("the admin's add button", () -> s.findViewById(R.id.right_click).isShown());
        return s;
    }

    /** Tab 4, the header: Lin's own profile page. */
    protected static ClubUserDetailActivity myProfile() {
        MainActivity main = openMe("13800000001", "123456");
        click(main, R.id.personMain);
        ClubUserDetailActivity me = next(ClubUserDetailActivity.class);
        waitUntil("my name", () -> withText(me.getWindow().getDecorView(), "Lin") != null);
        return me;
    }

    /** Logs out as the settings screen does (app user and chat user). */
    protected static void logOut(Activity a) {
        // the screens' answers are in before the user leaves
        answered();
        EaseMobUtils.setNotLoginEase(a);
        Constants.clearUserLoginState();
    }

    /** The backend's record in the collection whose key holds the value and whose user_id is the user. */
    protected static BasicBSONObject userRecord(String collection, String key, String value, String userId) {
        for (BasicBSONObject x : BackendServer.store().findAll(collection, key, value)) {
            if (userId.equals(x.getString("user_id"))) {
                return x;
            }
        }
        return null;
    }

    /** The user's club membership in the backend, or null. */
    protected static BasicBSONObject member(String clubId, String userId) {
        return userRecord("members", "club_id", clubId, userId);
    }

    /** The user's sign-up to the activity in the backend, or null. */
    protected static BasicBSONObject signup(String movementId, String userId) {
        return userRecord("signups", "movement_id", movementId, userId);
    }

    /** The user's yubi balance in the backend. */
    protected static int yubiOf(String userId) {
        return ((Number) BackendServer.store().find("users", "user_id", userId).get("yubi")).intValue();
    }

    /** Waits for the list's item whose name is the name, and taps it. */
    protected static void tapNamed(ListView list, String name) {
        waitUntil("row " + name, () -> rowOf(list, "name", name) >= 0);
        int pos = rowOf(list, "name", name);
        list.performItemClick(null, pos, pos);
        idle();
    }

    /** The first view under v of the type, or null. */
    protected static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Tab 3, the forum's home list, once its posts are in. */
    protected static ListView forumHome(MainActivity main) {
        click(main, R.id.main_tab_forum);
        ListView list = main.findViewById(R.id.listView);
        waitUntil("posts", () -> rowShowing(list, "Net kill timing") >= 0);
        return list;
    }

    /** The board of that name, opened from the forum's home list. */
    protected static ForumSubMainActivity openBoard(ListView home, String name) {
        home.getAdapter().getView(rowShowing(home, name), null, home).findViewById(R.id.leftView).performClick();
        return next(ForumSubMainActivity.class);
    }

    /** Runs the main looper with its clock (frames, posted delays) for the given time. */
    protected static void runClock(int ms) {
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the clock until the condition holds (25 s at most); a timeout names the last toast. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 25000; System.currentTimeMillis() < end; ) {
            runClock(50);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** Whether a text view under v, visible with all its parents up to v, contains the text. */
    protected static boolean holdsText(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holdsText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The page's link, handed to the screen's own WebViewClient as a tap in the page would. */
    protected static void followLink(Activity a, String url) {
        WebView web = a.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        runClock(300);
    }

    /** A link the shown page holds (the page its web view loaded, as the backend serves it), followed as a tap in it. */
    protected static void tapPageLink(Activity a, String url) {
        WebView web = a.findViewById(R.id.webView);
        String page;
        try (java.io.InputStream in = new java.net.URL(web.getUrl()).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertTrue(page, page.contains("href=\"" + url + "\""));
        followLink(a, url);
    }

    /** The me tab's 订单 row: the kinds of orders and the address book. */
    protected static com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity orderKinds() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        tapNamed(main.findViewById(R.id.listView), "订单");
        return next(com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity.class);
    }

    /** Lin, logged in: tab 4, the row 我的账户, his account screen. */
    protected static MyAccountActivity myAccount() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        tapNamed(main.findViewById(R.id.listView), "我的账户");
        return next(MyAccountActivity.class);
    }

    /** The shown list under root that comes to hold a row with the text (rows are built through the adapter). */
    protected static AdapterView<?> listWithRow(View root, String text) {
        AdapterView<?>[] found = new AdapterView<?>[1];
        waitFor("a row \"" + text + "\"", () -> (found[0] = shownListWithRow(root, text)) != null);
        return found[0];
    }

    private static AdapterView<?> shownListWithRow(View v, String text) {
        if (v instanceof AdapterView && v.isShown() && rowWithText((AdapterView<?>) v, text) != null) {
            return (AdapterView<?>) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> f = shownListWithRow(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The position of the first row whose built view shows the text, or null. */
    protected static Integer rowWithText(AdapterView<?> list, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (holdsText(adapter.getView(i, null, (ViewGroup) list), text)) {
                return i;
            }
        }
        return null;
    }

    /** Taps the first row that shows the text, as a finger on it does. */
    protected static void tapRow(AdapterView<?> list, String text) {
        Integer pos = rowWithText(list, text);
        assertNotNull("no row " + text, pos);
        View row = ((ListAdapter) list.getAdapter()).getView(pos, null, (ViewGroup) list);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        runClock(100);
    }

    /** The view and every view under it, parents first. */
    protected static java.util.List<View> all(View v) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Waits until the screen's first load is answered (the progress bar it shows meanwhile is gone). */
    protected static void firstLoadDone(Activity a) {
        waitUntil("the first page", () -> {
            android.app.Dialog bar = org.robolectric.util.ReflectionHelpers.getField(a, "mBar");
            return bar == null || !bar.isShowing();
        });
        runClock(100);
    }
}
