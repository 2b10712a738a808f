/*
 * Drives the shop tab's native screens with Robolectric by following links in the shop tab's web
 * page. One path opens the mall, whose search field leads to the search screen with its stored
 * history. The other opens a special zone's goods list with its brand and name filters. Expected
 * goods come from the backend's seeded store, and the search history is read back from the local
 * store under shopsearch. ShopSettleTest reuses follow to reach the mall.
 */
package com.renritor.yuzu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.ShopActivity;
import com.renritor.yuzu.activity.shop.ShopGoodsDetailActivity;
import com.renritor.yuzu.activity.shop.ShopSearchActivity;
import com.renritor.yuzu.activity.shop.ShopSpecialAreaActivity;
import com.renritor.yuzu.request.SqlBaseHelper;

import org.bson.BasicBSONObject;
import org.junit.Test;

import java.util.List;

import backend.BackendServer;

/** The shop tab's native screens: the search with its history, and a special zone's goods. */
public class ShopBrowseTest extends JobTest {

    /** A tap on a link in the shown page: the page's own WebViewClient gets it. */
    static void follow(WebView web, String url) {
        // The URL goes straight to the client the page installed, so the app's own routing decides
        // which screen opens; idle then runs the posted work so the started activity can be taken.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    /**
     * Starts the main screen and switches to the shop tab, whose web view holds the links the
     * tests follow.
     */
    static MainActivity shopTab() {
        MainActivity main = startMain();
        click(main, R.id.main_tab_shop);
        return main;
    }

    static ShopSearchActivity openSearch() {
        // The mall link with new_window=1 is expected to open the mall as its own screen; tapping
        // its search field then leads to the search screen.
        follow(shopTab().findViewById(R.id.webView), "https://shop.example/mall.php?menu=mallindex&new_window=1");
        ShopActivity shop = next(ShopActivity.class);
        click(shop, R.id.searchText);
        return next(ShopSearchActivity.class);
    }

    @Test
    public void aSearchOpensTheMallListAndIsKeptInTheHistory() {
        ShopSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_edit)).setText("racket");
        click(search, R.id.search_btn);
        ShopActivity results = next(ShopActivity.class);
        // The results screen loads the mall's list URL with the keyword at its end, and its search
        // field shows the same word.
        assertTrue(shadowOf((WebView) results.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("keyword=racket"));
        assertEquals("racket", ((TextView) results.findViewById(R.id.searchText)).getText().toString());
        // The search is stored in the local history as a one-item list.
        assertEquals(List.of("racket"), SqlBaseHelper.getSQLData("shopsearch").get("list"));

        // the next search screen lists it; a tap searches it again
        ShopSearchActivity again = openSearch();
        ListView history = again.findViewById(R.id.listView);
        // withText gives null when no row shows the text, so a non-null row proves the stored
        // search reached the new screen's list.
        View row = withText(history, "racket");
        assertNotNull(row);
        // Tapping the history row repeats the search without typing it again.
        history.performItemClick(row, history.getPositionForView(row), 0);
        idle();
        assertEquals("racket", ((TextView) next(ShopActivity.class).findViewById(R.id.searchText)).getText().toString());

        // clearing empties the list and the store
        again.findViewById(R.id.cancel_button).performClick();
        // After clearing, the same list no longer has the row and the stored list is gone, not
        // just emptied.
        idle();
        assertNull(withText(history, "racket"));
        assertNull(SqlBaseHelper.getSQLData("shopsearch").get("list"));
    }

    @Test
    public void anEmptySearchOpensNothing() {
        ShopSearchActivity search = openSearch();
        click(search, R.id.search_btn);
        // With nothing typed no screen starts, and the history store is either absent or has no
        // list.
        assertNull(shadowOf(search).getNextStartedActivity());
        BasicBSONObject saved = SqlBaseHelper.getSQLData("shopsearch");
        assertTrue(saved == null || saved.get("list") == null);
    }

    @Test
    public void aZoneItemSoldBelowItsPriceShowsItsDiscount() {
        // the racket (price 30) sells for 24 yuan: 8折
        BasicBSONObject racket = BackendServer.store().find("goods", "commodity_id", "1");
        // The change is made on the shared store object, so the finally block sets it back to 0
        // for the other tests.
        racket.put("resale_dues", 24);
        try {
            follow(shopTab().findViewById(R.id.webView), "zhongyulian://type/1");
            ListView goods = next(ShopSpecialAreaActivity.class).findViewById(R.id.listView);
            waitUntil("goods", () -> goods.getAdapter().getCount() == 2);
            // The row showing the discount must be the racket's own row, not the other item's.
            assertEquals(indexOf(goods, "Carbon racket"), rowShowing(goods, "8折"));
        } finally {
            racket.put("resale_dues", 0);
        }
    }

    @Test
    public void aZoneLinkListsItsGoodsByBrandAndName() {
        follow(shopTab().findViewById(R.id.webView), "zhongyulian://type/1");
        ShopSpecialAreaActivity zone = next(ShopSpecialAreaActivity.class);
        ListView goods = zone.findViewById(R.id.listView);
        // the zone's goods, best sellers first
        waitUntil("goods", () -> goods.getAdapter().getCount() == 2);
        // Indexes 0 and 1 pin the order the zone returns its two goods in.
        assertEquals(0, indexOf(goods, "Carbon racket"));
        assertEquals(1, indexOf(goods, "Training racket"));

        // the brand menu lists the zone's brands; one keeps its goods alone
        click(zone, R.id.club_view);
        ListView brands = zone.findViewById(R.id.selector_listview);
        // The brand menu has three entries for this zone; tapping one reloads the goods with only
        // that brand's item.
        assertEquals(3, brands.getAdapter().getCount());
        brands.performItemClick(null, indexOf(brands, "Starter line"), 0);
        waitUntil("the brand's goods", () -> goods.getAdapter().getCount() == 1 && indexOf(goods, "Training racket") == 0);

        // a name search starts again from all brands
        ((EditText) zone.findViewById(R.id.searchText)).setText("Carbon");
        click(zone, R.id.search_button);
        // The carbon racket was filtered out under the chosen brand, so finding it proves the name
        // search dropped that brand.
        waitUntil("found", () -> goods.getAdapter().getCount() == 1 && indexOf(goods, "Carbon racket") == 0);

        // an item opens its goods page
        goods.performItemClick(null, 0, 0);
        idle();
        // The detail screen gets the item's page address in the webdetail extra, here ending in
        // the zone item's id.
        assertTrue(next(ShopGoodsDetailActivity.class).getIntent().getStringExtra("webdetail").endsWith("special_area?id=1"));
    }
}
