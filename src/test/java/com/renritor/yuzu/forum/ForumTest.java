package com.renritor.yuzu.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.forum.ForumSearchActivity;
import com.renritor.yuzu.activity.forum.ForumSubMainActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;

import org.junit.Test;

/** F1: the forum tab, a board with its tag pages, search, and a post opening. */
public class ForumTest extends JobTest {

    /** The first row of the list whose view, as the app's adapter builds it, shows the text; -1 if none. */
    static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list of the board page shown at this pager position. */
    static ListView page(ViewGroup pager, int position) {
        View p = ((com.hugo.share.libs.adapter.XPagerAdapter<?>) ((androidx.viewpager.widget.ViewPager) pager).getAdapter()).getLiveView(position);
        assertTrue("no page " + position, p != null);
        return p.findViewById(R.id.listView);
    }

    static ListView forumHome(MainActivity main) {
        click(main, R.id.main_tab_forum);
        ListView list = main.findViewById(R.id.listView);
        waitUntil("posts", () -> row(list, "Net kill timing") >= 0);
        return list;
    }

    static ForumSubMainActivity openBoard(ListView home, String name) {
        int r = row(home, name);
        View tiles = home.getAdapter().getView(r, null, home);
        tiles.findViewById(R.id.leftView).performClick();
        return next(ForumSubMainActivity.class);
    }

    @Test
    public void forumTabShowsBoardsWithCountsAndHotPostsAndOpensAPost() {
        ListView home = forumHome(startMain());
        int boards = row(home, "Technique");
        assertTrue(shows(home.getAdapter().getView(boards, null, home), "2话题"));
        assertTrue(shows(home.getAdapter().getView(boards, null, home), "Gear"));
        // 近期热帖 first: the post with a reply before the newer ones, which come newest first
        assertTrue(row(home, "Backhand clear tips") < row(home, "Net kill timing"));
        assertTrue(row(home, "Net kill timing") < row(home, "Which string tension?"));

        shadowOf(home).performItemClick(row(home, "Net kill timing"));
        WebContentDetailActivity post = next(WebContentDetailActivity.class);
        assertTrue(post.getIntent().getStringExtra("webdetail").endsWith("id=5f1e00000000000000000003"));
    }

    @Test
    public void boardShowsItsPostsByTagAndSearchFindsByTitle() {
        ForumSubMainActivity board = openBoard(forumHome(startMain()), "Technique");
        ViewGroup pager = board.findViewById(R.id.mViewPager);
        waitUntil("board posts", () -> row(page(pager, 0), "Backhand clear tips") >= 0 && row(page(pager, 0), "Net kill timing") >= 0);
        assertEquals(-1, row(page(pager, 0), "Which string tension?"));

        RadioGroup tags = board.findViewById(R.id.selector_view);
        assertEquals("全部", ((RadioButton) tags.getChildAt(0)).getText().toString());
        assertEquals("Net play", ((RadioButton) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        waitUntil("tag page", () -> row(page(pager, 1), "Net kill timing") >= 0);
        assertEquals(-1, row(page(pager, 1), "Backhand clear tips"));

        click(board, R.id.ivTitleBtnRigh);
        ForumSearchActivity search = next(ForumSearchActivity.class);
        EditText box = search.findViewById(R.id.searchText);
        box.setText("clear");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ViewGroup results = search.findViewById(R.id.mViewPager);
        waitUntil("search results", () -> row(page(results, 0), "Backhand clear tips") >= 0);
        assertEquals(-1, row(page(results, 0), "Net kill timing"));
    }
}
