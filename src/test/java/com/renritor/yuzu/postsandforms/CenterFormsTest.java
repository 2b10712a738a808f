/*
 * Drives the profile screens under Robolectric and then checks what reached the backend store. The
 * equipment test walks a chain of list screens that are all CenterLevelAndCompetitionActivity.
 * Each pick is handed back by hand with receiveResult, from the screen that finished to the screen
 * that started it. The real-name test submits the form repeatedly and expects each empty or
 * malformed field to be refused with its own toast. It then takes three camera pictures, submits,
 * and reads back both the certification record and the reopened account screen. The helpers list,
 * tap and back serve the equipment test, and back depends on PostMediaTest.startedForResult to
 * find the parent's request.
 */
package com.renritor.yuzu.postsandforms;

import static com.renritor.yuzu.postsandforms.PostMediaTest.pickWithCamera;
import static com.renritor.yuzu.postsandforms.PostMediaTest.served;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMemberAccountActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
import com.renritor.yuzu.activity.pcenter.UserVertifyActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** Editing one's equipment from one's profile page, and the real-name form of one's account. */
public class CenterFormsTest extends JobTest {

    /**
     * An equipment list screen holds its list either under the framework id android.R.id.list or
     * under the app's R.id.listView. The framework id is tried first, so a null return means
     * neither id is in the layout.
     */
    private static ListView list(Activity a) {
        return a.findViewById(android.R.id.list) != null ? a.findViewById(android.R.id.list) : a.findViewById(R.id.listView);
    }

    /**
     * The wait comes first because rows arrive after the screen starts. The row index is looked up
     * again at click time rather than reused from the wait. The idle call lets the click start its
     * next screen before the caller asks for it with next.
     */
    private static void tap(ListView list, String text) {
        waitUntil(text, () -> rowShowing(list, text) >= 0);
        shadowOf(list).performItemClick(rowShowing(list, text));
        idle();
    }

    /** The pick of a child list screen goes back to the screen that opened it. */
    private static void back(Activity child, Activity parent) {
        // The child must have finished before its result code and intent are read, so they are
        // final values rather than those of a screen still open.
        assertTrue(child.isFinishing());
        // Every level of the chooser is the same class, so the parent's request is found by that
        // class name; startedForResult consumes the parent's queued requests until it reaches a
        // match.
        shadowOf(parent).receiveResult(PostMediaTest.startedForResult(parent, CenterLevelAndCompetitionActivity.class.getName()),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    @Test
    public void equipmentChosenByBrandModelAndPoundIsSavedAndShownOnMyPage() {
        ClubUserDetailActivity me = myProfile();
        TextView racket = me.findViewById(R.id.racquet_text);
        // The profile shows the text "未设置" until equipment is chosen, so this wait confirms the
        // page loaded with nothing set before the test changes it.
        waitUntil("my equipment", () -> "未设置".equals(racket.getText().toString()));
        click(me, R.id.equipView);
        CenterLevelAndCompetitionActivity equip = next(CenterLevelAndCompetitionActivity.class);
        ListView rows = list(equip);
        // All three rows must be present before any tap, since tap only waits for the one row it
        // clicks.
        waitUntil("my equipment rows", () -> rowShowing(rows, "球拍") >= 0 && rowShowing(rows, "球线") >= 0 && rowShowing(rows, "磅数") >= 0);

        tap(rows, "球拍");
        CenterLevelAndCompetitionActivity brands = next(CenterLevelAndCompetitionActivity.class);
        tap(list(brands), "Carbon racket");
        CenterLevelAndCompetitionActivity models = next(CenterLevelAndCompetitionActivity.class);
        // A second model of the same brand is listed, which shows this screen lists the brand's
        // models rather than a single entry.
        assertTrue(rowShowing(list(models), "CR 88") >= 0);
        tap(list(models), "CR 99");
        // The model's result goes to the brand screen first; the brand screen only finishes once
        // it gets the back key, and the next back call asserts that it has.
        back(models, brands);
        brands.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(brands, equip);
        // The row is rebuilt through the adapter's getView so its current text is read; brand and
        // model are joined by a comma, as in "Carbon racket,CR 99".
        assertTrue(shows(rows.getAdapter().getView(rowShowing(rows, "球拍"), null, rows), "Carbon racket,CR 99"));

        tap(rows, "磅数");
        CenterLevelAndCompetitionActivity pounds = next(CenterLevelAndCompetitionActivity.class);
        tap(list(pounds), "24");
        back(pounds, equip);

        // The title bar's right-hand button saves all three equipment rows at once.
        click(equip, R.id.ivTitleBtnRigh);
        waitUntil("saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The user record stores the racket as an id ("12" here) rather than text, leaves the
        // string field absent because that row was never tapped, and stores the pound as an
        // integer.
        BasicBSONObject lin = BackendServer.store().find("users", "user_id", "1");
        assertEquals("12", lin.getString("my_racket_id"));
        assertNull(lin.get("my_line_id"));
        assertEquals(24, lin.getInt("my_pound"));

        // A new profile screen must load the saved values from the backend, and it shows the pound
        // with a unit suffix: 24 becomes "24磅".
        ClubUserDetailActivity again = myProfile();
        TextView shown = again.findViewById(R.id.racquet_text);
        waitUntil("my new racket", () -> "Carbon racket,CR 99".equals(shown.getText().toString()));
        assertEquals("24磅", ((TextView) again.findViewById(R.id.line_text)).getText().toString());
    }

    @Test
    public void realNameFormChecksItsFieldsUploadsThreePicturesAndGoesUnderReview() throws Exception {
        // The permission is granted up front because all three photo slots below go through the
        // camera picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ClubUserDetailActivity me = myProfile();
        click(me, R.id.user_info_edit);
        ClubMemberAccountActivity account = next(ClubMemberAccountActivity.class);
        ListView rows = account.findViewById(R.id.listview);
        // Before any submission, the certification row on the account screen shows "未认证", and
        // tapping it opens the form.
        tap(rows, "未认证");
        UserVertifyActivity form = next(UserVertifyActivity.class);

        // Both inputs use the same compound view, so each EditText is found inside its own
        // container id.
        EditText name = form.findViewById(R.id.namView).findViewById(R.id.mEditText);
        EditText number = form.findViewById(R.id.vertifyView).findViewById(R.id.mEditText);
        // The submit checks run as name, then ID number, then photo, and each press reports only
        // the first one that fails.
        click(form, R.id.ivTitleBtnRigh);
        assertEquals("请填写你的真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("Lin Dan");
        // A 14-digit number is refused; the 18-digit number set next passes this check, and the
        // following press moves on to the photo message.
        number.setText("11010119900307");
        click(form, R.id.ivTitleBtnRigh);
        assertEquals("请正确填写你的身份证号码", ShadowToast.getTextOfLatestToast());
        number.setText("110101199003070011");
        click(form, R.id.ivTitleBtnRigh);
        assertEquals("请选择你的头像", ShadowToast.getTextOfLatestToast());

        File[] photos = new File[3];
        int[] slots = {R.id.addPhoto, R.id.addVertify, R.id.addVertifyBack};
        // The slots are filled in the order that is later matched against the avatar, idcard1 and
        // idcard2 fields.
        for (int i = 0; i < 3; i++) {
            form.findViewById(slots[i]).findViewById(R.id.addView).performClick();
            idle();
            photos[i] = pickWithCamera(form);
            Thread.sleep(5); // each camera shot gets its own file name
        }
        click(form, R.id.ivTitleBtnRigh);
        // On a successful submit the form finishes itself, which is what this wait relies on.
        waitUntil("submitted", form::isFinishing);
        assertEquals("提交数据成功，请耐心等待审核...", ShadowToast.getTextOfLatestToast());

        BasicBSONObject cert = BackendServer.store().find("certifications", "user_id", "1");
        // The fields may sit under a nested info object or at the top level of the record, and
        // both shapes are accepted.
        BasicBSONObject info = cert.get("info") instanceof BasicBSONObject ? (BasicBSONObject) cert.get("info") : cert;
        assertEquals("Lin Dan", info.getString("name"));
        assertEquals("110101199003070011", info.getString("id_number"));
        // Each stored URL is fetched back and compared byte for byte with its own camera file, so
        // two swapped slots would fail here.
        assertArrayEquals(Files.readAllBytes(photos[0].toPath()), served(info.getString("avatar")));
        assertArrayEquals(Files.readAllBytes(photos[1].toPath()), served(info.getString("idcard1")));
        assertArrayEquals(Files.readAllBytes(photos[2].toPath()), served(info.getString("idcard2")));

        // the account screen, opened again, reads the state back; a form under review is not opened again
        click(me, R.id.user_info_edit);
        ClubMemberAccountActivity reopened = next(ClubMemberAccountActivity.class);
        ListView rows2 = reopened.findViewById(R.id.listview);
        waitUntil("the state", () -> rowShowing(rows2, "审核中") >= 0);
        // The empty loop drains the application's queue of started activities, so the null check
        // after the tap sees only a start caused by that tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        tap(rows2, "审核中");
        // A row in the review state starts no screen at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
