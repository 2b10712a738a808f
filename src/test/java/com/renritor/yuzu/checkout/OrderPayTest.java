/*
 * Buys a racket through the shop's web pages, confirms the order with an express choice, fails a
 * WeChat payment and then pays from the wallet. Finally it opens the paid order from the order
 * list and cancels it. Each step is checked against the store: the order's pay_type and state, and
 * the balance read fresh through yubi(). The order document is taken from the store once the
 * confirm screen opens and is read again by later checks, so they see the server's updates. The
 * cancel refunds the 3800 yubi, so the balance ends where it began.
 */
package com.renritor.yuzu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.orderform.OrderFormActivity;
import com.renritor.yuzu.activity.orderform.OrderFormDeatilActivity;
import com.renritor.yuzu.activity.orderform.OrderFormPayActivity;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;
import com.renritor.yuzu.activity.orderform.OrderFormTipActivity;
import com.renritor.yuzu.activity.shop.ShopChooseExpressWayActivity;
import com.renritor.yuzu.activity.shop.ShopConfirmOrderActivity;
import com.renritor.yuzu.activity.shop.ShopGoodsDetailActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/**
 * Buy now from the goods page, then the order's pay screen: WeChat is not paid, the wallet pays the total
 * shown; the paid order, opened from the order list, shows its address and is cancelled for its yubi.
 */
public class OrderPayTest extends JobTest {

    /**
     * Reads the stored balance on every call and goes through Number, so any numeric type the
     * server writes will do.
     */
    static int yubi() {
        return ((Number) BackendServer.store().find("users", "user_id", "1").get("yubi")).intValue();
    }

    @Test
    public void theOrderIsNotPaidByWeChatAndPaidFromTheWallet() {
        login("13800000001", "123456");
        int before = yubi();
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        // follow drives a URL through the page's WebView. The first URL opens the goods page and
        // the second follows its buy link.
        ShopBrowseTest.follow(main.findViewById(R.id.webView), "https://shop.example/seckill.php?menu=mallinfo&id=1&new_window=1");
        ShopGoodsDetailActivity detail = next(ShopGoodsDetailActivity.class);
        ShopBrowseTest.follow(detail.findViewById(R.id.webView), "zhongyulian://buy/1");
        // Buy now is only tapped once the specs view shows 3U.
        waitUntil("specs", () -> withText(detail.findViewById(R.id.show_standard), "3U") != null);
        click(detail, R.id.buy_now);
        // the racket alone, without the stringing service
        tapDialog("取消");
        // The confirm screen is started from the application after the dialog is answered, so the
        // test waits there and not on the detail activity.
        waitUntil("order", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        ShopConfirmOrderActivity confirm = next(ShopConfirmOrderActivity.class);
        List<BasicBSONObject> orders = BackendServer.store().all("orders");
        // The newest order is the last one in the list. Its 3000 yubi is the racket's price with
        // no service added.
        BasicBSONObject order = orders.get(orders.size() - 1);
        assertEquals(3000, order.getInt("yubi"));
        waitUntil("the default address", () -> withText(confirm.getWindow().getDecorView(), "1 River Road") != null);

        // no express yet
        ShadowToast.reset();
        click(confirm, R.id.confirm_order_pay_click);
        assertEquals("请选择快递方式！", ShadowToast.getTextOfLatestToast());
        click(confirm, R.id.confirm_order_express_click);
        ShopChooseExpressWayActivity express = next(ShopChooseExpressWayActivity.class);
        ListView ways = express.findViewById(R.id.listView);
        waitUntil("postage", () -> withText(ways, "8.0元") != null);
        // Picks the second way, at position 1. The express screen's result is then handed to the
        // confirm screen by hand with receiveResult, so the chosen way reaches it.
        ways.performItemClick(null, 1, 0);
        idle();
        shadowOf(confirm).receiveResult(express.getIntent(), Activity.RESULT_OK, shadowOf(express).getResultIntent());
        idle();
        click(confirm, R.id.confirm_order_pay_click);
        OrderFormPayActivity pay = next(OrderFormPayActivity.class);

        // WeChat (not installed) answers unpaid: the screen stays, the order stays open
        click(pay, R.id.weixin_view);
        click(pay, R.id.confirm_button);
        waitUntil("the WeChat attempt", () -> order.get("pay_type") != null && order.getInt("pay_type") == 3);
        // A lambda cannot change a local int, so a one-element array counts the checks. The
        // condition turns true on the 11th check, giving the failed payment that many turns to
        // answer before the screen is checked.
        int[] turns = {0};
        waitUntil("the payment's answer", () -> ++turns[0] > 10);
        assertFalse(pay.isFinishing());
        assertNull(shadowOf((Application) app()).peekNextStartedActivity());
        assertEquals(0, order.getInt("state"));

        // the wallet pays it after a confirmation: the racket's 3000 yubi and the 8 yuan of the
        // standard express to Shanghai (1 kg), 100 yubi a yuan
        click(pay, R.id.yubi_view);
        click(pay, R.id.confirm_button);
        // The confirmation dialog must show the total of 3800 before its button is tapped.
        assertTrue(withText(dialogShowing("确认支付").getWindow().getDecorView(), "3800") != null);
        tapDialog("确认支付");
        waitUntil("paid", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        next(OrderFormTipActivity.class);
        assertTrue(pay.isFinishing());
        // The state went from 0 to 2, and the balance fell by exactly the total that was shown.
        assertEquals(2, order.getInt("state"));
        assertEquals(before - 3800, yubi());

        // the order list (newest first) opens the paid order: its address, and 取消订单 gives the yubi back
        MyOrderMainListActivity kinds = orderKinds();
        tapNamed(kinds.getListView(), "商城订单");
        OrderFormActivity form = next(OrderFormActivity.class);
        View page = form.getWindow().getDecorView();
        waitUntil("the paid order", () -> withText(page, "Carbon racket") != null);
        View row = withText(page, "Carbon racket");
        // Climbs from the text to the direct child of the recycler, so the click lands on this
        // row's own button.
        while (row.getParent() != form.findViewById(R.id.fragment_recycle)) {
            row = (View) row.getParent();
        }
        // performClick returns true only when a click listener ran, so the assertion also shows
        // the row is wired up.
        assertTrue(row.findViewById(R.id.item_order_from_click).performClick());
        idle();
        OrderFormDeatilActivity paid = next(OrderFormDeatilActivity.class);
        assertEquals("Lin", ((TextView) paid.findViewById(R.id.order_form_detail_addressee_name)).getText().toString());
        assertTrue(((TextView) paid.findViewById(R.id.order_form_detail_addressee_address)).getText().toString().contains("1 River Road"));
        click(paid, R.id.order_form_detail_right_bt);
        assertTrue(dialogWith(R.id.tip_confirm).findViewById(R.id.tip_confirm).performClick());
        // State -1 marks the cancel, and the toast must name the 3800 yubi that were refunded.
        waitUntil("cancelled", () -> order.getInt("state") == -1 && ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("3800羽币已退回"));
        assertEquals(before, yubi());
    }
}
