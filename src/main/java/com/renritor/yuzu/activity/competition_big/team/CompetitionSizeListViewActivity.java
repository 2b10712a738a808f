/*
 * Shows a fixed list of six clothing sizes, S to XXXL, and returns the tapped one to the caller as
 * the "name" extra with RESULT_OK.
 */
package com.renritor.yuzu.activity.competition_big.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.secondhand.SelectListAdapter;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

/**
 * 联赛尺码列表
 */
public class CompetitionSizeListViewActivity extends ListBaseActivity {

    SelectListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText("衣服尺码");

        // Each row is a BSON object built by getBasicBSONObject and passed to SelectListAdapter in
        // this order.
        ArrayList<BasicBSONObject> dataList = new ArrayList<BasicBSONObject>();

        dataList.add(getBasicBSONObject("S"));
        dataList.add(getBasicBSONObject("M"));
        dataList.add(getBasicBSONObject("L"));
        dataList.add(getBasicBSONObject("XL"));
        dataList.add(getBasicBSONObject("XXL"));
        dataList.add(getBasicBSONObject("XXXL"));
        adapter = new SelectListAdapter(this, dataList);

        getListView().setAdapter(adapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BasicBSONObject o = (BasicBSONObject) adapter.getItem(position);

                // Only type 2 rows are selectable, and getInt with a default of 0 treats a row
                // with no type as not selectable. Every row built here has type 2, so any tap
                // returns its size.
                if (o.getInt("type", 0) == 2) {
                    Intent intent = new Intent();

                    intent.putExtra("name", o.getString("item_name"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    /**
     * Builds one size row: type 2 marks it selectable, and item_name is the value returned when
     * the row is tapped.
     */
    private BasicBSONObject getBasicBSONObject(String name) {
        BasicBSONObject o = new BasicBSONObject();
        o.put("type", 2);
        o.put("item_name", name);
        return o;
    }
}
