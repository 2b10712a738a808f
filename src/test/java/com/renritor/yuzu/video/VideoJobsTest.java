/*
 * Runs the video tab's jobs under Robolectric, from MainActivity's list through search, type
 * lists, the detail screen, comments and replies, publishing and shared links. freshStart clears
 * the login state and replaces BackendServer's static store with one loaded from the seed JSON. It
 * also clears the static instance fields of the video history database, the search history
 * database and FileManager. titles and videoList read and await the list's adapter data. row
 * scrolls each position to the top of a large fixed layout until a row shows the given text, and
 * tap clicks a child view and idles. Tests check on-screen text together with documents read back
 * from the store.
 */
package com.renritor.yuzu.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.video.details.VideoDetailsActivity;
import com.renritor.yuzu.activity.video.search.VideoSearchActivity;
import com.renritor.yuzu.activity.video.type.VideoTypeActivity;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The video jobs (tab 0), each from MainActivity on, against the backend stand-in. */
@Config(qualifiers = "w400dp-h3000dp")
public class VideoJobsTest extends JobTest {

    /** Each test starts from the seed data and, like a fresh install, logged out with no local video history. */
    @org.junit.Before
    public void freshStart() throws Exception {
        com.renritor.yuzu.util.Constants.clearUserLoginState();
        // The store field is static, so it is replaced by reflection with a null receiver. The
        // seed path comes from the yuzu.seed system property, or stubs/backend/seed.json when the
        // property is not set.
        java.lang.reflect.Field store = backend.BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, backend.Store.load(System.getProperty("yuzu.seed", "stubs/backend/seed.json")));
        // Only static fields whose type is the declaring class itself are nulled. This drops any
        // instance of these three classes that an earlier test left behind.
        for (Class<?> c : new Class<?>[]{com.renritor.yuzu.db.videorecord.VideoRecordHistoryDb.class,
                com.renritor.yuzu.db.search.VideoSearchHistoryDb.class, com.renritor.yuzu.util.FileManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The titles the list shows, in order ("ad" for the banner row). */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseRecyleAdapter<?>) list.getAdapter()).getAdapterData()) {
            VideoListInfo v = (VideoListInfo) o;
            // Every adapter item must be a VideoListInfo. Type layout 2 marks the banner row and
            // is listed as "ad".
            out.add(v.getTypeLayout() == 2 ? "ad" : v.getTitle());
        }
        return out;
    }

    static RecyclerView videoList(MainActivity main, List<String> expected) {
        RecyclerView list = main.findViewById(R.id.video_item_recycler);
        // Waits until the adapter exists and the titles equal the expected list exactly, in order.
        waitUntil("the video list " + expected, () -> list.getAdapter() != null && titles(list).equals(expected));
        return list;
    }

    /** The row that shows the given text, scrolled into view. */
    static View row(RecyclerView list, String text) {
        androidx.recyclerview.widget.LinearLayoutManager lm = (androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to offset 0, and the list is measured and laid out at 1200
            // by 4000 px so that a view exists for it. The first row whose views show the text is
            // returned.
            lm.scrollToPositionWithOffset(i, 0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1200, 4000);
            View v = lm.findViewByPosition(i);
            if (v != null && withText(v, text) != null) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static void tapAt(RecyclerView list, int position, int id) {
        // The list is laid out once without scrolling, so the position must already fall within
        // the first 4000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 4000);
        tap(list.getLayoutManager().findViewByPosition(position), id);
    }

    static void tap(View row, int id) {
        View v = row.findViewById(id);
        assertNotNull(v);
        // performClick returns true only when a click listener handled the click, so a view
        // without a listener fails the test here.
        assertTrue(v.performClick());
        idle();
    }

    @Test
    public void browseShowsTheVideosWithTheAdBannerAndALikeIsKept() {
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        RecyclerView list = videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        View club = row(list, "Club final");
        assertNotNull("newest comment shown", withText(club, "Great rally"));
        // The like count shows 3 before the tap. After the tap the stored digg_count must reach 4.
        assertEquals("3", ((TextView) club.findViewById(R.id.item_video_home_like_text)).getText().toString());

        tap(club, R.id.item_video_home_like_click);
        waitUntil("like stored", () -> backend.BackendServer.store().find("videos", "video_id", "1").getInt("digg_count") == 4);
        tap(club, R.id.item_video_home_comments_like_click);
        waitUntil("comment like stored", () -> backend.BackendServer.store().find("video_comments", "_id", "1").getInt("comment_digg") == 1);

        // a second tap on the video menu reloads the list from the server
        click(main, R.id.main_tab_video);
        // The row is looked up again after the reload, because the list may bind its rows anew.
        waitUntil("reloaded", () -> ((TextView) row(list, "Club final").findViewById(R.id.item_video_home_like_text)).getText().toString().equals("4"));
    }

    @Test
    public void searchShowsMatchingVideosAndKeepsTheHistory() {
        MainActivity main = startMain();
        videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        click(main, R.id.video_home_search);
        VideoSearchActivity search = next(VideoSearchActivity.class);
        EditText et = search.findViewById(R.id.video_search_et);
        et.setText("Smash");
        // The IME search action runs the search from the typed text.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.video_search_rlv);
        waitUntil("results", () -> titles(results).equals(List.of("Smash basics")));

        et.setText("nothing like this");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView tip = search.findViewById(R.id.video_search_tip);
        waitUntil("no results", () -> tip.getVisibility() == View.VISIBLE && tip.getText().toString().contains("没有找到"));
        assertEquals(List.of(), titles(results));

        // the history, read back by the next search screen, newest first; one is deleted
        search.finish();
        click(main, R.id.video_home_search);
        VideoSearchActivity again = next(VideoSearchActivity.class);
        RecyclerView history = again.findViewById(R.id.video_search_history_rlv);
        // Both searches, including the one with no results, are kept in the history, so a new
        // screen lists two entries.
        waitUntil("history", () -> history.getAdapter().getItemCount() == 2);
        tap(row(history, "Smash"), R.id.item_video_search_history_del);
        waitUntil("deleted", () -> history.getAdapter().getItemCount() == 1);
        again.finish();
        click(main, R.id.video_home_search);
        VideoSearchActivity third = next(VideoSearchActivity.class);
        RecyclerView history3 = third.findViewById(R.id.video_search_history_rlv);
        waitUntil("history read back", () -> history3.getAdapter().getItemCount() == 1);
        assertNotNull(withText(history3, "nothing like this"));
    }

    @Test
    public void aVideoPlayedOnAfterItsDetailIsPausedWhenTheSearchScreenIsLeft() {
        MainActivity main = startMain();
        videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        click(main, R.id.video_home_search);
        // built here, as next() does, to keep its controller: the screen is left below
        org.robolectric.android.controller.ActivityController<VideoSearchActivity> screen = org.robolectric.Robolectric.buildActivity(
                VideoSearchActivity.class, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        VideoSearchActivity search = screen.get();
        EditText et = search.findViewById(R.id.video_search_et);
        et.setText("Smash");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.video_search_rlv);
        waitUntil("results", () -> titles(results).equals(List.of("Smash basics")));
        row(results, "Smash basics").performClick();
        idle();
        VideoDetailsActivity detail = next(VideoDetailsActivity.class);
        click(detail, R.id.video_detail_back);
        returnTo(search, detail);
        // After the detail is left, the current Jzvd player is expected in state 4 with the
        // message "playing". Pausing the kept controller must move it to state 5 with the message
        // "paused".
        assertEquals("playing", 4, xin.jzvd.Jzvd.CURRENT_JZVD.state);
        screen.pause();
        assertEquals("paused", 5, xin.jzvd.Jzvd.CURRENT_JZVD.state);
        screen.stop().destroy();
    }

    @Test
    public void aTypeTagListsTheVideosOfThatType() {
        MainActivity main = startMain();
        RecyclerView list = videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        // The row's type tag opens a screen that shows the type name, Lessons, as its title.
        tap(row(list, "Smash basics"), R.id.item_video_home_type);
        VideoTypeActivity type = next(VideoTypeActivity.class);
        assertEquals("Lessons", ((TextView) type.findViewById(R.id.video_type_title)).getText().toString());
        RecyclerView typed = type.findViewById(R.id.video_type_rlv);
        waitUntil("typed list", () -> titles(typed).equals(List.of("Smash basics")));
    }

    @Test
    public void detailListsCommentsAndAddsOne() {
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        RecyclerView list = videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        VideoDetailsActivity detail = openClubFinal(list);
        RecyclerView comments = detail.findViewById(R.id.video_details_comment_rlv);
        View great = row(comments, "Great rally");
        assertNotNull(withText(great, "1条回复"));

        // a short drag down over the comments (60 px, ending past 400 px), which the screen takes
        // from the list, leaves it open
        View screen = detail.findViewById(R.id.video_details_button_ll);
        int[] in = new int[2], of = new int[2];
        comments.getLocationInWindow(in);
        screen.getLocationInWindow(of);
        // y is the centre of the comment list measured from the top of the screen view. The events
        // go down, then move by 30 and by 60 px, then up, all at x 100 and 0, 30, 60 and 60 ms
        // after t.
        float y = in[1] - of[1] + comments.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], e[0], 100, y + e[1], 0));
        }
        idle();
        // Checked after the drag, so the drag is known to have started below 400 px.
        assertTrue(y > 400);
        assertTrue("a short drag closed the video", !detail.isFinishing());

        // liking the comment counts a like, not a reply
        tap(great, R.id.detail_comments_like_click);
        waitUntil("comment liked", () -> backend.BackendServer.store().find("video_comments", "_id", "1").getInt("comment_digg") == 1);
        assertEquals("1", ((TextView) great.findViewById(R.id.detail_comments_like_count)).getText().toString());
        assertNotNull(withText(great, "1条回复"));

        click(detail, R.id.video_details_comment_box);
        Dialog box = dialogWith(R.id.dialog_comment_box_et);
        ((EditText) box.findViewById(R.id.dialog_comment_box_et)).setText("Nice video");
        box.findViewById(R.id.dialog_comment_box_send).performClick();
        waitUntil("comment added", () -> comments.getAdapter().getItemCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.BackendServer.store().findAll("video_comments", "content", "Nice video").size());

        // going back hands the playing video back to its row in the list (request 1001)
        View clubRow = row(list, "Club final");
        // The comment list's row is found before leaving, and the player's parent is then the
        // detail's frame.
        assertTrue(xin.jzvd.Jzvd.CURRENT_JZVD.getParent() == detail.findViewById(R.id.video_details_fl));
        click(detail, R.id.video_detail_back);
        // The result is delivered by hand, with the detail's own intent and its result intent. The
        // player must then move back into the Club final row's frame.
        org.robolectric.Shadows.shadowOf(main).receiveResult(detail.getIntent(), android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(detail).getResultIntent());
        idle();
        assertTrue(xin.jzvd.Jzvd.CURRENT_JZVD.getParent() == clubRow.findViewById(R.id.item_video_home_fl));
    }

    @Test
    public void aDetailThatHandsBackNoResultStillLetsLeavingTheTabPauseTheVideo() {
        MainActivity main = startMain();
        VideoDetailsActivity detail = openClubFinal(videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final")));
        // the detail screen goes without handing back a result (request 1001, no data)
        detail.finish();
        // RESULT_CANCELED with null data reaches MainActivity for the detail's request.
        org.robolectric.Shadows.shadowOf(main).receiveResult(detail.getIntent(), android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("playing", 4, xin.jzvd.Jzvd.CURRENT_JZVD.state);
        click(main, R.id.main_tab_forum);
        assertEquals("paused", 5, xin.jzvd.Jzvd.CURRENT_JZVD.state);
    }

    /** Club final's detail from the list, once its one comment is listed. */
    private VideoDetailsActivity openClubFinal(RecyclerView list) {
        row(list, "Club final").performClick();
        idle();
        VideoDetailsActivity detail = next(VideoDetailsActivity.class);
        RecyclerView comments = detail.findViewById(R.id.video_details_comment_rlv);
        // The detail is returned only once its single seeded comment is listed.
        waitUntil("comments", () -> comments.getAdapter().getItemCount() == 1);
        return detail;
    }

    @Test
    public void aCommentDeletedAfterANewerOneWasAddedIsTheOneRemoved() {
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        RecyclerView list = videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        VideoDetailsActivity detail = openClubFinal(list);
        RecyclerView comments = detail.findViewById(R.id.video_details_comment_rlv);
        for (String text : List.of("First word", "Second word")) {
            click(detail, R.id.video_details_comment_box);
            Dialog box = dialogWith(R.id.dialog_comment_box_et);
            ((EditText) box.findViewById(R.id.dialog_comment_box_et)).setText(text);
            box.findViewById(R.id.dialog_comment_box_send).performClick();
            // Each comment is added only after the last one is shown, so the adding order is
            // fixed.
            waitUntil("comment added", () -> withText(comments, text) != null);
        }

        row(comments, "First word").findViewById(R.id.detail_comments_content).performLongClick();
        idle();
        // The popup menu is found through the application shadow's latest popup window.
        View menu = org.robolectric.Shadows.shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.popup_video_item_del).performClick();
        waitUntil("comment deleted", () -> comments.getAdapter().getItemCount() == 2);
        assertNull(backend.BackendServer.store().find("video_comments", "content", "First word"));
        List<String> left = new ArrayList<>();
        for (Object c : ((BaseRecyleAdapter<?>) comments.getAdapter()).getAdapterData()) {
            left.add(((com.renritor.yuzu.bean.video.details.CommentsInfo) c).getContent());
        }
        // The adapter lists comments newest first, so removing the first comment added leaves the
        // newer one ahead of the seeded one.
        assertEquals(List.of("Second word", "Great rally"), left);
    }

    @Test
    public void publishAVideoFromTheDeviceShowsItOnTheVideoTab() throws Exception {
        // The device media and the storage permissions are set up before login and startMain, so
        // the selection grid finds one device video.
        com.renritor.yuzu.PhoneMedia.install();
        org.robolectric.Shadows.shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        login("13800000002", "abcdef");
        MainActivity main = startMain();
        videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        click(main, R.id.video_home_upload);
        com.renritor.yuzu.upload.video.activity.videoselection.VideoSelectionActivity selection =
                next(com.renritor.yuzu.upload.video.activity.videoselection.VideoSelectionActivity.class);
        RecyclerView grid = selection.findViewById(R.id.video_selection_rlv);
        waitUntil("device videos", () -> grid.getAdapter().getItemCount() == 1);
        tapAt(grid, 0, R.id.item_video_selection_image);
        com.renritor.yuzu.upload.video.activity.videoplay.VideoPreviewActivity preview =
                next(com.renritor.yuzu.upload.video.activity.videoplay.VideoPreviewActivity.class);
        click(preview, R.id.video_preview_next);
        com.renritor.yuzu.upload.video.activity.publish.VideoPublishActivity publish =
                next(com.renritor.yuzu.upload.video.activity.publish.VideoPublishActivity.class);
        RecyclerView labels = publish.findViewById(R.id.video_publish_label);
        waitUntil("labels", () -> labels.getAdapter().getItemCount() == 2);

        // a title is asked for first
        click(publish, R.id.video_publish_release);
        // Releasing without a title is refused with a toast, before the title is entered.
        assertEquals("请输入视频标题", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.video_publish_title)).setText("Drop shots");
        tap(row(labels, "Lessons"), R.id.public_label_text);
        click(publish, R.id.video_publish_release);
        waitUntil("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity back = next(MainActivity.class);
        // The new video comes first in the list shown by the MainActivity that publishing starts.
        RecyclerView list = videoList(back, List.of("ad", "Drop shots", "Night doubles", "Smash basics", "Club final"));
        View mine = row(list, "Drop shots");
        assertNotNull(withText(mine, "Lessons"));
        assertNotNull(withText(mine, "Chen"));
    }

    @Test
    public void aSharedVideoOpensWithItsDetailAndComments() {
        // The intent is built as a share link would carry it, with only a video_id, so the screen
        // loads everything from that id.
        android.content.Intent notice = new android.content.Intent(app(), com.renritor.yuzu.activity.video.details.VideoShareDetailsActivity.class);
        notice.putExtra("video_id", "1");
        com.renritor.yuzu.activity.video.details.VideoShareDetailsActivity shared = org.robolectric.Robolectric
                .buildActivity(com.renritor.yuzu.activity.video.details.VideoShareDetailsActivity.class, notice).setup().get();
        TextView content = shared.findViewById(R.id.video_details_content);
        waitUntil("detail", () -> "Club final".equals(content.getText().toString()));
        assertEquals("Lin", ((TextView) shared.findViewById(R.id.video_details_title)).getText().toString());
        RecyclerView comments = shared.findViewById(R.id.video_details_comment_rlv);
        waitUntil("comments", () -> comments.getAdapter().getItemCount() == 1);
        assertNotNull(withText(row(comments, "Great rally"), "Chen"));
    }

    @Test
    public void aWatchedVideoIsCountedAndListedAfterTheUnwatchedOnes() {
        MainActivity main = startMain();
        RecyclerView list = videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        // playing one video and then another ends the first one's play (play_record)
        row(list, "Night doubles").performClick();
        idle();
        row(list, "Smash basics").performClick();
        idle();
        // Playing a second video ends the first one's play. Night doubles' stored play_times must
        // then reach 6.
        waitUntil("play counted", () -> backend.BackendServer.store().find("videos", "video_id", "3").getInt("play_times") == 6);

        click(main, R.id.main_tab_video);
        // After the reload the watched video sits last, behind the unwatched ones, and its row
        // shows 6播放.
        videoList(main, List.of("ad", "Smash basics", "Club final", "Night doubles"));
        assertNotNull(withText(row(list, "Night doubles"), "6播放"));
    }

    @Test
    public void uploadAndLikeAskAGuestToLogIn() {
        MainActivity main = startMain();
        RecyclerView list = videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        click(main, R.id.video_home_upload);
        // No account is logged in, so both upload and like start MLoginActivity. The stored like
        // count stays at 3.
        next(com.renritor.yuzu.activity.MLoginActivity.class);
        tap(row(list, "Club final"), R.id.item_video_home_like_click);
        next(com.renritor.yuzu.activity.MLoginActivity.class);
        assertEquals(3, backend.BackendServer.store().find("videos", "video_id", "1").getInt("digg_count"));
    }

    @Test
    public void inTheDetailOneFollowsTheAuthorRepliesToACommentAndDeletesTheReply() {
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        RecyclerView list = videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final"));
        row(list, "Club final").performClick();
        idle();
        VideoDetailsActivity detail = next(VideoDetailsActivity.class);
        TextView concern = detail.findViewById(R.id.video_details_concern);
        assertEquals("关注Ta", concern.getText().toString());
        click(detail, R.id.video_details_concern);
        waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", concern.getText().toString());
        // Exactly one follow document links the followed author to the logged-in account 3.
        assertEquals(1, backend.BackendServer.store().findAll("follows", "fid", "1").stream()
                .filter(f -> "3".equals(f.getString("user_id"))).count());

        // sharing opens the share screen
        click(detail, R.id.video_details_share);
        com.renritor.yuzu.activity.XShareActivity share = next(com.renritor.yuzu.activity.XShareActivity.class);
        share.finish();

        // the replies of a comment
        RecyclerView comments = detail.findViewById(R.id.video_details_comment_rlv);
        waitUntil("comments", () -> comments.getAdapter().getItemCount() == 1);
        tap(row(comments, "Great rally"), R.id.detail_comments_reply_click);
        Dialog replies = dialogWith(R.id.video_details_comment_rlv);
        RecyclerView replyList = replies.findViewById(R.id.video_details_comment_rlv);
        waitUntil("replies", () -> replyList.getAdapter().getItemCount() == 1);
        assertNotNull(withText(row(replyList, "Thanks, it was a long one"), "Lin"));

        // an empty reply is refused; a written one is listed first and stored under the comment
        replies.findViewById(R.id.video_details_comment_box).performClick();
        idle();
        Dialog box = dialogWith(R.id.dialog_comment_box_send);
        box.findViewById(R.id.dialog_comment_box_send).performClick();
        assertEquals("评论不能为空。", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.dialog_comment_box_et)).setText("Agreed");
        box.findViewById(R.id.dialog_comment_box_send).performClick();
        waitUntil("reply added", () -> replyList.getAdapter().getItemCount() == 2);
        // A reply is stored with comment_id "1", the _id of the comment it answers.
        assertEquals("1", backend.BackendServer.store().find("video_comments", "content", "Agreed").getString("comment_id"));

        // one's own reply can be deleted from its long-press menu
        row(replyList, "Agreed").findViewById(R.id.detail_comments_content).performLongClick();
        idle();
        View menu = org.robolectric.Shadows.shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.popup_video_item_del).getVisibility());
        menu.findViewById(R.id.popup_video_item_del).performClick();
        waitUntil("reply deleted", () -> replyList.getAdapter().getItemCount() == 1);
        assertNull(backend.BackendServer.store().find("video_comments", "content", "Agreed"));
    }

    @Test
    public void aReplyToANewReplyIsShownUnderIt() {
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        VideoDetailsActivity detail = openClubFinal(videoList(main, List.of("ad", "Night doubles", "Smash basics", "Club final")));
        tap(row(detail.findViewById(R.id.video_details_comment_rlv), "Great rally"), R.id.detail_comments_reply_click);
        Dialog replies = dialogWith(R.id.video_details_comment_rlv);
        RecyclerView replyList = replies.findViewById(R.id.video_details_comment_rlv);
        waitUntil("replies", () -> replyList.getAdapter().getItemCount() == 1);
        replies.findViewById(R.id.video_details_comment_box).performClick();
        idle();
        Dialog box = dialogWith(R.id.dialog_comment_box_send);
        ((EditText) box.findViewById(R.id.dialog_comment_box_et)).setText("Agreed");
        box.findViewById(R.id.dialog_comment_box_send).performClick();
        waitUntil("reply added", () -> replyList.getAdapter().getItemCount() == 2);

        // the new reply has no replies of its own yet; one written to it shows under it
        tap(row(replyList, "Agreed"), R.id.detail_comments_reply_click);
        Dialog second = dialogWith(R.id.dialog_comment_box_send);
        ((EditText) second.findViewById(R.id.dialog_comment_box_et)).setText("Me too");
        second.findViewById(R.id.dialog_comment_box_send).performClick();
        waitUntil("reply stored", () -> backend.BackendServer.store().find("video_comments", "content", "Me too") != null);
        idle();
        assertNotNull(withText(row(replyList, "Agreed"), "Me too"));
    }

    @Test
    public void aLinkIsPublishedWithItsCoverUploaded() throws Exception {
        // a picture on the server stands for the linked video (the stand-in player decodes nothing)
        java.net.HttpURLConnection up = (java.net.HttpURLConnection) new java.net.URL(
                backend.BackendServer.baseUrl() + "/upload?name=linked.png").openConnection();
        up.setRequestMethod("POST");
        up.setDoOutput(true);
        up.getOutputStream().write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/icon_ds_video.png")));
        String link = com.alibaba.fastjson.JSON.parseObject(new String(up.getInputStream().readAllBytes(), "UTF-8")).getString("url");

        login("13800000002", "abcdef");
        MainActivity main = startMain();
        click(main, R.id.video_home_upload);
        com.renritor.yuzu.upload.video.activity.videoselection.VideoSelectionActivity selection =
                next(com.renritor.yuzu.upload.video.activity.videoselection.VideoSelectionActivity.class);
        click(selection, R.id.video_selection_link);
        com.renritor.yuzu.upload.video.activity.publish.VideoPublishActivity publish =
                next(com.renritor.yuzu.upload.video.activity.publish.VideoPublishActivity.class);
        idle();
        Dialog dialog = dialogWith(R.id.video_link_add_et);
        ((EditText) dialog.findViewById(R.id.video_link_add_et)).setText(link);
        dialog.findViewById(R.id.video_link_add_confirm).performClick();
        View shown = publish.findViewById(R.id.video_publish_video_show);
        waitUntil("the link's cover", () -> shown.getVisibility() == View.VISIBLE
                && publish.findViewById(R.id.video_publish_video_link_analysis).getVisibility() == View.GONE);
        // The link dialog is still the latest dialog, so entering the link opened no other dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);

        // published: the cover is uploaded, the link itself is the video's address
        RecyclerView labels = publish.findViewById(R.id.video_publish_label);
        waitUntil("labels", () -> labels.getAdapter().getItemCount() == 2);
        ((EditText) publish.findViewById(R.id.video_publish_title)).setText("Linked rally");
        tap(row(labels, "Lessons"), R.id.public_label_text);
        click(publish, R.id.video_publish_release);
        waitUntil("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored video_path is the link itself.
        assertEquals(link, backend.BackendServer.store().find("videos", "title", "Linked rally").getString("video_path"));
    }
}
