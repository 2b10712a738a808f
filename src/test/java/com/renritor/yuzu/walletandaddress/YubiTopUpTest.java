package com.renritor.yuzu.walletandaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.account.YuBiAccountPayActivity;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

public class YubiTopUpTest extends JobTest {

    /** Tab 4, the row 我的账户, then 充值. */
    static YuBiAccountPayActivity topUp() {
        click(myAccount(), R.id.yubi_pay_click);
        return next(YuBiAccountPayActivity.class);
    }

    @Test
    public void aTopUpOrdersThroughTheServerAndTheUnpaidSdkLeavesTheWallet() {
        int before = ((Number) BackendServer.store().find("users", "user_id", "1").get("yubi")).intValue();
        List<BasicBSONObject> payments = BackendServer.store().all("payments");
        int orders = payments.size();
        YuBiAccountPayActivity pay = topUp();

        // an empty amount is refused
        ShadowToast.reset();
        pay.findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, payments.size());

        // 12 yuan is 1200 yubi
        ((EditText) pay.findViewById(R.id.pay_edit)).setText("12");
        assertEquals("1200", ((TextView) pay.findViewById(R.id.yubi_num)).getText().toString());
        ShadowToast.reset();
        pay.findViewById(R.id.confirm_button).performClick();
        idle();
        Dialog d = field(pay, "mYZMDialog");
        assertTrue(d.isShowing());
        assertNotNull(withText(d.getWindow().getDecorView(), "您确定要充值1200枚羽币？"));
        assertTrue(((TextView) field(d, "button")).performClick());
        waitUntil("the order", () -> payments.size() == orders + 1);
        BasicBSONObject order = payments.get(payments.size() - 1);
        assertEquals("1", order.getString("user_id"));
        assertEquals(12.0, ((Number) order.get("recharge")).doubleValue(), 0.001);

        // the payment SDK answers unpaid: the screen stays and the wallet is unchanged
        waitUntil("not paid", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(0, order.getInt("state"));
        assertEquals(before, ((Number) BackendServer.store().find("users", "user_id", "1").get("yubi")).intValue());
    }
}
