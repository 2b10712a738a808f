/*
 * Opens the coin record list from the account page, finds the seeded top-up's row, and checks that
 * tapping it opens a detail page showing its amount and note.
 */
package com.renritor.yuzu.walletandaddress;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.account.IncomeExpensesRecordActivity;
import com.renritor.yuzu.activity.account.RecordDetailActivity;

import org.junit.Test;

public class RecordDetailTest extends JobTest {

    @Test
    public void tappedRecordOpensItsDetail() {
        click(myAccount(), R.id.yubi_layout_click);
        RecyclerView records = next(IncomeExpensesRecordActivity.class).findViewById(R.id.record_rlv);
        waitUntil("records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() > 0);
        // RecyclerView only keeps child views for rows near the viewport, so the end is scrolled
        // into view before the children are searched.
        records.scrollToPosition(records.getAdapter().getItemCount() - 1);
        // the top-up's row (not its month's header, which sums the same 10000) opens its detail
        View[] row = {null};
        waitUntil("the seeded top-up", () -> {
            for (int i = 0; i < records.getChildCount(); i++) {
                View r = records.getChildAt(i);
                // Only rows hold the click target, which tells a row apart from its month header;
                // if several rows match, the last one wins.
                if (r.findViewById(R.id.item_ie_record_click) != null && withText(r, "10000") != null) {
                    row[0] = r;
                }
            }
            return row[0] != null;
        });
        assertNotNull(withText(row[0], "Top-up"));
        row[0].findViewById(R.id.item_ie_record_click).performClick();
        idle();
        View page = next(RecordDetailActivity.class).getWindow().getDecorView();
        waitUntil("amount and note", () -> withText(page, "10000羽币") != null && withText(page, "Top-up") != null);
    }
}
