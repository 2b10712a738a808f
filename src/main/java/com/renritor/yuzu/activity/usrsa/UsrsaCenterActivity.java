/*
 * Shows a user's account hub: a header with avatar and name above a ListView of menu rows, each
 * row a BSON object in dataList drawn by UsrsaCenterAdapter. initView builds the fixed rows first
 * and then starts a background profile query. The query's result fills the header and writes the
 * balance and expiry text into rows found by position. Tapping a row dispatches on its optCode to
 * open other screens, and most of those screens need the loaded profile, passed on BSON-encoded.
 * The profile is reloaded when the profile screen returns RESULT_OK and when a pay-success
 * broadcast arrives.
 */
package com.renritor.yuzu.activity.usrsa;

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
import com.renritor.yuzu.activity.BaseActivity;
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

    private RoundedImageView mUsrsaHead = null;
    private TextView mTitleText = null;
    private ListView listView = null;
    private UsrsaCenterAdapter adapter = null;
    /**
     * Menu rows in display order; dealUsrsaInfo writes into position 1 and the last position, so
     * the order set in initServiceListData must be kept.
     */
    private BasicBSONList dataList = new BasicBSONList();
    private View topHeadView = null;
    /**
     * Profile from the last successful query; it stays null until then, and the row actions that
     * forward it do nothing while it is null.
     */
    private BasicBSONObject usrInfo = null;
    private payResultReceiver mpayResultReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_usrsa_center_layout);
        initView();
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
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
        mUsrsaHead = (RoundedImageView) findViewById(R.id.mUsrsaHead);
        mTitleText = (TextView) findViewById(R.id.mTitleText);
        adapter = new UsrsaCenterAdapter(this, dataList);
        listView.setAdapter(adapter);
        // Rows are filled before the profile query starts, so dealUsrsaInfo finds rows at position
        // 1 and at the last position to update.
        initServiceListData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealOptCode(position);
            }
        });
        mpayResultReceiver = new payResultReceiver();
        // Listens for pay-success broadcasts at priority 6; the receiver aborts the broadcast, so
        // on an ordered send lower-priority receivers never get it.
        IntentFilter payFilter = new IntentFilter("zyl.pay.success.action");
        payFilter.setPriority(6);
        registerReceiver(mpayResultReceiver, payFilter);
        queryUsrsaBaseInfo();
    }

    private void queryUsrsaBaseInfo() {
        showProgressBar();
        // The query runs off the UI thread; a result whose ok is missing or 0 leaves usrInfo and
        // the rows unchanged, but the progress bar is hidden either way.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.queryUsrsaSelfInfo();
                if (result.getInt("ok", 0) > 0) {
                    usrInfo = (BasicBSONObject) result.get("info");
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
                mTitleText.setText(Html.fromHtml(usrInfo.getString("name") + "<br><small><small>" + "中羽联认证穿线师" + "</small></small>"));
                BasicBSONObject item = (BasicBSONObject) dataList.get(1);
                // Row 1 is the cash row, whose description shows the balance.
                item.put("desc", usrInfo.getString("balance"));
                // expire is in seconds, so it is compared with the current time divided by 1000
                // and multiplied by 1000 for formatting; e.g. expire 1000 against a current time
                // of 2000000 ms (2000 s) counts as expired and shows the red renewal text,
                // otherwise the green end date is shown.
                long expire = usrInfo.getLong("expire");
                boolean isOver = expire < (System.currentTimeMillis() / 1000);
                //过期时间
                item = (BasicBSONObject) dataList.get(dataList.size() - 1);
                item.put("desc", isOver ? "<font color='#e6284a'>过期续费</font>" : "<font color='#0aB090'>" + Constants.getFormatTimeYear(expire * 1000) + "到期" + "</font>");
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void initServiceListData() {
        dataList.clear();
        // Spacer rows use viewType 0, a height and optCode 0, so taps on them are ignored; the
        // positions are 0 spacer, 1 cash, 2 orders, 3 profile, 4 spacer, 5 publish, 6 service fee.
        dataList.add(generateServiceItem("", "", 0, 5, 0, false, 0));
        dataList.add(generateServiceItem("提现", "", 1, 0, R.drawable.list_icon_cash, true, 1));
        BasicBSONObject item = generateServiceItem("服务订单", "", 1, 0, R.drawable.list_icon_serve, true, 2);
        // The orders row gets a mark flag when Constants reports unread messages; tapping the row
        // clears it.
        item.put("mark", Constants.getUsrsaMsgNum() > 0);
        dataList.add(item);
        dataList.add(generateServiceItem("我的资料", "", 1, 0, R.drawable.list_icon_data, false, 3));
        dataList.add(generateServiceItem("", "", 0, 20, 0, false, 0));
        dataList.add(generateServiceItem("发布", "", 1, 0, R.drawable.list_icon_upload, true, 5));
        dataList.add(generateServiceItem("服务费", "", 1, 0, R.drawable.list_icon_cost, false, 6));
        adapter.notifyDataSetChanged();
    }

    private BasicBSONObject generateServiceItem(String title, String desc, int viewType, int height, int rid, boolean line, int optCode) {
        BasicBSONObject item = new BasicBSONObject();
        item.put("title", title);
        item.put("desc", desc);
        item.put("viewType", viewType);
        item.put("height", height);
        item.put("resId", rid);
        item.put("optCode", optCode);
        // The line key is added only when true, so rows without a divider lack the field entirely.
        if (line)
            item.put("line", line);
        return item;
    }

    private void dealOptCode(int position) {
        if (position < 0) return;
        BasicBSONObject item = (BasicBSONObject) dataList.get(position);
        int optCode = item.getInt("optCode", 0);
        // The mark is cleared on every tapped row before dispatch; spacers return before the
        // redraw, while the other codes fall through to notifyDataSetChanged.
        item.put("mark", false);
        if (optCode == 0) {
            return;
        } else if (optCode == 1) {
            withDrawCash();
        } else if (optCode == 2) {
            openUsrsaOrderList();
        } else if (optCode == 3) {
            openUsrsaInfo();
        } else if (optCode == 5) {
            publishGoods();
        } else if (optCode == 6) {
            purchaseServices();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView so the receiver does not outlive the activity.
        unregisterReceiver(mpayResultReceiver);
        super.onDestroy();
    }

    /**
     * 提现
     */
    private void withDrawCash() {
        if (usrInfo != null) {
            Intent intent = new Intent();
            // The profile travels as BSON bytes under the data extra.
            intent.putExtra("data", BSON.encode(usrInfo));
            intent.setClass(this, UsrsaWithDrawCashActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 发布商品
     */
    private void publishGoods() {
        Intent intent = new Intent();
        intent.setClass(this, UsrsaPublicGoodsActivity.class);
        startActivity(intent);
    }

    /**
     * 采购服务
     */
    private void purchaseServices() {
        Intent intent = new Intent();
        intent.setClass(this, UsrsaPurchaseServiceActivity.class);
        startActivity(intent);
    }

    /**
     * 服务订单
     */
    private void openUsrsaOrderList() {
        if (usrInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, UsrsaOrderListActivity.class);
            intent.putExtra("data", BSON.encode(usrInfo));
            startActivity(intent);
        }
    }

    /**
     * 我的资料
     */
    private void openUsrsaInfo() {
        if (usrInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, UsrsaApplyActivity.class);
            intent.putExtra("data", BSON.encode(usrInfo));
            // Request code 1 ties this launch to the reload in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return here without calling super.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 1) {
            queryUsrsaBaseInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 支付结果接收
     */
    private class payResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryUsrsaBaseInfo();
            // Stops the ordered broadcast here after the reload has been started.
            this.abortBroadcast();
        }
    }


}
