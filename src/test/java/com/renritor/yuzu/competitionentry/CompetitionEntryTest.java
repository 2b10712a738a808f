/*
 * Drives the competition screens under Robolectric, from logging in and opening a competition's
 * detail page to entering it, refusing a second entry, and the manager's court plan and judge
 * screens, then checks the records BackendServer keeps in memory. Each test logs in, reaches a
 * screen by tapping real views, and advances the clock with runClock so that posted work and
 * worker answers get handled. Every waitUntil probe advances the clock by 50 itself, so the main
 * looper keeps running between checks. Lists are searched by rendering each adapter row and
 * reading its text (listWith, rowWith). Store records such as competition 2 are changed before the
 * screens that read them are opened, so that setup has to come first.
 */
package com.renritor.yuzu.competitionentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionCommitInfoActivity;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionInnerSignInActvity;
import com.renritor.yuzu.activity.CompetitionManageActivity;
import com.renritor.yuzu.activity.CompetitionPersonModifyActivity;
import com.renritor.yuzu.activity.CompetitionReFereeAcivity;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.competition.CompetitionPlaceAddAcivity;
import com.renritor.yuzu.activity.competition.CompetitionPlaceDealAcivity;
import com.renritor.yuzu.activity.competition.CompetitionPlanActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The competition jobs of entering and paying not covered by CompetitionJobsTest, against the backend stand-in. */
public class CompetitionEntryTest extends JobTest {

    /** Choosing 微信 enters the user unpaid and hands the order to PayUtils; unpaid keeps the page open and the dues untouched. */
    @Test
    public void weChatPaymentAnsweredUnpaidKeepsEntryUnpaid() {
        // Entries below are matched on user_id "1" and the balance on member "1", so this login
        // has to map to that user in the store.
        login("13800000001", "123456");
        CompetitionDetailsActivity detail = openDetail("Spring Open");
        WebView web = detail.findViewById(R.id.webView);
        // The test calls the WebView client's shouldOverrideUrlLoading with the app's own scheme
        // instead of loading a page, so the detail screen reacts as it would to that link; the id
        // at the end (1) must match the competition queried below.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhongyulian://competitionApply/1");
        // The clock is advanced before next() so that work posted by the link handler has run and
        // the sign-in screen has been started.
        runClock(300);
        CompetitionInnerSignInActvity signIn = next(CompetitionInnerSignInActvity.class);
        RadioGroup group = signIn.getWindow().getDecorView().findViewById(R.id.select_radiogroup);
        // The assertion that follows needs the confirm button to be enabled once rb3 is checked.
        group.check(R.id.rb3);
        View ok = signIn.getWindow().getDecorView().findViewById(R.id.comfirm);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // A one-element array holds the match because a lambda can capture only effectively final
        // locals, and the probe has to hand its find back out.
        BasicBSONObject[] entry = new BasicBSONObject[1];
        waitUntil("entry", () -> {
            runClock(50);
            // The loop does not break, so if the user has several entries for competition 1, the
            // last one listed is kept.
            for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "1")) {
                if ("1".equals(e.getString("user_id"))) {
                    entry[0] = e;
                }
            }
            return entry[0] != null;
        });
        // Advancing 1000 more after the entry appears lets any follow-up of the order run, so the
        // asserts see the settled state and not an in-between one.
        runClock(1000);
        assertEquals(0, entry[0].getInt("state"));
        assertFalse(signIn.isFinishing());
        BasicBSONObject member = BackendServer.store().find("members", "member_id", "1");
        // Casting to Number accepts either an integer or a floating balance in the record; 200.0
        // with a 0.001 tolerance pins it to the seeded value.
        assertEquals(200.0, ((Number) member.get("balance")).doubleValue(), 0.001);
    }

    /** A personal team competition (no club) signs the user up at once through the page's link; a second sign-up is refused. */
    @Test
    public void personalCompetitionSignUpOnce() {
        // The BasicBSONObject(Map) constructor copies the top-level fields, so the edits below
        // leave the seeded competition 1 as it was; nested values are still shared.
        BasicBSONObject comp = new BasicBSONObject(BackendServer.store().find("competitions", "competition_id", "1"));
        comp.removeField("club_id");
        comp.put("competition_id", "90");
        comp.put("name", "Lake Rotation");
        comp.put("charge", 0);
        comp.put("user_person_game", 1);
        // The copy is added straight to the collection, so it appears only in screens that load
        // their list after this point.
        BackendServer.store().all("competitions").add(comp);
        login("13800000002", "abcdef");
        CompetitionDetailsActivity detail = openDetail("Lake Rotation");
        WebView web = detail.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhongyulian://competitionApply/90");
        BasicBSONObject[] entry = new BasicBSONObject[1];
        waitUntil("entry", () -> {
            runClock(50);
            for (BasicBSONObject e : BackendServer.store().findAll("entries", "competition_id", "90")) {
                if ("2".equals(e.getString("user_id"))) {
                    entry[0] = e;
                }
            }
            return entry[0] != null;
        });
        // With charge 0 the first sign-up is stored at state 1 at once, unlike the paid path of
        // the first test, where it stays at 0.
        assertEquals(1, entry[0].getInt("state"));
        // The pause lets the first sign-up's answer finish before the same link is fired a second
        // time.
        runClock(300);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhongyulian://competitionApply/90");
        // The refusal is seen only as the latest toast; the count check below proves that no
        // second entry was stored.
        waitUntil("refusal", () -> {
            runClock(50);
            return "已报名".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(1, BackendServer.store().findAll("entries", "competition_id", "90").size());
    }

    /** The entry's confirm page opens with its footer; 确认提交 goes on to the page that edits the entrant. */
    @Test
    public void commitInfoPageConfirmsToModify() {
        // Built directly with no intent, so the screen gets no extras; the test relies only on its
        // footer button starting the next screen.
        CompetitionCommitInfoActivity commit = org.robolectric.Robolectric.buildActivity(CompetitionCommitInfoActivity.class).setup().get();
        withText(commit.getWindow().getDecorView(), "确认提交").performClick();
        next(CompetitionPersonModifyActivity.class);
    }

    /** The manager's 赛场安排 opens the courts plan; a court added by number is stored and the plan then lists it; a number twice is refused. */
    @Test
    public void managerAddsCourtToPlan() {
        // Removing places gives competition 2 no courts, so the plan first shows its empty hint,
        // which is what the wait below looks for.
        BackendServer.store().find("competitions", "competition_id", "2").removeField("places");
        CompetitionPlanActivity plan = openPlan();
        waitUntil("the empty plan", () -> {
            runClock(50);
            return plan.findViewById(R.id.no_space_hint).getVisibility() == View.VISIBLE;
        });
        plan.findViewById(R.id.add_image_content).performClick();
        CompetitionPlaceDealAcivity deal = next(CompetitionPlaceDealAcivity.class);
        // The deal screen is given time to load before its title button is used.
        runClock(300);
        // An empty number must be refused with a toast, so the store check only follows the second
        // call.
        addCourt(deal, "");
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        addCourt(deal, "3");
        waitUntil("court stored", () -> {
            runClock(50);
            Object places = BackendServer.store().find("competitions", "competition_id", "2").get("places");
            // The court has to be stored as the integer 3: contains(3) compares Integer values, so
            // a string "3" would not match.
            return places instanceof java.util.List && ((java.util.List<?>) places).contains(3);
        });
        addCourt(deal, "3");
        waitUntil("refusal", () -> {
            runClock(50);
            return "场地已存在".equals(ShadowToast.getTextOfLatestToast());
        });
        // A fresh plan screen built from the same intent loads again from the store, which proves
        // the court was kept and not only drawn in the old screen.
        CompetitionPlanActivity again = org.robolectric.Robolectric.buildActivity(CompetitionPlanActivity.class, plan.getIntent()).setup().get();
        waitUntil("court chip", () -> {
            runClock(50);
            return holdsText(again.findViewById(R.id.photo_content), "3号场");
        });
    }

    /** On a court, 批量设置裁判 picks a club member as the judge of all its matches; the plan shows the name. */
    @Test
    public void managerSetsCourtJudge() {
        CompetitionPlanActivity plan = openPlanWithCourt5();
        plan.findViewById(R.id.batch_set_judgment).performClick();
        CompetitionReFereeAcivity referee = next(CompetitionReFereeAcivity.class);
        // Chen has to be listed among the club's members; tapping his row picks him, and the
        // screen finishing is the sign that it was stored.
        tap(referee.getWindow().getDecorView(), "Chen");
        waitUntil("judge set", referee::isFinishing);
        BasicBSONObject judges = (BasicBSONObject) BackendServer.store().find("competitions", "competition_id", "2").get("judge_info");
        // judge_info is keyed by the court number as a string ("5"), and each value holds the
        // judge's user_id; Chen here is user "2".
        assertEquals("2", ((BasicBSONObject) judges.get("5")).getString("user_id"));
        CompetitionPlanActivity again = org.robolectric.Robolectric.buildActivity(CompetitionPlanActivity.class, plan.getIntent()).setup().get();
        waitUntil("judge name", () -> {
            runClock(50);
            // The chosen name is read from the descText of the 批量设置裁判 row in a reloaded plan.
            return "Chen".equals(((TextView) again.findViewById(R.id.batch_set_judgment).findViewById(R.id.descText)).getText().toString());
        });
    }

    /** A judge who is not a club member is found with the search box (104 query) and set. */
    @Test
    public void managerFindsCourtJudgeBySearch() {
        CompetitionPlanActivity plan = openPlanWithCourt5();
        plan.findViewById(R.id.batch_set_judgment).performClick();
        CompetitionReFereeAcivity referee = next(CompetitionReFereeAcivity.class);
        ((TextView) referee.findViewById(R.id.search_edit)).setText("Lin");
        referee.findViewById(R.id.search_btn).performClick();
        tap(referee.getWindow().getDecorView(), "Lin");
        waitUntil("judge set", referee::isFinishing);
        BasicBSONObject judges = (BasicBSONObject) BackendServer.store().find("competitions", "competition_id", "2").get("judge_info");
        // The searched judge Lin is stored as user "1" under court 5, the same key the club-member
        // path uses.
        assertEquals("1", ((BasicBSONObject) judges.get("5")).getString("user_id"));
    }

    // ---- helpers ----

    /** Competition 2's plan with its one court, 5. */
    private CompetitionPlanActivity openPlanWithCourt5() {
        // Wrapped in an ArrayList because Arrays.asList alone gives a fixed-size list, which
        // rejects add.
        BackendServer.store().find("competitions", "competition_id", "2").put("places", new java.util.ArrayList<>(java.util.Arrays.asList(5)));
        CompetitionPlanActivity plan = openPlan();
        waitUntil("court chip", () -> {
            runClock(50);
            return holdsText(plan.findViewById(R.id.photo_content), "5号场");
        });
        return plan;
    }

    /** North Cup's creator: the detail page's 管理, then the overview's 赛场安排 row. */
    private CompetitionPlanActivity openPlan() {
        // This login has to be North Cup's creator, since only then does the detail page show the
        // admin menu that is waited for below.
        login("13800000003", "qwerty");
        CompetitionDetailsActivity detail = openDetail("North Cup");
        waitUntil("admin menu", () -> {
            runClock(50);
            android.graphics.drawable.Drawable img = ((TextView) detail.findViewById(R.id.ivTitleBtnRigh)
                    .findViewById(R.id.mTextView)).getCompoundDrawables()[0];
            // The title button's left drawable turning into yuzu_three_point shows that the admin
            // menu is ready; a click before then would not find 管理.
            return img != null && shadowOf(img).getCreatedFromResId() == R.drawable.yuzu_three_point;
        });
        detail.findViewById(R.id.ivTitleBtnRigh).performClick();
        runClock(100);
        tap(detail.getWindow().getDecorView(), "管理");
        CompetitionManageActivity manage = next(CompetitionManageActivity.class);
        AdapterView<?>[] rows = new AdapterView<?>[1];
        waitUntil("plan row", () -> {
            runClock(50);
            // The assignment inside the return hands the found list to the code after waitUntil.
            return (rows[0] = listWith(manage.getWindow().getDecorView(), "赛场安排")) != null;
        });
        // getView renders a new row rather than the one on screen, so its click listener is found
        // with clickable() and run directly instead of going through performItemClick.
        View row = ((ListAdapter) rows[0].getAdapter()).getView(rowWith(rows[0], "赛场安排"), null, (ViewGroup) rows[0]);
        clickable(row).performClick();
        runClock(100);
        return next(CompetitionPlanActivity.class);
    }

    /** The court screen's 添加: the number typed in the add screen comes back to it. */
    private static void addCourt(CompetitionPlaceDealAcivity deal, String number) {
        deal.findViewById(R.id.ivTitleBtnRigh).performClick();
        CompetitionPlaceAddAcivity add = next(CompetitionPlaceAddAcivity.class);
        ((TextView) add.findViewById(R.id.mEditText)).setText(number);
        add.findViewById(R.id.ivTitleBtnRigh).performClick();
        // Only a finished add screen has a result to pass back; when it stays open, nothing is
        // delivered and the deal screen is left as it was.
        if (add.isFinishing()) {
            // getNextStartedActivityForResult supplies the intent and request code that the deal
            // screen used to start the add screen.
            shadowOf(deal).receiveResult(shadowOf(deal).getNextStartedActivityForResult().intent,
                    shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        }
        runClock(100);
    }

    /** Taps the first list row (an AdapterView's) that holds the text. */
    private static void tap(View root, String text) {
        AdapterView<?>[] list = new AdapterView<?>[1];
        waitUntil("row " + text, () -> {
            runClock(50);
            return (list[0] = listWith(root, text)) != null;
        });
        int pos = rowWith(list[0], text);
        View row = ((ListAdapter) list[0].getAdapter()).getView(pos, null, (ViewGroup) list[0]);
        // performItemClick goes through the list's item listener with the rendered row, its
        // position and its id, as a tap on the list would.
        list[0].performItemClick(row, pos, list[0].getItemIdAtPosition(pos));
        runClock(100);
    }

    /**
     * Searches depth first and returns the view itself before its children, so the outermost view
     * with a click listener wins; null when no view has one.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = clickable(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private CompetitionDetailsActivity openDetail(String name) {
        MainActivity main = startMain();
        click(main, R.id.main_tab_movement);
        click(main, R.id.right_rb);
        AdapterView<?>[] list = new AdapterView<?>[1];
        waitUntil("row " + name, () -> {
            runClock(50);
            return (list[0] = listWith(main.getWindow().getDecorView(), name)) != null;
        });
        int pos = rowWith(list[0], name);
        // The row view passed is null and the id is the position, so this only works while the
        // item listener needs neither.
        list[0].performItemClick(null, pos, pos);
        runClock(100);
        return next(CompetitionDetailsActivity.class);
    }

    static AdapterView<?> listWith(View v, String text) {
        // Only visible AdapterViews count, so a hidden list with the same text is skipped; the
        // search is depth first, so the first match in child order wins.
        if (v instanceof AdapterView && v.getVisibility() == View.VISIBLE && rowWith((AdapterView<?>) v, text) >= 0) {
            return (AdapterView<?>) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> f = listWith(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static int rowWith(AdapterView<?> list, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Each row is rendered afresh with a null convertView; a list with no adapter or no
        // matching row gives -1.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (holdsText(adapter.getView(i, null, (ViewGroup) list), text)) {
                return i;
            }
        }
        return -1;
    }
}
