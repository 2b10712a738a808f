/*
 * Checks the two gift flows that share the transfer screen: coins (yubi) and feathers (yumao).
 * Each test logs in as user 1, walks from the profile tab through the fans list to user 2's page,
 * and picks an option from its bottom menu, which opens the transfer screen. Balances are read
 * from the backend store before acting and compared after the screen closes. They are written back
 * in finally blocks because the store is shared. Refusals are checked through the latest toast,
 * with the balance left unchanged.
 */
package com.renritor.yuzu.walletandaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.account.TransferActivity;
import com.renritor.yuzu.activity.attention.AttentionAndFansActivity;
import com.renritor.yuzu.activity.clubuserinfo.ClubUserDetailActivity;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class WalletTransferTest extends JobTest {

    /** Lin's profile, a fan's (Chen's) page, more → 羽币转账. */
    static TransferActivity transferToChen() {
        return toChen("羽币转账");
    }

    static TransferActivity toChen(String option) {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        // Waits until the static profile data is loaded before opening the profile page.
        waitUntil("the header data", () -> Constants.userInfoExpand != null);
        click(main, R.id.personMain);
        ClubUserDetailActivity me = next(ClubUserDetailActivity.class);
        waitUntil("my name", () -> withText(me.getWindow().getDecorView(), "Lin") != null);
        click(me, R.id.user_fans_click);
        AttentionAndFansActivity fans = next(AttentionAndFansActivity.class);
        waitUntil("my fans", () -> withText(fans.getWindow().getDecorView(), "Chen") != null);
        click(fans, R.id.fans_attention_click);
        ClubUserDetailActivity chen = next(ClubUserDetailActivity.class);
        waitUntil("Chen's data", () -> withText(chen.getWindow().getDecorView(), "Chen") != null);
        click(chen, R.id.ivUserMore);
        // Reaches the menu's list through the user page's popup field and that popup's list field,
        // using the names given here.
        ListView options = field(field(chen, "iphoneBottomlist"), "listView");
        // Stays -1 if no entry's name equals option; if several entries match, the last one wins.
        int pos = -1;
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(((BottomPopWindowBean) options.getAdapter().getItem(i)).getItem_name())) {
                pos = i;
            }
        }
        // Clicks by position with no view; the id argument simply repeats the position.
        options.performItemClick(null, pos, pos);
        idle();
        return next(TransferActivity.class);
    }

    @Test
    public void yubiGoesToTheOtherWalletThroughTheServer() {
        // Both users' balances before the transfer, used for the expected values and for the
        // restore.
        int lin = yubiOf("1");
        int chen = yubiOf("2");
        TransferActivity transfer = transferToChen();
        ((EditText) transfer.findViewById(R.id.yubi_edit)).setText("300");
        transfer.findViewById(R.id.give_button).performClick();
        try {
            // The screen closing is taken as the transfer's completion, so the store is read only
            // after that.
            waitUntil("transferred", transfer::isFinishing);
            assertEquals(lin - 300, yubiOf("1"));
            assertEquals(chen + 300, yubiOf("2"));
        } finally {
            BackendServer.store().find("users", "user_id", "1").put("yubi", lin);
            BackendServer.store().find("users", "user_id", "2").put("yubi", chen);
        }
    }

    @Test
    public void aShortBalanceOrAnEmptyAmountIsRefused() {
        int lin = yubiOf("1");
        TransferActivity transfer = transferToChen();
        ShadowToast.reset();
        transfer.findViewById(R.id.give_button).performClick();
        idle();
        // An empty amount gets the integer prompt, asserted right after idle() without waiting.
        assertEquals("请输入整数数字！", ShadowToast.getTextOfLatestToast());

        ((EditText) transfer.findViewById(R.id.yubi_edit)).setText(String.valueOf(lin + 1));
        transfer.findViewById(R.id.give_button).performClick();
        // Unlike the empty case, this refusal is awaited, and afterwards the screen must still be
        // open with the balance unchanged.
        waitUntil("refused", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(transfer.isFinishing());
        assertEquals(lin, yubiOf("1"));
    }

    @Test
    public void feathersAreGivenWithinTheCachedBalance() {
        // Feather counts are read straight from the store; casting to Number covers whichever
        // numeric type the store holds.
        int lin = ((Number) BackendServer.store().find("users", "user_id", "1").get("yumao")).intValue();
        int chen = ((Number) BackendServer.store().find("users", "user_id", "2").get("yumao")).intValue();
        TransferActivity gift = toChen("羽毛赠送");
        ShadowToast.reset();
        ((EditText) gift.findViewById(R.id.yubi_edit)).setText(String.valueOf(lin + 1));
        gift.findViewById(R.id.give_button).performClick();
        idle();
        // Asserted right after idle() with no wait, unlike the coin test's over-balance case.
        assertEquals("您没有这么多的羽毛！", ShadowToast.getTextOfLatestToast());

        ((EditText) gift.findViewById(R.id.yubi_edit)).setText("5");
        gift.findViewById(R.id.give_button).performClick();
        try {
            waitUntil("given", gift::isFinishing);
            assertEquals(lin - 5, ((Number) BackendServer.store().find("users", "user_id", "1").get("yumao")).intValue());
            assertEquals(chen + 5, ((Number) BackendServer.store().find("users", "user_id", "2").get("yumao")).intValue());
        } finally {
            // Restores both counts even when an assertion fails, so later tests start from the
            // seed values.
            BackendServer.store().find("users", "user_id", "1").put("yumao", lin);
            BackendServer.store().find("users", "user_id", "2").put("yumao", chen);
        }
    }
}
