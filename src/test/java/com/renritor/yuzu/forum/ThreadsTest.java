package com.renritor.yuzu.forum;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ThreadsActivity;

import org.junit.Test;

/** F1: the services board of the forum tab opens the stringers' list with the stored services. */
public class ThreadsTest extends JobTest {

    @Test
    public void servicesBoardListsTheStoredStringers() {
        ListView home = ForumTest.forumHome(startMain());
        int r = ForumTest.row(home, "Stringers");
        home.getAdapter().getView(r, null, home).findViewById(R.id.leftView).performClick();
        ThreadsActivity threads = next(ThreadsActivity.class);
        idle();
        ListView list = threads.findViewById(R.id.listView);
        waitUntil("services", () -> ForumTest.row(list, "Electronic") >= 0 && ForumTest.row(list, "Manual") >= 0);
        View wang = list.getAdapter().getView(ForumTest.row(list, "Electronic"), null, list);
        assertTrue(ForumTest.shows(wang, "已服务1人"));
        assertTrue(ForumTest.shows(wang, "Shop pick-up"));
        assertTrue(ForumTest.shows(list.getAdapter().getView(ForumTest.row(list, "Manual"), null, list), "已服务0人"));
    }
}
