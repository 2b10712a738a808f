/*
 * Walks a logged-in user from the shop tab through the mall's cart to the settle screen with the
 * shuttles ticked, then checks the settle screen's goods list, the invoice surcharge added to the
 * total, and cancelling the new order. settleTheShuttles does the walk and waits for the delivery
 * address before handing the screen back. lastOrder reads the order settling created from the
 * backend store, so a test must settle before calling it.
 */
package com.renritor.yuzu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.ShopActivity;
import com.renritor.yuzu.activity.shop.ShopInvoiceActivity;
import com.renritor.yuzu.activity.shop.ShopOrderCommodityActivity;
import com.renritor.yuzu.activity.shop.ShopSettleActivity;
import com.renritor.yuzu.activity.shop.ShopShoppingCartActivity;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Settling the cart: the order's goods, the invoice, and cancelling the order. */
public class ShopSettleTest extends JobTest {

    /** Shop tab, the mall, its cart, the shuttles ticked, settle. */
    static ShopSettleActivity settleTheShuttles() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        ShopBrowseTest.follow(main.findViewById(R.id.webView), "https://shop.example/mall.php?menu=mallindex&new_window=1");
        click(next(ShopActivity.class), R.id.ivTitleBtnRigh);
        ShopShoppingCartActivity cart = next(ShopShoppingCartActivity.class);
        ListView list = cart.findViewById(R.id.listView);
        // The cart is used only once the row is shown and the screen's serverMeg field has been
        // filled.
        waitUntil("cart", () -> withText(list, "Feather shuttles") != null && field(cart, "serverMeg") != null);
        View row = withText(list, "Feather shuttles");
        // withText finds the text view inside the row; climbing to the list's direct child gives
        // the row view the click and position lookup need.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
        click(cart, R.id.total_button);
        // Settling waits on a server answer, so the test waits until some activity has been
        // started before taking it.
        waitUntil("settle", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        ShopSettleActivity settle = next(ShopSettleActivity.class);
        waitUntil("address", () -> withText(settle.getWindow().getDecorView(), "1 River Road") != null);
        return settle;
    }

    static BasicBSONObject lastOrder() {
        List<BasicBSONObject> orders = BackendServer.store().all("orders");
        // The newest order is the last one stored; with no orders get(-1) throws.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void theGoodsListAnInvoiceWithItsSurchargeAndACancel() {
        ShopSettleActivity settle = settleTheShuttles();
        // the order's goods
        settle.findViewById(R.id.shop_goods_list).performClick();
        idle();
        ShopOrderCommodityActivity goods = next(ShopOrderCommodityActivity.class);
        assertEquals(1, ((ListView) goods.findViewById(R.id.listView)).getAdapter().getCount());
        assertNotNull(withText(goods.findViewById(R.id.listView), "Feather shuttles"));

        // an invoice asked for; its title may not be blank
        settle.findViewById(R.id.shop_settle_ticket1).performClick();
        settle.findViewById(R.id.shop_settle_ticket2).performClick();
        idle();
        ShopInvoiceActivity invoice = next(ShopInvoiceActivity.class);
        ((EditText) invoice.findViewById(R.id.imvoice_header)).setText(" ");
        ShadowToast.reset();
        click(invoice, R.id.save);
        // A title of a single space counts as blank and is refused with a toast.
        assertEquals("请填写发票抬头!", ShadowToast.getTextOfLatestToast());
        ((EditText) invoice.findViewById(R.id.imvoice_header)).setText("Lin Sports Club");
        ((RadioButton) invoice.findViewById(R.id.invoice_detailed)).setChecked(true);
        click(invoice, R.id.save);
        assertTrue(invoice.isFinishing());
        // The invoice screen's result is delivered to the settle screen by hand with request code
        // 126, as onActivityResult would receive it.
        shadowOf(settle).receiveResult(invoice.getIntent(), 126, shadowOf(invoice).getResultIntent());
        idle();
        // 6% of the 1600 yubi of goods
        assertNotNull(withText(settle.findViewById(R.id.title_pay), "1696羽币"));
        // The total 1696 is the 1600 yubi of goods plus the 96 surcharge; the second line shows
        // the surcharge alone.
        assertNotNull(withText(settle.findViewById(R.id.title_pay), "含发票96羽币"));

        // the order is cancelled instead
        BasicBSONObject order = lastOrder();
        // Settling leaves the order at state 0; the title's right button cancels it, and the same
        // stored object is read again, so -1 shows the backend's change made in place.
        assertEquals(0, order.getInt("state"));
        click(settle, R.id.ivTitleBtnRigh);
        waitUntil("closed", settle::isFinishing);
        assertEquals(-1, order.getInt("state"));
    }
}
