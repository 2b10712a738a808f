/*
 * Shows the tracking history of one shipment, from the express fields passed in the starting
 * intent. The header shows the express name and waybill code, and SecondUtil.getKuaiDiData fills
 * the ProcessListView. When modification is allowed, the right title button opens
 * SecondWriteWaybillActivity, and its returned values replace the fields and header texts.
 * onResume then fetches the tracking data again with the current fields.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.view.ProcessListView;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.types.BasicBSONList;

public class SecondLogisticsActivity extends BaseActivity {

    BasicBSONList list;
    ProcessListView listview;
    TextView logistics, waybill;
    String express_code, express_no, express_name;

    boolean ismodify = false; //是否可以修改
    /**
     * Passed on unchanged, with type, to the waybill editing screen.
     */
    String id = "";
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.zyl_second_logistics_layout);
        // The extras are read after setContentView and before super.onCreate.
        express_code = getIntent().getStringExtra("express_code");
        express_no = getIntent().getStringExtra("express_no");
        express_name = getIntent().getStringExtra("express_name");
        ismodify = getIntent().getBooleanExtra("ismodify", false);
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {

        ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

        // The edit button is shown only when the intent sets ismodify; otherwise it keeps the
        // layout's default visibility.
        if (ismodify) {
            ivTitleBtnRigh.setVisibility(View.VISIBLE);
            ivTitleBtnRigh.setText("修改");
            ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SecondLogisticsActivity.this, SecondWriteWaybillActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", type);
                    // Request code 171 is the only one onActivityResult acts on.
                    startActivityForResult(intent, 171);
                }
            });
        }

        ivTitleName.setText("物流记录");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview = (ProcessListView) this.findViewById(R.id.listview);
        addHeader();
        SecondUtil.getKuaiDiData(this, express_code, express_no, listview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume after onActivityResult, so a changed waybill is fetched again
        // here with the new values.
        SecondUtil.getKuaiDiData(this, express_code, express_no, listview);
    }

    private void addHeader() {
        View view = getLayoutInflater().inflate(R.layout.zyl_logistics_header, null);
        logistics = (TextView) view.findViewById(R.id.logistics);
        waybill = (TextView) view.findViewById(R.id.waybill);
        logistics.setText(express_name);
        waybill.setText(express_code);
        listview.setHeader(view);
    }

    //modify waybill result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The result code is not checked; any returned intent replaces the values, and a missing
        // extra becomes null.
        if (requestCode == 171 && data != null) {
            // The editor's "express_key" becomes express_no and "waybill_number" becomes
            // express_code, the value the header shows as the waybill.
            express_no = data.getStringExtra("express_key");
            express_name = data.getStringExtra("express_name");
            express_code = data.getStringExtra("waybill_number");
            logistics.setText(express_name);
            waybill.setText(express_code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
