/*
 * Covers a club's own pages, reached from an activity's detail or from the person tab. It checks
 * the club home page and its figures, joining and leaving, the join form built from the club's
 * field definitions, the member's club accounts with a recharge attempt, and the photo albums.
 * Expected figures are read from the backend store so they follow the seeded data. Tests that
 * change shared state undo it: records are restored in finally blocks, and the static join form in
 * Constants is written back after each test.
 */
package com.renritor.yuzu.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubAccountsActivity;
import com.renritor.yuzu.activity.ClubAddActivity;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.ClubMemberYubiAccountActivity;
import com.renritor.yuzu.activity.ClubPhotoCreateAlblmActivity;
import com.renritor.yuzu.activity.ClubCZUserListActivity;
import com.renritor.yuzu.activity.ClubYuBiAccountCZActivity;
import com.renritor.yuzu.activity.ClubPhotoSubsetActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.MEditText;

import org.bson.BasicBSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The club pages: a club's home page, joining it, my clubs and their accounts, photos. */
public class ClubPagesTest extends JobTest {

    /** Tab 1, the activity's detail, its club's home page. */
    static ClubMainPageActivity openRiverside(String phone, String password) {
        // Reaches the club through the club logo on the Saturday activity's detail, and waits for
        // the page's figures before returning it.
        EventDetailActivity d = saturdayDoubles(phone, password);
        click(d, R.id.event_detail_club_logo);
        ClubMainPageActivity c = next(ClubMainPageActivity.class);
        waitUntil("the club's page", () -> screen(c).contains("战斗力 "));
        return c;
    }

    /** Leaving an activity one signed up for. */
    @Test
    public void cancelSignUp() {
        EventDetailActivity d = saturdayDoubles("13800000002", "abcdef");
        // The user's sign-up on m1 is for two people, so leaving lowers the count by two.
        int before = ClubActivitiesTest.heads("m1");
        waitUntil("the signed-up footer", () -> screen(d).contains("取消报名"));
        click(d, R.id.after_signing_up_text_click);
        android.app.Dialog sure = dialogShowing("确定");
        // The confirm button is looked up in the dialog's own window, not the activity's.
        exactly(sure.getWindow().getDecorView(), "确定").performClick();
        idle();
        // Waiting for any drop first, then asserting the exact two, keeps a slow answer from
        // failing the exact check.
        waitUntil("quit", () -> ClubActivitiesTest.heads("m1") < before);
        assertEquals(before - 2, ClubActivitiesTest.heads("m1"));
        // The detail then shows the new total over the capacity of 3.
        waitUntil("the detail again", () -> screen(d).contains((before - 2) + "/3"));
    }

    @Test
    public void clubHomePage() {
        ClubMainPageActivity c = openRiverside("13800000002", "abcdef");
        BasicBSONObject club = BackendServer.store().find("clubs", "club_id", "6553f1000000000000000c01");
        // Member count, liveness and silver members on the page are compared with the club's
        // stored values.
        assertTrue(screen(c).contains("成员 " + club.get("member_count") + "人"));
        assertTrue(screen(c).contains("活跃度 " + club.get("liveness")));
        assertTrue(screen(c).contains("[白银][" + club.get("member_silver") + "人]"));
        // her account in the club, as her login brought it (103 _account)
        BasicBSONObject m = member("6553f1000000000000000c01", "2");
        // The balance is formatted to two decimals, so a stored 50 must show as 50.00元.
        waitUntil("her account", () -> screen(c).contains(new java.text.DecimalFormat("0.00").format(m.getDouble("balance")) + "元"));
        // the account: what settling will take, her sign-up to Sunday training (a man and a woman, not in yubi)
        BasicBSONObject m2 = BackendServer.store().find("movements", "movement_id", "m2");
        // Fees of 15 and 12 on the activity, with a sign-up of one man and one woman, give the
        // unsettled 27.0 = 15 + 12 checked below.
        m2.append("payed", 15).append("payed1", 12);
        BasicBSONObject s = new BasicBSONObject("join_id", "t1").append("movement_id", "m2").append("club_id", "6553f1000000000000000c01")
                .append("user_id", "2").append("number", 2).append("joinMan", 1).append("joinWomen", 1).append("yubi", 0);
        // The sign-up goes into the live store list so the server answers with it; the finally
        // block removes it and resets the fees for other tests.
        BackendServer.store().all("signups").add(s);
        try {
            withText(c.getWindow().getDecorView(), "我的账户").performClick();
            idle();
            ClubMemberYubiAccountActivity y = next(ClubMemberYubiAccountActivity.class);
            waitUntil("the unsettled fees", () -> screen(y).contains("未结算的费用 27.0元"));
        } finally {
            m2.append("payed", 0).removeField("payed1");
            BackendServer.store().all("signups").remove(s);
        }
    }

    @Test
    public void joinClub() {
        ClubMainPageActivity c = openRiverside("13800000003", "qwerty");
        // User 3 starts outside the club, which is why the page offers the join button.
        assertNull(member("6553f1000000000000000c01", "3"));
        View join = withText(c.getWindow().getDecorView(), "申请加入俱乐部");
        assertNotNull(join);
        BasicBSONObject club = BackendServer.store().find("clubs", "club_id", "6553f1000000000000000c01");
        // The stored member count is read before joining, so the later check can expect exactly
        // one more.
        int members = club.getInt("member_count");
        join.performClick();
        waitUntil("joined", () -> member("6553f1000000000000000c01", "3") != null);
        waitUntil("the member's account row", () -> screen(c).contains("我的账户"));
        assertEquals("已加入俱乐部", ShadowToast.getTextOfLatestToast());
        // The club record is read again through the same object, so the new count shows the
        // backend's change in place.
        assertEquals(members + 1, club.getInt("member_count"));

        // and leaves it from the page's menu
        assertTrue(clickShown(c.getWindow().getDecorView(), R.id.ivUserMore));
        // The menu opens as a popup window, so its list is found in the latest popup's content,
        // not in the activity.
        View menu = org.robolectric.Shadows.shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
        tapListRow(menu.findViewById(R.id.listView), "退出俱乐部");
        exactly(dialogShowing("确定").getWindow().getDecorView(), "确定").performClick();
        waitUntil("left", () -> "已退出俱乐部".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(member("6553f1000000000000000c01", "3"));
        // After leaving, both the membership and the member count are back where they started.
        assertEquals(members, club.getInt("member_count"));
    }

    /** The club's form as the app held it before a test opened a form of its own. */
    private final BasicBSONObject clubForm = Constants.clubmember_profile;

    @After
    public void clubFormBack() {
        // JUnit makes a new test instance for each test, so clubForm holds the value from before
        // this test and is written back whatever the test set.
        Constants.clubmember_profile = clubForm;
    }

    /** North Club's join form for Lin, with the given fields (ClubIntroductionActivity keeps the club's form where the screen reads it). */
    private static ClubAddActivity joinForm(BasicBSONObject fields) {
        login("13800000001", "123456");
        // The form's rows come from this static field, so it is set before the activity is built.
        Constants.clubmember_profile = fields;
        ClubAddActivity a = Robolectric.buildActivity(ClubAddActivity.class, new Intent(app(), ClubAddActivity.class)
                .putExtra("name", "North Club").putExtra("club_id", "6553f1640000000000000c02")).setup().get();
        // The test waits until the row view under R.id.edit exists, which the tests then fill or
        // read.
        waitUntil("the form", () -> a.findViewById(R.id.edit) != null);
        return a;
    }

    /** Joining through the club's form: the fields filled in go with the application. */
    @Test
    public void joinFormSendsTheFilledInFields() {
        ClubAddActivity a = joinForm(new BasicBSONObject("level",
                new BasicBSONObject("name", "Level").append("type", "text").append("must", 1)));
        try {
            ((MEditText) a.findViewById(R.id.edit)).setText("Level 3.5");
            click(a, R.id.submit_button);
            waitUntil("applied", a::isFinishing);
            // The request is checked through the wbb log tag, where the apply command and the
            // filled-in field appear.
            assertTrue(ShadowLog.getLogsForTag("wbb").stream().anyMatch(l -> l.msg.contains("cmd=apply")
                    && l.msg.contains("level=Level 3.5")));
        } finally {
            // User 1's applications are removed so that a later test reading that user's first
            // application sees only its own.
            BackendServer.store().all("applies").removeIf(x -> "1".equals(x.getString("user_id")));
        }
    }

    /** The club's form fills its phone field with the member's phone number. */
    @Test
    public void joinFormFillsInThePhone() {
        ClubAddActivity a = joinForm(new BasicBSONObject("phone", new BasicBSONObject("name", "Phone").append("type", "text")));
        // The phone field is prefilled with the logged-in user's number.
        assertEquals("13800000001", ((MEditText) a.findViewById(R.id.edit)).getText());
    }

    /** A textarea field of the club's form is a box of 100 dp, the height its row asks for. */
    @Test
    public void joinFormTextareaIsAHundredDpTall() {
        ClubAddActivity a = joinForm(new BasicBSONObject("note", new BasicBSONObject("name", "Note").append("type", "textarea")));
        EditText box = a.findViewById(R.id.edit).findViewById(R.id.edittext);
        // Min and max height both equal 100 dp in pixels, so the box has a fixed height.
        assertEquals(Constants.dip2px(app(), 100), box.getMinHeight());
        assertEquals(Constants.dip2px(app(), 100), box.getMaxHeight());
    }

    @Test
    public void myClubsAndAccount() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        ListView list = main.findViewById(R.id.listView);
        // row stays -1 if no item has the key club; if several match, the last one wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BasicBSONObject && "club".equals(((BasicBSONObject) item).getString("key"))) {
                row = i;
            }
        }
        // The item is clicked by position, so no row view is needed.
        list.performItemClick(null, row, row);
        idle();
        ClubAccountsActivity a = next(ClubAccountsActivity.class);
        BasicBSONObject m = member("6553f1000000000000000c01", "1");
        waitUntil("my clubs", () -> screen(a).contains("Riverside Club"));
        // The balance is shown as a plain double, e.g. 50.0, unlike the home page's two-decimal
        // format.
        assertTrue(screen(a).contains("余额 " + m.getDouble("balance") + " 元"));
        assertTrue(screen(a).contains("活动券 " + m.get("free_times") + " 张"));
        ListView clubs = a.findViewById(R.id.listview);
        // the club's row opens its page (the list's header row comes first)
        tapListRow(clubs, "Riverside Club");
        // The club's page receives its id in the club_id extra.
        assertEquals("6553f1000000000000000c01", next(ClubMainPageActivity.class).getIntent().getStringExtra("club_id"));
        // The balance button sits inside the row, so the row is built from the adapter to reach
        // it.
        clubs.getAdapter().getView(indexOf(clubs, "Riverside Club"), null, clubs).findViewById(R.id.balance_button).performClick();
        idle();
        ClubMemberYubiAccountActivity y = next(ClubMemberYubiAccountActivity.class);
        assertEquals("6553f1000000000000000c01", y.getIntent().getStringExtra("club_id"));

        // recharge the club account: a wrong amount is refused; an order is made and the payment
        // service's stand-in answers unpaid, so the balance stays
        ListView records = y.findViewById(R.id.listview);
        // The records list gets its header once the account has loaded; the recharge button is
        // used only after that.
        waitUntil("the account's header", () -> records.getHeaderViewsCount() > 0);
        y.findViewById(R.id.czButton).performClick();
        idle();
        ClubYuBiAccountCZActivity cz = next(ClubYuBiAccountCZActivity.class);
        // the account to recharge: a member found by phone
        click(cz, R.id.cz_account_view);
        ClubCZUserListActivity users = next(ClubCZUserListActivity.class);
        ((EditText) users.findViewById(R.id.edit_note)).setText("13800000002");
        click(users, R.id.search);
        tapListRow(users.findViewById(R.id.listView), "Chen");
        // Picking a member returns to the recharge screen, which then names the chosen account.
        returnTo(cz, users);
        assertTrue(screen(cz).contains("Chen"));
        ((EditText) cz.findViewById(R.id.pay_edit)).setText("1x");
        // 1x is not a number and is refused with a toast before any order.
        click(cz, R.id.confirm_button);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // above the club's limit (1000 yuan)
        ((EditText) cz.findViewById(R.id.pay_edit)).setText("2000");
        click(cz, R.id.confirm_button);
        // 2000 is over the 1000 limit; the 100 entered next is within it.
        assertEquals("最多充值金额为1000元", ShadowToast.getTextOfLatestToast());
        ((EditText) cz.findViewById(R.id.pay_edit)).setText("100");
        // A payment method is chosen before confirming, then the confirm dialog's own button is
        // pressed.
        click(cz, R.id.alipay_view);
        click(cz, R.id.confirm_button);
        android.app.Dialog sure = dialogShowing("确定");
        exactly(sure.getWindow().getDecorView(), "确定").performClick();
        // The payment answers with a failure, so the balance must not change while the order stays
        // stored.
        waitUntil("the payment's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(m.getDouble("balance"), member("6553f1000000000000000c01", "1").getDouble("balance"), 0.001);
        // The first recharge order holds the 100 entered and the club's id.
        BasicBSONObject order = BackendServer.store().findAll("payments", "kind", "recharge").get(0);
        assertEquals(100.0, order.getDouble("recharge"), 0.001);
        assertEquals("6553f1000000000000000c01", order.getString("club_id"));
        // the recharged account is remembered for the next recharge's picker
        assertTrue(String.valueOf(SqlBaseHelper.getSQLData("czuserlist")).contains("13800000002"));
    }

    @Test
    public void albums() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the tiles load only then
        ClubMainPageActivity c = openRiverside("13800000002", "abcdef");
        click(c, R.id.menuId4);
        // the album list, not the feed's rows about the album
        waitUntil("the albums", () -> com.renritor.yuzu.clubadmin.ClubPhotoJobTest.albumList(c.getWindow().getDecorView()) != null);
        // The album list is found with a helper from ClubPhotoJobTest, which tells it apart from
        // the feed's rows.
        ListView albums = com.renritor.yuzu.clubadmin.ClubPhotoJobTest.albumList(c.getWindow().getDecorView());
        // its cover is its latest picture (the seeded stubs/media/photo.png, 64×48), not the 8×8 placeholder
        ImageView cover = albums.getChildAt(indexOf(albums, "Season opener") - albums.getFirstVisiblePosition()).findViewById(R.id.cover);
        // The test waits until the cover's drawable is the 64-pixel-wide picture.
        waitUntil("the cover", () -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 64);
        tapListRow(albums, "Season opener");
        ClubPhotoSubsetActivity s = next(ClubPhotoSubsetActivity.class);
        // The expected count is every stored photo of album 1.
        int pictures = BackendServer.store().findAll("photos", "photo_id", "1").size();
        GridView grid = s.findViewById(R.id.yuzu_clubphoto_manage_gridview);
        waitUntil("the album's pictures", () -> grid.getAdapter().getCount() == pictures);
        assertTrue(screen(s).contains("Season opener"));
        // each picture a tile of the album's two columns
        waitUntil("the tiles", () -> ((android.view.ViewGroup) s.findViewById(R.id.first_column)).getChildCount()
                + ((android.view.ViewGroup) s.findViewById(R.id.second_column)).getChildCount() == pictures);

        // edit the album: a blank name is refused, a new description is stored
        ListView menu = s.findViewById(R.id.album_edit_list);
        // Position 1 of the album's menu opens the edit screen.
        menu.performItemClick(null, 1, 1);
        idle();
        ClubPhotoCreateAlblmActivity e = next(ClubPhotoCreateAlblmActivity.class);
        ((EditText) e.findViewById(R.id.photo_name)).setText("  ");
        click(e, R.id.photo_save_button);
        // A name of only spaces is refused like an empty one.
        waitUntil("the toast", () -> "请正确填写相册名称".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) e.findViewById(R.id.photo_name)).setText("Season opener");
        ((EditText) e.findViewById(R.id.photo_des)).setText("First games of the year");
        click(e, R.id.photo_save_button);
        waitUntil("saved", e::isFinishing);
        // The new description is stored on the album record with photo_id 1.
        assertEquals("First games of the year", BackendServer.store().find("albums", "photo_id", "1").getString("des"));
    }

    @Test
    public void joiningAClubThatReviewsWaits() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        // the first day's list is in before another day is chosen
        answered();
        ListView lv = (ListView) main.findViewById(R.id.listview);
        // The third day's button lists the activity of the reviewing club.
        main.findViewById(R.id.rank_button3).performClick();
        tapListRow(lv, "Friday evening");
        EventDetailActivity d = next(EventDetailActivity.class);
        waitUntil("the detail", () -> screen(d).contains("North Club"));
        click(d, R.id.event_detail_club_logo);
        ClubMainPageActivity c = next(ClubMainPageActivity.class);
        // The join button shows once the page has loaded, as user 1 is not a member of this club.
        waitUntil("the join button", () -> withText(c.getWindow().getDecorView(), "申请加入俱乐部") != null);
        withText(c.getWindow().getDecorView(), "申请加入俱乐部").performClick();
        // North Club reviews new members: the application waits, no membership yet
        waitUntil("the pending state", () -> withText(c.getWindow().getDecorView(), "请等待会长审核") != null);
        // The pending label takes the button's place and is not enabled.
        assertTrue(!withText(c.getWindow().getDecorView(), "请等待会长审核").isEnabled());
        assertNull(member("6553f1640000000000000c02", "1"));
        // User 1's first stored application to this club has state 2 while no membership exists.
        assertEquals(2, BackendServer.store().findAll("applies", "club_id", "6553f1640000000000000c02").stream()
                .filter(a -> "1".equals(a.getString("user_id"))).findFirst().get().getInt("state"));
    }
}
