package com.renritor.yuzu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.manager.login.LoginManager;
import com.renritor.yuzu.util.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.observers.DefaultObserver;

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
        Constants.clearUserLoginState();
        EaseMobUtils.setNotLoginEase();
        EaseMobUtils.userHash.clear();
        com.renritor.yuzu.util.CacheUtils.clearData();
        Field screens = com.easemob.chatuidemo.utils.DemoHXSDKHelper.class.getDeclaredField("activityList");
        screens.setAccessible(true);
        ((java.util.List<?>) screens.get(com.renritor.yuzu.application.YZApplication.hxSDKHelper)).clear();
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

    /** Lets the app's worker threads and the main looper run until the condition holds (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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
}
