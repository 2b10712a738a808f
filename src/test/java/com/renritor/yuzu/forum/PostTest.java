/*
 * Covers writing in the forum while logged in: a post from a board's post button, a post sent from
 * a later tag page, and a reply from a post's detail screen. Each case logs in, passes the
 * agreement step with agree, and waits for the success banner before it looks at the lists, which
 * reload later. The tag case adds tags to the stored board and removes them in a finally block, so
 * the other tests see the board with its single tag.
 */
package com.renritor.yuzu.forum;

import static com.renritor.yuzu.forum.ForumTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.forum.ForumPostedActivity;
import com.renritor.yuzu.activity.forum.ForumSubMainActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Posting in a board (agreement, title rule), replying to a post, and the forum's own/recommend tabs. */
public class PostTest extends JobTest {

    @Test
    public void postInABoardAfterAgreeingShowsInTheBoard() {
        login("13800000001", "123456");
        ForumSubMainActivity board = openBoard(forumHome(startMain()), "Technique");
        click(board, R.id.goto_post);
        agree();
        ForumPostedActivity post = next(ForumPostedActivity.class);
        EditText title = post.findViewById(R.id.title);
        // ab has two characters, one fewer than the three the warning asks for, so the first tap
        // is refused with a toast.
        title.setText("ab");
        ((EditText) post.findViewById(R.id.content)).setText("Hold it loosely");
        click(post, R.id.postButton);
        assertEquals("标题至少3个字符！", ShadowToast.getTextOfLatestToast());
        title.setText("Grip for drives");
        click(post, R.id.postButton);
        // A valid post closes the posting screen right away, and the board shows the banner once
        // the answer arrives.
        assertTrue(post.isFinishing());
        TextView done = board.findViewById(R.id.post_success_textView);
        waitUntil("posted", () -> done.getVisibility() == View.VISIBLE && "发帖成功".equals(done.getText().toString()));
        // Runs the main looper tasks that fall due in the next two seconds, such as work delayed
        // after the banner, before the board list is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        ViewGroup pager = board.findViewById(R.id.mViewPager);
        waitUntil("new post in the board", () -> rowShowing(page(pager, 0), "Grip for drives") >= 0);
        // The list row also shows the post's content, so the body text is found as well.
        assertTrue(rowShowing(page(pager, 0), "Hold it loosely") >= 0);
        // a new post: no replies, no views, its time as the list shows it
        ListView posts = page(pager, 0);
        View row = posts.getAdapter().getView(rowShowing(posts, "Grip for drives"), null, posts);
        assertEquals("0", text(row, R.id.postNum));
        assertEquals("0", text(row, R.id.rnNum));
        // The time is the moment of posting, so it is matched by its shape only: 发帖： then date and
        // hour:minute, then a space and any text.
        assertTrue(text(row, R.id.time), text(row, R.id.time).matches("发帖：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d .*"));
    }

    @Test
    public void aPostOnALaterTagPageShowsThereOnceSent() {
        // the board gets three more tags, so the first two pages are let go on the last one
        org.bson.types.BasicBSONList tagsOfBoard = (org.bson.types.BasicBSONList) backend.BackendServer.store().find("forum_types", "type_id", "1").get("children");
        for (String[] t : new String[][]{{"12", "Footwork"}, {"13", "Serve"}, {"14", "Smash"}}) {
            tagsOfBoard.add(new org.bson.BasicBSONObject("type_id", t[0]).append("parent", "1").append("name", t[1])
                    .append("description", "").append("image", "").append("children", new org.bson.types.BasicBSONList()));
        }
        try {
            login("13800000001", "123456");
            ForumSubMainActivity board = openBoard(forumHome(startMain()), "Technique");
            android.widget.RadioGroup tags = board.findViewById(R.id.selector_view);
            // 全部 is at 0 and the one existing tag at 1, so the three added tags sit at 2 to 4:
            // Smash is child 4 and pager page 4.
            assertEquals("Smash", ((RadioButton) tags.getChildAt(4)).getText().toString());
            tags.getChildAt(4).performClick();
            idle();
            ViewGroup pager = board.findViewById(R.id.mViewPager);
            // Calling page asserts that page 4 is built before the post is sent from it.
            page(pager, 4);

            click(board, R.id.goto_post);
            agree();
            ForumPostedActivity post = next(ForumPostedActivity.class);
            ((EditText) post.findViewById(R.id.title)).setText("Jump smash drill");
            ((EditText) post.findViewById(R.id.content)).setText("Turn the shoulders");
            click(post, R.id.postButton);
            TextView done = board.findViewById(R.id.post_success_textView);
            waitUntil("posted", () -> done.getVisibility() == View.VISIBLE);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            // The post must show on page 4, the page it was sent from, even though earlier pages
            // have been let go.
            waitUntil("new post on the Smash page", () -> rowShowing(page(pager, 4), "Jump smash drill") >= 0);
        } finally {
            // Keeps only the first child, the board's own tag, whether the test passed or failed.
            tagsOfBoard.subList(1, tagsOfBoard.size()).clear();
        }
    }

    static String text(View row, int id) {
        // Reads the text of a TextView by id from a row built by the adapter.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void replyToAPostPutsItUnderMyTopicsTab() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        ListView home = forumHome(main);
        shadowOf(home).performItemClick(rowShowing(home, "Net kill timing"));
        WebContentDetailActivity detail = next(WebContentDetailActivity.class);
        click(detail, R.id.send_forum_button);
        agree();
        // Sending with an empty box is refused with a toast asking for some text.
        assertEquals("请说点什么吧！", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.forum_edit)).setText("Racket up early, agreed");
        click(detail, R.id.send_forum_button);
        TextView done = detail.findViewById(R.id.post_success_textView);
        waitUntil("reply sent", () -> done.getVisibility() == View.VISIBLE && "回帖成功".equals(done.getText().toString()));

        // 我参与的: the posts I wrote or replied to
        View tabs = home.getAdapter().getView(rowShowing(home, "我参与的"), null, home);
        ((RadioButton) tabs.findViewById(R.id.rank_button3)).setChecked(true);
        // Switching tabs reloads the list. The wait is for a post the user did not take part in to
        // vanish.
        waitUntil("my topics", () -> rowShowing(home, "Which string tension?") < 0);
        assertTrue(rowShowing(home, "Net kill timing") >= 0 && rowShowing(home, "Backhand clear tips") >= 0);
        // the reply is counted
        assertEquals("1", text(home.getAdapter().getView(rowShowing(home, "Net kill timing"), null, home), R.id.postNum));
        // 精华话题: the recommended post alone
        ((RadioButton) tabs.findViewById(R.id.rank_button2)).setChecked(true);
        // The wait is for the post that is not recommended to leave the list.
        waitUntil("recommended", () -> rowShowing(home, "Net kill timing") < 0);
        assertTrue(rowShowing(home, "Backhand clear tips") >= 0);
    }
}
