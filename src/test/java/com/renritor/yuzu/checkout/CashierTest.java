/*
 * Follows a stringer's service-fee purchase to the payment screen, chooses the other way and
 * checks that the web cashier opens on the server page for the renewal just stored. It then calls
 * the page's JavaScript bridge to pay in the app, and checks that the failure reaches the page's
 * callback while the stringer's expiry and balance stay as they were. Last, it checks how the
 * page's WebViewClient treats two links. The static helpers tap and web are shared:
 * AlipayTopUpTest also uses tap.
 */
package com.renritor.yuzu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.PaymentActivity;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.activity.usrsa.UsrsaCenterActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaPurchaseServiceActivity;
import com.renritor.yuzu.util.AYKJavaScriptInterface;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** The service fee paid another way: the web cashier opens on the server's page of the order, and its in-app payment is not paid. */
public class CashierTest extends JobTest {

    /**
     * Waits until rowOf finds a row whose key field equals name, then clicks it with a null view,
     * passing the row index as both position and id. idle lets the work of the click run before
     * the caller goes on.
     */
    static void tap(ListView list, String key, String name) {
        waitUntil(name, () -> rowOf(list, key, name) >= 0);
        int r = rowOf(list, key, name);
        list.performItemClick(null, r, r);
        idle();
    }

    /**
     * Searches depth first and returns the first WebView under v, or null if there is none. The
     * loop condition checks for a ViewGroup on every turn, so a plain view ends the loop at once.
     */
    static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void theServiceFeeGoesToTheWebCashierWhosePaymentIsNotPaid() {
        BasicBSONObject wang = BackendServer.store().find("usrsa", "business_id", "1");
        // Saved before the purchase and compared at the end: the same objects mean no renewal was
        // applied.
        Object expire = wang.get("expire");
        Object balance = wang.get("balance");
        login("13800000003", "qwerty");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        // Waits both for the stringer info held in Constants and for the row, so the tap cannot
        // come before either is in.
        waitUntil("the stringer row", () -> Constants.usrsaInfo != null
                && rowOf(main.findViewById(R.id.listView), "name", "穿线师") >= 0);
        tap(main.findViewById(R.id.listView), "name", "穿线师");
        UsrsaCenterActivity centre = next(UsrsaCenterActivity.class);
        tap(centre.findViewById(R.id.listView), "title", "服务费");
        UsrsaPurchaseServiceActivity fee = next(UsrsaPurchaseServiceActivity.class);
        tap(fee.getListView(), "name", "Listing for a month");
        ((CheckBox) fee.findViewById(R.id.protect_button)).setChecked(true);
        fee.findViewById(R.id.mUsrsaPay).performClick();
        idle();
        PaymentActivity pay = next(PaymentActivity.class);

        // no way chosen yet
        ShadowToast.reset();
        pay.findViewById(R.id.mBlueButton).performClick();
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());

        tap(pay.getListView(), "title", "其他支付方式");
        pay.findViewById(R.id.mBlueButton).performClick();
        // Taken before the wait. Once the payment screen finishes, the renewal it made is the last
        // element.
        List<BasicBSONObject> renewals = BackendServer.store().all("usrsa_renewals");
        waitUntil("the cashier", pay::isFinishing);
        BasicBSONObject renewal = renewals.get(renewals.size() - 1);
        AiYuKeShopActivity_ cashier = next(AiYuKeShopActivity_.class);
        assertEquals("支付收银台", ((TextView) cashier.findViewById(R.id.ivTitleName)).getText().toString());
        WebView page = web(cashier.getWindow().getDecorView());
        // The expected page is built from the server base and the id of the renewal just stored.
        assertEquals(Constants.SERVER + "/page/cashier?renewal_id=" + renewal.getString("renewal_id"),
                shadowOf(page).getLastLoadedUrl());

        // the page pays in the app with Alipay: not paid, the page hears so, the listing is not renewed
        ShadowToast.reset();
        ((AYKJavaScriptInterface) shadowOf(page).getJavascriptInterface("TYSNAV"))
                .payInApp("2", "onPaid", "renewal_id=" + renewal.getString("renewal_id"));
        // The second argument to payInApp names the page function that gets the result, so the
        // failure arrives as a call to onPaid with 'err'.
        waitUntil("the answer", () -> "javascript:onPaid('err');".equals(shadowOf(page).getLastEvaluatedJavascript()));
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        assertEquals(expire, wang.get("expire"));
        assertEquals(balance, wang.get("balance"));

        // the page's own links: the paid page stays in it, another page opens in a new cashier
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning false leaves the load to the WebView and starts no activity. For the help
        // link, true means the app handled the link itself by opening a second cashier, whose
        // WebView is checked for that address.
        assertFalse(client.shouldOverrideUrlLoading(page, Constants.SERVER + "/page/success.html?app_order=1"));
        assertNull(shadowOf(cashier).getNextStartedActivity());
        String help = Constants.SERVER + "/page/help";
        assertTrue(client.shouldOverrideUrlLoading(page, help));
        AiYuKeShopActivity_ other = next(AiYuKeShopActivity_.class);
        assertEquals(help, shadowOf(web(other.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
