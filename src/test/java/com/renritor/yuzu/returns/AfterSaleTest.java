/*
 * Drives the shop order return flow under Robolectric against the in-process backend. Each test
 * first files a return for order 1 through DataBaseHelper, then plays the shop's part by writing
 * states straight into the backend store, and works the app's screens to send the goods back or
 * cancel the return. The documents from order1 and returnAsked are read again after each UI step,
 * so the assertions check what the app's requests wrote and not only what the screen shows. The
 * @Before hook calls startBackend before each test, and each test then expects order 1 to carry no
 * return yet.
 */
package com.renritor.yuzu.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.orderform.OrderAfterSaleDetailActivity;
import com.renritor.yuzu.activity.orderform.OrderAfterSaleWaybillActivity;
import com.renritor.yuzu.activity.orderform.OrderFormActivity;
import com.renritor.yuzu.activity.orderform.OrderFormDeatilActivity;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;
import com.renritor.yuzu.activity.shop.ShopChooseExpressWayActivity;
import com.renritor.yuzu.manager.orderfrom.OrderFromManager;
import com.renritor.yuzu.request.DataBaseHelper;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A shop order's return after it is asked: the waybill sent back, the progress, cancelling it. */
public class AfterSaleTest extends JobTest {

    @Before
    public void fromTheSeed() throws Exception {
        startBackend();
    }

    /**
     * Called again after each step rather than kept in a variable, so each assertion reads the
     * order as the store holds it at that moment.
     */
    static BasicBSONObject order1() {
        return BackendServer.store().find("orders", "order_id", "1");
    }

    /** Lin's received order 1 with a return asked through the app's own request (its screen is tested in ordersandservices). */
    static BasicBSONObject returnAsked() {
        // Logs in as the order's owner so the return request runs in that user's session; the
        // login stays in place for the caller's screens.
        login("13800000001", "123456");
        // State 4 is also the order state the cancel tests expect the order to be back in once a
        // return is withdrawn.
        order1().put("state", 4);
        BasicBSONList lines = new BasicBSONList();
        lines.add(new BasicBSONObject("commodity_id", "1").append("standard", "3U").append("number", 1));
        BasicBSONObject reply = DataBaseHelper.commitReturnGoods("1", "Frame cracked", 30, lines, 1, null);
        // ok is 1 on success, and the order's return_state of 0 marks the new return as under
        // review, which the list later shows as 退款审核中.
        assertEquals(1, reply.getInt("ok"));
        assertEquals(0, order1().getInt("return_state"));
        // The tests edit this return document to play the shop, and poll it for the changes the
        // app's requests make.
        return BackendServer.store().find("returns", "order_id", "1");
    }

    /** Tab 4, orders, the shop orders: the row of order 1 once it shows the text. */
    static View orderRow(String text) {
        MyOrderMainListActivity kinds = orderKinds();
        // Opens the shop-orders kind from the order kinds list, which leads to OrderFormActivity.
        tapNamed(kinds.getListView(), "商城订单");
        OrderFormActivity form = next(OrderFormActivity.class);
        RecyclerView list = form.findViewById(R.id.fragment_recycle);
        // Rows arrive after the screen opens, so the lookup waits until a view with the text
        // exists before taking it.
        waitUntil("the order " + text, () -> withText(list, text) != null);
        View row = withText(list, text);
        // Climbs from the matched text view to the list's direct child so callers can findViewById
        // the row's own buttons; the text must lie inside the list.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void anAgreedReturnIsSentBackWithItsWaybillAndThenCannotBeCancelled() {
        BasicBSONObject r = returnAsked();
        // the shop agrees in its back office
        r.put("state", 1);
        // The order's return_state is set to match the return, since the test later expects both
        // to move to 2 together.
        order1().put("return_state", 1);
        View row = orderRow("退款审核通过");
        // An agreed return turns the row's right button into 去发货, but the test taps the row itself
        // to reach the detail screen.
        assertEquals("去发货", ((android.widget.TextView) row.findViewById(R.id.item_order_from_bt_right)).getText().toString());
        assertTrue(row.findViewById(R.id.item_order_from_click).performClick());
        idle();
        OrderAfterSaleDetailActivity detail = next(OrderAfterSaleDetailActivity.class);
        waitUntil("the reason", () -> withText(detail.findViewById(R.id.after_sale_detail_user_reason), "Frame cracked") != null);
        assertNotNull(withText(detail.findViewById(R.id.after_sale_detail_status), "审核通过"));
        assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.after_sale_detail_number)).getText().toString());
        click(detail, R.id.after_sale_detail_send_click);
        OrderAfterSaleWaybillActivity waybill = next(OrderAfterSaleWaybillActivity.class);
        waitUntil("the return address", () -> withText(waybill.findViewById(R.id.after_sale_way_bill_consignee), "Returns desk") != null);
        // no number, then no express
        ShadowToast.reset();
        // The checks run in order: a missing waybill number is reported before a missing express,
        // so the number is filled in only after the first toast.
        click(waybill, R.id.confirm);
        assertEquals("请填写运单号", ShadowToast.getTextOfLatestToast());
        ((EditText) waybill.findViewById(R.id.waybill_num)).setText("SF0002");
        click(waybill, R.id.confirm);
        assertEquals("请选择物流", ShadowToast.getTextOfLatestToast());
        click(waybill, R.id.logistics);
        ShopChooseExpressWayActivity express = next(ShopChooseExpressWayActivity.class);
        ListView ways = express.findViewById(R.id.listView);
        waitUntil("the ways", () -> ways.getAdapter() != null && ways.getAdapter().getCount() > 0);
        // Picks the first express row, whatever its name, which is why the name is read back from
        // the waybill screen and compared with what was stored.
        ways.performItemClick(null, 0, 0);
        idle();
        returnTo(waybill, express);
        String way = ((android.widget.TextView) waybill.findViewById(R.id.logistics)).getText().toString();
        click(waybill, R.id.confirm);
        // State 2 means sent back: the return stores the waybill code and express name, and the
        // order's return_state follows to 2.
        waitUntil("sent back", () -> r.getInt("state") == 2);
        assertEquals("SF0002", ((BasicBSONObject) r.get("express")).getString("code"));
        assertEquals(way, ((BasicBSONObject) r.get("express")).getString("name"));
        assertEquals(2, order1().getInt("return_state"));
        waitUntil("closed", waybill::isFinishing);
        returnTo(detail, waybill);
        assertNotNull(withText(detail.findViewById(R.id.after_sale_detail_status), "已发货"));

        // sent back: the detail's cancel is refused and the return goes on
        click(detail, R.id.order_form_detail_right_bt);
        tapDialog("确认");
        waitUntil("the refusal", () -> "退货单状态不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, r.getInt("state"));
        assertEquals(2, order1().getInt("return_state"));
    }

    @Test
    public void aReturnUnderReviewIsCancelledFromTheListAndTheOrderIsCompleteAgain() {
        BasicBSONObject r = returnAsked();
        View row = orderRow("退款审核中");
        // Under review the row's right button is the cancel, so that button is tapped instead of
        // the row.
        assertTrue(row.findViewById(R.id.item_order_from_bt_right).performClick());
        tapDialog("确认");
        // -2 is a cancelled return; the order goes back to the state 4 set in returnAsked and
        // loses its return_state field altogether.
        waitUntil("cancelled", () -> r.getInt("state") == -2);
        assertEquals(4, order1().getInt("state"));
        assertFalse(order1().containsField("return_state"));
    }

    /** Order 1's detail as a notice of it opens it (SystemNoticeActivity): the order as the server tells it. */
    static OrderFormDeatilActivity orderDetail() {
        // Fetches order 1 from the server and formats it as a notice passes it, so the screen
        // starts from an info extra rather than loading by id.
        BasicBSONObject reply = DataBaseHelper.getOrderDetail("1");
        android.content.Intent open = new android.content.Intent(app(), OrderFormDeatilActivity.class)
                .putExtra("info", OrderFromManager.formatData((BasicBSONObject) reply.get("info")));
        // setup() takes the activity through create, start and resume, and idle lets its posted
        // work run before the caller reads views.
        OrderFormDeatilActivity detail = org.robolectric.Robolectric.buildActivity(OrderFormDeatilActivity.class, open).setup().get();
        idle();
        return detail;
    }

    @Test
    public void theOrderDetailCancelsAReturnUnderReviewAndSendsAnAgreedOneBack() {
        BasicBSONObject r = returnAsked();
        OrderFormDeatilActivity detail = orderDetail();
        // With a return under review, the detail's right button reads 取消退款.
        assertEquals("取消退款", ((android.widget.TextView) detail.findViewById(R.id.order_form_detail_right_text)).getText().toString());
        click(detail, R.id.order_form_detail_right_bt);
        tapDialog("确认");
        waitUntil("cancelled", () -> r.getInt("state") == -2);
        assertEquals(4, order1().getInt("state"));
        waitUntil("closed", detail::isFinishing);

        // asked again, and the shop agrees: the button opens the waybill of that return
        BasicBSONList lines = new BasicBSONList();
        lines.add(new BasicBSONObject("commodity_id", "1").append("standard", "3U").append("number", 1));
        assertEquals(1, DataBaseHelper.commitReturnGoods("1", "Frame cracked", 30, lines, 1, null).getInt("ok"));
        // The second return gets a new id that the order now points to through return_id, and only
        // that return is marked agreed.
        String again = order1().getString("return_id");
        BackendServer.store().find("returns", "return_id", again).put("state", 1);
        order1().put("return_state", 1);
        OrderFormDeatilActivity agreed = orderDetail();
        assertEquals("去发货", ((android.widget.TextView) agreed.findViewById(R.id.order_form_detail_right_text)).getText().toString());
        click(agreed, R.id.order_form_detail_right_bt);
        OrderAfterSaleWaybillActivity waybill = next(OrderAfterSaleWaybillActivity.class);
        // The waybill screen receives the new return's id, so the button targets the latest return
        // and not the cancelled one.
        assertEquals(again, waybill.getIntent().getStringExtra("return_id"));
    }
}
