/*
 * Drives another player's profile, editing one's own profile and one's medal list through
 * Robolectric, checking each result both on screen and in the BackendServer store. Each test
 * starts logged out. The first two begin from the screen myProfile returns, while the honor test
 * logs in and goes through the main screen's person tab. Changes a test makes to follows, reports
 * or a user's sex are undone in finally blocks, so they hold even when a wait fails.
 */
package com.renritor.yuzu.clubmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMemberAccountActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.attention.AttentionAndFansActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Another player's profile, editing my profile: from the "me" tab's header. */
public class PlayerProfileJobTest extends JobTest {

    @Before
    public void loggedOut() {
        // Clears any login left by an earlier test so each test's own login decides the user.
        Constants.clearUserLoginState();
    }

    @Test
    public void aFansPageLeadsToTheirProfileWhereIFollowAndReport() {
        ClubUserDetailActivity me = myProfile();
        click(me, R.id.user_fans_click);
        AttentionAndFansActivity fans = next(AttentionAndFansActivity.class);
        waitUntil("my fans", () -> withText(fans.getWindow().getDecorView(), "Chen") != null);
        click(fans, R.id.fans_attention_click);
        idle();
        ClubUserDetailActivity chen = next(ClubUserDetailActivity.class);
        // The fans row opens the profile of user "2", Chen, through the "userid" extra.
        assertEquals("2", chen.getIntent().getStringExtra("userid"));
        // Chen's page: grade and points from the store (104 extend)
        waitUntil("Chen's data", () -> withText(chen.getWindow().getDecorView(), "900点竞技分") != null);
        assertNotNull(withText(chen.getWindow().getDecorView(), "Chen"));

        // Follows by user 1 are counted before the click, so the check is one more than before
        // rather than a fixed total from the seed.
        int before = BackendServer.store().findAll("follows", "user_id", "1").size();
        click(chen, R.id.user_praise_click);
        waitUntil("the follow", () -> BackendServer.store().findAll("follows", "user_id", "1").size() == before + 1);

        // more → 举报 → the text typed is what the store keeps
        click(chen, R.id.ivUserMore);
        Object bottom = field(chen, "iphoneBottomlist");
        ListView options = field(bottom, "listView");
        // The last option of the bottom list is taken as the report entry; the position argument
        // is the last index.
        options.performItemClick(null, options.getAdapter().getCount() - 1, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The report dialog's custom view is the EditText the reason is typed into.
        EditText text = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
        text.setText("spam");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            waitUntil("the report", () -> BackendServer.store().all("reports").stream()
                    .anyMatch(r -> "2".equals(r.get("report_user_id")) && "spam".equals(r.get("content"))));
            waitUntil("the answer", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Removes the follow from 1 to 2 and the "spam" report even if a wait failed, so the
            // next run starts from the seed.
            BackendServer.store().all("follows").removeIf(f -> "1".equals(f.get("user_id")) && "2".equals(f.get("fid")));
            BackendServer.store().all("reports").removeIf(r -> "spam".equals(r.get("content")));
        }
    }

    @Test
    public void editMyProfileSavesWhatWasChosen() {
        ClubUserDetailActivity me = myProfile();
        // The toast count is taken now so that any toast raised while loading the rows, such as an
        // error, shows up as a change.
        int toasts = ShadowToast.shownToastCount();
        click(me, R.id.user_info_edit);
        ClubMemberAccountActivity account = next(ClubMemberAccountActivity.class);
        ListView rows = account.findViewById(R.id.listview);
        waitUntil("my rows", () -> ClubManageJobTest.indexOf(rows, "性别") >= 0);
        // no real-name application: the row says so, with no error
        answered();
        // With no real-name application in the store, the row reads 未认证.
        assertTrue(ClubManageJobTest.rowText(rows, ClubManageJobTest.indexOf(rows, "实名认证")).contains("未认证"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        int sex = ClubManageJobTest.indexOf(rows, "性别");
        assertTrue(ClubManageJobTest.rowText(rows, sex).contains("男"));
        rows.performItemClick(null, sex, sex);
        idle();
        // The sex choices are in the list view of the account screen's pop-up list.
        ListView choices = field(field(account, "iphone_list"), "listView");
        choices.performItemClick(null, 1, 1); // 女
        idle();
        assertTrue(ClubManageJobTest.rowText(rows, sex).contains("女"));

        BasicBSONObject lin = BackendServer.store().find("users", "user_id", "1");
        // The stored sex is saved before the save button is pressed and written back in the
        // finally block.
        Object before = lin.get("sex");
        try {
            click(account, R.id.ivTitleBtnRigh);
            // kept as the lists' number (0 a woman)
            waitUntil("the saved profile", () -> "0".equals(String.valueOf(lin.get("sex"))));
            // The screen finishing confirms the save went through and returned.
            waitUntil("the screen closed", account::isFinishing);
        } finally {
            lin.put("sex", before);
        }
    }

    /** Tab 4's honor strip → my medals from the store (100 medal_list). */
    @Test
    public void honorStripOpensMyMedals() {
        // This account's user id is "1", which the honor screen receives as its "user_id" extra.
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        waitUntil("the header data", () -> Constants.userInfoExpand != null);
        click(main, R.id.honorView);
        com.renritor.yuzu.activity.HonorListActivity honors = next(com.renritor.yuzu.activity.HonorListActivity.class);
        assertEquals("1", honors.getIntent().getStringExtra("user_id"));
        waitUntil("my medal", () -> withText(honors.getWindow().getDecorView(), "First win") != null);
        // "x1" is the count shown next to the single "First win" medal.
        assertNotNull(withText(honors.getWindow().getDecorView(), "x1"));
    }
}
