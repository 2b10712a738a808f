/*
 * Takes user 1 from the forum tab onto the stringers' board through board(), then either orders a
 * stringing service or applies to become a stringer. The ordering test fills a two-item cart on a
 * service's detail page, places the order, and checks the new "usrsa_orders" record and the
 * cashier's URL. The applying tests fill the apply form through type(), take the address from the
 * map search screen, and check the stored "usrsa" record. The map screen's result reaches the form
 * by hand, through the shadow's receiveResult.
 */
package com.renritor.yuzu.ordersandservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.PoiSearchDemo;
import com.renritor.yuzu.activity.ThreadsActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaApplyActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaDetailActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaOrderDetailActivity;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** The stringers' board of the forum tab: a service ordered, and a user applying to offer one. */
public class UsrsaServiceTest extends JobTest {

    /** The stringers' board, as user 1 reaches it from the forum tab after a look at the me tab. */
    static ThreadsActivity board() {
        // The person tab is visited first, and the test waits for Constants.usrsaInfo before
        // switching to the forum tab.
        login("13800000001", "123456");
        MainActivity main = startMain();
        // the person center asks whether the user offers a service
        click(main, R.id.main_tab_person);
        waitUntil("the stringer state", () -> Constants.usrsaInfo != null);
        click(main, R.id.main_tab_forum);
        // A one-element array lets the wait's lambda hand back the list it found, since a lambda
        // may capture only effectively final locals. The last shown list with a "Stringers" row
        // wins.
        ListView[] home = {null};
        waitUntil("boards", () -> {
            for (ListView l : UsrsaJobsTest.lists(main.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                if (l.isShown() && rowShowing(l, "Stringers") >= 0) {
                    home[0] = l;
                }
            }
            return home[0] != null;
        });
        // The board opens from the row's leftView, so the row's view is built from the adapter and
        // that view is clicked, instead of an item click on the list.
        home[0].getAdapter().getView(rowShowing(home[0], "Stringers"), null, home[0]).findViewById(R.id.leftView).performClick();
        idle();
        return next(ThreadsActivity.class);
    }

    @Test
    public void aServiceIsOrderedAndGoesToTheCashier() {
        ThreadsActivity threads = board();
        ListView list = threads.findViewById(R.id.listView);
        waitUntil("services", () -> rowShowing(list, "Electronic") >= 0);
        int r = rowShowing(list, "Electronic");
        list.performItemClick(null, r, r);
        idle();
        UsrsaDetailActivity detail = next(UsrsaDetailActivity.class);
        // The ternary keeps the first ListView found in view order as the goods list and ignores
        // the rest.
        ListView items = null;
        for (ListView l : UsrsaJobsTest.lists(detail.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            items = items == null ? l : items;
        }
        // Copied into an effectively final local so that the wait's lambda can use it.
        ListView goods = items;
        waitUntil("its goods", () -> rowShowing(goods, "Restring") >= 0);
        // nothing chosen yet
        ShadowToast.reset();
        // Settling with nothing in the cart is refused with a toast.
        detail.findViewById(R.id.mSettle).performClick();
        assertEquals("请先选购买服务！", ShadowToast.getTextOfLatestToast());
        View restring = goods.getAdapter().getView(rowShowing(goods, "Restring"), null, goods);
        // Two taps on the plus button put two of the same item in the cart. At 25 each the order
        // comes to 2 × 25 = 50, which the checks below expect.
        restring.findViewById(R.id.mAddPlusButton).performClick();
        restring.findViewById(R.id.mAddPlusButton).performClick();
        idle();
        detail.findViewById(R.id.mSettle).performClick();
        idle();
        UsrsaOrderDetailActivity order = next(UsrsaOrderDetailActivity.class);
        // Counted before placing, so that exactly one new record can be asserted.
        int before = BackendServer.store().all("usrsa_orders").size();
        click(order, R.id.mBlueButton);
        waitUntil("the cashier", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        AiYuKeShopActivity_ cashier = next(AiYuKeShopActivity_.class);
        List<BasicBSONObject> orders = BackendServer.store().all("usrsa_orders");
        assertEquals(before + 1, orders.size());
        // The newest order is taken as the last one in the store's list.
        BasicBSONObject placed = orders.get(orders.size() - 1);
        assertEquals("1", placed.getString("user_id"));
        assertEquals("1", placed.getString("business_id"));
        assertEquals(50, ((Number) placed.get("price")).intValue());
        // A freshly placed order has status 0.
        assertEquals(0, placed.getInt("status"));
        // the order lists show the line's name and price and the order's number
        assertEquals(2, placed.getInt("number"));
        BasicBSONObject line = (BasicBSONObject) ((List<?>) placed.get("commoditys")).get(0);
        assertEquals("Restring", line.getString("name"));
        assertEquals(25, ((Number) line.get("price")).intValue());
        // The cashier's URL ends with the new order's id, which ties the payment page to this
        // order.
        assertTrue(cashier.getIntent().getStringExtra("url").endsWith("order_id=" + placed.getString("order_id")));
    }

    @Test
    public void aUserAppliesWithTheAddressFromTheMapSearch() {
        ThreadsActivity threads = board();
        // For user 1, who has no stringer record yet, the title bar's right button reads "入驻" and
        // opens the apply form.
        assertNotNull(withText(threads.findViewById(R.id.ivTitleBtnRigh), "入驻"));
        click(threads, R.id.ivTitleBtnRigh);
        UsrsaApplyActivity apply = next(UsrsaApplyActivity.class);
        ListView rows = apply.getListView();
        // a required field left empty
        ShadowToast.reset();
        // Submitting the empty form is refused on the name first.
        click(apply, R.id.ivTitleBtnRigh);
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());

        // Form rows by position: 3 is the name, 4 the phone, 7 the value stored as "mechine", 8
        // and 9 further text fields, and 6 the address, which is picked on the map search screen
        // instead of typed.
        type(rows, 3, "Lin Strings");
        type(rows, 4, "13800000001");
        type(rows, 7, "Electronic");
        type(rows, 8, "Shop pick-up");
        type(rows, 9, "Yonex");
        // the address from the map search screen
        rows.performItemClick(null, 6, 6);
        idle();
        PoiSearchDemo poi = next(PoiSearchDemo.class);
        // The first EditText on the map search screen takes the address.
        EditText where = (EditText) find(poi.getWindow().getDecorView(), EditText.class);
        where.setText("8 Lake Road");
        withText(poi.getWindow().getDecorView(), "确定").performClick();
        // The map screen's result is handed to the form by hand through the shadow, with the map
        // screen's own intent as the request.
        shadowOf(apply).receiveResult(poi.getIntent(), Activity.RESULT_OK, shadowOf(poi).getResultIntent());
        idle();

        click(apply, R.id.ivTitleBtnRigh);
        // Submitting writes a "usrsa" record for user 1, which the test polls for.
        waitUntil("applied", () -> BackendServer.store().find("usrsa", "user_id", "1") != null);
        BasicBSONObject mine = BackendServer.store().find("usrsa", "user_id", "1");
        assertEquals("Lin Strings", mine.getString("name"));
        assertEquals("13800000001", mine.getString("phone"));
        assertEquals("8 Lake Road", mine.getString("address"));
        assertEquals("Electronic", mine.getString("mechine"));
        waitUntil("closed", apply::isFinishing);
        // the new stringer's centre: no balance yet, the service fee not paid
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        tapNamed(main.findViewById(R.id.listView), "穿线师");
        com.renritor.yuzu.activity.usrsa.UsrsaCenterActivity centre = next(com.renritor.yuzu.activity.usrsa.UsrsaCenterActivity.class);
        // A new stringer has not paid the fee, so the centre's fee row offers renewal, just as it
        // does for the expired seed in UsrsaJobsTest.
        waitUntil("its data", () -> withText(centre.getWindow().getDecorView(), "过期续费") != null);
    }

    /** Types into the text field of the apply form's row (its adapter writes it into the row). */
    @Test
    public void aNameTypedThenEmptiedIsRefused() {
        // The form is reached from the board's title button, as in the full application test.
        click(board(), R.id.ivTitleBtnRigh);
        UsrsaApplyActivity apply = next(UsrsaApplyActivity.class);
        type(apply.getListView(), 3, "Lin Strings");
        // Clearing the field after typing empties the name again, and submitting must check the
        // cleared value, not the earlier text.
        type(apply.getListView(), 3, "");
        ShadowToast.reset();
        click(apply, R.id.ivTitleBtnRigh);
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The row view is built anew from the adapter, with no view to reuse, so it is not the view on
     * screen. The form submits only what the adapter keeps from the text change.
     */
    static void type(ListView rows, int position, String text) {
        View row = rows.getAdapter().getView(position, null, rows);
        ((EditText) row.findViewById(R.id.mUsrseTitle)).setText(text);
    }
}
