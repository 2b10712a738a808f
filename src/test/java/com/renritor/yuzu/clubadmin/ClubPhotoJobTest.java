/*
 * Drives a club's photo features end to end: the upload screen fed by a faked picker result, the
 * photos tab's feed and album list, likes and comments on one picture, and batch moves and deletes
 * inside an album, checking the BackendServer store after each step. Tests reach the club page
 * through openRiverside and then open the photos tab. openSeasonOpener and albumList pick the
 * album list out of that tab's views, while newAlbum and uploadingWithThePhonesPhoto are shared
 * steps. Field initializers snapshot photos, albums and comments before each test, and restore
 * rebuilds those collections afterwards.
 */
package com.renritor.yuzu.clubadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.ClubPhotoBigPictureActivity;
import com.renritor.yuzu.activity.ClubPhotoChoosePhotoActivity;
import com.renritor.yuzu.activity.ClubPhotoCreateAlblmActivity;
import com.renritor.yuzu.activity.ClubPhotoSubsetActivity;
import com.renritor.yuzu.activity.ClubPhotoUploadingActivity;
import com.renritor.yuzu.activity.ClubPhotoViewDetailActivity;

import org.bson.BasicBSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** A club's photos: upload, the feed, likes and comments, moving and deleting pictures. */
public class ClubPhotoJobTest extends ClubAdminTest {

    /**
     * A new list of the same record objects. Pictures edited during a test stay edited, which is
     * why restore sets their album and a like count back by hand.
     */
    private final List<BasicBSONObject> photos = new ArrayList<>(BackendServer.store().all("photos"));
    /**
     * Albums are copied field by field in the initializer, so changes such as an album's number
     * count are undone.
     */
    private final List<BasicBSONObject> albums = new ArrayList<>();
    /**
     * Only list membership is kept: comments added during the test are dropped on restore.
     */
    private final List<BasicBSONObject> comments = new ArrayList<>(BackendServer.store().all("photo_comments"));

    {
        for (BasicBSONObject a : BackendServer.store().all("albums")) {
            albums.add(new BasicBSONObject(a));
        }
    }

    /** The store outlives a test: the pictures, albums and comments are put back. */
    @After
    public void restore() {
        for (BasicBSONObject p : photos) {
            // Moves are undone by putting each picture back in its seed album: pic_id 3 into album
            // 2, every other picture into album 1.
            p.put("photo_id", p.getString("pic_id").equals("3") ? "2" : "1");
        }
        BackendServer.store().all("photos").clear();
        BackendServer.store().all("photos").addAll(photos);
        BackendServer.store().all("albums").clear();
        BackendServer.store().all("albums").addAll(albums);
        BackendServer.store().all("photo_comments").clear();
        BackendServer.store().all("photo_comments").addAll(comments);
        BackendServer.store().all("photo_likes").clear();
        // Only the like count of pic 1 is set back, to 1.
        BackendServer.store().find("photos", "pic_id", "1").put("like", 1);
    }

    /** Photos tab → the album list (the page after the feed) → the album. */
    static ClubPhotoSubsetActivity openSeasonOpener(ClubMainPageActivity c) {
        click(c, R.id.menuId4);
        // The one-element array lets the lambda store the list it found, since a lambda can only
        // capture effectively final locals.
        ListView[] albums = new ListView[1];
        waitUntil("the albums", () -> (albums[0] = albumList(c.getWindow().getDecorView())) != null);
        tapListRow(albums[0], "Season opener");
        return next(ClubPhotoSubsetActivity.class);
    }

    /** The list showing the album, not the feed's rows about it. */
    public static ListView albumList(View root) {
        // A list qualifies if it has a Season opener row and no row reading 上传了照片, because the
        // feed also mentions the album. The search is depth first and the first match wins.
        if (root instanceof ListView && indexOf((ListView) root, "Season opener") >= 0 && indexOf((ListView) root, "上传了照片") < 0) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView l = albumList(((ViewGroup) root).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Photos tab → upload button → the picker's choice → an album and a caption → uploaded to the album. */
    @Test
    public void uploadAPhotoToAnAlbum() throws Exception {
        ClubMainPageActivity c = openRiverside("13800000001", "123456");
        click(c, R.id.menuId4);
        click(c, R.id.ivTitleBtnRigh);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The picker is the external multi-image selector, so the test plays its result by hand
        // and does not run it.
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", pick.getComponent().getClassName());
        File png = File.createTempFile("court", ".png");
        // REPLACE_EXISTING is needed because createTempFile has already created the target, and
        // the copy would fail otherwise.
        Files.copy(Paths.get("src/main/res/drawable/icon_ds_video.png"), png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result is delivered as if the picker had returned, with the file path under the
        // select_result key.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(png.getPath()))));
        idle();
        ClubPhotoUploadingActivity up = next(ClubPhotoUploadingActivity.class);
        assertEquals(2, ((GridView) up.findViewById(R.id.yuzu_clubphoto_uploading_gridview)).getAdapter().getCount());

        // a caption and an album are needed first
        click(up, R.id.batch_upload_button);
        // The caption is checked before the album: with neither set, only the caption message
        // appears.
        assertEquals("请填写图片描述", ShadowToast.getTextOfLatestToast());
        ((EditText) up.findViewById(R.id.photo_des_edit)).setText("Court 4 at night");
        click(up, R.id.batch_upload_button);
        assertEquals("请选择相册", ShadowToast.getTextOfLatestToast());
        click(up, R.id.yuzu_club_photo_uploading_choose_album);
        ClubPhotoChoosePhotoActivity choose = next(ClubPhotoChoosePhotoActivity.class);
        ListView albums = choose.findViewById(R.id.listview);
        waitUntil("the albums", () -> indexOf(albums, "Season opener") >= 0);
        // an album shows its latest picture (the seeded 64×48 photo) as its cover
        ImageView cover = (ImageView) ((ViewGroup) albums.getChildAt(indexOf(albums, "Season opener") - albums.getFirstVisiblePosition())).getChildAt(0);
        // An intrinsic width of 64 identifies the seeded picture, as opposed to a placeholder.
        waitUntil("the cover", () -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 64);
        tapListRow(albums, "Season opener");
        returnTo(up, choose);
        click(up, R.id.batch_upload_button);
        waitUntil("uploaded", up::isFinishing);

        BasicBSONObject pic = BackendServer.store().all("photos").get(BackendServer.store().all("photos").size() - 1);
        // On a picture, photo_id names its album and matches the album record's photo_id.
        assertEquals("1", pic.getString("photo_id"));
        assertEquals("Court 4 at night", pic.getString("title"));
        assertEquals("1", pic.getString("user_id"));
        assertTrue(pic.getString("src").contains("/files/"));
        // The album held two seeded pictures, so 2 + 1 = 3.
        assertEquals(3, BackendServer.store().find("albums", "photo_id", "1").getInt("number"));
    }

    /** The upload's album picker → 新建相册: the new album, left empty, is listed in the 相册 tab with the others. */
    @Test
    public void anAlbumMadeInTheUploadsPickerIsListed() {
        ClubPhotoUploadingActivity up = uploadingWithThePhonesPhoto();
        click(up, R.id.yuzu_club_photo_uploading_choose_album);
        newAlbum(next(ClubPhotoChoosePhotoActivity.class), "Finals");

        // A fresh club page is opened so the album list is loaded anew from the store.
        ClubMainPageActivity again = openRiverside("13800000001", "123456");
        click(again, R.id.menuId4);
        waitUntil("the new album", () -> albumList(again.getWindow().getDecorView()) != null
                && indexOf(albumList(again.getWindow().getDecorView()), "Finals") >= 0);
    }

    /** The only picture removed again before 上传: the button comes back on and the screen stays. */
    @Test
    public void uploadWithThePictureRemovedLeavesTheScreenUsable() {
        ClubPhotoUploadingActivity up = uploadingWithThePhonesPhoto();
        GridView grid = up.findViewById(R.id.yuzu_clubphoto_uploading_gridview);
        // A long press asks to remove the picture, and the confirm dialog takes it off the grid.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        tapDialog("确定");
        ((EditText) up.findViewById(R.id.photo_des_edit)).setText("Court 4 at night");
        click(up, R.id.yuzu_club_photo_uploading_choose_album);
        ClubPhotoChoosePhotoActivity choose = next(ClubPhotoChoosePhotoActivity.class);
        ListView albums = choose.findViewById(R.id.listview);
        waitUntil("the albums", () -> indexOf(albums, "Season opener") >= 0);
        tapListRow(albums, "Season opener");
        returnTo(up, choose);
        click(up, R.id.batch_upload_button);
        // Uploading with no picture left re-enables the button, and the screen stays open.
        waitUntil("the button back on", () -> up.findViewById(R.id.batch_upload_button).isEnabled());
        assertFalse(up.isFinishing());
    }

    /** The feed's upload row → the big picture: a like, and a second tap takes it back; its comments. */
    @Test
    public void likeAndCommentOnAPicture() {
        ClubMainPageActivity c = openRiverside("13800000002", "abcdef");
        click(c, R.id.menuId4);
        waitUntil("the feed", () -> list(c.getWindow().getDecorView(), "上传了照片") != null);
        ListView feed = list(c.getWindow().getDecorView(), "上传了照片");
        // newest first: the "Final" picture's upload comes before the "Warm-up" one
        tapListRow(feed, "上传了照片");
        ClubPhotoBigPictureActivity big = next(ClubPhotoBigPictureActivity.class);
        assertTrue(screen(big).contains("[Final]"));
        click(big, R.id.zan);
        // pic 2 is the picture shown as "Final".
        BasicBSONObject fin = BackendServer.store().find("photos", "pic_id", "2");
        waitUntil("liked", () -> screen(big).contains("[取消]"));
        assertEquals(1, fin.getInt("like"));
        assertEquals("1", ((android.widget.TextView) big.findViewById(R.id.like_num)).getText().toString());
        click(big, R.id.zan);
        waitUntil("unliked", () -> screen(big).contains("[点赞]"));
        assertEquals(0, fin.getInt("like"));

        click(big, R.id.comment);
        ClubPhotoViewDetailActivity d = next(ClubPhotoViewDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("来自《Season opener》"));
        click(d, R.id.yuzu_club_photo_view_detail_coment);
        click(d, R.id.send_comment_button);
        assertEquals("请输入正确的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.send_comment_edit)).setText("Great smash");
        click(d, R.id.send_comment_button);
        ListView comments = d.findViewById(R.id.listview);
        waitUntil("the comment", () -> indexOf(comments, "Great smash") >= 0);
        // get(0) is taken to be this comment, so pic 2 is expected to start with no comments.
        BasicBSONObject mine = BackendServer.store().findAll("photo_comments", "pic_id", "2").get(0);
        assertEquals("2", mine.getString("user_id"));
        // A top-level comment has no rid. A reply's rid is the comment_id of the comment it
        // answers.
        assertNull(mine.get("rid"));

        // a tap on the comment answers it
        tapListRow(comments, "Great smash");
        ((EditText) d.findViewById(R.id.send_comment_edit)).setText("Thanks");
        click(d, R.id.send_comment_button);
        waitUntil("the reply", () -> indexOf(comments, "@Chen:Thanks") >= 0);
        assertEquals(mine.getString("comment_id"), BackendServer.store().findAll("photo_comments", "pic_id", "2").get(1).getString("rid"));

        // the detail's like names who liked it
        click(d, R.id.yuzu_club_photo_view_detail_zan);
        waitUntil("the liker", () -> ((android.widget.TextView) d.findViewById(R.id.likers)).getText().toString().equals("Chen"));
        // Liking from the detail screen brings pic 2's count back to 1 after the unlike above.
        assertEquals(1, fin.getInt("like"));
    }

    /** Album menu → batch management: a picture moved to a new album, another deleted. */
    @Test
    public void moveToANewAlbumAndDelete() {
        ClubPhotoSubsetActivity s = openSeasonOpener(openRiverside("13800000001", "123456"));
        GridView grid = s.findViewById(R.id.yuzu_clubphoto_manage_gridview);
        waitUntil("the pictures", () -> grid.getAdapter().getCount() == 2);
        ((ListView) s.findViewById(R.id.album_edit_list)).performItemClick(null, 2, 2);
        idle();
        click(s, R.id.yuzu_club_photo_mamnage_delete);
        // Delete with nothing selected is refused with a toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // newest first: 0 is "Final", 1 "Warm-up"
        grid.performItemClick(null, 0, 0);
        click(s, R.id.yuzu_club_photo_mamnage_moveto);
        ClubPhotoChoosePhotoActivity choose = next(ClubPhotoChoosePhotoActivity.class);
        ListView albumList = choose.findViewById(R.id.listview);
        // newAlbum returns the create screen. Returning to the picker from it makes the new album
        // appear in the list.
        returnTo(choose, newAlbum(choose, "Finals"));
        tapListRow(albumList, "Finals");
        returnTo(s, choose);
        BasicBSONObject finals = BackendServer.store().find("albums", "title", "Finals");
        waitUntil("moved", () -> grid.getAdapter().getCount() == 1);
        // pic 2 now carries the new album's id.
        assertEquals(finals.getString("photo_id"), BackendServer.store().find("photos", "pic_id", "2").getString("photo_id"));
        // The new album's count rises to 1 as the picture moves in.
        assertEquals(1, finals.getInt("number"));

        grid.performItemClick(null, 0, 0);
        click(s, R.id.yuzu_club_photo_mamnage_delete);
        waitUntil("deleted", () -> grid.getAdapter().getCount() == 0);
        // After the move, item 0 is the remaining picture, pic 1. Deleting it leaves Season opener
        // with 0 pictures.
        assertNull(BackendServer.store().find("photos", "pic_id", "1"));
        assertEquals(0, BackendServer.store().find("albums", "photo_id", "1").getInt("number"));
    }

    /** The detail's delete button removes the picture; the album editor's delete removes the album. */
    @Test
    public void deleteAPictureThenTheAlbum() {
        ClubMainPageActivity c = openRiverside("13800000001", "123456");
        click(c, R.id.menuId4);
        waitUntil("the feed", () -> list(c.getWindow().getDecorView(), "上传了照片") != null);
        tapListRow(list(c.getWindow().getDecorView(), "上传了照片"), "上传了照片");
        ClubPhotoBigPictureActivity big = next(ClubPhotoBigPictureActivity.class);
        click(big, R.id.comment);
        ClubPhotoViewDetailActivity d = next(ClubPhotoViewDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("来自《Season opener》"));
        click(d, R.id.ivTitleBtnRigh);
        exactly(dialogShowing("确定").getWindow().getDecorView(), "确定").performClick();
        waitUntil("deleted", d::isFinishing);
        assertNull(BackendServer.store().find("photos", "pic_id", "2"));

        ClubPhotoSubsetActivity s = openSeasonOpener(c);
        ((ListView) s.findViewById(R.id.album_edit_list)).performItemClick(null, 1, 1);
        idle();
        ClubPhotoCreateAlblmActivity e = next(ClubPhotoCreateAlblmActivity.class);
        click(e, R.id.photo_del_button);
        waitUntil("the album deleted", e::isFinishing);
        returnTo(s, e);
        // Deleting the album also closes the album screen behind it.
        assertTrue(s.isFinishing());
        assertNull(BackendServer.store().find("albums", "photo_id", "1"));
    }

    /** The album picker's 新建相册: a new album of that title, made; the create screen it went through. */
    private static ClubPhotoCreateAlblmActivity newAlbum(ClubPhotoChoosePhotoActivity choose, String title) {
        waitUntil("the albums", () -> indexOf(choose.findViewById(R.id.listview), "Season opener") >= 0);
        // The 新建相册 label itself is not clickable; its parent row carries the click listener.
        assertTrue(((View) exactly(choose.getWindow().getDecorView(), "新建相册").getParent()).performClick());
        idle();
        ClubPhotoCreateAlblmActivity create = next(ClubPhotoCreateAlblmActivity.class);
        ((EditText) create.findViewById(R.id.photo_name)).setText(title);
        click(create, R.id.album_finish);
        waitUntil("created", create::isFinishing);
        return create;
    }

    /** Lin: Riverside's photos tab → upload → the phone's picture picked: the upload screen. */
    private static ClubPhotoUploadingActivity uploadingWithThePhonesPhoto() {
        ClubMainPageActivity c = openRiverside("13800000001", "123456");
        click(c, R.id.menuId4);
        click(c, R.id.ivTitleBtnRigh);
        // The picked path points at stubs/media/photo.png, resolved against the working directory.
        shadowOf(c).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(new File("stubs/media/photo.png").getAbsolutePath()))));
        idle();
        return next(ClubPhotoUploadingActivity.class);
    }
}
