package com.renritor.yuzu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import backend.BackendServer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the backend stand-in and the app (its LAUNCHER activity from the manifest) under Robolectric, with the clock at
 * the real time and the phone's pictures and video in its media store, prints the screen, then reads commands from
 * stdin (the README's table). Not a test (surefire does not pick up *RunApp*): run it with  mvn -q test-compile exec:exec@run
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp", shadows = RunApp.Loads.class) // a phone of today's common size
public class RunApp {
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int toasts;
    /** The permission request the user has not answered yet, and the screen that asked. */
    private Intent asked;
    private Activity asker;
    private EditText typed;

    public static void main(String[] args) throws Exception {
        Result r = JUnitCore.runClasses(RunApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        BackendServer.start();
        PhoneMedia.install();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's shared storage
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] w = line.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            String[] two = arg.split("\\s+", 2);
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            try {
                switch (w[0]) {
                    case "click": if (!tapMarker(arg)) tap(find(arg), false); break;
                    case "longclick": tap(find(arg), true); break;
                    case "type": typed = (EditText) find(two[0]); typed.requestFocus(); typed.setText(two.length > 1 ? two[1] : ""); break;
                    case "enter": enter(arg.isEmpty() ? typed : (EditText) find(arg)); break;
                    case "set": set(find(two[0]), two[1]); break;
                    case "scroll": scroll(arg); break;
                    case "link": link(top().getWindow().getDecorView(), arg); break;
                    case "allow": case "deny": answer(w[0].equals("allow"), arg); break;
                    case "start": start(arg.split("\\s+")); break;
                    case "back": back(); break;
                    default: System.out.println("commands: click | longclick <view> | type <view> <text> | enter [view] | set <view> <value>"
                            + " | scroll [view] [down|up|left|right] | link <url> | allow | deny [permission] | start <activity> [uri] [key=value] | back | quit");
                }
            } catch (Exception e) {
                System.out.println("! " + rootCause(e));
            }
            settle();
        }
    }

    private Activity top() { return stack.peek().get(); }

    /** A tap on a link in the shown page: the URL goes to the first WebView's own WebViewClient. */
    private static boolean link(View v, String url) {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (client == null || !client.shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (link(((ViewGroup) v).getChildAt(i), url)) return true;
        }
        return false;
    }

    /**
     * Runs the main looper (and its clock) until the app has been quiet for 0.8 s (a worker that sleeps a moment before
     * it answers, as a club join does, has answered by then), follows started and finished activities, prints.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long calm = System.currentTimeMillis(), i = 0; System.currentTimeMillis() - calm < 800 && i < 400; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // about as fast as the real clock
            } catch (RuntimeException e) {
                System.out.println("! " + rootCause(e));
            }
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) { open(next); calm = System.currentTimeMillis(); continue; }
            if (!stack.isEmpty() && top().isFinishing()) { close(); calm = System.currentTimeMillis(); continue; }
            if (stack.isEmpty()) { System.out.println("(the app has no activity left)"); return; }
            focus();
            for (View w : windows()) frame(w);
            if (!shadowOf(Looper.getMainLooper()).isIdle() || JobTest.busy()) calm = System.currentTimeMillis();
        }
        if (shadowOf(app).getShownToasts().size() > toasts) {
            toasts = shadowOf(app).getShownToasts().size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            int type = ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).type;
            System.out.println(i == windows.size() - 1 ? "== " + top().getClass().getName() : type < 1000 ? "== dialog" : "== pop-up");
            lines = 0;
            dump(windows.get(i), "");
        }
        if (asked != null) System.out.println("== the app asks for " + String.join(", ", asked.getStringArrayExtra(NAMES)) + ": allow or deny");
    }

    /** The window manager's part: the latest focusable window of the top screen has the window focus (keys go to it). */
    private void focus() {
        boolean given = false;
        for (View w : windows()) {
            boolean f = !given && (((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
            given |= f;
            if (w.hasWindowFocus() != f && w.getViewRootImpl() != null) ((ShadowViewRootImpl) Shadow.extract(w.getViewRootImpl())).callWindowFocusChanged(f);
        }
    }

    /**
     * The page engine's part Robolectric lacks (a WebView's frame is set by its engine, so it would stay 0×0 and unshown):
     * a web view takes the place its parent lays it out at.
     */
    private static final View.OnLayoutChangeListener PLACE = (v, l, t, r, b, ol, ot, or, ob) -> {
        v.setLeft(l);
        v.setTop(t);
        v.setRight(r);
        v.setBottom(b);
    };

    /** The surfaces the phone's compositor has made, one a shown surface view. */
    private static final Map<View, Boolean> SURFACES = new WeakHashMap<>();

    /**
     * What a drawn frame does for scrolling views: each takes its scroller's next position (pagers, scroll views); a
     * surface view shown the first time gets its surface (its holder's callbacks hear it created, then sized).
     */
    private static void frame(View v) {
        v.computeScroll();
        if (v instanceof SurfaceView && v.isShown() && SURFACES.put(v, true) == null) {
            ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : h.getCallbacks()) c.surfaceCreated(h);
            for (SurfaceHolder.Callback c : h.getCallbacks()) c.surfaceChanged(h, PixelFormat.OPAQUE, v.getWidth(), v.getHeight());
        }
        if (v instanceof WebView) {
            v.removeOnLayoutChangeListener(PLACE);
            v.addOnLayoutChangeListener(PLACE);
            if (v.isShown() && v.getWidth() == 0 && v.getMeasuredWidth() > 0) v.requestLayout();
            if (v.isShown()) fetch((WebView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
    }

    /** The pages the phone's web views have fetched (each as it loads): the address and the page's words. */
    private static final Map<WebView, String[]> PAGES = new WeakHashMap<>();

    /** A web view that loads its page again (loadUrl, also of the address it holds, or reload) has it fetched again; its scripts answer as a page's without them. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        @RealObject private WebView real;

        @Override @Implementation protected void loadUrl(String url, Map<String, String> headers) { PAGES.remove(real); super.loadUrl(url, headers); }

        @Override @Implementation protected void reload() { PAGES.remove(real); super.reload(); }

        /** The served pages hold no script: a phone's engine answers "null" to each call of a function they lack. */
        @Override @Implementation protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue("null"));
        }
    }

    private static void fetch(WebView w) {
        String url = w.getUrl(), words;
        if (url == null || !url.startsWith("http") || PAGES.containsKey(w) && PAGES.get(w)[0].equals(url)) return;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            words = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?is)<a\\s[^>]*?href=[\"']([^\"']*)[^>]*>(.*?)</a>", "$2 [$1]").replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ").trim();
        } catch (Exception e) {
            words = "(the page can't be reached)";
        }
        PAGES.put(w, new String[]{url, words});
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (ASK.equals(intent.getAction())) { asked = intent; asker = top(); return; }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) { camera(intent); return; }
        if ("com.android.camera.action.CROP".equals(intent.getAction())) { crop(intent); return; }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        ActivityInfo info;
        try {
            info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (Exception e) {
            System.out.println("! " + cls.getName() + " is not declared in the manifest");
            return;
        }
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() != cls) continue;
                while (stack.peek() != c) stack.pop().pause().stop().destroy();
                c.newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) stack.peek().pause().stop();
        try {
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (RuntimeException e) {
            System.out.println("! cannot open " + cls.getSimpleName() + ": " + rootCause(e));
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
    }

    /** Another app starts the activity: start <activity class, from the app's package> [data uri] [key=value ...]. */
    private void start(String[] a) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, a[0].startsWith(".") ? app.getPackageName() + a[0] : a[0]);
        for (int i = 1; i < a.length; i++) {
            if (a[i].contains("=")) intent.putExtra(a[i].substring(0, a[i].indexOf('=')), a[i].substring(a[i].indexOf('=') + 1));
            else intent.setData(Uri.parse(a[i]));
        }
        if (!app.getPackageManager().getActivityInfo(intent.getComponent(), 0).exported) throw new SecurityException(a[0] + " is not exported");
        open(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The camera app takes a picture: into the EXTRA_OUTPUT the app gave, else back as the "data" bitmap. */
    private void camera(Intent intent) throws Exception {
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        if (out != null) {
            try (OutputStream o = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
                o.write(Files.readAllBytes(PhoneMedia.PHOTO.toPath()));
            }
        } else {
            result.putExtra("data", BitmapFactory.decodeFile(PhoneMedia.PHOTO.getPath()));
        }
        System.out.println("(the camera took a picture)");
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, result);
    }

    /**
     * The gallery app crops the picture of the data URI (its middle at aspectX:aspectY, scaled to outputX × outputY):
     * into the EXTRA_OUTPUT the app gave, else back as the "data" bitmap.
     */
    private void crop(Intent intent) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bitmap in;
        try (InputStream i = resolver.openInputStream(intent.getData())) {
            in = BitmapFactory.decodeStream(i);
        }
        int ax = intent.getIntExtra("aspectX", in.getWidth()), ay = intent.getIntExtra("aspectY", in.getHeight());
        int w = Math.min(in.getWidth(), in.getHeight() * ax / ay), h = w * ay / ax;
        Bitmap cut = Bitmap.createBitmap(in, (in.getWidth() - w) / 2, (in.getHeight() - h) / 2, w, h);
        cut = Bitmap.createScaledBitmap(cut, intent.getIntExtra("outputX", w), intent.getIntExtra("outputY", h), true);
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        if (out != null) {
            try (OutputStream o = resolver.openOutputStream(out)) {
                cut.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            result.setData(out);
        } else {
            result.putExtra("data", cut);
        }
        System.out.println("(the gallery cropped the picture)");
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, result);
    }

    /** The user answers the app's permission request; with names, grants or revokes them as the phone's settings do. */
    private void answer(boolean allow, String names) {
        if (names.isEmpty() && asked == null) throw new IllegalStateException("the app asks for no permission");
        String[] asks = !names.isEmpty() ? names.split("\\s+") : asked.getStringArrayExtra(NAMES);
        for (int i = 0; i < asks.length; i++) if (!asks[i].contains(".")) asks[i] = "android.permission." + asks[i];
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asks);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asks);
        if (!names.isEmpty()) return;
        int[] results = new int[asks.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent request = asked;
        asked = null;
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, asks).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The root cause, with the app's frame it came from. */
    private static String rootCause(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) e = e.getCause();
        for (StackTraceElement f : e.getStackTrace()) {
            if (f.getClassName().startsWith("com.renritor.") && !f.getClassName().equals(RunApp.class.getName())) return e + " (at " + f + ")";
        }
        return e.toString();
    }

    /** The top activity finished: its result goes back to the one below, which comes to the front again. */
    private void close() {
        ActivityController<? extends Activity> done = stack.pop();
        Activity a = done.get();
        done.pause().stop().destroy();
        if (stack.isEmpty()) return;
        try {
            shadowOf(stack.peek().get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without startActivityForResult
        }
        stack.peek().restart().resume();
    }

    /** The top screen's shown windows: its dialogs and pop-ups, the latest first, then the screen itself. */
    private List<View> windows() {
        View screen = top().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = w.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (w != screen && w.isShown() && c == top()) shown.add(0, w);
        }
        shown.add(screen);
        return shown;
    }

    /** The back key: to the latest dialog or pop-up, else to the screen (whose onKeyDown sees it, as on a phone). */
    private void back() {
        View w = windows().get(0);
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The shown view whose id name, text or class name is the key, dialogs and pop-ups first; "key:N" is the Nth of
     * several (from 1, in print order).
     */
    private View find(String key) {
        List<View> hits = new ArrayList<>();
        for (View w : windows()) collect(w, key, hits);
        int n = 1;
        if (hits.isEmpty() && key.matches(".+:\\d+")) {
            n = Integer.parseInt(key.substring(key.lastIndexOf(':') + 1));
            for (View w : windows()) collect(w, key.substring(0, key.lastIndexOf(':')), hits);
        }
        if (hits.size() < n) throw new IllegalArgumentException("no shown view '" + key + "'");
        return hits.get(n - 1);
    }

    private static void collect(View v, String key, List<View> hits) {
        if (v.getVisibility() != View.VISIBLE) return;
        if ((key.equals(idName(v)) || key.equals(v.getClass().getSimpleName()) || key.equals(text(v).replace('\n', ' ').trim())) && v.getGlobalVisibleRect(new Rect())) hits.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), key, hits);
    }

    /** A tap (or long press) goes to the nearest view up from the one touched that takes touches, or to the list row. */
    private static void tap(View v, boolean longPress) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable() || c.isLongClickable()) {
                c.setPressed(true); // a finger is on it while its listener runs
                if (!c.isEnabled()) System.out.println("(not enabled)");
                else if (longPress) c.performLongClick();
                else c.performClick();
                c.setPressed(false);
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (!longPress) list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
    }

    /** A finger taps the marker of that title where a shown map draws it: the touch goes to the window, as on a phone. */
    private boolean tapMarker(String title) {
        List<View> maps = new ArrayList<>();
        for (View w : windows()) collect(w, "MapView", maps);
        for (View map : maps) for (Marker m : ((MapView) map).getMap().getMarkers()) {
            PointF at = at((MapView) map, m);
            if (at == null || !title.equals(m.getTitle())) continue;
            long t = SystemClock.uptimeMillis();
            map.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
            map.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at.x, at.y, 0));
            return true;
        }
        return false;
    }

    /** Where the map draws the marker, in its window's pixels; null when it lies outside the map (not shown). */
    private static PointF at(MapView map, Marker m) {
        PointF p = m.getPosition() == null ? null : map.getMap().toScreen(m.getPosition());
        int[] o = new int[2];
        map.getLocationInWindow(o);
        return p == null || p.x < 0 || p.y < 0 || p.x > map.getWidth() || p.y > map.getHeight() ? null : new PointF(o[0] + p.x, o[1] + p.y);
    }

    /** The keyboard's action key, as the keyboard sends it for this field: its editor action, else the Enter key. */
    private static void enter(EditText e) {
        Objects.requireNonNull(e, "no field typed into").requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection ic = e.onCreateInputConnection(info);
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action > EditorInfo.IME_ACTION_NONE) {
            ic.performEditorAction(action);
        } else {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
    }

    /** Sets a picker (date yyyy-MM-dd, time HH:mm, a wheel's shown value), a seek or rating bar, a spinner's item, a check box (on/off). */
    private static void set(View v, String value) {
        if (v instanceof DatePicker) {
            String[] d = value.split("-");
            ((DatePicker) v).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        } else if (v instanceof TimePicker) {
            ((TimePicker) v).setHour(Integer.parseInt(value.split(":")[0]));
            ((TimePicker) v).setMinute(Integer.parseInt(value.split(":")[1]));
        } else if (v instanceof NumberPicker) {
            NumberPicker p = (NumberPicker) v;
            int i = p.getDisplayedValues() == null ? Integer.parseInt(value) : p.getMinValue() + Arrays.asList(p.getDisplayedValues()).indexOf(value);
            ReflectionHelpers.callInstanceMethod(p, "onScrollStateChange", ClassParameter.from(int.class, NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
            ReflectionHelpers.callInstanceMethod(p, "setValueInternal", ClassParameter.from(int.class, i), ClassParameter.from(boolean.class, true));
            ReflectionHelpers.callInstanceMethod(p, "onScrollStateChange", ClassParameter.from(int.class, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE));
        } else if (v instanceof AbsSeekBar) {
            // a finger puts the thumb at the value
            AbsSeekBar bar = (AbsSeekBar) v;
            float p = v instanceof RatingBar ? Float.parseFloat(value) * bar.getMax() / ((RatingBar) v).getNumStars() : Integer.parseInt(value);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getPaddingLeft() + (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) * (p - bar.getMin()) / (bar.getMax() - bar.getMin());
            drag(v.getRootView(), x, at[1] + v.getHeight() / 2f, x, at[1] + v.getHeight() / 2f);
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) if (String.valueOf(list.getItemAtPosition(i)).equals(value)) list.setSelection(i);
        } else if (v instanceof CompoundButton) {
            if (((CompoundButton) v).isChecked() != value.equals("on")) tap(v, false);
        } else {
            ((TextView) v).setText(value);
        }
    }

    /** A finger drags over the view (or the first that can scroll that way): "down" shows what lies below, "right" the next page. */
    private void scroll(String arg) {
        String dir = arg.replaceAll(".*?(\\S+)$", "$1");
        String key = dir.matches("down|up|left|right") ? arg.substring(0, arg.length() - dir.length()).trim() : arg;
        if (key.equals(arg)) dir = "down";
        int dx = dir.equals("right") ? -1 : dir.equals("left") ? 1 : 0;
        int dy = dir.equals("down") ? -1 : dir.equals("up") ? 1 : 0;
        View v = key.isEmpty() ? null : find(key);
        for (View w : windows()) if (v == null) v = scrollable(w, -dx, -dy);
        if (v == null) throw new IllegalArgumentException("nothing to scroll " + dir);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, sx = 0.35f * v.getWidth() * dx, sy = 0.35f * v.getHeight() * dy;
        drag(v.getRootView(), x - sx, y - sy, x + sx, y + sy);
    }

    private static View scrollable(View v, int dx, int dy) {
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return null;
        if ((dy != 0 ? v.canScrollVertically(dy) : v.canScrollHorizontally(dx)) && v.getGlobalVisibleRect(new Rect())) return v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View s = scrollable(((ViewGroup) v).getChildAt(i), dx, dy);
            if (s != null) return s;
        }
        return null;
    }

    /** A finger down at (x0, y0), moved slowly to (x1, y1) and held there, then lifted (no fling). */
    private static void drag(View root, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x1, y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static int lines;

    /** Shown views with an id or a text (a picker's or bar's value), indented by depth, at most 150 lines a window. */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || lines > 150) return;
        String id = idName(v);
        String text = text(v).replace('\n', ' ');
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) text = "hint: " + ((EditText) v).getHint();
        boolean show = (id != null || !text.isEmpty()) && v.getGlobalVisibleRect(new Rect());
        if (show) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + (text.isEmpty() ? "" : " \"" + text + "\"")
                    + (v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " (checked)" : v.isSelected() ? " (selected)" : "") + (v.isClickable() && !v.isEnabled() ? " (not enabled)" : "")
                    + picture(v));
            lines++;
        }
        if (v instanceof DatePicker || v instanceof TimePicker || v instanceof NumberPicker) return;
        for (Marker m : v instanceof MapView && show ? ((MapView) v).getMap().getMarkers() : new ArrayList<Marker>()) {
            if (at((MapView) v, m) != null) System.out.println(indent + "  Marker \"" + m.getTitle() + "\" at " + m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), show ? indent + "  " : indent);
    }

    /** The size of the picture an image view shows, so that a loaded one tells itself from the placeholder. */
    private static String picture(View v) {
        android.graphics.drawable.Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
        return d != null && d.getIntrinsicWidth() > 0 ? " (picture " + d.getIntrinsicWidth() + "×" + d.getIntrinsicHeight() + ")" : "";
    }

    /** What the view shows as words: its text, a picker's or bar's value, a web view's address, else its content description. */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof DatePicker) return String.format("%d-%02d-%02d", ((DatePicker) v).getYear(), ((DatePicker) v).getMonth() + 1, ((DatePicker) v).getDayOfMonth());
        if (v instanceof TimePicker) return String.format("%02d:%02d", ((TimePicker) v).getHour(), ((TimePicker) v).getMinute());
        if (v instanceof NumberPicker) {
            NumberPicker p = (NumberPicker) v;
            return p.getDisplayedValues() == null ? "" + p.getValue() : p.getDisplayedValues()[p.getValue() - p.getMinValue()];
        }
        if (v instanceof RatingBar) return ((RatingBar) v).getRating() + " stars";
        if (v instanceof AbsSeekBar) return ((AbsSeekBar) v).getProgress() + "/" + ((AbsSeekBar) v).getMax();
        if (v instanceof WebView) { // the address of the page it holds, and its words once fetched
            String url = Objects.toString(((WebView) v).getUrl(), ""), words = PAGES.containsKey(v) && PAGES.get(v)[0].equals(url) ? PAGES.get(v)[1] : "";
            return url + (words.isEmpty() ? "" : " | " + (words.length() > 300 ? words.substring(0, 300) + "…" : words));
        }
        return v.getContentDescription() == null ? "" : v.getContentDescription().toString();
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) return null;
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return null; }
    }
}
