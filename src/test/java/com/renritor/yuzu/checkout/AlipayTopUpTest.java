/*
 * Opens the yubi top-up from the account row of the person tab, chooses Alipay, types 5 and
 * confirms the dialog. It checks that a payment order reached the store, and that the failed
 * answer leaves the order in state 0, the screen open and the wallet unchanged.
 */
package com.renritor.yuzu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.account.MyAccountActivity;
import com.renritor.yuzu.activity.account.YuBiAccountPayActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** A wallet top-up with Alipay: ordered through the server, and the payment SDK answers unpaid. */
public class AlipayTopUpTest extends JobTest {

    @Test
    public void anAlipayTopUpIsOrderedAndNotPaid() {
        BasicBSONObject lin = BackendServer.store().find("users", "user_id", "1");
        // Read before anything runs, so the last assertion proves nothing was credited.
        int before = lin.getInt("yubi");
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        ListView rows = main.findViewById(R.id.listView);
        CashierTest.tap(rows, "name", "我的账户");
        click(next(MyAccountActivity.class), R.id.yubi_pay_click);
        YuBiAccountPayActivity pay = next(YuBiAccountPayActivity.class);

        List<BasicBSONObject> payments = BackendServer.store().all("payments");
        // Counted before the click, so the new order is the one at index orders.
        int orders = payments.size();
        click(pay, R.id.alipay_view);
        ((EditText) pay.findViewById(R.id.pay_edit)).setText("5");
        click(pay, R.id.confirm_button);
        Dialog d = dialogWith(R.id.button);
        // Reset just before the dialog's button, so the failure toast waited for below belongs to
        // this payment.
        ShadowToast.reset();
        d.findViewById(R.id.button).performClick();
        waitUntil("the order", () -> payments.size() == orders + 1);
        BasicBSONObject order = payments.get(orders);
        // The 5 typed into the field is stored as a number of unknown type, so it is read through
        // Number and compared with a tolerance.
        assertEquals(5.0, ((Number) order.get("recharge")).doubleValue(), 0.001);
        // an Alipay order: no WeChat pay way
        assertNull(order.get("pay_way"));
        waitUntil("not paid", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(0, order.getInt("state"));
        assertEquals(before, lin.getInt("yubi"));
    }
}
