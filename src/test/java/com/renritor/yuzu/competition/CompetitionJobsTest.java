package com.renritor.yuzu.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionInnerSignInActvity;
import com.renritor.yuzu.activity.CompetitionInterProjectActivity;
import com.renritor.yuzu.activity.CompetitionManageActivity;
import com.renritor.yuzu.activity.CompetitionRankChooseActivity;
import com.renritor.yuzu.activity.CompetitionSelectAddressActivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.competition.ChooseClubListActivity;
import com.renritor.yuzu.activity.competition.CompetitionBriefingEditAcivity;
import com.renritor.yuzu.activity.competition.CompetitionBriefingEditContentAcivity;
import com.renritor.yuzu.activity.competition.CompetitionBriefingEditMusicAcivity;
import com.renritor.yuzu.activity.competition.CompetitionBriefingEditPictureAcivity;
import com.renritor.yuzu.activity.competition.CompetitionEditEightOrBigActivity;
import com.renritor.yuzu.activity.competition.CompetitionEditFinishActivity;
import com.renritor.yuzu.activity.competition.CompetitionEditTypeActivity;
import com.renritor.yuzu.activity.competition.MyCompetitionListActivity;
import com.renritor.yuzu.activity.event.SignUpMemberActivity;
import com.renritor.yuzu.fragment.home.HomeClubMoveMentListFragment;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.BackendServer;

/** The competition jobs, from MainActivity's tabs on, against the backend stand-in. */
public class CompetitionJobsTest extends JobTest {

    /** Tab 1, the competition page lists the stored competitions; a card opens its detail page. */
    @Test
    public void browseCompetitionsAndOpenDetail() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        AdapterView<?> list = listWithRow(main.getWindow().getDecorView(), "Spring Open");
        assertNotNull(rowWithText(list, "North Cup"));
        tapRow(list, "North Cup");
        CompetitionDetailsActivity detail = next(CompetitionDetailsActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BackendServer.baseUrl()) && url.endsWith("&id=2"));
    }

    /** A city picked on the competition page lists that city's competitions only. */
    @Test
    public void competitionsOfThePickedCity() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        listWithRow(main.getWindow().getDecorView(), "Spring Open");
        try {
            assertTrue(clickShown(main.getWindow().getDecorView(), R.id.ivTitleBtnLeft));
            idle();
            View picker = main.findViewById(R.id.cityCheckedView);
            waitUntil("the cities", () -> exactly(picker, "Beijing") != null);
            exactly(picker, "Beijing").performClick();
            idle();
            AdapterView<?> list = listWithRow(main.getWindow().getDecorView(), "North Cup");
            waitUntil("Beijing's only", () -> rowWithText(list, "Spring Open") == null);
        } finally {
            com.renritor.yuzu.util.CityUtil.curCity = null;
        }
    }

    /** Two quick taps on the city button refresh the picker twice at once; it still lists each city once. */
    @Test
    public void cityPickerTappedTwiceListsEachCityOnce() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        listWithRow(main.getWindow().getDecorView(), "Spring Open");
        View button = null;
        for (View v : all(main.getWindow().getDecorView())) {
            if (button == null && v.getId() == R.id.ivTitleBtnLeft && v.isShown() && v.hasOnClickListeners()) {
                button = v;
            }
        }
        // the server answers only once both taps are in, as over a slow network
        synchronized (BackendServer.store()) {
            button.performClick();
            button.performClick();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        answered();
        int shown = 0;
        for (View v : all(main.findViewById(R.id.cityCheckedView))) {
            shown += v instanceof TextView && "Beijing".equals(((TextView) v).getText().toString()) ? 1 : 0;
        }
        // once among the hot cities, once among all cities
        assertEquals(2, shown);
    }

    /** Tab 4's competition row lists the competitions the user entered, and those a team entered her for. */
    @Test
    public void myCompetitionsListsTheUsersEntries() {
        login("13800000002", "abcdef");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        AdapterView<?> rows = main.findViewById(R.id.listView);
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItemAtPosition(i);
            if (row instanceof BasicBSONObject && "competition".equals(((BasicBSONObject) row).getString("key"))) {
                rows.performItemClick(null, i, i);
            }
        }
        MyCompetitionListActivity mine = next(MyCompetitionListActivity.class);
        AdapterView<?> list = listWithRow(mine.getWindow().getDecorView(), "Spring Open");
        assertNotNull(rowWithText(list, "North Cup"));
        // Blue Team's entry (Team Cup) names her among its players only
        assertNotNull(rowWithText(list, "Team Cup"));
    }

    /** The club's creator gets the admin menu on the detail page; 管理 opens the overview of entries and projects. */
    @Test
    public void detailAdminMenuOpensManagement() {
        CompetitionManageActivity manage = openManage();
        AdapterView<?> list = listWithRow(manage.getWindow().getDecorView(), "男单");
        assertNotNull(rowWithText(list, "混双"));
        int players = 0;
        for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "2")) {
            players += ((java.util.List<?>) e.get("join")).size();
        }
        assertNotNull(rowWithText(list, "共   " + players + "人"));
    }

    /** 全部平均分组 draws each round-robin project's entries into its groups; the overview then shows the project ready. */
    @Test
    public void managerDrawsAllGroups() {
        CompetitionManageActivity manage = openManage();
        listWithRow(manage.getWindow().getDecorView(), "未分组人员");
        click(manage, R.id.ivTitleBtnRigh);
        tapRow(listWithRow(manage.getWindow().getDecorView(), "全部平均分组"), "全部平均分组");
        Dialog d = dialogWith(R.id.confirm_button);
        d.findViewById(R.id.confirm_button).performClick();
        listWithRow(manage.getWindow().getDecorView(), "等待开始");
        java.util.Set<Object> groups = new java.util.HashSet<>();
        for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "2")) {
            groups.add(e.get("group"));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(1, 2)), groups);
    }

    /** A project's 决出名次 picked from the rank list is saved with the project's other settings. */
    @Test
    public void rankChoiceIsSavedWithTheProject() {
        CompetitionManageActivity manage = openManage();
        ((View) exactly(listWithRow(manage.getWindow().getDecorView(), "男单"), "男单").getParent()).performClick();
        CompetitionManageActivity group = next(CompetitionManageActivity.class);
        tapRow(listWithRow(group.getWindow().getDecorView(), "决出名次"), "决出名次");
        CompetitionRankChooseActivity rank = next(CompetitionRankChooseActivity.class);
        tapRow(listWithRow(rank.getWindow().getDecorView(), "1~8名"), "1~8名");
        returnTo(group, rank);
        listWithRow(group.getWindow().getDecorView(), "1~8");
        BasicBSONList items = (BasicBSONList) BackendServer.store().find("competitions", "competition_id", "2").get("item");
        assertEquals(2, items.size());
    }

    /** A member without rights keeps the share button only. */
    @Test
    public void memberGetsNoAdminMenu() {
        login("13800000002", "abcdef");
        CompetitionDetailsActivity detail = openDetail("North Cup");
        runClock(1000);
        assertFalse(adminMenu(detail));
    }

    /**
     * The page's sign-up link opens the team sign-up with its fee; left unpaid in WeChat, it is paid from
     * club dues after all, which enters the user once; the card's count (current) counts the entry.
     */
    @Test
    public void teamSignUpPaidFromDues() {
        login("13800000001", "123456");
        CompetitionDetailsActivity detail = openDetail("Spring Open");
        tapPageLink(detail, "zhongyulian://competitionApply/1");
        CompetitionInnerSignInActvity signIn = next(CompetitionInnerSignInActvity.class);
        RadioGroup pay = signIn.getWindow().getDecorView().findViewById(R.id.select_radiogroup);
        assertTrue(pay.findViewById(R.id.rb1).getVisibility() == View.GONE && pay.findViewById(R.id.rb2).getVisibility() == View.GONE); // only 会费 and 微信
        weChatUnpaidThenDues(signIn, "1", 2);
        BasicBSONObject member = BackendServer.store().find("members", "member_id", "1");
        assertEquals(180.0, ((Number) member.get("balance")).doubleValue(), 0.001);
        BasicBSONObject entry = null;
        for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "1")) {
            if ("1".equals(e.getString("user_id"))) {
                assertNull(entry);
                entry = e;
            }
        }
        assertNotNull(entry);
        assertEquals(1, entry.getInt("state"));
        assertEquals(2, BackendServer.store().find("competitions", "competition_id", "1").getInt("current"));
    }

    /**
     * A club singles/doubles competition: the user picks a project, the sign-up enters them in it; the same project
     * twice is refused, and so is a sign-up past its limit; the manager's 报名名单 lists them.
     */
    @Test
    public void projectSignUpOncePerProject() {
        login("13800000001", "123456");
        CompetitionDetailsActivity detail = openDetail("North Cup");
        followLink(detail, "zhongyulian://competitionApply/2");
        CompetitionInterProjectActivity projects = next(CompetitionInterProjectActivity.class);
        listWithRow(projects.getWindow().getDecorView(), "男单");
        click(projects, R.id.bottom_button);
        CompetitionInnerSignInActvity signIn = next(CompetitionInnerSignInActvity.class);
        tapButton(signIn, "comfirm");
        waitFor("sign-up", signIn::isFinishing);
        BasicBSONObject entry = null;
        for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "2")) {
            if ("1".equals(e.getString("user_id"))) {
                entry = e;
            }
        }
        assertNotNull(entry);
        assertEquals("男单", entry.getString("join_group"));

        CompetitionInnerSignInActvity again = openAgain(signIn);
        tapButton(again, "comfirm");
        waitFor("refusal", () -> "已报名男单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // once its entries reach the limit, another player is refused
        int entries = BackendServer.store().findAll("entries", "competition_id", "2").size();
        BackendServer.store().find("competitions", "competition_id", "2").put("limit", entries);
        login("13800000004", "zxcvbn");
        CompetitionInnerSignInActvity full = openAgain(signIn);
        tapButton(full, "comfirm");
        waitFor("full", () -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(entries, BackendServer.store().findAll("entries", "competition_id", "2").size());

        logOut(full);
        CompetitionManageActivity manage = openManage();
        ((View) exactly(listWithRow(manage.getWindow().getDecorView(), "报名名单"), "报名名单").getParent()).performClick();
        CompetitionManageActivity joined = next(CompetitionManageActivity.class);
        listWithRow(joined.getWindow().getDecorView(), "Lin");
    }

    /**
     * A 兼项 competition charged per person: 男单 and 混双 left unpaid in WeChat are paid from club dues after all,
     * the one fee the pay screen shows, within its limit; the manager's 报名名单 lists a project's entries under its tab.
     */
    @Test
    public void projectsLeftUnpaidArePaidFromDuesOnce() {
        competition("92", "Lake Open", 1).append("limit", 2);
        BasicBSONObject member = new BasicBSONObject("member_id", "9").append("club_id", "6553f1640000000000000c02").append("user_id", "1").append("balance", 100);
        BackendServer.store().all("members").add(member);
        login("13800000001", "123456");
        CompetitionInnerSignInActvity signIn = projectsPicked("Lake Open", "92");
        assertTrue(screen(signIn), holdsText(signIn.findViewById(R.id.fragment_footer), "12.0元"));
        weChatUnpaidThenDues(signIn, "92", 2);
        assertEquals(88.0, ((Number) member.get("balance")).doubleValue(), 0.001);
        for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "92")) {
            assertEquals(1, e.getInt("state"));
        }

        logOut(signIn);
        CompetitionManageActivity manage = openManage("Lake Open");
        ((View) exactly(listWithRow(manage.getWindow().getDecorView(), "混双"), "报名名单").getParent()).performClick(); // once the projects are in
        CompetitionManageActivity joined = next(CompetitionManageActivity.class);
        AdapterView<?> list = listWithRow(joined.getWindow().getDecorView(), "等待配对"); // 混双's entry waits for a partner
        exactly(joined.findViewById(R.id.button_content), "男单").performClick();
        waitFor("男单's entry alone", () -> rowWithText(list, "等待配对") == null);
        assertNotNull(rowWithText(list, "Lin"));
    }

    /** A 兼项 competition charged per project (person_or_item 2): the pay screen counts the fee of each project. */
    @Test
    public void perProjectFeeCountsEachProject() {
        competition("93", "Lake Cup", 2);
        login("13800000001", "123456");
        CompetitionInnerSignInActvity signIn = projectsPicked("Lake Cup", "93");
        assertTrue(screen(signIn), holdsText(signIn.findViewById(R.id.fragment_footer), "24.0元"));
    }

    /** Dues are paid from the user's account in the competition's club; a non-member has none, so the sign-up is refused and leaves no entry. */
    @Test
    public void signUpWithoutClubDuesIsRefused() {
        login("13800000003", "qwerty");
        CompetitionDetailsActivity detail = openDetail("Spring Open");
        followLink(detail, "zhongyulian://competitionApply/1");
        CompetitionInnerSignInActvity signIn = next(CompetitionInnerSignInActvity.class);
        tapButton(signIn, "comfirm");
        confirmDialog();
        waitFor("refusal", () -> "会费余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signIn.isFinishing());
        for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "1")) {
            assertFalse("3".equals(e.getString("user_id")));
        }
    }

    /** The briefing page's 编辑 opens the briefing editor; a new title and text are saved and read back. */
    @Test
    public void briefingTextIsSavedAndReadBack() {
        CompetitionBriefingEditAcivity brief = openBriefing();
        tapRow(listWithRow(brief.getWindow().getDecorView(), "编辑文字"), "编辑文字");
        CompetitionBriefingEditContentAcivity content = next(CompetitionBriefingEditContentAcivity.class);
        ((TextView) content.findViewById(R.id.mEditText)).setText("Final day");
        click(content, R.id.ivTitleBtnRigh);
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) content.findViewById(R.id.mEditText1)).setText("Lin won the final");
        click(content, R.id.ivTitleBtnRigh);
        waitFor("saved", content::isFinishing);
        assertEquals("Lin won the final", BackendServer.store().find("competitions", "competition_id", "2").getString("report_content"));
        CompetitionBriefingEditAcivity again = openAgain(brief);
        assertNotNull(rowWithText(listWithRow(again.getWindow().getDecorView(), "编辑文字"), "Final day"));
    }

    /** The competition page's create button, 八人转: name, start time and venue make the rotation, which is stored and shared. */
    @Test
    public void createEightPersonRotation() {
        login("13800000002", "abcdef");
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeClubMoveMentListFragment) {
                assertTrue(f.getView().findViewById(R.id.ivTitleBtnRigh).performClick());
            }
        }
        CompetitionEditTypeActivity type = next(CompetitionEditTypeActivity.class);
        tapRow(listWithRow(type.getWindow().getDecorView(), "八人转"), "八人转");
        makeRotation(next(CompetitionEditEightOrBigActivity.class), "Friday Rotation");
        BasicBSONObject made = BackendServer.store().find("competitions", "name", "Friday Rotation");
        assertNotNull(made);
        assertEquals("2", made.getString("user_id"));
        assertEquals("North Hall", made.getString("play_address"));
        assertEquals(1, made.getInt("user_person_game"));
    }

    /** 已报名球友's 一键生成八人转 (an activity's organizer): the members ticked in the sign-up list enter the new rotation. */
    @Test
    public void rotationOfTickedSignUps() {
        SignUpMemberActivity signUps = signUps();
        click(signUps, R.id.create_game);
        ListView members = signUps.findViewById(R.id.listview);
        ((CompoundButton) members.getAdapter().getView(indexOf(members, "Chen"), null, members).findViewById(R.id.member_check)).setChecked(true);
        click(signUps, R.id.create_game);
        CompetitionEditEightOrBigActivity form = next(CompetitionEditEightOrBigActivity.class);
        rowOf(form, "俱乐部").performClick();
        ChooseClubListActivity clubs = next(ChooseClubListActivity.class);
        tapRow(listWithRow(clubs.getWindow().getDecorView(), "非俱乐部八人转"), "非俱乐部八人转");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(clubs).getResultCode(), shadowOf(clubs).getResultIntent());
        makeRotation(form, "Ticked Rotation");
        BasicBSONObject made = BackendServer.store().find("competitions", "name", "Ticked Rotation");
        java.util.List<BasicBSONObject> entries = BackendServer.store().findAll("entries", "competition_id", made.get("competition_id"));
        assertEquals(1, entries.size());
        assertEquals("2", entries.get(0).getString("user_id"));
        assertEquals(1, made.getInt("current"));
    }

    /** Fills the rotation form's name, a start next January and the venue North Hall, and creates it. */
    private static void makeRotation(CompetitionEditEightOrBigActivity form, String name) {
        View finish = form.findViewById(R.id.next);
        assertFalse(finish.isEnabled());
        ((TextView) rowOf(form, "比赛名称").findViewById(R.id.descEdit)).setText(name);
        rowOf(form, "比赛开始时间").performClick();
        DatePicker date = (DatePicker) find(form.getWindow().getDecorView(), DatePicker.class);
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        ((ViewGroup) date.getParent()).getChildAt(2).performClick();
        runClock(100);
        rowOf(form, "比赛地点").performClick();
        CompetitionSelectAddressActivity venue = next(CompetitionSelectAddressActivity.class);
        tapRow(listWithRow(venue.getWindow().getDecorView(), "North Hall"), "North Hall");
        assertTrue(venue.isFinishing());
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(venue).getResultCode(), shadowOf(venue).getResultIntent());
        runClock(100);
        finish = form.findViewById(R.id.next);
        assertTrue(texts(form.findViewById(R.id.mLayout)), finish.isEnabled());
        finish.performClick();
        waitFor("created", form::isFinishing);
        next(CompetitionEditFinishActivity.class);
    }

    /** The briefing's music is chosen from the stored list and kept by name. */
    @Test
    public void briefingMusicIsChosen() {
        CompetitionBriefingEditAcivity brief = openBriefing();
        tapRow(listWithRow(brief.getWindow().getDecorView(), "背景音乐"), "背景音乐");
        CompetitionBriefingEditMusicAcivity music = next(CompetitionBriefingEditMusicAcivity.class);
        tapRow(listWithRow(music.getWindow().getDecorView(), "Morning Rally"), "Morning Rally");
        click(music, R.id.ivTitleBtnRigh);
        waitFor("saved", () -> "Morning Rally".equals(BackendServer.store().find("competitions", "competition_id", "2").getString("bgm")));
    }

    /** A picture picked for the briefing is uploaded and stored with its caption; an empty caption is refused first. */
    @Test
    public void briefingPictureIsUploaded() throws Exception {
        CompetitionBriefingEditAcivity brief = openBriefing();
        tapRow(listWithRow(brief.getWindow().getDecorView(), "添加照片"), "添加照片");
        android.content.Intent pick = shadowOf(brief).getNextStartedActivityForResult().intent;
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", pick.getComponent().getClassName());
        java.io.File photo = java.io.File.createTempFile("final", ".png");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(brief).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent()
                .putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath()))));
        runClock(100);
        CompetitionBriefingEditPictureAcivity picture = next(CompetitionBriefingEditPictureAcivity.class);
        click(picture, R.id.ivTitleBtnRigh);
        assertEquals("请填写图片描述！", ShadowToast.getTextOfLatestToast());
        ((TextView) picture.findViewById(R.id.mEditText)).setText("Podium");
        click(picture, R.id.ivTitleBtnRigh);
        waitFor("uploaded", picture::isFinishing);
        java.util.List<?> pics = (java.util.List<?>) BackendServer.store().find("competitions", "competition_id", "2").get("pic");
        BasicBSONObject pic = (BasicBSONObject) pics.get(pics.size() - 1);
        assertEquals("Podium", pic.getString("title"));
        assertTrue(pic.getString("src"), pic.getString("src").startsWith(BackendServer.baseUrl() + "/files/"));
    }

    /** 报名名单's 添加 enters a picked member in 混双; after 继续 the emptied form is not sent until someone is picked. */
    @Test
    public void continuedAddFormNeedsAPick() {
        CompetitionManageActivity add = addForm("95", "Lake Pairs");
        CompetitionManageActivity picker = memberPicker(add);
        tapRow(listWithRow(picker.getWindow().getDecorView(), "Chen"), "Chen");
        returnTo(add, picker);
        View commit = add.findViewById(R.id.commit_button);
        assertTrue(commit.isEnabled());
        commit.performClick();
        waitFor("added", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialogWith(R.id.confirm_button).findViewById(R.id.confirm_button).performClick()); // 继续
        idle();
        assertFalse(commit.isEnabled());
    }

    /** The member picker, opened again after a member joined the club, lists the new member. */
    @Test
    public void memberPickerListsANewMember() {
        CompetitionManageActivity add = addForm("96", "Lake Trio");
        listWithRow(memberPicker(add).getWindow().getDecorView(), "Chen");
        BasicBSONObject lin = new BasicBSONObject("member_id", "96").append("club_id", "6553f1640000000000000c02").append("user_id", "1");
        BackendServer.store().all("members").add(lin);
        try {
            listWithRow(memberPicker(add).getWindow().getDecorView(), "Lin");
        } finally {
            BackendServer.store().all("members").remove(lin);
        }
    }

    // ---- helpers ----

    /** The form row (a child of mLayout) whose name is the given text. */
    private static View rowOf(Activity a, String name) {
        ViewGroup rows = a.findViewById(R.id.mLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (holdsText(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A copy of North Cup with no entries yet: its 报名名单 with 混双 picked, then its 添加, the form of a new entry. */
    private CompetitionManageActivity addForm(String id, String name) {
        BackendServer.store().all("competitions").add(new BasicBSONObject(BackendServer.store().find("competitions", "competition_id", "2"))
                .append("competition_id", id).append("name", name).append("limit", 16));
        CompetitionManageActivity manage = openManage(name);
        ((View) exactly(listWithRow(manage.getWindow().getDecorView(), "混双"), "报名名单").getParent()).performClick();
        CompetitionManageActivity joined = next(CompetitionManageActivity.class);
        exactly(joined.findViewById(R.id.button_content), "混双").performClick();
        runClock(100);
        click(joined, R.id.ivTitleBtnRigh);
        return next(CompetitionManageActivity.class);
    }

    /** The form's 选择球员 row, tapped: the club's member picker. */
    private static CompetitionManageActivity memberPicker(CompetitionManageActivity add) {
        AdapterView<?> rows = listWithRow(add.getWindow().getDecorView(), "选择球员");
        ((android.widget.ListAdapter) rows.getAdapter()).getView(rowWithText(rows, "选择球员"), null, rows).findViewById(R.id.project_item).performClick();
        return next(CompetitionManageActivity.class);
    }

    private CompetitionDetailsActivity openDetail(String name) {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        tapRow(listWithRow(main.getWindow().getDecorView(), name), name);
        return next(CompetitionDetailsActivity.class);
    }

    /** A copy of North Cup (男单, 混双) charging 12 as a 兼项 competition, per person (1) or per project (2). */
    private static BasicBSONObject competition(String id, String name, int personOrItem) {
        BasicBSONObject comp = new BasicBSONObject(BackendServer.store().find("competitions", "competition_id", "2"));
        comp.append("competition_id", id).append("name", name).append("charge", 12).append("jianxiang", 1).append("person_or_item", personOrItem);
        BackendServer.store().all("competitions").add(comp);
        return comp;
    }

    /** The competition's sign-up (the page's link): 混双 picked beside 男单, then 下一步 to the pay screen. */
    private CompetitionInnerSignInActvity projectsPicked(String name, String id) {
        CompetitionDetailsActivity detail = openDetail(name);
        followLink(detail, "zhongyulian://competitionApply/" + id);
        CompetitionInterProjectActivity projects = next(CompetitionInterProjectActivity.class);
        tapRow(listWithRow(projects.getWindow().getDecorView(), "混双"), "混双");
        click(projects, R.id.bottom_button);
        return next(CompetitionInnerSignInActvity.class);
    }

    private static <T extends Activity> T openAgain(T a) {
        @SuppressWarnings("unchecked")
        T b = (T) org.robolectric.Robolectric.buildActivity(a.getClass(), a.getIntent()).setup().get();
        runClock(300);
        return b;
    }

    private CompetitionManageActivity openManage() {
        return openManage("North Cup");
    }

    /** The competition's creator (North Cup's, the club's creator) taps 管理 in the detail page's admin menu. */
    private CompetitionManageActivity openManage(String name) {
        login("13800000003", "qwerty");
        CompetitionDetailsActivity detail = openDetail(name);
        waitFor("admin menu", () -> adminMenu(detail));
        click(detail, R.id.ivTitleBtnRigh);
        tapRow(listWithRow(detail.getWindow().getDecorView(), "管理"), "管理");
        return next(CompetitionManageActivity.class);
    }

    /** North Cup's creator follows the page's link to the briefing page and taps 编辑 in its menu. */
    private CompetitionBriefingEditAcivity openBriefing() {
        login("13800000003", "qwerty");
        CompetitionDetailsActivity detail = openDetail("North Cup");
        followLink(detail, BackendServer.baseUrl() + "/page/competition?menu=internalreport&id=2&new_window=1");
        CompetitionDetailsActivity report = next(CompetitionDetailsActivity.class);
        waitFor("admin menu", () -> adminMenu(report));
        click(report, R.id.ivTitleBtnRigh);
        tapRow(listWithRow(report.getWindow().getDecorView(), "编辑"), "编辑");
        return next(CompetitionBriefingEditAcivity.class);
    }

    private static boolean adminMenu(CompetitionDetailsActivity detail) {
        runClock(50);
        TextView btn = detail.findViewById(R.id.ivTitleBtnRigh).findViewById(R.id.mTextView);
        android.graphics.drawable.Drawable img = btn.getCompoundDrawables()[0];
        return img != null && shadowOf(img).getCreatedFromResId() == R.drawable.yuzu_three_point;
    }

    private static void confirmDialog() {
        Dialog d = dialogWith(R.id.button);
        assertNotNull("no dialog", d);
        View ok = d.findViewById(R.id.button);
        assertNotNull(ok);
        ok.performClick();
        runClock(100);
    }

    private static void tapButton(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.getWindow().getDecorView().findViewById(id);
        assertNotNull(idName, v);
        assertTrue(idName + " disabled", v.isEnabled());
        v.performClick();
        runClock(100);
    }

    /** The sign-up tried with 微信 and left unpaid (the competition then holds so many entries), then paid from 会费. */
    private static void weChatUnpaidThenDues(CompetitionInnerSignInActvity signIn, String competitionId, int entries) {
        RadioGroup pay = signIn.getWindow().getDecorView().findViewById(R.id.select_radiogroup);
        pay.check(R.id.rb3);
        tapButton(signIn, "comfirm");
        waitFor("the unpaid entries", () -> BackendServer.store().findAll("entries", "competition_id", competitionId).size() == entries);
        runClock(1000);
        pay.check(R.id.rb0);
        tapButton(signIn, "comfirm");
        confirmDialog();
        waitFor("sign-up", signIn::isFinishing);
    }
}
