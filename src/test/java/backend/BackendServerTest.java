/*
 * Runs LoginManager's login against BackendServer, which the class starts once before its tests
 * and stops after them. Each test calls login, which subscribes an observer and pumps
 * Robolectric's main looper until onNext or onError records a string, then checks the seeded
 * account with its right and a wrong password.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renritor.yuzu.manager.login.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.observers.DefaultObserver;

/**
 * The app's own request code (LoginManager, DataBaseHelper) against the backend stand-in, started
 * in this JVM before the app as the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /** Runs the login job and waits for its answer on the main thread: "success", or "error: ...". */
    private static String login(String phone, String password) throws InterruptedException {
        // Holds the outcome across threads; null means no answer yet.
        final AtomicReference<String> result = new AtomicReference<>();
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
        // Up to 200 rounds of 50 ms, about 10 s in all; idle runs the tasks posted to the paused
        // main looper, where the observer is called. With no answer in time the method returns
        // null.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void loginWithSeededUserSucceeds() throws Exception {
        assertEquals("success", login("13800000001", "123456"));
    }

    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        String result = login("13800000001", "wrong-password");
        assertNotNull(result);
        // The result is passed as the message so a failure shows what was returned.
        assertTrue(result, result.startsWith("error: "));
    }
}
