/*
 * Drives the forum post screen through the camera picker, the video recorder, the edit link and
 * the reply link, then checks the stored posts and replies. Uploaded files are fetched back over
 * HTTP and compared byte for byte. pickWithCamera and startedForResult are also used by the other
 * test classes here. pickWithCamera presses the picker's camera tile and answers it with a
 * generated bitmap; startedForResult finds the intent a screen started, so a reply can be
 * delivered with receiveResult. Permissions are granted before each case, and the static shot
 * counter keeps every picture's bytes different.
 */
package com.renritor.yuzu.postsandforms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.forum.ForumPostedActivity;
import com.renritor.yuzu.activity.forum.ForumSubMainActivity;
import com.renritor.yuzu.activity.video.VideoRecordActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.bean.ForumPostBean;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** A post with a camera picture and a recorded video, editing one's post, and the full reply screen. */
public class PostMediaTest extends JobTest {

    @Before
    public void permissionsGranted() {
        // Camera, audio and storage permissions are all granted before every case, because the
        // picker and the recorder both use them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The counter is never reset, so pictures differ across calls and across tests in the same
     * run.
     */
    private static int shots;

    /** The picker the screen opened: its camera tile, the photo the camera gives back; the picker's answer goes to the screen. */
    static File pickWithCamera(Activity screen) {
        MultiImageSelectorActivity picker = next(MultiImageSelectorActivity.class);
        // The grid is found by position, as the second child of the picker's root layout; a change
        // to that layout breaks this line.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Item 0 of the grid is the camera tile.
        shadowOf(grid).performItemClick(0);
        // The camera request is an implicit intent, so it is matched by its action.
        Intent camera = startedForResult(picker, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // An 8×8 bitmap is returned in the "data" extra of the camera's result.
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff0ab090 + (shots++ << 8)); // each shot a colour of its own
        // The camera's answer goes straight to the picker, which then finishes with the saved
        // picture as its selection.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        assertTrue(picker.isFinishing());
        Intent answer = shadowOf(picker).getResultIntent();
        shadowOf(screen).receiveResult(startedForResult(screen, MultiImageSelectorActivity.class.getName()), shadowOf(picker).getResultCode(), answer);
        idle();
        // The first path in "select_result" is the picture file that callers compare with the
        // bytes the backend serves.
        return new File(answer.getStringArrayListExtra("select_result").get(0));
    }

    /** The latest screen a started for a result whose class or action is the given one. */
    static Intent startedForResult(Activity a, String classOrAction) {
        // Each call to getNextStartedActivityForResult takes one entry off the queue, so
        // non-matching requests before the match are consumed too. A match is either on the action
        // or on the component class name, which covers both implicit and explicit starts.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (classOrAction.equals(r.intent.getAction())
                    || (r.intent.getComponent() != null && classOrAction.equals(r.intent.getComponent().getClassName()))) {
                return r.intent;
            }
        }
        // The assertion message names the class or action that was never started.
        throw new AssertionError("not started: " + classOrAction);
    }

    static byte[] served(String url) throws Exception {
        // The whole response body is read, and the stream is closed by try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void postWithACameraPictureAndARecordedVideoUploadsBothThenPublishes() throws Exception {
        login("13800000001", "123456");
        ForumSubMainActivity board = openBoard(forumHome(startMain()), "Technique");
        click(board, R.id.goto_post);
        agree();
        ForumPostedActivity post = next(ForumPostedActivity.class);
        ((EditText) post.findViewById(R.id.title)).setText("Smash drill");
        ((EditText) post.findViewById(R.id.content)).setText("Jump and hit");

        click(post, R.id.photo);
        File photo = pickWithCamera(post);
        // the text typed before the picture became its own item, above it
        assertEquals("", ((EditText) field(post, "content")).getText().toString());

        click(post, R.id.camera);
        // The bottom sheet and its list are private fields, read through field(); item 0 is the
        // record-video entry.
        Object bottom = field(post, "xIphoneBottomlist");
        ListView sheet = field(bottom, "listView");
        sheet.performItemClick(null, 0, 0); // 录制视频
        idle();
        // The recorder itself is not run here. Its request is taken off the queue and answered
        // directly with a file the test writes into the cache directory.
        Intent record = startedForResult(post, VideoRecordActivity.class.getName());
        File video = new File(app().getCacheDir(), "1700000000.mp4");
        Files.write(video.toPath(), "recorded frames".getBytes());
        shadowOf(post).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videoPath", video.getPath()));
        idle();
        ListView items = post.findViewById(R.id.listView);
        // Three items remain (text, picture, video) once header and footer views, which a
        // ListView's adapter count includes, are subtracted.
        assertEquals(3, items.getAdapter().getCount() - items.getHeaderViewsCount() - items.getFooterViewsCount());

        click(post, R.id.postButton);
        agree();
        // not on WiFi: the app asks before sending a video, the user goes on
        Dialog ask = dialogWith(R.id.button);
        // The dialog is found by its button and identified by its "建议使用WIFI上传" text.
        assertTrue(withText(ask.getWindow().getDecorView(), "建议使用WIFI上传") != null);
        ask.findViewById(R.id.button).performClick();
        TextView done = board.findViewById(R.id.post_success_textView);
        waitUntil("published", () -> "发帖成功".equals(done.getText().toString()) && done.getVisibility() == View.VISIBLE);

        BasicBSONObject stored = BackendServer.store().find("posts", "title", "Smash drill");
        List<?> content = (List<?>) stored.get("content");
        assertEquals(3, content.size());
        // The stored content keeps the order the items had on the form: text, image, video.
        BSONObject text = (BSONObject) content.get(0), image = (BSONObject) content.get(1), clip = (BSONObject) content.get(2);
        assertEquals("Jump and hit", text.get("content"));
        assertEquals("image", image.get("type"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served((String) image.get("url")));
        assertEquals("levideo", clip.get("type"));
        // The video is stored as an id and is served under /files/ on the backend's base URL.
        assertArrayEquals("recorded frames".getBytes(), served(BackendServer.baseUrl() + "/files/" + clip.get("video_id")));
        // Both media flags are stored as integers.
        assertEquals(1, stored.getInt("has_image"));
        assertEquals(1, stored.getInt("has_video"));
    }

    /** On a new post, 录制视频: the phone makes the camera's surface; the user records, stops, deletes the recording or not, and publishes. */
    private static ForumPostedActivity recordForANewPost(boolean deleted) {
        login("13800000001", "123456");
        click(openBoard(forumHome(startMain()), "Technique"), R.id.goto_post);
        agree();
        ForumPostedActivity post = next(ForumPostedActivity.class);
        click(post, R.id.camera);
        ((ListView) field(field(post, "xIphoneBottomlist"), "listView")).performItemClick(null, 0, 0); // 录制视频
        idle();
        // The recorder is built from the very intent the post screen started, then set up through
        // to resumed.
        VideoRecordActivity rec = Robolectric.buildActivity(VideoRecordActivity.class, startedForResult(post, VideoRecordActivity.class.getName())).setup().get();
        // The fake surface holder never reports creation by itself, so every registered callback
        // is called by hand before recording.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) rec.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) {
            c.surfaceCreated(surface);
        }
        idle();
        click(rec, R.id.record_button);
        assertEquals("录像开始", ShadowToast.getTextOfLatestToast());
        // The second press stops the recording that the first press started.
        click(rec, R.id.record_button);
        if (deleted) {
            click(rec, R.id.cancel_video);
        }
        click(rec, R.id.upload_video);
        // The recorder has asked to upload, and its result is relayed to the post screen.
        returnTo(post, rec);
        return post;
    }

    private static long videosIn(ForumPostedActivity post) {
        // Items whose view type is 2 are counted as videos, read from the screen's private list
        // field.
        return ((List<ForumPostBean>) field(post, "list")).stream().filter(b -> b.getViewType() == 2).count();
    }

    @Test
    public void aVideoRecordedOnTheRecordScreenIsAddedToThePost() {
        assertEquals(1, videosIn(recordForANewPost(false)));
    }

    @Test
    public void aRecordingDeletedBeforePublishingIsNotAddedToThePost() {
        assertEquals(0, videosIn(recordForANewPost(true)));
        // Uploading after the recording was deleted shows this toast, trailing newline included.
        assertEquals("请选择视频文件！\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextItemEmptiedBeforePostingIsSentEmpty() {
        login("13800000001", "123456");
        ForumSubMainActivity board = openBoard(forumHome(startMain()), "Technique");
        click(board, R.id.goto_post);
        agree();
        ForumPostedActivity post = next(ForumPostedActivity.class);
        ((EditText) post.findViewById(R.id.title)).setText("Grip drill");
        ((EditText) post.findViewById(R.id.content)).setText("Hold it loose");
        click(post, R.id.photo);
        pickWithCamera(post);
        // the words became their own item above the picture; the user empties it
        withText(post.findViewById(R.id.listView), "Hold it loose").setText("");

        click(post, R.id.postButton);
        agree();
        TextView done = board.findViewById(R.id.post_success_textView);
        waitUntil("published", () -> "发帖成功".equals(done.getText().toString()));
        List<?> content = (List<?>) BackendServer.store().find("posts", "title", "Grip drill").get("content");
        // The emptied text item is still sent, as an empty string in first position.
        assertEquals("", ((BSONObject) content.get(0)).get("content"));
    }

    @Test
    public void editingMyPostLoadsItRefusesNoContentAndSavesInPlace() {
        login("13800000002", "abcdef");
        ListView home = forumHome(startMain());
        shadowOf(home).performItemClick(rowShowing(home, "Which string tension?"));
        WebContentDetailActivity page = next(WebContentDetailActivity.class);
        // The edit link carries the post's id and opens the post form in edit mode.
        followLink(page, "zhongyulian://editbbs/5f1e00000000000000000002");
        ForumPostedActivity edit = next(ForumPostedActivity.class);
        EditText title = edit.findViewById(R.id.title);
        waitUntil("the post to edit", () -> "Which string tension?".equals(title.getText().toString()));

        // Pressing post on the form as loaded gives the content-required toast.
        click(edit, R.id.postButton);
        agree();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        // The post count is taken before saving, to show that saving an edit adds no post.
        int posts = BackendServer.store().all("posts").size();
        title.setText("String tension: 24 lbs");
        ((EditText) edit.findViewById(R.id.content)).setText("24 is enough for club play");
        click(edit, R.id.postButton);
        TextView done = page.findViewById(R.id.post_success_textView);
        waitUntil("saved", () -> "编辑成功".equals(done.getText().toString()));
        BasicBSONObject stored = BackendServer.store().find("posts", "bbs_id", "5f1e00000000000000000002");
        assertEquals("String tension: 24 lbs", stored.getString("title"));
        assertEquals("24 is enough for club play", stored.getString("description"));
        // Editing leaves the post's type as "2".
        assertEquals("2", stored.getString("type"));
        assertEquals(posts, BackendServer.store().all("posts").size());
    }

    @Test
    public void fullReplyScreenSendsTextAndPicture() throws Exception {
        login("13800000001", "123456");
        ListView home = forumHome(startMain());
        shadowOf(home).performItemClick(rowShowing(home, "Net kill timing"));
        WebContentDetailActivity page = next(WebContentDetailActivity.class);
        // The reply link carries the post's id and a trailing "1".
        followLink(page, "zhongyulian://replybbs/5f1e00000000000000000003/1");
        ForumPostedActivity reply = next(ForumPostedActivity.class);
        // The reply form has no title field.
        assertTrue(reply.findViewById(R.id.title) == null);
        click(reply, R.id.postButton);
        agree();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        ((EditText) reply.findViewById(R.id.content)).setText("Racket up, like this");
        click(reply, R.id.photo);
        File photo = pickWithCamera(reply);
        click(reply, R.id.postButton);
        TextView done = page.findViewById(R.id.post_success_textView);
        waitUntil("reply sent", () -> done.getText().toString().endsWith("成功"));

        BasicBSONObject sent = null;
        // The last reply to this post by user "1" is kept; if there is none, sent stays null.
        for (BasicBSONObject r : BackendServer.store().findAll("post_replies", "reply_id", "5f1e00000000000000000003")) {
            sent = "1".equals(r.getString("user_id")) ? r : sent;
        }
        List<?> content = (List<?>) sent.get("content");
        assertEquals("Racket up, like this", ((BSONObject) content.get(0)).get("content"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served((String) ((BSONObject) content.get(1)).get("url")));
        // After this one reply, the post's rn field is 1.
        assertEquals(1, BackendServer.store().find("posts", "bbs_id", "5f1e00000000000000000003").getInt("rn"));
    }
}
