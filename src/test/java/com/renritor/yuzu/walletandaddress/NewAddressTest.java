/*
 * Drives the new-address form, reached from the order menu's address book, and checks it against
 * the backend's addresses collection. An empty contact name must be refused by toast with nothing
 * inserted. A full address marked as default must be added with the typed fields and the picker's
 * province, and user 1's earlier address must lose its default mark. The finally block undoes both
 * store changes, since other tests share the store.
 */
package com.renritor.yuzu.walletandaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ToggleButton;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.pcenter.MyOrderMainListActivity;
import com.renritor.yuzu.activity.shop.ShopCreateNewAddressActivity;
import com.renritor.yuzu.activity.shop.ShopMyAddressActivity;
import com.renritor.yuzu.view.CityPicker;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

public class NewAddressTest extends JobTest {

    @Test
    public void aNewAddressIsAddedAndAnEmptyNameRefused() {
        login("13800000001", "123456");
        MyOrderMainListActivity orders = orderKinds();
        tapNamed(orders.getListView(), "收货地址");
        ShopMyAddressActivity book = next(ShopMyAddressActivity.class);
        click(book, R.id.add);
        ShopCreateNewAddressActivity form = next(ShopCreateNewAddressActivity.class);
        // The count is read again after each submit, so the test relies on this list reflecting
        // later inserts.
        List<BasicBSONObject> addresses = BackendServer.store().all("addresses");
        int before = addresses.size();

        // no name: refused before anything is sent
        ShadowToast.reset();
        click(form, R.id.finish);
        assertEquals("请填写收货人的姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(before, addresses.size());

        ((EditText) form.findViewById(R.id.name)).setText("Zhao");
        ((EditText) form.findViewById(R.id.phone)).setText("13800000009");
        click(form, R.id.choose_area);
        CityPicker picker = form.findViewById(R.id.choose_city);
        // Confirms the picker as it opened, so the saved province is whatever it shows first; the
        // later check only requires it to be non-empty.
        click(form, R.id.confirm_city);
        ((EditText) form.findViewById(R.id.detail_address)).setText("5 Lake Lane");
        ((ToggleButton) form.findViewById(R.id.is_default)).setChecked(true);
        // User 1's earlier address; its default value is kept so the finally block can put it
        // back.
        BasicBSONObject old = BackendServer.store().find("addresses", "user_id", "1");
        Object oldDefault = old.get("default");
        click(form, R.id.finish);
        try {
            waitUntil("added", () -> addresses.size() == before + 1);
            // The newest insert is taken to be the list's last element.
            BasicBSONObject added = addresses.get(addresses.size() - 1);
            assertEquals("Zhao", added.getString("contact"));
            assertEquals("5 Lake Lane", added.getString("address"));
            assertEquals(picker.getProvince(), added.getString("province"));
            assertFalse(added.getString("province").isEmpty());
            assertEquals("1", added.getString("user_id"));
            // the new default address takes the mark from the one before
            assertEquals("1", added.getString("default"));
            assertEquals("0", old.getString("default"));
            waitUntil("closed", form::isFinishing);
        } finally {
            // Removes by the typed street, so even a failed run leaves no extra address for other
            // tests.
            addresses.removeIf(a -> "5 Lake Lane".equals(a.get("address")));
            old.put("default", oldDefault);
        }
    }
}
