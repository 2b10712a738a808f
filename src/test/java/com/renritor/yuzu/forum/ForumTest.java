/*
 * Drives the forum tab against the backend. Each test starts the main screen, reaches the forum
 * home list through the shared JobTest helpers, and checks rows by the text they show. rowShowing
 * gives a row's index, or -1 when no row shows the text, so comparing indexes checks order. The
 * static page helper takes the list out of one live page of a ViewPager, so boards, tag pages and
 * search results are all checked the same way, and PostTest uses it too.
 */
package com.renritor.yuzu.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.forum.ForumSearchActivity;
import com.renritor.yuzu.activity.forum.ForumSubMainActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The forum tab, a board with its tag pages, search, and a post opening. */
public class ForumTest extends JobTest {

    /** The list of the board page shown at this pager position. */
    static ListView page(ViewGroup pager, int position) {
        View p = ((com.hugo.share.libs.adapter.XPagerAdapter<?>) ((androidx.viewpager.widget.ViewPager) pager).getAdapter()).getLiveView(position);
        // getLiveView can give null, as this check allows. Naming the position makes a page that
        // is not built fail with a message, not with a NullPointerException in findViewById.
        assertTrue("no page " + position, p != null);
        return p.findViewById(R.id.listView);
    }

    @Test
    public void forumTabShowsBoardsWithCountsAndHotPostsAndOpensAPost() throws Exception {
        ListView home = forumHome(startMain());
        int boards = rowShowing(home, "Technique");
        // getView is called with no recycled view, so the adapter builds the board row afresh and
        // its texts can be checked whether or not the row is on screen.
        assertTrue(shows(home.getAdapter().getView(boards, null, home), "2话题"));
        assertTrue(shows(home.getAdapter().getView(boards, null, home), "Gear"));
        // 近期热帖 first: the post with a reply before the newer ones, which come newest first
        assertTrue(rowShowing(home, "Backhand clear tips") < rowShowing(home, "Net kill timing"));
        assertTrue(rowShowing(home, "Net kill timing") < rowShowing(home, "Which string tension?"));

        shadowOf(home).performItemClick(rowShowing(home, "Net kill timing"));
        WebContentDetailActivity post = next(WebContentDetailActivity.class);
        // The detail screen gets the post's URL in the webdetail extra, and that URL ends in the
        // id of the tapped post.
        assertTrue(post.getIntent().getStringExtra("webdetail").endsWith("id=5f1e00000000000000000003"));
        // the page the app loads shows the post, and each view of it counts in the lists
        String url = shadowOf((android.webkit.WebView) post.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL is fetched for real from the backend, so the check reads the same page
        // the WebView was told to load.
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Net kill timing") && page.contains("Early racket up"));
        // A new main screen reloads the lists from the backend, so the view made by the opening
        // above shows in the rnNum field.
        ListView again = forumHome(startMain());
        View row = again.getAdapter().getView(rowShowing(again, "Net kill timing"), null, again);
        assertEquals("8", ((android.widget.TextView) row.findViewById(R.id.rnNum)).getText().toString());
    }

    @Test
    public void aPostsLinkToAnotherSiteOpensInTheBrowserNotInThePage() {
        ListView home = forumHome(startMain());
        shadowOf(home).performItemClick(rowShowing(home, "Net kill timing"));
        WebContentDetailActivity post = next(WebContentDetailActivity.class);
        android.webkit.WebView web = post.findViewById(R.id.webView);
        // The post's own URL is kept, so the test can show that the outside link leaves the
        // WebView where it was.
        String own = shadowOf(web).getLastLoadedUrl();
        // the outside site is not loaded where the app's script bridge and login are: the phone's browser opens it
        followLink(post, "http://example.com/news");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // The link starts an ACTION_VIEW intent with the link as data, which is how it goes to the
        // browser and not into the page.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/news", browser.getDataString());
        // a page of the app's own server still opens in it
        followLink(post, Constants.SERVER + "/bbs/detail?id=5f1e00000000000000000001");
        assertEquals(Constants.SERVER + "/bbs/detail?id=5f1e00000000000000000001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void boardShowsItsPostsByTagAndSearchFindsByTitle() {
        ForumSubMainActivity board = openBoard(forumHome(startMain()), "Technique");
        ViewGroup pager = board.findViewById(R.id.mViewPager);
        // The board's rows come from a request, so the test waits for both Technique posts before
        // it checks that a post outside this board is absent.
        waitUntil("board posts", () -> rowShowing(page(pager, 0), "Backhand clear tips") >= 0 && rowShowing(page(pager, 0), "Net kill timing") >= 0);
        assertEquals(-1, rowShowing(page(pager, 0), "Which string tension?"));

        RadioGroup tags = board.findViewById(R.id.selector_view);
        // The tag buttons start with 全部 for all posts, then the board's tags follow, each button
        // matching the pager page of the same index.
        assertEquals("全部", ((RadioButton) tags.getChildAt(0)).getText().toString());
        assertEquals("Net play", ((RadioButton) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        waitUntil("tag page", () -> rowShowing(page(pager, 1), "Net kill timing") >= 0);
        // A tag page lists only posts with that tag, so a post without it must be missing.
        assertEquals(-1, rowShowing(page(pager, 1), "Backhand clear tips"));

        click(board, R.id.ivTitleBtnRigh);
        ForumSearchActivity search = next(ForumSearchActivity.class);
        EditText box = search.findViewById(R.id.searchText);
        box.setText("clear");
        // Only the Enter key-down is sent, and that alone starts the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ViewGroup results = search.findViewById(R.id.mViewPager);
        waitUntil("search results", () -> rowShowing(page(results, 0), "Backhand clear tips") >= 0);
        assertEquals(-1, rowShowing(page(results, 0), "Net kill timing"));
        // a search that finds nothing shows nothing
        box.setText("qqq");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The wait is for the earlier result to vanish, which shows the list was replaced and did
        // not keep the last search's rows.
        waitUntil("no results", () -> rowShowing(page(results, 0), "Backhand clear tips") < 0);
    }
}
