package com.renritor.yuzu.clubsb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;

import org.robolectric.shadows.ShadowActivity;

/** The screen helpers of this folder's job tests. */
abstract class ClubsbTest extends JobTest {

    /** All texts of a view tree, shown or not, each in brackets. */
    static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The position of the list's row that shows the text, or -1. */
    static int row(ListView lv, String text) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static void tapRow(ListView lv, String text) {
        waitUntil("a row with " + text, () -> row(lv, text) >= 0);
        int i = row(lv, text);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle();
    }

    /** The list under root with a row showing the text. */
    static ListView list(View root, String text) {
        if (root instanceof ListView && row((ListView) root, text) >= 0) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView l = list(((ViewGroup) root).getChildAt(i), text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The view under root whose text is exactly the text. */
    static View exactly(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = exactly(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnTo(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        ShadowActivity s = shadowOf(callee);
        shadowOf(caller).receiveResult(callee.getIntent(), s.getResultCode(), s.getResultIntent());
        idle();
    }

    /** Tab 1, tomorrow's Saturday doubles, its club's home page. */
    static ClubMainPageActivity openRiverside(String phone, String password) {
        login(phone, password);
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        ListView lv = main.findViewById(R.id.listview);
        main.findViewById(R.id.rank_button1).performClick();
        tapRow(lv, "Saturday doubles");
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("Riverside Club"));
        click(d, R.id.event_detail_club_logo);
        ClubMainPageActivity c = next(ClubMainPageActivity.class);
        waitUntil("the club's page", () -> screen(c).contains("战斗力 "));
        return c;
    }
}
