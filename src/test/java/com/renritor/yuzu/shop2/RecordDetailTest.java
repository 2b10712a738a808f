package com.renritor.yuzu.shop2;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.account.IncomeExpensesRecordActivity;
import com.renritor.yuzu.activity.account.MyAccountActivity;
import com.renritor.yuzu.activity.account.RecordDetailActivity;

import org.bson.BSONObject;
import org.junit.Test;

public class RecordDetailTest extends JobTest {

    @Test
    public void tappedRecordOpensItsDetail() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        click(main, R.id.main_tab_person);
        ListView rows = main.findViewById(R.id.listView);
        int[] pos = {-1};
        waitUntil("the account row", () -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof BSONObject && "我的账户".equals(((BSONObject) item).get("name"))) {
                    pos[0] = i;
                }
            }
            return pos[0] >= 0;
        });
        rows.performItemClick(null, pos[0], pos[0]);
        idle();
        click(next(MyAccountActivity.class), R.id.yubi_layout_click);
        RecyclerView records = next(IncomeExpensesRecordActivity.class).findViewById(R.id.record_rlv);
        waitUntil("records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() > 0);
        records.scrollToPosition(records.getAdapter().getItemCount() - 1);
        waitUntil("the seeded top-up", () -> withText(records, "10000") != null);
        // the top-up's row opens its detail
        View row = records.findContainingItemView(withText(records, "10000"));
        row.findViewById(R.id.item_ie_record_click).performClick();
        idle();
        View page = next(RecordDetailActivity.class).getWindow().getDecorView();
        waitUntil("amount and note", () -> withText(page, "10000羽币") != null && withText(page, "Top-up") != null);
    }
}
