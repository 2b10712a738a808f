/*
 * Drives the shop and personal-centre screens under Robolectric: the main tabs, the shop's web
 * pages, cart, settle and payment screens, the order list, the address book and the wallet
 * records. Links in the shop's WebViews are followed by calling the page's own WebViewClient,
 * which opens the native screen the link stands for, and each newly started screen is taken with
 * next. Effects are checked against the backend store's documents, such as orders, cart lines and
 * the balances from yubiOf, alongside the texts shown. Results of an express choice are fed back
 * to the calling screen by hand through its shadow activity.
 */
package com.renritor.yuzu.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.shop.ShopConfirmOrderActivity;
import com.renritor.yuzu.activity.shop.ShopGoodsDetailActivity;
import com.renritor.yuzu.activity.shop.ShopShoppingCartActivity;
import com.renritor.yuzu.activity.shop.ShopSettleActivity;
import com.renritor.yuzu.activity.shop.ShopChooseExpressWayActivity;
import com.renritor.yuzu.activity.shop.ShopPayCompleteActivity;
import com.renritor.yuzu.activity.shop.ShopMyAddressActivity;
import com.renritor.yuzu.activity.ShopActivity;
import com.renritor.yuzu.activity.secondhand.SecondCommodityListActivity;
import com.renritor.yuzu.activity.account.IncomeExpensesRecordActivity;
import com.renritor.yuzu.activity.account.MyAccountActivity;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;
import com.renritor.yuzu.activity.orderform.OrderFormActivity;
import com.renritor.yuzu.activity.orderform.OrderFormDeatilActivity;
import com.renritor.yuzu.activity.orderform.OrderFormTipActivity;

import backend.BackendServer;

import org.bson.BSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test that needs a user logs in itself, and reads seeded data such as order 1, commodity 1
 * and the saved address.
 */
public class ShopJobsTest extends JobTest {

    /** A tap on a link in the shown web page: the page's own WebViewClient gets the url. */
    static void follow(WebView web, String url) {
        // The shadow gives back the client the page installed; calling shouldOverrideUrlLoading
        // directly stands in for a tap without loading a page, and idle then runs whatever screen
        // start it causes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    static ListView personRows() {
        // Opens the main screen on its person tab and returns that tab's list, whose rows lead to
        // orders and the other personal pages.
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        return main.findViewById(R.id.listView);
    }

    @Test
    public void accountRowShowsTheWalletAndItsRecords() {
        MyAccountActivity account = myAccount();
        // The balance as text, since the account screen is expected to show the same number yubiOf
        // reads from the store.
        String yubi = String.valueOf(yubiOf("1"));
        waitUntil("balances", () -> withText(account.getWindow().getDecorView(), yubi) != null);
        // the yubi records
        click(account, R.id.yubi_layout_click);
        IncomeExpensesRecordActivity records = next(IncomeExpensesRecordActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = records.findViewById(R.id.record_rlv);
        waitUntil("records", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // RecyclerView binds only rows near the viewport, so the list is scrolled to its last item
        // before looking for the oldest record, the seeded top-up of 10000.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil("the seeded top-up", () -> withText(rows, "10000") != null);
    }

    @Test
    public void ordersRowListsTheShopOrdersAndReceivesOne() {
        login("13800000001", "123456");
        tapNamed(personRows(), "订单");
        MyOrderMainListActivity orders = next(MyOrderMainListActivity.class);
        tapNamed(orders.getListView(), "商城订单");
        OrderFormActivity form = next(OrderFormActivity.class);
        View page = form.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView rows = form.findViewById(R.id.fragment_recycle);
        waitUntil("orders", () -> rows.getAdapter().getItemCount() > 0);
        // the seeded order is the oldest, at the end of the list
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil("seeded order", () -> withText(page, "Carbon racket") != null && withText(page, "待收货") != null);
        // the shipped order is received
        assertTrue(withText(page, "确认收货").performClick());
        // Receiving starts OrderFormTipActivity, so the wait is for that start; the order's state
        // in the store is then 4.
        waitUntil("received", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        OrderFormTipActivity tip = next(OrderFormTipActivity.class);
        assertEquals(4, ((Number) BackendServer.store().find("orders", "order_id", "1").get("state")).intValue());
        // back on the list, the order's detail keeps its pay time and shows when it was received
        tip.finish();
        idle();
        View row = withText(page, "Carbon racket");
        // Climbs to the row's click view, the one with the row's listener, so performClick opens
        // the detail.
        while (row.getId() != R.id.item_order_from_click) {
            row = (View) row.getParent();
        }
        row.performClick();
        OrderFormDeatilActivity detail = next(OrderFormDeatilActivity.class);
        assertTrue(shows(detail.findViewById(R.id.order_form_detail_pay_time_text), "2023-11"));
        // A finish time of zero would format as a 1970 date, so its absence shows a real receipt
        // time, while the pay time still reads the seeded 2023-11.
        assertFalse(shows(detail.findViewById(R.id.order_form_detail_finish_time_text), "1970"));
    }

    @Test
    public void addressRowListsTheSavedAddresses() {
        login("13800000001", "123456");
        tapNamed(personRows(), "订单");
        MyOrderMainListActivity orders = next(MyOrderMainListActivity.class);
        tapNamed(orders.getListView(), "收货地址");
        ShopMyAddressActivity book = next(ShopMyAddressActivity.class);
        // The book fills after it opens, so the test waits for the seeded address text.
        waitUntil("addresses", () -> withText(book.getWindow().getDecorView(), "1 River Road") != null);
    }

    @Test
    public void cartSettlesWithExpressAndPaysWithYubi() {
        login("13800000001", "123456");
        int before = yubiOf("1");
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        // The mall link with new_window=1 opens the native ShopActivity, whose title button leads
        // to the cart.
        follow(main.findViewById(R.id.webView), "https://shop.example/mall.php?menu=mallindex&new_window=1");
        ShopActivity shop = next(ShopActivity.class);
        click(shop, R.id.ivTitleBtnRigh);
        ShopShoppingCartActivity cart = next(ShopShoppingCartActivity.class);
        ListView list = cart.findViewById(R.id.listView);
        // checkout waits for the service list that the cart fetches after its rows
        waitUntil("cart", () -> withText(list, "Feather shuttles") != null && field(cart, "serverMeg") != null);
        // Climbs to the list's child so its position can be given to performItemClick, which
        // selects the line for checkout.
        View row = withText(list, "Feather shuttles");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
        click(cart, R.id.total_button);
        waitUntil("settle", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        ShopSettleActivity settle = next(ShopSettleActivity.class);
        // 1600 is the selected line's yubi before any postage.
        assertNotNull(withText(settle.findViewById(R.id.title_pay), "1600"));
        waitUntil("address", () -> withText(settle.getWindow().getDecorView(), "1 River Road") != null);

        // no express chosen yet: nothing is paid
        ShadowToast.reset();
        // With no express chosen the pay dialog still appears, and confirming it only shows the
        // toast.
        settle.findViewById(R.id.confirm_button).performClick();
        tapDialog("确认支付");
        assertEquals("请选择快递方式！", ShadowToast.getTextOfLatestToast());

        // the express list prices each way for this order (2 x 0.5 kg) to Shanghai
        settle.findViewById(R.id.logistics_way).performClick();
        idle();
        ShopChooseExpressWayActivity express = next(ShopChooseExpressWayActivity.class);
        ListView ways = express.findViewById(R.id.listView);
        waitUntil("postage", () -> withText(ways, "8.0元") != null && withText(ways, "15.0元") != null);
        // Row 0 is the 15.0元 way, as the settle label shows once the result is delivered.
        ways.performItemClick(null, 0, 0);
        idle();
        assertTrue(express.isFinishing());
        // Handed back by hand, since Robolectric does not deliver the result to the caller by
        // itself.
        shadowOf(settle).receiveResult(express.getIntent(),
                Activity.RESULT_OK, shadowOf(express).getResultIntent());
        idle();
        assertNotNull(withText(settle.findViewById(R.id.logistics_way), "15.0元"));
        // the total asked: the goods' 1600 yubi and the express's 15 yuan, 100 yubi a yuan
        assertNotNull(withText(settle.findViewById(R.id.title_pay), "3100羽币"));

        // Alipay (row 2 under the header): the payment SDK answers unpaid, so the screen stays and
        // the order stays open
        java.util.List<org.bson.BasicBSONObject> orders = BackendServer.store().all("orders");
        // The settle screen's order is the last in the store, kept to check its pay_type and state
        // as the payment attempts go on.
        org.bson.BasicBSONObject order = orders.get(orders.size() - 1);
        ListView payRows = settle.findViewById(R.id.listView);
        payRows.performItemClick(null, 2, 0);
        idle();
        settle.findViewById(R.id.confirm_button).performClick();
        // Waits until the order records pay_type 2, the way just chosen.
        waitUntil("the Alipay attempt", () -> order.get("pay_type") != null && order.getInt("pay_type") == 2);
        // The condition turns true only after more than ten checks, which gives the payment SDK's
        // answer that many rounds to arrive before the screen is checked.
        int[] turns = {0};
        waitUntil("the payment SDK's answer", () -> ++turns[0] > 10);
        // No screen was started and the order is still at 0, unpaid.
        assertNull(shadowOf((Application) app()).peekNextStartedActivity());
        assertFalse(settle.isFinishing());
        assertEquals(0, order.getInt("state"));

        // the wallet (yubi, row 1) pays it
        payRows.performItemClick(null, 1, 0);
        idle();
        settle.findViewById(R.id.confirm_button).performClick();
        // The wallet asks for confirmation and then opens ShopPayCompleteActivity; the balance
        // falls by exactly the 3100 total and the order goes to 2.
        tapDialog("确认支付");
        waitUntil("paid", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        next(ShopPayCompleteActivity.class);
        assertEquals(before - 3100, yubiOf("1"));
        assertEquals(2, order.getInt("state"));
    }

    @Test
    public void goodsPageAddsTheChosenSpecToTheCart() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        follow(main.findViewById(R.id.webView), "https://shop.example/seckill.php?menu=mallinfo&id=1&new_window=1");
        ShopGoodsDetailActivity detail = next(ShopGoodsDetailActivity.class);
        // The zhongyulian addCart link for commodity 1 shows the spec sheet rather than adding at
        // once.
        follow(detail.findViewById(R.id.webView), "zhongyulian://addCart/1");
        View sheet = detail.findViewById(R.id.show_standard);
        waitUntil("spec sheet", sheet::isShown);
        waitUntil("specs", () -> withText(sheet, "3U") != null && withText(sheet, "4U") != null);
        click(detail, R.id.add_cart);
        // The cart line is matched in the store by user 1, commodity 1 and spec 3U; the badge then
        // shows one line.
        waitUntil("added", () -> BackendServer.store().all("cart").stream().anyMatch(
                b -> "1".equals(b.getString("user_id")) && "1".equals(b.getString("commodity_id")) && "3U".equals(b.getString("standard"))));
        waitUntil("badge", () -> withText(detail.findViewById(R.id.shop_tip_view), "1") != null);

        click(detail, R.id.ivTitleBtnRigh);
        ShopShoppingCartActivity cart = next(ShopShoppingCartActivity.class);
        ListView list = cart.findViewById(R.id.listView);
        waitUntil("cart", () -> withText(list, "Carbon racket") != null);

        // chosen, then three through the row's edit: the total follows the count
        tapListRow(list, "Carbon racket");
        // Selecting the row makes the total 3000, one Carbon racket.
        TextView total = cart.findViewById(R.id.total_text);
        assertTrue(total.getText().toString(), total.getText().toString().contains("3000"));
        // modification is looked up in the visible child at the row's index and opens the sheet
        // holding the count.
        list.getChildAt(indexOf(list, "Carbon racket")).findViewById(R.id.modification).performClick();
        waitUntil("spec sheet", () -> cart.findViewById(R.id.confirm).isShown());
        click(cart, R.id.add);
        click(cart, R.id.add);
        click(cart, R.id.confirm);
        // Two adds take the count from 1 to 3, so the total becomes 3 x 3000 = 9000.
        waitUntil("the new total", () -> total.getText().toString().contains("9000"));
    }

    @Test
    public void buyNowOffersTheStringingServiceAndOrdersBoth() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        follow(main.findViewById(R.id.webView), "https://shop.example/seckill.php?menu=mallinfo&id=1&new_window=1");
        ShopGoodsDetailActivity detail = next(ShopGoodsDetailActivity.class);
        follow(detail.findViewById(R.id.webView), "zhongyulian://buy/1");
        View sheet = detail.findViewById(R.id.show_standard);
        waitUntil("specs", () -> withText(sheet, "3U") != null);
        click(detail, R.id.buy_now);
        // a racket (type 1) meets the stringing service's condition: the offer is shown, then its spec
        tapDialog("确定");
        waitUntil("service spec", () -> withText(sheet, "24 lbs") != null);
        // The count before confirming, so exactly one new order is expected after it.
        int before = BackendServer.store().all("orders").size();
        click(detail, R.id.confirm);
        waitUntil("order", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        ShopConfirmOrderActivity confirm = next(ShopConfirmOrderActivity.class);
        java.util.List<org.bson.BasicBSONObject> orders = BackendServer.store().all("orders");
        assertEquals(before + 1, orders.size());
        org.bson.BasicBSONObject order = orders.get(orders.size() - 1);
        // Both goods go into one order: the racket's 3000 yubi and the service's 1000 give 4000.
        assertEquals(2, ((java.util.List<?>) order.get("commoditys")).size());
        assertEquals(3000 + 1000, order.getInt("yubi"));
        TextView title = confirm.findViewById(R.id.confirm_order_commodity_title);
        waitUntil("the goods on the confirm screen", () -> title.getText().length() > 0);
        // Either name is accepted, since the test does not fix which of the two goods the confirm
        // screen shows.
        assertTrue(java.util.Arrays.asList("Carbon racket", "Stringing service").contains(title.getText().toString()));

        // the order list shows each of its goods, and a row's detail that goods
        tapNamed(orderKinds().getListView(), "商城订单");
        View rows = next(OrderFormActivity.class).findViewById(R.id.fragment_recycle);
        waitUntil("the service's row", () -> withText(rows, "Stringing service") != null);
        View row = withText(rows, "Stringing service");
        while (row.getId() != R.id.item_order_from_click) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The detail opened from the service's row shows that goods' chosen spec.
        assertTrue(screen(next(OrderFormDeatilActivity.class)).contains("[规格:24 lbs]"));
    }

    @Test
    public void secondHandLinkListsTheMarket() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        follow(main.findViewById(R.id.webView), "zhongyulian://secondhand");
        SecondCommodityListActivity market = next(SecondCommodityListActivity.class);
        ListView rows = market.getListView();
        // newest first, under the list's header
        waitUntil("goods", () -> withText(rows, "Court shoes 42") != null);
        // Count and position come from ListView.getAdapter, which, once a header view is added,
        // returns a wrapper that counts the header too; position 2 is asserted to hold Used
        // racket.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Used racket", ((BSONObject) rows.getAdapter().getItem(2)).get("name"));
    }
}
