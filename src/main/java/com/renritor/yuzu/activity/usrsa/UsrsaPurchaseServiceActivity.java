/*
 * Lets the user pick one purchasable service and pay for it. A worker thread fetches the services,
 * dealData tags each one as viewType 2, and refreshAdapter appends them behind a spacer row.
 * Tapping a row marks it selected, records selectedPos and shows its price in a footer. The pay
 * button requires the agreement box to be checked, then passes the selected item to
 * PaymentActivity and closes this screen.
 */
package com.renritor.yuzu.activity.usrsa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.PaymentActivity;
import com.renritor.yuzu.adapter.UsrsaBrandsAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 购买服务
 */
public class UsrsaPurchaseServiceActivity extends ListBaseActivity {

    private TextView mUsrsaFee, mUsrsaAgree,mUsrsaPay;
    private View footerView = null;
    private CheckBox protect_button;
    /**
     * Position in dataList of the tapped row, counting the spacer at 0; -1 until the first tap.
     */
    private int selectedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    @Override
    public void initView() {
        ivTitleName.setText("购买服务");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsrsaPurchaseServiceActivity.this.finish();
            }
        });
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        mXAdapter = new UsrsaBrandsAdapter(this,dataList);
        footerView = inflater.inflate(R.layout.zyl_usrsa_purchase_service_total,null);
        this.getListView().setAdapter(mXAdapter);
        this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the selected flag on every row, spacer included, so only the tapped row is
                // true; the fee text comes from that row's sell_price, so a sell_price of 30 shows
                // the fee label followed by 30 in large red text.
                int count = dataList.size();
                for(int i = 0;i < count;i++){
                    BasicBSONObject item = (BasicBSONObject) mXAdapter.getItem(i);
                    item.put("selected",position == i);
                    if(position == i){
                        selectedPos = position;
                        mUsrsaFee.setText(Html.fromHtml("服务费：<big><font color='#f52e2e'>"+item.getString("sell_price")+"</font></big>"));
                    }
                }
                mXAdapter.notifyDataSetChanged();
                getBottom_content().setVisibility(View.VISIBLE);
            }
        });
        mUsrsaFee = (TextView)footerView.findViewById(R.id.mUsrsaFee);
        mUsrsaAgree = (TextView)footerView.findViewById(R.id.mUsrsaAgree);
        mUsrsaPay = (TextView)footerView.findViewById(R.id.mUsrsaPay);
        protect_button = (CheckBox)footerView.findViewById(R.id.protect_button);
        mUsrsaAgree.setText(Html.fromHtml("<u>"+this.getString(R.string.usrsaagree)+"</u>"));
        // The footer with the fee, agreement link and pay button goes into the bottom area from
        // ListBaseActivity, which each row tap makes visible.
        this.getBottom_content().addView(footerView);
        mUsrsaAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.gotoOpenWeb(UsrsaPurchaseServiceActivity.this, Constants.protocol_url1, 3,null);
            }
        });
        mUsrsaPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment is blocked until the agreement box is checked.
                if(!protect_button.isChecked()){
                    ToastUtil.show(UsrsaPurchaseServiceActivity.this,"请先同意穿线师服务协议！");
                    return;
                }
                purchaseService(selectedPos);
            }
        });
        this.queryUsrsaPurchaseService();
    }

    @Override
    public void dealData(BasicBSONList list) {
        if (list != null && list.size() != 0) {
            for (Object res : list){
                BasicBSONObject item = (BasicBSONObject) res;
                // viewType 2 marks a purchasable row, the only type purchaseService acts on.
                item.put("viewType",2);
            }
        }
    }

    private void queryUsrsaPurchaseService() {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.getUsrsaPurchaseService();
                // No progress bar is shown here, and a failed query leaves the list empty with no
                // message.
                if (result.getInt("ok", 0) > 0) {
                    BasicBSONList list = (BasicBSONList) result.get("list");
                    dealData(list);
                    refreshAdapter(list);
                }
            }
        });

    }

    @Override
    public void refreshAdapter(BasicBSONList xlist) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // An empty list first gets a viewType 0 spacer row of height 5, so services start
                // at position 1.
                if(dataList.size() == 0){
                    BasicBSONObject item = new BasicBSONObject();
                    item.put("viewType",0);
                    item.put("height",5);
                    dataList.add(item);
                }
                dataList.addAll(xlist);
                mXAdapter.notifyDataSetChanged();
            }
        });

    }

    private void purchaseService(int position){
        BasicBSONObject item = (BasicBSONObject) dataList.get(position);
        int viewType = item.getInt("viewType",0);
        // A spacer row, such as one chosen by tapping position 0, does nothing; a service row is
        // BSON-encoded under data for PaymentActivity, and this activity finishes so back
        // navigation skips it.
        switch (viewType){
            case 0:
                break;
            case 2:
                Intent intent = new Intent();
                intent.putExtra("data", BSON.encode(item));
                intent.setClass(UsrsaPurchaseServiceActivity.this,PaymentActivity.class);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }
}
