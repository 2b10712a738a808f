package com.renritor.yuzu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend stand-in and the app (its LAUNCHER activity from the manifest) under Robolectric, prints the
 * screen, then reads commands from stdin: click <id-name or text>, type <id-name> <text>, link <url>, back, quit.
 * Not a test (surefire does not pick up *RunApp*): run it with  mvn -q test-compile exec:exec@run
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int toasts;

    public static void main(String[] args) throws Exception {
        Class.forName("backend.BackendServer").getMethod("start").invoke(null);
        Result r = JUnitCore.runClasses(RunApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        if (stack.isEmpty()) return;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                if (w[0].equals("quit")) break;
                else if (w[0].equals("back")) top().onBackPressed();
                else if (w[0].equals("click") && w.length > 1) click(find(line.trim().substring(6).trim()));
                else if (w[0].equals("type") && w.length > 2) ((EditText) find(w[1])).setText(w[2]);
                else if (w[0].equals("link") && w.length > 1) link(top().getWindow().getDecorView(), w[1]);
                else System.out.println("commands: click <id-name or text> | type <id-name> <text> | link <url> | back | quit");
            } catch (Exception e) {
                System.out.println("! " + rootCause(e));
            }
            settle();
            if (stack.isEmpty()) break;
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

    /** Runs the main looper (and its clock) until the app is quiet, follows started and finished activities, prints. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0, i = 0; quiet < 5 && i < 60; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (RuntimeException e) {
                System.out.println("! " + rootCause(e));
            }
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) { open(next); quiet = 0; continue; }
            if (!stack.isEmpty() && top().isFinishing()) { close(); quiet = 0; continue; }
            if (stack.isEmpty()) { System.out.println("(the app has no activity left)"); return; }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        if (shadowOf(app).getShownToasts().size() > toasts) {
            toasts = shadowOf(app).getShownToasts().size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== " + top().getClass().getName());
        lines = 0;
        dump(top().getWindow().getDecorView(), "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) { System.out.println("== dialog"); lines = 0; dump(d.getWindow().getDecorView(), ""); }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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

    /** The root cause, with the app's frame it came from. */
    private static String rootCause(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) e = e.getCause();
        for (StackTraceElement f : e.getStackTrace()) {
            if (f.getClassName().startsWith("com.renritor.")) return e + " (at " + f + ")";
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

    /** A shown view whose id name or text is the given word; dialogs first. */
    private View find(String key) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), key) : null;
        if (v == null) v = find(top().getWindow().getDecorView(), key);
        if (v == null) throw new IllegalArgumentException("no shown view '" + key + "'");
        return v;
    }

    private static View find(View v, String key) {
        if (!v.isShown()) return null;
        if (key.equals(idName(v)) || v instanceof TextView && key.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable parent, or the list row that holds it. */
    private static void click(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable()) { c.performClick(); return; }
        }
        v.performClick();
    }

    private static int lines;

    /** Shown views with an id or a text, indented by depth, at most 150 lines a screen. */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || lines > 150) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) text = "hint: " + ((EditText) v).getHint();
        boolean show = id != null || !text.isEmpty();
        if (show) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + (text.isEmpty() ? "" : " \"" + text + "\""));
            lines++;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), show ? indent + "  " : indent);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) return null;
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return null; }
    }
}
