/*
 * Drives the shop's older order screens, which a webView link from the shop tab opens, and the
 * shop orders reached from the person centre, against a freshly started backend per test. Most
 * tests find the seeded order with id 1, confirm its receipt and then check a follow-up step on
 * screen and in the store: deletion by long press, a return whose coin refund was cleared, an
 * appraisal, or a return with a reason. order1 rereads that order from the store at each call, so
 * waits see each change the backend makes. has searches a whole view tree, shown or not, so views
 * that are not laid out still count. receivedInTheOrderForm is shared by the last two tests; it
 * ends as soon as the receipt has started another screen.
 */
package com.renritor.yuzu.ordersandservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.OrderAppraiseGoodsActivity;
import com.renritor.yuzu.activity.OrderApplyAfterSaleServiceActivity;
import com.renritor.yuzu.activity.OrderDetailsActivity;
import com.renritor.yuzu.activity.OrderMainPageActivity;
import com.renritor.yuzu.activity.orderform.OrderFormActivity;
import com.renritor.yuzu.activity.orderform.OrderFormTipActivity;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Orders on the old order screens (the shop pages' "my orders" link); after-sale and appraisal after a receipt in the order form. */
public class OldOrdersTest extends JobTest {

    /** Each test starts from the seed: both receive the seeded order. */
    @org.junit.Before
    public void fromTheSeed() throws Exception {
        // Starting the backend again before each test returns the store to its seeded state, so
        // receiving or deleting order 1 in one test does not affect another.
        startBackend();
    }

    static BasicBSONObject order1() {
        // Returns null once the order is deleted, which the deletion test waits for.
        return BackendServer.store().find("orders", "order_id", "1");
    }

    /** Whether a text under v (shown on screen or not) contains text. */
    static boolean has(View v, String text) {
        // Matches a substring, so a label such as a waybill line with a prefix still matches the
        // bare number.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Recurses depth first and returns on the first match, so no view is visited after
                // a hit.
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theOldOrderListOpensTheShippedOrderWhichShowsItsParcelIsReceivedAndDeleted() {
        ((BasicBSONObject) order1().get("express")).put("code", "shunfeng"); // the courier's code
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        WebView web = main.findViewById(R.id.webView);
        // Calls the WebView client's URL override directly, as a tap on the page's order link
        // would, since the test loads no real page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhongyulian://myorder");
        idle();
        OrderMainPageActivity orders = next(OrderMainPageActivity.class);
        ListView list = orders.findViewById(R.id.listView);
        waitUntil("the orders", () -> list.getAdapter().getCount() > 0);
        // The seeded order is taken as the last row of the list, and the same index serves as both
        // position and id.
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(null, last, last);
        idle();
        OrderDetailsActivity detail = next(OrderDetailsActivity.class);
        View foot = detail.findViewById(R.id.logistics_time_line_content);
        waitUntil("the parcel's steps", () -> has(foot, "Delivered") && has(foot, "Picked up"));
        assertTrue(has(detail.findViewById(R.id.yuzu_order_detail_basic_foot), "SF0001")); // its waybill number
        // Before receipt, the detail screen must offer the receive button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sure_receive).getVisibility());
        click(detail, R.id.sure_receive);
        // State 4 in the stored order marks it as received.
        waitUntil("received", () -> order1().getInt("state") == 4);
        waitUntil("the appraise button", () -> detail.findViewById(R.id.appraise).getVisibility() == View.VISIBLE);
        // sent more than ten days ago: no return any more
        assertEquals(View.GONE, detail.findViewById(R.id.apply_return_goods).getVisibility());

        // the list opened again: the received order is deleted with a long press
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhongyulian://myorder");
        idle();
        OrderMainPageActivity again = next(OrderMainPageActivity.class);
        ListView rows = again.findViewById(R.id.listView);
        waitUntil("the orders again", () -> rows.getAdapter().getCount() > 0);
        int end = rows.getAdapter().getCount() - 1;
        // Calls the long-click listener directly with no row view, the way a long press on the
        // last row would.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, end, end);
        android.app.Dialog ask = dialogShowing("确定");
        assertTrue(withText(ask.getWindow().getDecorView(), "确定").performClick());
        waitUntil("deleted", () -> order1() == null);
    }

    @Test
    public void aReturnWhoseCoinRefundWasTypedThenClearedIsRefused() {
        login("13800000001", "123456");
        // Setting send_time to the current time in seconds puts the order within the return
        // period, unlike the seeded one in the test above, so the return button appears after
        // receipt.
        order1().put("send_time", System.currentTimeMillis() / 1000);
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        WebView web = main.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhongyulian://myorder");
        idle();
        ListView orders = next(OrderMainPageActivity.class).findViewById(R.id.listView);
        waitUntil("the orders", () -> orders.getAdapter().getCount() > 0);
        int last = orders.getAdapter().getCount() - 1;
        orders.performItemClick(null, last, last);
        idle();
        OrderDetailsActivity detail = next(OrderDetailsActivity.class);
        waitUntil("the receipt button", () -> detail.findViewById(R.id.sure_receive).isShown());
        click(detail, R.id.sure_receive);
        waitUntil("the return button", () -> detail.findViewById(R.id.apply_return_goods).isShown());
        click(detail, R.id.apply_return_goods);
        OrderApplyAfterSaleServiceActivity apply = next(OrderApplyAfterSaleServiceActivity.class);
        ListView lines = apply.findViewById(R.id.listView);
        View line = withText(lines, "Carbon racket");
        // Climbs from the matched text to the row that is a direct child of the list, since
        // getPositionForView needs that row.
        while (line.getParent() != lines) {
            line = (View) line.getParent();
        }
        int pos = lines.getPositionForView(line);
        assertTrue(line.findViewById(R.id.is_checked).performClick());
        idle();
        // the coins to refund typed, then taken back
        EditText coins = lines.getChildAt(pos - lines.getFirstVisiblePosition()).findViewById(R.id.edit_yubi);
        // Typing and then clearing the field leaves an empty refund entry for a line that is
        // checked, which the commit must refuse.
        coins.setText("5");
        coins.setText("");
        ((EditText) apply.findViewById(R.id.return_reason)).setText("Frame cracked");
        // Resetting the toasts makes sure the toast read after the commit comes from the commit.
        ShadowToast.reset();
        click(apply, R.id.commit_apply);
        assertEquals("你有未填写的退还羽币数", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so no return is stored for order 1.
        assertEquals(null, BackendServer.store().find("returns", "order_id", "1"));
    }

    /** The shop orders (OrderFormActivity) from the person center, with the seeded order received there. */
    static OrderFormActivity receivedInTheOrderForm() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        ListView rows = main.findViewById(R.id.listView);
        // rowOf is the second-hand helper that matches the BSON name field of each row, returning
        // -1 when no row matches.
        int r = SecondHandTest.rowOf(rows, "订单");
        rows.performItemClick(null, r, r);
        idle();
        MyOrderMainListActivity kinds = next(MyOrderMainListActivity.class);
        int k = SecondHandTest.rowOf(kinds.getListView(), "商城订单");
        kinds.getListView().performItemClick(null, k, k);
        idle();
        OrderFormActivity form = next(OrderFormActivity.class);
        androidx.recyclerview.widget.RecyclerView list = form.findViewById(R.id.fragment_recycle);
        waitUntil("orders", () -> list.getAdapter().getItemCount() > 0);
        // Scrolls to the last row so the seeded order's row is bound and its receive button exists
        // in the view tree.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View page = form.getWindow().getDecorView();
        waitUntil("the shipped order", () -> withText(page, "确认收货") != null);
        assertTrue(withText(page, "确认收货").performClick());
        // peekNextStartedActivity leaves the started activity in place, so callers can still take
        // OrderFormTipActivity with next.
        waitUntil("received", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        return form;
    }

    @Test
    public void aReceivedOrderIsAppraised() {
        receivedInTheOrderForm();
        // Confirming receipt opens a tip screen whose confirm button leads to the appraisal.
        OrderFormTipActivity tip = next(OrderFormTipActivity.class);
        click(tip, R.id.confirm_button);
        OrderAppraiseGoodsActivity appraise = next(OrderAppraiseGoodsActivity.class);
        assertEquals("Carbon racket", ((TextView) appraise.findViewById(R.id.name)).getText().toString());
        // nothing written yet
        ShadowToast.reset();
        click(appraise, R.id.commit);
        // With the text empty, the commit is refused by a toast before anything is sent.
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) appraise.findViewById(R.id.appraise_et)).setText("Light and stiff");
        click(appraise, R.id.commit);
        waitUntil("appraised", () -> !BackendServer.store().all("goods_comments").isEmpty());
        // The store was reseeded before this test, so the first comment is the one just written.
        BasicBSONObject c = BackendServer.store().all("goods_comments").get(0);
        assertEquals("1", c.getString("order_id"));
        assertEquals("1", c.getString("commodity_id"));
        assertEquals("Light and stiff", c.getString("content"));
    }

    @Test
    public void aReceivedOrderIsReturnedWithItsReason() {
        OrderFormActivity form = receivedInTheOrderForm();
        next(OrderFormTipActivity.class);
        androidx.recyclerview.widget.RecyclerView list = form.findViewById(R.id.fragment_recycle);
        View page = form.getWindow().getDecorView();
        // Waits until the row shows the goods but no longer offers receipt, which means the list
        // has been reloaded after the receipt.
        waitUntil("the received order", () -> withText(page, "Carbon racket") != null && withText(page, "确认收货") == null);
        View row = withText(page, "Carbon racket");
        // Climbs to the row that is a direct child of the RecyclerView, so the row's own clickable
        // area can be found in it.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue(row.findViewById(R.id.item_order_from_click).performClick());
        idle();
        com.renritor.yuzu.activity.orderform.OrderFormDeatilActivity detail = next(com.renritor.yuzu.activity.orderform.OrderFormDeatilActivity.class);
        waitUntil("the refund button", () -> withText(detail.findViewById(R.id.order_form_detail_right_bt), "我要退款") != null);
        assertNotNull(withText(detail.findViewById(R.id.order_form_detail_express_id), "运单号:SF0001"));
        click(detail, R.id.order_form_detail_right_bt);
        // Asking for a refund first shows a confirmation dialog, found by its confirm button.
        android.app.Dialog ask = dialogWith(R.id.tip_confirm);
        assertTrue(ask.findViewById(R.id.tip_confirm).performClick());
        idle();
        com.renritor.yuzu.activity.orderform.OrderAfterSaleActivity apply = next(com.renritor.yuzu.activity.orderform.OrderAfterSaleActivity.class);
        // no reason given
        ShadowToast.reset();
        click(apply, R.id.commit_apply);
        // Without a reason the request is refused by a toast, and nothing is sent.
        assertEquals("请填写退货理由", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.return_reason)).setText("Frame cracked");
        click(apply, R.id.commit_apply);
        waitUntil("asked", () -> BackendServer.store().find("returns", "order_id", "1") != null);
        BasicBSONObject r = BackendServer.store().find("returns", "order_id", "1");
        assertEquals("Frame cracked", r.getString("note"));
        // The backend must record the new return's id on the order itself.
        assertEquals(r.getString("return_id"), order1().getString("return_id"));
    }
}
