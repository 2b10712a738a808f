/*
 * Drives a stringer's screens under Robolectric against the in-process backend. Most tests log in
 * and reach the stringer centre from the person tab through centre(), then withdraw the balance,
 * list paid orders, take a goods item off sale or renew the service fee. Each result is checked
 * twice: on screen, by waiting on the views, and in the backend store, where business "1" holds
 * the seeded balance of 40. The helpers tap, tapMenu and lists find rows and menus by their text,
 * and payWith completes whatever payment screen a flow has just opened.
 */
package com.renritor.yuzu.ordersandservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaCenterActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaWithDrawCashActivity;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Test;

import backend.BackendServer;

/** The stringer's centre from the person center. */
public class UsrsaJobsTest extends JobTest {

    /** Each test starts from the seed: they share the stringer's balance. */
    @org.junit.Before
    public void fromTheSeed() throws Exception {
        // The backend restarts before every test and so restores the seed. The withdrawal and the
        // fee renewal therefore both start from a balance of 40, not from what another test left.
        startBackend();
    }

    /**
     * Logs in as the seeded stringer account, clicks the person tab's "穿线师" row and returns the
     * centre once it shows the stringer's name. The wait needs both Constants.usrsaInfo and the
     * row, so the click comes only after the person tab has loaded the stringer state.
     */
    static UsrsaCenterActivity centre() {
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        ListView rows = main.findViewById(R.id.listView);
        waitUntil("the stringer row", () -> Constants.usrsaInfo != null && rowOf(rows, "name", "穿线师") >= 0);
        // The row is looked up again because the index found inside the wait is not kept; the item
        // id passed here is 0, not the position.
        rows.performItemClick(null, rowOf(rows, "name", "穿线师"), 0);
        idle();
        UsrsaCenterActivity centre = next(UsrsaCenterActivity.class);
        waitUntil("the stringer's data", () -> withText(centre.getWindow().getDecorView(), "Stringing by Wang") != null);
        return centre;
    }

    /**
     * Clicks the row whose "title" equals the text, using the position as the item id. When rowOf
     * finds nothing (a negative index), the test fails with the missing title in the message.
     */
    static void tap(ListView list, String title) {
        int r = rowOf(list, "title", title);
        assertTrue("no row " + title, r >= 0);
        list.performItemClick(null, r, r);
        idle();
    }

    /** Taps the entry named text of the shown pop-up list (IphoneBottomlist). */
    static void tapMenu(android.app.Activity a, String text) {
        ListView menu = null;
        // Every ListView in the window is scanned, and the last shown one backed by
        // IphoneBottomAdapter is kept. With two such menus open, the one later in view order wins.
        for (ListView l : lists(a.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            if (l.isShown() && l.getAdapter() instanceof com.renritor.yuzu.adapter.IphoneBottomAdapter) {
                menu = l;
            }
        }
        assertNotNull("no menu", menu);
        // Entries are compared with equals on BottomPopWindowBean.getItem_name(), so the text must
        // match exactly; the first match is clicked and the method returns.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (text.equals(((com.renritor.yuzu.bean.BottomPopWindowBean) menu.getAdapter().getItem(i)).getItem_name())) {
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached only when the shown menu has no entry with that name.
        throw new AssertionError("no menu entry " + text);
    }

    /**
     * Collects the ListViews under v in depth-first order, a parent before its children. It
     * appends to found and returns that same list, so callers can pass a fresh ArrayList inline; a
     * view that is not a group adds at most itself.
     */
    static java.util.List<ListView> lists(android.view.View v, java.util.List<ListView> found) {
        if (v instanceof ListView) {
            found.add((ListView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                lists(((android.view.ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Reads the "desc" field of the BSON item behind the row with this title; the row must be
     * present when this is called.
     */
    static String desc(ListView rows, String title) {
        return ((BasicBSONObject) rows.getAdapter().getItem(rowOf(rows, "title", title))).getString("desc");
    }

    /**
     * Looks up the stringer's record in the backend's "usrsa" collection by business_id; the tests
     * call it again for every balance check.
     */
    static BasicBSONObject business(String id) {
        return BackendServer.store().find("usrsa", "business_id", id);
    }

    @Test
    public void centreWithdrawsTheBalanceOnceTheAgreementIsTicked() {
        UsrsaCenterActivity centre = centre();
        ListView rows = centre.findViewById(R.id.listView);
        tap(rows, "提现");
        UsrsaWithDrawCashActivity cash = next(UsrsaWithDrawCashActivity.class);
        // The header first shows the seeded balance of 40.
        assertNotNull(withText(cash.getWindow().getDecorView(), "40元"));
        // the page's answer is read (its WeChat binding last) before the button is tapped
        waitUntil("the binding", () -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(cash, "isBind"));
        // the stringer's WeChat is bound: the button opens the confirmation
        click(cash, R.id.mBlueButton);
        // The confirmation is a PopupWindow, so it is taken from the application's shadow rather
        // than found among the activity's views.
        android.widget.PopupWindow pop = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        android.view.View box = pop.getContentView();
        // This first submit comes before the toasts are reset, so the refusal awaited below can
        // only come from the second click.
        assertTrue(box.findViewById(R.id.tv_submit).performClick());
        // not agreed: nothing is withdrawn
        org.robolectric.shadows.ShadowToast.reset();
        assertTrue(box.findViewById(R.id.tv_submit).performClick());
        waitUntil("the refusal", () -> "请选择同意代扣协议".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // With the agreement unticked, the store still holds the whole 40.
        assertEquals(40, ((Number) business("1").get("balance")).intValue());
        ((android.widget.CheckBox) box.findViewById(R.id.ck_agree)).setChecked(true);
        assertTrue(box.findViewById(R.id.tv_submit).performClick());
        // Once the box is ticked, the whole balance goes: 40 becomes 0, and doubleValue() also
        // matches a balance stored as a decimal.
        waitUntil("withdrawn", () -> ((Number) business("1").get("balance")).doubleValue() == 0);
        // The withdrawal appears in the page's own record list as -40.
        waitUntil("the record", () -> withText(cash.getListView(), "-40") != null);
        // the header shows the balance left, not the one the page opened with
        waitUntil("the new balance", () -> withText(cash.getWindow().getDecorView(), "40元") == null);
    }

    @Test
    public void centreListsTheServicesPaidOrder() {
        UsrsaCenterActivity centre = centre();
        tap(centre.findViewById(R.id.listView), "服务订单");
        com.renritor.yuzu.activity.usrsa.UsrsaOrderListActivity orders = next(com.renritor.yuzu.activity.usrsa.UsrsaOrderListActivity.class);
        android.widget.TabWidget tabs = orders.findViewById(R.id.mTabWidget);
        // the first page of orders is in (and shown under the first tab) before another tab is chosen
        waitUntil("the orders", () -> !org.robolectric.util.ReflectionHelpers.<java.util.List<?>>getField(orders, "allList").isEmpty());
        // Lets the test clock run on by 200 after the first page has loaded, before the second tab
        // is clicked.
        runClock(200);
        // the paid tab holds the service's paid order
        tabs.getChildTabViewAt(1).performClick();
        waitUntil("the paid order", () -> withText(orders.getListView(), "Restring") != null);
    }

    @Test
    public void aPendingOrderPaidFromTheStringerOrderListLeavesThePendingTab() {
        // The seeded order 1 is set to status 0 in the store before any screen loads, which makes
        // it pending; paying should raise it to 1.
        BasicBSONObject order = BackendServer.store().find("usrsa_orders", "order_id", "1");
        order.put("status", 0);
        login("13800000001", "123456");
        // The stringer order list is opened directly with an intent carrying viewType 1, not
        // through the menus.
        android.content.Intent open = new android.content.Intent(app(), com.renritor.yuzu.activity.UsrsaOrderListActivity.class)
                .putExtra("viewType", 1);
        com.renritor.yuzu.activity.UsrsaOrderListActivity orders = org.robolectric.Robolectric
                .buildActivity(com.renritor.yuzu.activity.UsrsaOrderListActivity.class, open).setup().get();
        ListView list = orders.getListView();
        waitUntil("the pending order", () -> withText(list, "去支付") != null);
        assertTrue(withText(list, "去支付").performClick());
        idle();
        com.renritor.yuzu.activity.PaymentActivity pay = payWith("羽币支付");
        // The store already shows status 1 once the payment screen is finishing, before the list
        // is told.
        assertEquals(1, order.getInt("status"));
        // the payment screen's result moves the order out of the pending tab
        returnTo(orders, pay);
        waitUntil("gone from the pending tab", () -> withText(list, "Restring") == null);
    }

    @Test
    public void centreTakesAGoodsItemOffSale() {
        UsrsaCenterActivity centre = centre();
        tap(centre.findViewById(R.id.listView), "发布");
        com.renritor.yuzu.activity.usrsa.UsrsaPublicGoodsActivity goods = next(com.renritor.yuzu.activity.usrsa.UsrsaPublicGoodsActivity.class);
        ListView list = goods.findViewById(R.id.listView);
        waitUntil("the goods on sale", () -> withText(list, "Restring") != null);
        int r = rowOf(list, "name", "Restring");
        list.performItemClick(null, r, r);
        idle();
        // Clicking the goods row opens the bottom pop-up list, and its "下架" entry takes the item
        // off sale.
        tapMenu(goods, "下架");
        // Off sale means status 0 on the item's record in "usrsa_items".
        waitUntil("off sale", () -> ((Number) BackendServer.store().find("usrsa_items", "commodity_id", "1").get("status")).intValue() == 0);
        waitUntil("gone from the tab", () -> withText(list, "Restring") == null);
    }

    @Test
    public void serviceFeeRenewsFromTheBalance() {
        UsrsaCenterActivity centre = centre();
        // the seeded listing has run out
        ListView rows = centre.findViewById(R.id.listView);
        // Because the seeded listing has expired, the fee row's description offers renewal.
        assertTrue(desc(rows, "服务费").contains("过期续费"));
        tap(rows, "服务费");
        com.renritor.yuzu.activity.usrsa.UsrsaPurchaseServiceActivity fee = next(com.renritor.yuzu.activity.usrsa.UsrsaPurchaseServiceActivity.class);
        ListView list = fee.getListView();
        waitUntil("the products", () -> rowOf(list, "name", "Listing for a month") >= 0);
        int r = rowOf(list, "name", "Listing for a month");
        list.performItemClick(null, r, r);
        idle();
        // the agreement first
        org.robolectric.shadows.ShadowToast.reset();
        // Paying with the agreement unticked is refused with a toast.
        fee.findViewById(R.id.mUsrsaPay).performClick();
        waitUntil("the refusal", () -> "请先同意穿线师服务协议！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((android.widget.CheckBox) fee.findViewById(R.id.protect_button)).setChecked(true);
        fee.findViewById(R.id.mUsrsaPay).performClick();
        idle();
        com.renritor.yuzu.activity.PaymentActivity pay = payWith("余额支付");
        // The balance fell from the seeded 40 to 30, so the month's listing took 10 from it.
        assertEquals(30, ((Number) business("1").get("balance")).intValue());
        // expire is compared with the current time in seconds, so the store keeps it in Unix
        // seconds, and after renewal it must lie in the future.
        assertTrue(((Number) business("1").get("expire")).longValue() > System.currentTimeMillis() / 1000);
        // the centre hears of it and shows the new date
        waitUntil("the new date", () -> desc(rows, "服务费").contains("到期"));
    }

    /** On the payment screen just opened: picks the way of paying by its title, pays, and waits until it closes. */
    private static com.renritor.yuzu.activity.PaymentActivity payWith(String way) {
        // The way of paying is matched on the row's "title". Because the method waits only for
        // isFinishing, the caller still gets the closing screen and can use it, as the
        // pending-order test does with returnTo.
        com.renritor.yuzu.activity.PaymentActivity pay = next(com.renritor.yuzu.activity.PaymentActivity.class);
        ListView ways = pay.getListView();
        int row = rowOf(ways, "title", way);
        ways.performItemClick(null, row, row);
        idle();
        pay.findViewById(R.id.mBlueButton).performClick();
        waitUntil("paid", pay::isFinishing);
        return pay;
    }
}
