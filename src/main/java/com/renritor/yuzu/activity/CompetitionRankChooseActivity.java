/*
 * Shows a fixed three-row list of rank ranges and hands the tapped row's "type" code back to the
 * caller as an activity result. initView builds each row as a BSON object with getItem and binds
 * the rows through RankListAdapter. The item-click listener reads "type" from the same list by
 * position, so list order and row codes must stay in step.
 */
package com.renritor.yuzu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONObject;

public class CompetitionRankChooseActivity extends ListBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        ivTitleName.setText("决出名次");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Row order fixes the position-to-type mapping: tapping the second row (position 1,
        // "1~4名") returns type 1.
        final ArrayList<BasicBSONObject> dataList = new ArrayList<>();
        dataList.add(getItem("1~2名", 0));
        dataList.add(getItem("1~4名", 1));
        dataList.add(getItem("1~8名", 2));

        RankListAdapter mAdapter = new RankListAdapter(this, R.layout.zyl_text_item, dataList);
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The default 0 applies only to a row without "type", and getItem always sets it.
                intent.putExtra("type", dataList.get(position).getInt("type", 0));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Packs a display label under "text" and the result code under "type"; the adapter reads the
     * first key and the click listener reads the second.
     */
    private BasicBSONObject getItem(String text, int type) {
        BasicBSONObject mBean = new BasicBSONObject();
        mBean.put("text", text);
        mBean.put("type", type);
        return mBean;
    }


    class RankListAdapter extends XAdapter<BasicBSONObject> {

        public RankListAdapter(Context context, int layoutId, List<BasicBSONObject> dataSource) {
            super(context, layoutId, dataSource);
        }

        @Override
        public void convert(XViewHolder holder, int position, BasicBSONObject bean) {
            // Only the label is bound, so the type code never shows in the row.
            holder.setText(R.id.text, bean.getString("text"));
        }
    }
}
