/*
 * Works the second-hand order and return screens under Robolectric against the in-process backend,
 * switching between the buyer's and the seller's logins. Steps that stand for the other party go
 * straight through DataBaseHelper; the test then logs in as the party whose screens it drives and
 * opens the bought or sold tab of the orders or returns list. Documents in second_returns and
 * second_orders are polled after each step for the state codes and fields the app wrote. Wallet
 * effects are checked by comparing yubiOf before and after.
 */
package com.renritor.yuzu.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;
import com.renritor.yuzu.activity.secondhand.ReturnOrderInfoActivity;
import com.renritor.yuzu.activity.secondhand.SecondOfficalReturnGoodsActivity;
import com.renritor.yuzu.activity.secondhand.SecondOrderListActivity;
import com.renritor.yuzu.activity.secondhand.SecondWriteWaybillActivity;
import com.renritor.yuzu.activity.shop.ShopChooseExpressWayActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.junit.Before;
import org.junit.Test;

import backend.BackendServer;

/** A second-hand return sent back, received and refunded; refused and taken to the official; withdrawn; an order cancelled. */
public class SecondReturnTest extends JobTest {

    @Before
    public void fromTheSeed() throws Exception {
        startBackend();
    }

    /**
     * Reads the second-hand order afresh from the store on every call.
     */
    static BasicBSONObject order(String id) {
        return BackendServer.store().find("second_orders", "order_id", id);
    }

    /** Wang asks to return the sent order s2 through the app's own request (its screen is tested in ordersandservices). */
    static BasicBSONObject returnAsked() {
        // The buyer files a return for order s2 with the amount string 12 and no lines; the login
        // is then cleared so each caller logs in as the party it needs.
        login("13800000003", "qwerty");
        assertEquals(1, DataBaseHelper.returnGoods("s2", "12", "Strings snapped", new BasicBSONList()).getInt("ok"));
        Constants.clearUserLoginState();
        return BackendServer.store().find("second_returns", "order_id", "s2");
    }

    /** Tab 4, orders, then the second-hand row of that kind (orders or returns), on the bought or sold tab. */
    static SecondOrderListActivity secondHand(String kind, boolean sold) {
        MyOrderMainListActivity kinds = orderKinds();
        tapNamed(kinds.getListView(), kind);
        SecondOrderListActivity list = next(SecondOrderListActivity.class);
        // The list opens on the bought tab; for the sold tab it waits for the first load before
        // tapping 卖出的, so the switch is not made while that load is still running.
        if (sold) {
            firstLoadDone(list);
            tap(list, "卖出的");
        }
        return list;
    }

    static void tap(Activity a, String text) {
        // Searches the whole window, so the text may sit in any row or button, and the match
        // withText returns is the one clicked.
        View page = a.getWindow().getDecorView();
        waitUntil(text, () -> withText(page, text) != null);
        assertTrue(withText(page, text).performClick());
        idle();
    }

    @Test
    public void anAgreedReturnIsSentBackAndTheSellerReceivesItAndRefunds() {
        BasicBSONObject r = returnAsked();
        login("13800000002", "abcdef");
        // The seller agrees, with disposition 1 and a note, through the request alone and without
        // the seller's screens.
        assertEquals(1, DataBaseHelper.returnDispose(r.getString("return_id"), 1, "Send it back").getInt("ok"));
        Constants.clearUserLoginState();

        login("13800000003", "qwerty");
        // The buyer's balance before the refund, to be compared once the seller receives the
        // goods.
        int buyerYubi = yubiOf("3");
        SecondOrderListActivity mine = secondHand("退货管理", false);
        tap(mine, "去发货");
        SecondWriteWaybillActivity waybill = next(SecondWriteWaybillActivity.class);
        ((EditText) waybill.findViewById(R.id.waybill_et)).setText("YT0003");
        click(waybill, R.id.wuliu_item);
        ShopChooseExpressWayActivity express = next(ShopChooseExpressWayActivity.class);
        ((ListView) express.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        idle();
        // Robolectric does not pass a finished activity's result to its caller by itself, so the
        // express screen's result intent is handed to the waybill screen by hand.
        shadowOf(waybill).receiveResult(express.getIntent(), Activity.RESULT_OK, shadowOf(express).getResultIntent());
        idle();
        // The title's right button submits; state 2 means sent back, with the typed number and the
        // key of the first express row stored on the return.
        click(waybill, R.id.ivTitleBtnRigh);
        waitUntil("sent back", () -> r.getInt("state") == 2);
        assertEquals("YT0003", r.getString("waybill_number"));
        assertEquals("shunfeng", r.getString("express_key"));

        // the seller receives it from the returns he sold: the buyer gets the 12 back
        Constants.clearUserLoginState();
        login("13800000002", "abcdef");
        SecondOrderListActivity sold = secondHand("退货管理", true);
        tap(sold, "确认收货");
        tapDialog("确定");
        // State 3 means received: the order moves to -5 and the buyer gains 1200 yubi, the 12
        // asked in returnAsked at the 100 yubi a yuan the shop test's total uses.
        waitUntil("received", () -> r.getInt("state") == 3);
        assertEquals(-5, order("s2").getInt("state"));
        assertEquals(buyerYubi + 1200, yubiOf("3"));
    }

    @Test
    public void aRefusedReturnGoesToTheOfficialAndIsThenCancelled() {
        BasicBSONObject r = returnAsked();
        // the seller refuses from the return's page
        login("13800000002", "abcdef");
        SecondOrderListActivity sold = secondHand("退货管理", true);
        waitUntil("the return", () -> list(sold.getWindow().getDecorView(), "Used racket") != null);
        // list finds the list view holding the text, and tapListRow opens that row's
        // ReturnOrderInfoActivity.
        tapListRow(list(sold.getWindow().getDecorView(), "Used racket"), "Used racket");
        ReturnOrderInfoActivity info = next(ReturnOrderInfoActivity.class);
        tap(info, "拒绝退货");
        // Refusing opens the same form screen the buyer later uses to call in the official; its
        // text becomes the return's reply and the state becomes -1.
        SecondOfficalReturnGoodsActivity refuse = next(SecondOfficalReturnGoodsActivity.class);
        ((EditText) refuse.findViewById(R.id.xDetail)).setText("It was fine when sent");
        click(refuse, R.id.commit_button);
        waitUntil("refused", () -> r.getInt("state") == -1);
        assertEquals("It was fine when sent", r.getString("reply"));

        // the buyer asks the official to step in
        Constants.clearUserLoginState();
        login("13800000003", "qwerty");
        SecondOrderListActivity mine = secondHand("退货管理", false);
        tap(mine, "官方介入");
        SecondOfficalReturnGoodsActivity official = next(SecondOfficalReturnGoodsActivity.class);
        ((EditText) official.findViewById(R.id.xDetail)).setText("Frame was cracked on arrival");
        click(official, R.id.commit_button);
        // intervene is read with a default of 0, so the wait also works while the field is still
        // absent.
        waitUntil("intervened", () -> r.getInt("intervene", 0) == 1);
        assertEquals("Frame was cracked on arrival", r.getString("intervene_reply"));
        waitUntil("closed", official::isFinishing);

        // in the official's hands: the list's buttons are off and the return's page offers none
        SecondOrderListActivity again = secondHand("退货管理", false);
        View page = again.getWindow().getDecorView();
        waitUntil("under intervention", () -> withText(page, "官方介入中") != null);
        // Under intervention the buyer's 取消申请 button stays in the row but is disabled, and the
        // detail page offers no 取消退货.
        assertFalse(withText(page, "取消申请").isEnabled());
        tapListRow(list(page, "Used racket"), "Used racket");
        ReturnOrderInfoActivity mineInfo = next(ReturnOrderInfoActivity.class);
        waitUntil("its state", () -> withText(mineInfo.getWindow().getDecorView(), "官方介入中") != null);
        assertNull(withText(mineInfo.getWindow().getDecorView(), "取消退货"));
    }

    @Test
    public void theSellerCancelsAPaidOrderAndABuyerWithdrawsHisReturn() {
        // User 3 is the seller of order s1 here, so the sold tab of the orders list offers 取消订单 on
        // it.
        login("13800000003", "qwerty");
        int buyerYubi = yubiOf("1");
        SecondOrderListActivity sold = secondHand("二手订单", true);
        tap(sold, "取消订单");
        tapDialog("确定");
        waitUntil("cancelled", () -> order("s1").getInt("state") == -1);
        // Cancelling the paid order gives buyer user 1 2000 yubi back, puts order s1 at -1, and
        // returns listing 2 to state 0.
        assertEquals(buyerYubi + 2000, yubiOf("1"));
        assertEquals(0, BackendServer.store().find("secondhand", "secondhand_id", "2").getInt("state"));
        Constants.clearUserLoginState();

        // a buyer withdraws his return under review: the order is a sent order again
        BasicBSONObject r = returnAsked();
        // returnAsked ends by clearing the login, so the buyer logs in again before opening the
        // list.
        login("13800000003", "qwerty");
        SecondOrderListActivity mine = secondHand("退货管理", false);
        tap(mine, "取消申请");
        // its message also holds the word: the button is the view that says just 确定
        assertTrue(exactly(dialogShowing("确定").getWindow().getDecorView(), "确定").performClick());
        // -2 means withdrawn, and order s2 goes back to 2, its state as a sent order.
        waitUntil("withdrawn", () -> r.getInt("state") == -2);
        assertEquals(2, order("s2").getInt("state"));
    }
}
