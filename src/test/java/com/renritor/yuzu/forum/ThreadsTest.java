/*
 * Opens the Stringers board from the forum home and checks the list ThreadsActivity loads, each
 * stringer's row showing its served count and details from the backend.
 */
package com.renritor.yuzu.forum;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ThreadsActivity;

import org.junit.Test;

/** The services board of the forum tab opens the stringers' list with the stored services. */
public class ThreadsTest extends JobTest {

    @Test
    public void servicesBoardListsTheStoredStringers() {
        ListView home = forumHome(startMain());
        int r = rowShowing(home, "Stringers");
        // The board opens from the leftView of a row the adapter builds afresh, not from an item
        // click.
        home.getAdapter().getView(r, null, home).findViewById(R.id.leftView).performClick();
        ThreadsActivity threads = next(ThreadsActivity.class);
        idle();
        ListView list = threads.findViewById(R.id.listView);
        waitUntil("services", () -> rowShowing(list, "Electronic") >= 0 && rowShowing(list, "Manual") >= 0);
        View wang = list.getAdapter().getView(rowShowing(list, "Electronic"), null, list);
        // 已服务1人 and 已服务0人 are the served counts each stored stringer shows.
        assertTrue(shows(wang, "已服务1人"));
        assertTrue(shows(wang, "Shop pick-up"));
        assertTrue(shows(list.getAdapter().getView(rowShowing(list, "Manual"), null, list), "已服务0人"));
    }
}
