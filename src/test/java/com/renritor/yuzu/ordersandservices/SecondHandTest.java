/*
 * Drives the second-hand market through the app against the in-process backend: buying from a
 * goods page, an order sent by its seller and then tracked and received by its buyer, a return
 * asked for and agreed, and publishing goods. market reaches the market list through a webView
 * link on the shop tab, and mySecondHand reaches the order or return lists through the person
 * centre. Several tests switch users partway, clearing the login state between the two sides. The
 * form helpers find rows by their key and type into the row's field, matched by the tag its
 * adapter sets. Results are checked in the backend store's second_orders, second_returns,
 * secondhand and users collections.
 */
package com.renritor.yuzu.ordersandservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;
import com.renritor.yuzu.activity.secondhand.CommodityDetailActivity;
import com.renritor.yuzu.activity.secondhand.OrderMainActivity;
import com.renritor.yuzu.activity.secondhand.SecondCommodityListActivity;
import com.renritor.yuzu.activity.secondhand.SecondLogisticsActivity;
import com.renritor.yuzu.activity.secondhand.SecondOrderListActivity;
import com.renritor.yuzu.activity.secondhand.SecondPayActivity;
import com.renritor.yuzu.activity.secondhand.SecondWriteWaybillActivity;
import com.renritor.yuzu.activity.shop.ShopChooseExpressWayActivity;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The second-hand market: buying from a goods page, an order sent, tracked and received, a return, publishing. */
public class SecondHandTest extends JobTest {

    static void follow(WebView web, String url) {
        // Calls the WebView client's URL override directly, as a tap on a page link would, then
        // idles the looper so any activity it starts is recorded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    static SecondCommodityListActivity market() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        follow(main.findViewById(R.id.webView), "zhongyulian://secondhand");
        return next(SecondCommodityListActivity.class);
    }

    static void tapText(Activity a, String text) {
        // Searches the whole window, so text in dialogs attached to the window is found too.
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, v);
        // performClick returns false when no click listener is set, so a label that is not a
        // button fails here.
        assertTrue(v.performClick());
        idle();
    }

    static BasicBSONObject order(String id) {
        return BackendServer.store().find("second_orders", "order_id", id);
    }

    @Test
    public void aGoodsPageBuysTheItemAndTheUnpaidOrderWaits() {
        login("13800000001", "123456");
        SecondCommodityListActivity market = market();
        ListView rows = market.getListView();
        // The count must reach exactly three: a header row and two goods.
        waitUntil("goods", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertNotNull("the seller's level", withText(rows, "5级")); // Wang's
        int r = 1 + 1; // under the header, newest first: Court shoes, Used racket
        // Checks the adapter item before clicking, so a change in the header or the sort order
        // fails here and not on a later screen.
        assertEquals("Used racket", ((BSONObject) rows.getAdapter().getItem(r)).get("name"));
        rows.performItemClick(null, r, r);
        idle();
        CommodityDetailActivity page = next(CommodityDetailActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // The goods page URL names the second-hand menu and id 1, the item whose order is checked
        // below.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("menu=second&id=1"));
        // the page's contact link opens the chat with the seller (Chen)
        tapPageLink(page, "zhongyulian://jumpyuxin/1/2/Chen");
        // The chat is opened for user id 2, the id given in the link's path.
        assertEquals("2", shadowOf((Application) app()).getNextStartedActivity().getStringExtra("userId"));
        // the page's buy link asks the page for the item, and the page answers with it
        tapPageLink(page, "zhongyulian://secondhandbuy");
        // The buy link makes the app ask the page through evaluateJavascript with a callback. The
        // test then answers that callback itself with the stored item as JSON, as the page would.
        assertEquals("javascript:getSecondHandInfo('android5')", shadowOf(web).getLastEvaluatedJavascript());
        BasicBSONObject item = BackendServer.store().find("secondhand", "secondhand_id", "1");
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(new org.json.JSONObject(item.toMap()).toString());
        idle();
        OrderMainActivity buy = next(OrderMainActivity.class);
        waitUntil("the default address", () -> withText(buy.getWindow().getDecorView(), "1 River Road") != null);
        // The count before the commit makes the new order easy to find: it is the document
        // appended at index before.
        int before = BackendServer.store().all("second_orders").size();
        click(buy, R.id.zyl_commit_order);
        waitUntil("the pay screen", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        SecondPayActivity pay = next(SecondPayActivity.class);
        assertEquals(before + 1, BackendServer.store().all("second_orders").size());
        BasicBSONObject placed = BackendServer.store().all("second_orders").get(before);
        assertEquals("1", placed.getString("user_id"));
        assertEquals("2", placed.getString("seller_id"));
        // Placing the order sets the item's state to 1 before payment, and this is what refuses
        // the second buyer below.
        assertEquals(1, item.getInt("state"));
        assertNotNull(withText(pay.findViewById(R.id.price), "12"));
        // Alipay answers unpaid: the screen stays and the order waits for its payment
        click(pay, R.id.alipay);
        int[] turns = {0};
        // The counter only delays: the wait lets more than ten polls of the looper pass so the
        // payment answer can arrive, then the state is checked.
        waitUntil("the payment SDK's answer", () -> ++turns[0] > 10);
        assertFalse(pay.isFinishing());
        // The order stays at state 0, unpaid, while the screen stays open for another try.
        assertEquals(0, placed.getInt("state"));

        // the item is sold: a second buyer is refused
        ShadowToast.reset();
        // The same order screen is committed again; the item's state is now 1, so the backend
        // refuses.
        click(buy, R.id.zyl_commit_order);
        waitUntil("the refusal", () -> "商品已售出".equals(ShadowToast.getTextOfLatestToast()));
    }

    static SecondOrderListActivity myOrders() {
        return mySecondHand("二手订单");
    }

    /** The person center's orders row, then its second-hand row (orders, or returns). */
    static SecondOrderListActivity mySecondHand(String kind) {
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        ListView rows = main.findViewById(R.id.listView);
        waitUntil("rows", () -> rowOf(rows, "订单") >= 0);
        // rowOf is called again for both position and id; it returns the same index as the
        // condition that was just waited for.
        rows.performItemClick(null, rowOf(rows, "订单"), rowOf(rows, "订单"));
        idle();
        MyOrderMainListActivity orders = next(MyOrderMainListActivity.class);
        ListView kinds = orders.getListView();
        waitUntil("kinds", () -> rowOf(kinds, kind) >= 0);
        kinds.performItemClick(null, rowOf(kinds, kind), rowOf(kinds, kind));
        idle();
        return next(SecondOrderListActivity.class);
    }

    static int rowOf(ListView list, String name) {
        // A null adapter is checked on each pass, so callers can poll before the list has data and
        // get -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BSONObject && name.equals(((BSONObject) item).get("name"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theSellerSendsThePaidOrderAndTheBuyerTracksAndReceivesIt() {
        login("13800000003", "qwerty");
        // Reads the seller's balance first, so the final check can look for the rise.
        int sellerYubi = ((Number) BackendServer.store().find("users", "user_id", "3").get("yubi")).intValue();
        SecondOrderListActivity sold = myOrders();
        // The list's first load must finish before the sold tab is tapped, so the tab's load is
        // not replaced by the first one.
        firstLoadDone(sold);
        tapText(sold, "卖出的");
        waitUntil("the paid order", () -> withText(sold.getWindow().getDecorView(), "去发货") != null);
        // the seller's WeChat is bound (1900 check_wx): the waybill screen opens
        tapText(sold, "去发货");
        waitUntil("the waybill screen", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        SecondWriteWaybillActivity waybill = next(SecondWriteWaybillActivity.class);
        // no waybill number yet
        ShadowToast.reset();
        click(waybill, R.id.ivTitleBtnRigh);
        assertEquals("请填写运单号", ShadowToast.getTextOfLatestToast());
        ((EditText) waybill.findViewById(R.id.waybill_et)).setText("SF0001");
        click(waybill, R.id.wuliu_item);
        ShopChooseExpressWayActivity express = next(ShopChooseExpressWayActivity.class);
        ListView ways = express.findViewById(R.id.listView);
        ways.performItemClick(null, 0, 0);
        idle();
        // The express picker's result is handed back to the waybill screen by hand, since the test
        // drives both activities and must deliver the result itself.
        shadowOf(waybill).receiveResult(express.getIntent(), Activity.RESULT_OK, shadowOf(express).getResultIntent());
        idle();
        click(waybill, R.id.ivTitleBtnRigh);
        // State 2 in second_orders marks the order as sent, with the waybill number and the
        // courier key stored alongside.
        waitUntil("sent", () -> order("s1").getInt("state") == 2);
        assertEquals("SF0001", order("s1").getString("waybill_number"));
        assertEquals("shunfeng", order("s1").getString("express_key"));

        // the buyer follows the parcel and receives it
        com.renritor.yuzu.util.Constants.clearUserLoginState();
        login("13800000001", "123456");
        SecondOrderListActivity bought = myOrders();
        waitUntil("the sent order", () -> withText(bought.getWindow().getDecorView(), "查看物流") != null);
        tapText(bought, "查看物流");
        SecondLogisticsActivity parcel = next(SecondLogisticsActivity.class);
        waitUntil("the parcel's steps", () -> withText(parcel.getWindow().getDecorView(), "Delivered") != null);
        assertNotNull(withText(parcel.getWindow().getDecorView(), "Picked up"));
        // The receive button is on the buyer's order list, not on the parcel screen opened above.
        tapText(bought, "确认收货");
        android.app.Dialog ask = dialogShowing("确定");
        assertTrue(withText(ask.getWindow().getDecorView(), "确定").performClick());
        idle();
        // State 3 marks the order received, and the seller is then paid 2000 coins on top of the
        // balance read at the start.
        waitUntil("received", () -> order("s1").getInt("state") == 3);
        assertEquals(sellerYubi + 2000, ((Number) BackendServer.store().find("users", "user_id", "3").get("yubi")).intValue());
    }

    /** Lin has published nothing: 我发布的 shows the list's empty view where the list would be. */
    @Test
    public void nothingPublishedShowsTheEmptyView() {
        login("13800000001", "123456");
        MyOrderMainListActivity kinds = orderKinds();
        tapNamed(kinds.getListView(), "我发布的");
        com.renritor.yuzu.activity.secondhand.SecondMyPublishGoodsActivity mine =
                next(com.renritor.yuzu.activity.secondhand.SecondMyPublishGoodsActivity.class);
        answered();
        // The list shows its empty view in its place, and the view holds the no-data text.
        assertTrue(mine.getListView().getEmptyView().isShown());
        assertTrue(shows(mine.getListView().getEmptyView(), "暂无数据"));
    }

    @Test
    public void aPublishedItemOpensForEditingWithItsDetails() {
        login("13800000003", "qwerty");
        com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity kinds = orderKinds();
        tapNamed(kinds.getListView(), "我发布的");
        com.renritor.yuzu.activity.secondhand.SecondMyPublishGoodsActivity mine =
                next(com.renritor.yuzu.activity.secondhand.SecondMyPublishGoodsActivity.class);
        tapListRow(mine.getListView(), "Court shoes 42");
        com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity edit =
                next(com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity.class);
        // The form's rows are filled in from the stored item, so its brand appears in the list.
        waitUntil("its details", () -> withText(edit.getListView(), "Li-Ning") != null);
        com.renritor.yuzu.view.secondhand.SecondHandImageView pictures = edit.findViewById(R.id.image_selector);
        // Both stored pictures of the item must fill the two picture slots.
        waitUntil("its pictures", () -> pictures.getCount() == 2);
    }

    @Test
    public void publishingAsksForTheWeChatBindingThatTheSignInRefuses() {
        login("13800000001", "123456");
        com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity publish = publishForm(market());
        // the type's brands to choose from
        ListView form = publish.getListView();
        chooseBrand(publish, "Asics");
        waitUntil("the brand chosen", () -> withText(form, "Asics") != null);
        int before = BackendServer.store().all("secondhand").size();
        ShadowToast.reset();
        click(publish, R.id.public_btn);
        // A user without a WeChat binding is stopped by a toast when publishing, before anything
        // is stored.
        assertEquals("请先绑定微信后再发布！", ShadowToast.getTextOfLatestToast());
        // the binding: WeChat's sign-in stand-in refuses, so nothing is bound or published
        android.app.Dialog ask = dialogShowing("立即绑定");
        assertTrue(withText(ask.getWindow().getDecorView(), "立即绑定").performClick());
        int[] turns = {0};
        // As above, the counter only lets the looper poll more than ten times, so the sign-in's
        // answer has time to arrive.
        waitUntil("the sign-in's answer", () -> ++turns[0] > 10);
        // A refused sign-in leaves the stored openid empty, the binding flag unset, the goods
        // count unchanged and the form open.
        assertEquals("", BackendServer.store().find("users", "user_id", "1").getString("wx_openid"));
        assertFalse(com.renritor.yuzu.util.Constants.IsBindWeixin());
        assertEquals(before, BackendServer.store().all("secondhand").size());
        assertFalse(publish.isFinishing());
    }

    /** Wang (WeChat bound) publishes a racket: the market lists it under his name and level, and 我发布的 holds it. */
    @Test
    public void aPublishedItemIsListedUnderItsSeller() throws Exception {
        login("13800000003", "qwerty");
        // The storage permissions are granted up front, so choosing a gallery picture is not held
        // up by a permission request.
        shadowOf((Application) app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SecondCommodityListActivity market = market();
        com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity publish = publishForm(market);
        // Runs the clock 400 ms, as the existing comment notes, before anything is typed into the
        // form.
        runClock(400); // the form takes typing once it has been shown a moment
        ListView form = publish.getListView();
        fillRequiredRows(publish, form);
        tapKey(form, "other");
        com.renritor.yuzu.activity.EditTextActivity other = next(com.renritor.yuzu.activity.EditTextActivity.class);
        ((EditText) other.findViewById(R.id.content_Edit)).setText("Light and stiff");
        click(other, R.id.ivTitleBtnRigh);
        returnTo(publish, other);
        // the front picture from the phone's gallery
        ((com.renritor.yuzu.view.secondhand.SecondHandImageView) publish.findViewById(R.id.image_selector)).getitem(0).performClick();
        // the picker menu (a look through the form's rows would rebuild them, which empties their fields)
        for (View menu : all(publish.getWindow().getDecorView())) {
            if (menu instanceof ListView && menu != form && menu.isShown()) {
                tapRow((ListView) menu, "相册选择");
            }
        }
        android.content.Intent pick = shadowOf((Application) app()).getNextStartedActivity();
        // Copies a real PNG into a temporary file, whose path is handed back as the gallery's
        // select_result list.
        java.io.File png = java.io.File.createTempFile("racket", ".png");
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/media/photo.png"), png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent()
                .putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(png.getPath()))));
        idle();
        click(publish, R.id.public_btn);
        waitUntil("published", publish::isFinishing);
        // Returns to the market once publishing has closed the form, so the list can reload with
        // the new goods.
        returnTo(market, publish);
        waitUntil("listed", () -> withText(market.getWindow().getDecorView(), "Yonex NR-9") != null);
        View row = withText(market.getWindow().getDecorView(), "Yonex NR-9");
        // Climbs from the text to the row that sits directly in the list, so the seller's name and
        // level can be read from the same row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertEquals("Wang", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("5级", ((android.widget.TextView) row.findViewById(R.id.level)).getText().toString());
        // its page shows its description
        market.getListView().performItemClick(row, market.getListView().getPositionForView(row), 0);
        idle();
        WebView web = next(CommodityDetailActivity.class).findViewById(R.id.webView);
        // Reads the page behind the WebView's URL straight from the backend, so the stored
        // description is checked in the served HTML.
        try (java.io.InputStream page = new java.net.URL(web.getUrl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Light and stiff"));
        }
        MyOrderMainListActivity kinds = orderKinds();
        tapNamed(kinds.getListView(), "我发布的");
        com.renritor.yuzu.activity.secondhand.SecondMyPublishGoodsActivity mine =
                next(com.renritor.yuzu.activity.secondhand.SecondMyPublishGoodsActivity.class);
        waitUntil("my goods", () -> withText(mine.getListView(), "Yonex NR-9") != null);
    }

    /** The description (选填) may stay empty: the form goes past its rows to the pictures. */
    @Test
    public void theOptionalDescriptionMayStayEmpty() {
        login("13800000003", "qwerty");
        com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity publish = publishForm(market());
        runClock(400);
        ListView form = publish.getListView();
        fillRequiredRows(publish, form);
        ShadowToast.reset();
        click(publish, R.id.public_btn);
        waitUntil("the form's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请上传正面照", ShadowToast.getTextOfLatestToast());
    }

    /** Wang's racket in every required row of the form (the description, 选填, left as it is). */
    private static void fillRequiredRows(com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity publish, ListView form) {
        // Fills only the required rows; the description row is left untouched.
        typeRow(form, "sell_price", "150");
        typeRow(form, "buy_price", "300");
        typeRow(form, "model", "NR-9");
        typeRow(form, "real_name", "Wang");
        typeRow(form, "user_card_num", "6222000000000003");
        chooseBrand(publish, "Yonex");
        tapKey(form, "buy_time");
        // The buy_time row opens a date picker, and its confirm text accepts the date it shows.
        tapText(publish, "确定");
        int degree = rowOf(form, "key", "degree");
        ((android.view.ViewGroup) form.getAdapter().getView(degree, null, form).findViewById(R.id.select_content)).getChildAt(1).performClick();
        tapKey(form, "address");
        // The address row opens a city chooser whose confirm button is on the publish screen.
        click(publish, R.id.confirm_city);
    }

    /** The market's publish button and its first type: the form, once the type's picture slots are laid out above it. */
    private static com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity publishForm(SecondCommodityListActivity market) {
        click(market, R.id.ivTitleBtnRigh);
        android.widget.GridView types = market.findViewById(R.id.selector);
        // Waits for exactly two types in the grid and then picks the first one, at position 0.
        waitUntil("the types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        types.performItemClick(null, 0, 0);
        idle();
        com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity publish =
                next(com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity.class);
        com.renritor.yuzu.view.secondhand.SecondHandImageView slots = publish.findViewById(R.id.image_selector);
        // The form is only used once the type's two picture slots exist.
        waitUntil("the picture slots", () -> slots.getCount() == 2);
        return publish;
    }

    /** Types into the shown field of the form's row of the key (its adapter writes the text into the row). */
    static void typeRow(ListView form, String key, String text) {
        // Scrolling to the row first makes the list bind it, so its field exists among the
        // children.
        form.setSelection(rowOf(form, "key", key)); // scrolled to, as a finger does
        runClock(100);
        // The tags hold positions without the header rows, so the header count is subtracted. For
        // example, a key at adapter position 3 below one header is matched by tag 2.
        int row = rowOf(form, "key", key) - form.getHeaderViewsCount();
        for (View v : all(form)) {
            // Only a shown item_edit field counts, because recycled rows may keep an old tag while
            // hidden.
            if (v.getId() == R.id.item_edit && v.isShown() && Integer.valueOf(row).equals(v.getTag())) {
                ((EditText) v).setText(text);
                return;
            }
        }
        // A key with no bound field fails here, naming the key.
        throw new AssertionError("no field " + key);
    }

    /** Taps the form's row of the key. */
    static void tapKey(ListView form, String key) {
        int at = rowOf(form, "key", key);
        form.performItemClick(null, at, at);
        idle();
    }

    /** The form's brand row, then that brand in the type's list of brands. */
    private static void chooseBrand(com.renritor.yuzu.activity.secondhand.SecondPublicCommodityActivity publish, String name) {
        tapKey(publish.getListView(), "brand");
        com.renritor.yuzu.activity.secondhand.SecondPublicSelectListActivity brands =
                next(com.renritor.yuzu.activity.secondhand.SecondPublicSelectListActivity.class);
        ListView names = brands.getListView();
        // Waits for the brand list to load from the backend before clicking the brand's row.
        waitUntil("the brands", () -> rowOf(names, "item_name", name) >= 0);
        names.performItemClick(null, rowOf(names, "item_name", name), 0);
        idle();
        // Returns to the form so its brand row shows the chosen brand.
        returnTo(publish, brands);
    }

    @Test
    public void aBuyerWithWeChatAsksToReturnASentOrderAndTheSellerAgrees() {
        login("13800000003", "qwerty");
        SecondOrderListActivity bought = myOrders();
        waitUntil("the sent order", () -> withText(bought.getWindow().getDecorView(), "Used racket") != null);
        View row = withText(bought.getWindow().getDecorView(), "Used racket");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // Opens the order by clicking its row with the row view and its adapter position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
        OrderMainActivity detail = next(OrderMainActivity.class);
        waitUntil("its buttons", () -> withText(detail.getWindow().getDecorView(), "申请退货") != null);
        tapText(detail, "申请退货");
        com.renritor.yuzu.activity.secondhand.SecondOfficalReturnGoodsActivity ask =
                next(com.renritor.yuzu.activity.secondhand.SecondOfficalReturnGoodsActivity.class);
        ((EditText) ask.findViewById(R.id.xDetail)).setText("Strings snapped");
        click(ask, R.id.commit_button);
        waitUntil("asked", () -> !BackendServer.store().all("second_returns").isEmpty());
        BasicBSONObject r = BackendServer.store().all("second_returns").get(0);
        assertEquals("s2", r.getString("order_id"));
        assertEquals("Strings snapped", r.getString("note"));
        // The coins to refund are 12, the price this order carries.
        assertEquals(12, ((Number) r.get("return_yubi")).intValue());
        // Asking for a return sets the order to state -4.
        assertEquals(-4, order("s2").getInt("state"));
        waitUntil("closed", ask::isFinishing);

        // the seller agrees from the returns list
        com.renritor.yuzu.util.Constants.clearUserLoginState();
        login("13800000002", "abcdef");
        // The return list is reached from the same kinds screen, using its returns row.
        SecondOrderListActivity returns = mySecondHand("退货管理");
        // Lets the first load finish before tapping the sold tab, as in the sending test.
        firstLoadDone(returns);
        tapText(returns, "卖出的");
        waitUntil("the return", () -> withText(returns.getWindow().getDecorView(), "Used racket") != null);
        View item = withText(returns.getWindow().getDecorView(), "Used racket");
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView rows = (ListView) item.getParent();
        rows.performItemClick(item, rows.getPositionForView(item), 0);
        idle();
        com.renritor.yuzu.activity.secondhand.ReturnOrderInfoActivity info =
                next(com.renritor.yuzu.activity.secondhand.ReturnOrderInfoActivity.class);
        waitUntil("the seller's choice", () -> withText(info.getWindow().getDecorView(), "同意退货") != null);
        tapText(info, "同意退货");
        com.renritor.yuzu.activity.secondhand.SecondOfficalReturnGoodsActivity agree =
                next(com.renritor.yuzu.activity.secondhand.SecondOfficalReturnGoodsActivity.class);
        ((EditText) agree.findViewById(R.id.xDetail)).setText("Send it back");
        click(agree, R.id.commit_button);
        // State 1 on the return record marks the seller's agreement, with the reply text stored
        // beside it.
        waitUntil("agreed", () -> r.getInt("state") == 1);
        assertEquals("Send it back", r.getString("reply"));
    }
}
