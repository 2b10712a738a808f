/*
 * Shows the stringer's centre screen: a header with avatar and name over a fixed list of seven
 * rows, five of which open the withdrawal, order list, profile, publishing and service-fee
 * screens. queryUsrsaBaseInfo fetches the profile on a worker thread and stores it in usrInfo.
 * dealUsrsaInfo then writes it on the UI thread onto the header, the balance row and the expiry
 * row. The same refresh runs again when a payment-success broadcast arrives and when the profile
 * screen returns RESULT_OK. The receiver registered in initView is unregistered in onDestroy.
 */
package com.renritor.yuzu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaCenterAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.widget.RoundedImageView;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaCenterActivity extends BaseActivity {
    
    private ListView listView;
    private RoundedImageView mUsrsaHead = null;
    private TextView mTitleText = null;

    private UsrsaCenterAdapter adapter = null;
    /**
     * Rows consumed by the adapter. initServiceListData builds them and dealUsrsaInfo later edits
     * them in place, so index 1 must stay the withdraw row and the last index the service-fee row.
     */
    private BasicBSONList dataList = new BasicBSONList();
    /**
     * Profile returned by the server. It stays null until the first successful query, and while it
     * is null the withdraw, order and profile rows do nothing when tapped.
     */
    private BasicBSONObject usrInfo = null;
    private View topHeadView = null;

    private payResultReceiver mpayResultReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_usrsa_center_layout);

        initView();
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.listView);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText("穿线师");
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUsrsaHead = findViewById(R.id.mUsrsaHead);
        mTitleText = findViewById(R.id.mTitleText);

        // The adapter is handed dataList itself, so rows added or edited later show up after
        // notifyDataSetChanged without building a new adapter.
        adapter = new UsrsaCenterAdapter(this, dataList);
        listView.setAdapter(adapter);

        initServiceListData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealOptCode(position);
            }
        });
        mpayResultReceiver = new payResultReceiver();
        // Priority 6 sets this receiver's place in an ordered broadcast. abortBroadcast in
        // payResultReceiver then keeps lower-priority receivers from getting the same success
        // event.
        IntentFilter intentFilter = new IntentFilter("zyl.pay.success.action");
        intentFilter.setPriority(6);
        registerReceiver(mpayResultReceiver, intentFilter);

        queryUsrsaBaseInfo();

    }

    private void queryUsrsaBaseInfo() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject queryRet = DataBaseHelper.queryUsrsaSelfInfo();
                // An ok value above zero marks success. On failure usrInfo keeps its previous
                // value and the screen is left untouched, but the progress bar is still hidden.
                if (queryRet.getInt("ok", 0) > 0) {
                    usrInfo = (BasicBSONObject) queryRet.get("info");
                    dealUsrsaInfo();
                }
                hiddenProgressBar();
            }
        });
    }

    private void dealUsrsaInfo() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                ImageLoadUtils.loadImage(usrInfo.getString("avatar"), mUsrsaHead);
                // The name gets a smaller second line beneath it. The same runnable then writes
                // the balance into the withdraw row at index 1.
                mTitleText.setText(
                        Html.fromHtml(usrInfo.getString("name") + "<br><small><small>中羽联认证穿线师</small></small>"));
                ((BasicBSONObject) dataList.get(1)).put("desc", usrInfo.getString("balance"));

                // expire is in seconds, so the clock is divided by 1000 before comparing and
                // expire is multiplied by 1000 for formatting. With expire 1000 and the clock at
                // 2,000,000 ms (2000 s), the last row shows the red renewal text; with expire 3000
                // it shows the green date.
                long expire = usrInfo.getLong("expire");
                boolean isExpired = expire < System.currentTimeMillis() / 1000 ? true: false;
                ((BasicBSONObject) dataList.get(dataList.size()-1)).put("desc",
                        isExpired? "<font color='#e6284a'>过期续费</font>": "<font color='#0aB090'>"+ Constants.getFormatTimeYear(expire * 1000) + "到期</font>");

                // Needed because the rows above were changed in place, which the list cannot see
                // by itself.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initServiceListData() {
        dataList.clear();

        // Spacer rows use view type 0 with a height and optCode 0, so dealOptCode ignores taps on
        // them. Type 1 rows carry an icon and a nonzero code.
        dataList.add(generateServiceItem("", "", 0, 5, 0, false, 0));

        dataList.add(generateServiceItem("提现", "", 1, 0, R.drawable.list_icon_cash, true, 1));
        dataList.add(generateServiceItem("服务订单", "", 1, 0, R.drawable.list_icon_serve, true, 2));
        dataList.add(generateServiceItem("我的资料", "", 1, 0, R.drawable.list_icon_data, false, 3));

        dataList.add(generateServiceItem("", "", 0, 20, 0, false, 0));
        dataList.add(generateServiceItem("发布", "", 1, 0, R.drawable.list_icon_upload, true, 5));
        dataList.add(generateServiceItem("服务费", "", 1, 0, R.drawable.list_icon_cost, false, 6));


        adapter.notifyDataSetChanged();
    }

    private BasicBSONObject generateServiceItem(String name, String desc, int viewType, int height,
            int resId, boolean showLine, int optCode) {
        BasicBSONObject obj = new BasicBSONObject();
        obj.put("title", name);
        obj.put("desc", desc);
        obj.put("viewType", viewType);
        obj.put("height", height);
        obj.put("resId", resId);
        obj.put("optCode", optCode);

        // The line key is only added when true, so rows without a divider simply lack it.
        if (showLine) {
            obj.put("line", showLine);
        }
        return obj;
    }

    private void dealOptCode(int position) {
        if (position < 0) {
            return;
        }

        // position indexes dataList directly because the adapter is built on this list.
        BasicBSONObject obj = (BasicBSONObject) dataList.get(position);
        int optCode = obj.getInt("optCode", 0);

        if (optCode == 0) {
            return;
        }

        switch (optCode) {
            case 1:
                withDrawCash();
                break;
            case 2:
                openUsrsaOrderList();
                break;
            case 3:
                openUsrsaInfo();
                break;
            case 5:
                publishGoods();
                break;
            case 6:
                purchaseServices();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView.
        unregisterReceiver(mpayResultReceiver);
        super.onDestroy();
    }

    // 提现
    private void withDrawCash() {
        // Withdraw, orders and profile all pass the profile on as BSON-encoded bytes under the key
        // data. A tap before the first successful query is ignored.
        if (usrInfo != null) {
            Intent itn = new Intent();
            itn.putExtra("data", BSON.encode(usrInfo));
            itn.setClass(this, UsrsaWithDrawCashActivity.class);
            startActivity(itn);
        }
    }

    // 发布
    private void publishGoods() {
        // Publishing needs no profile data, so it opens even before the profile has loaded.
        Intent itn = new Intent();
        itn.setClass(this, UsrsaPublicGoodsActivity.class);
        startActivity(itn);
    }

    // 购买服务
    private void purchaseServices() {
        Intent itn = new Intent();
        itn.setClass(this, UsrsaPurchaseServiceActivity.class);
        startActivity(itn);
    }

    // 订单列表
    private void openUsrsaOrderList() {
        if (usrInfo != null) {
            Intent itn = new Intent();
            itn.setClass(this, UsrsaOrderListActivity.class);
            itn.putExtra("data", BSON.encode(usrInfo));
            startActivity(itn);
        }
    }

    // 我的资料
    private void openUsrsaInfo() {
        
        if(usrInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, UsrsaApplyActivity.class);
            intent.putExtra("data", BSON.encode(usrInfo));
            // onActivityResult matches request code 1 to reload the profile when this screen
            // returns RESULT_OK.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Any result other than RESULT_OK leaves the profile as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        if(requestCode == 1) {
            queryUsrsaBaseInfo();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the profile on a payment success and consumes the broadcast.
     */
    private class payResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryUsrsaBaseInfo();
            abortBroadcast();
        }
    }
}
