/*
 * Checks that the manifest's launcher intent opens MainActivity, builds that activity under
 * Robolectric, and verifies that the video tab is shown first. It then taps each bottom tab and
 * checks which fragment becomes visible. The helper shown() finds the single visible fragment in
 * the main_content container. The main looper is idled after each step so that posted work has run
 * before any assertion.
 */
package com.renritor.yuzu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.fragment.ForumMainFragment;
import com.renritor.yuzu.fragment.PersonCenterFragment;
import com.renritor.yuzu.fragment.home.HomeClubMoveMentListFragment;
import com.renritor.yuzu.fragment.home.HomeShopFragment;
import com.renritor.yuzu.fragment.video.VideoHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start, logged out as after install (JobTest), with the backend stand-in running. */
public class MainActivityTest extends JobTest {

    @Test
    public void launcherStartsMainActivityAndEachTabShowsItsFragment() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The class is read from the manifest's launcher entry, so a change to the LAUNCHER intent
        // filter fails this test.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        FragmentActivity main = (FragmentActivity) Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof VideoHomeFragment);

        // tabs and fragments are parallel arrays: clicking tabs[i] must show fragments[i]. Video
        // comes last, so the loop also checks a return to the first tab.
        int[] tabs = {R.id.main_tab_movement, R.id.main_tab_forum, R.id.main_tab_shop, R.id.main_tab_person, R.id.main_tab_video};
        Class<?>[] fragments = {HomeClubMoveMentListFragment.class, ForumMainFragment.class, HomeShopFragment.class,
                PersonCenterFragment.class, VideoHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // This compares exact classes, so a subclass fails. If no fragment is visible, shown()
            // returns null and getClass throws.
            assertEquals(fragments[i], shown(main).getClass());
        }
    }

    /** The one fragment in the tab container that is shown. */
    private static Fragment shown(FragmentActivity a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The container id excludes fragments hosted outside the tab area. isVisible also
            // excludes hidden or detached tab fragments.
            if (f.getId() == R.id.main_content && f.isVisible()) {
                assertTrue("two tabs shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }
}
