/*
 * Takes one address seeded into the backend store through an edit, a switch of the default and a
 * delete, all reached from the address book in the order kinds list, and checks each effect on the
 * stored documents. The static edit helper finds a row by its text, climbs to the row's top view
 * and opens that row's edit form. The test calls edit twice on the same book. The finally block
 * takes the seeded document out and gives the old address its default flag back, so the shared
 * store ends as it began.
 */
package com.renritor.yuzu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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

/** The address book from the person center: an address edited, made the default, deleted. */
public class AddressBookTest extends JobTest {

    /** The edit form of the book's row showing this address. */
    static ShopCreateNewAddressActivity edit(ShopMyAddressActivity book, String address) {
        ListView list = book.findViewById(R.id.list_view);
        // The list fills only after the book loads, so withText would return null if it were
        // called before this wait.
        waitUntil(address, () -> withText(list, address) != null);
        View row = withText(list, address);
        // withText can return a view nested inside the row. Climbing until the parent is the list
        // reaches the row itself, so the edit button is looked up in this row and not in another
        // row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.edit_address).performClick();
        idle();
        return next(ShopCreateNewAddressActivity.class);
    }

    @Test
    public void anAddressIsEditedMadeTheDefaultAndDeleted() {
        // Adding to the list that all returns puts the document where the server reads it, which
        // is why the finally block must remove it.
        List<BasicBSONObject> addresses = BackendServer.store().all("addresses");
        // The address with id 1 starts as the default. Its flag is checked after the save and
        // reset to 1 in finally.
        BasicBSONObject home = BackendServer.store().find("addresses", "address_id", "1");
        // Seeded with default 0, so a 1 seen later can only come from the save.
        BasicBSONObject hill = new BasicBSONObject("address_id", "a2").append("_id", "a2").append("user_id", "1")
                .append("contact", "Zhou").append("contact_phone", "13800000008").append("province", "Shanghai")
                .append("city", "Shanghai").append("area", "Xuhui").append("address", "5 Hill Road").append("default", 0)
                .append("ct", 1700000100);
        addresses.add(hill);
        try {
            login("13800000001", "123456");
            tapNamed(orderKinds().getListView(), "收货地址");
            ShopMyAddressActivity book = next(ShopMyAddressActivity.class);

            ShopCreateNewAddressActivity form = edit(book, "5 Hill Road");
            EditText name = form.findViewById(R.id.name);
            EditText phone = form.findViewById(R.id.phone);
            assertEquals("Zhou", name.getText().toString());
            // no phone: refused before anything is sent
            phone.setText("");
            // Reset so that the toast read next can only come from this click.
            ShadowToast.reset();
            click(form, R.id.finish);
            assertEquals("请填写收货人的联系电话", ShadowToast.getTextOfLatestToast());
            // The stored contact is still the old one, so the refused save wrote nothing.
            assertEquals("Zhou", hill.getString("contact"));

            phone.setText("13800000008");
            name.setText("Zhou Min");
            click(form, R.id.choose_area);
            // The picker is opened and confirmed without being turned, so the form takes whatever
            // area it shows. The check below that this differs from Shanghai proves the saved
            // province came from the picker.
            CityPicker picker = form.findViewById(R.id.choose_city);
            click(form, R.id.confirm_city);
            ((ToggleButton) form.findViewById(R.id.is_default)).setChecked(true);
            click(form, R.id.finish);
            // The form finishing marks the end of the save, so the stored fields are only read
            // after it.
            waitUntil("saved", form::isFinishing);
            assertEquals("Zhou Min", hill.getString("contact"));
            assertEquals(picker.getProvince(), hill.getString("province"));
            assertFalse("Shanghai".equals(hill.getString("province")));
            // the default moved from the old address to this one
            waitUntil("the default", () -> hill.getInt("default") == 1);
            assertEquals(0, home.getInt("default"));

            // deleted from its edit form
            ShopCreateNewAddressActivity again = edit(book, "5 Hill Road");
            click(again, R.id.delete);
            waitUntil("deleted", again::isFinishing);
            assertNull(BackendServer.store().find("addresses", "address_id", "a2"));
        } finally {
            // This runs even when an assertion fails. If the delete already removed the document,
            // remove finds nothing and leaves the list unchanged.
            addresses.remove(hill);
            home.put("default", 1);
        }
    }
}
