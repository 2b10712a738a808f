/*
 * Shows the user's withdrawable balance and a paged list of withdrawal records, and runs a
 * two-step confirmation before a withdrawal request. loadData fetches one page on a worker thread,
 * and dealData and refreshAdapter then append the rows on the UI thread. The same response also
 * fills the dialog texts, the agreement and guide links, the balance and the binding flag. When
 * the account is not bound, the button opens the guide page instead, and onResume reloads the list
 * once that page is closed. A successful withdrawal clears the list and reloads it so the new
 * balance and records show.
 */
package com.renritor.yuzu.activity.usrsa;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.adapter.UsrsaCenterAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.popview.CustomPopWindow;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaWithDrawCashActivity extends ListBaseActivity implements View.OnClickListener {

    private TextView mUsrsaBalance;
    private Button mBlueButton;

    /**
     * Page size is fixed at 20. skip is recomputed by each loadData from the rows already held, so
     * the value set here is only a starting point.
     */
    private int limit = 20;
    private int skip = 0;
    private String toastMsg = "";
    /**
     * isNextToast records which step the dialog is on. isBind comes from the response's
     * has_openid. isFresh is set when the guide page is opened, so the next onResume reloads.
     */
    private boolean isNextToast = false, isBind, isFresh;
    private CustomPopWindow customPopWindow;
    private CheckBox ckAgree;
    private LinearLayout itemCk;
    private TextView tvDescToast;
    /**
     * These are copied from the latest list response. balance is preferred over the intent's
     * balance when a withdrawal is made.
     */
    private String agreeUrl, balance, bindToast, guidUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // Runs before data is read further down for the initial balance.
        parseIntentData();

        ivTitleName.setText("提现");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsrsaWithDrawCashActivity.this.finish();
            }
        });
        ivTitleBtnLeft.setVisibility(View.VISIBLE);

        // The header is inflated without a parent and added to the top container, so it sits above
        // the list rather than inside it.
        View topView = inflater.inflate(R.layout.zyl_usrsa_withdrawcash_head_layout, null);
        mUsrsaBalance = (TextView) topView.findViewById(R.id.mUsrsaBalance);
        mBlueButton = (Button) topView.findViewById(R.id.mBlueButton);
        mBlueButton.setOnClickListener(this);
        mBlueButton.setText("立即提现");

        mXAdapter = new UsrsaCenterAdapter(this, dataList);
        getListView().setAdapter(mXAdapter);

        // The intent's balance is shown only until the first response replaces it.
        if (data != null) {
            mUsrsaBalance.setText(data.getString("balance") + "元");
        }

        getTop_content().addView(topView);
        getTop_content().setVisibility(View.VISIBLE);

        loadData();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBlueButton:
                if (!isBind) {
                    startWeb(guidUrl, "操作提示");
                    isFresh = true;
                } else {
                    showCustomView();
                }

                break;
        }
    }

    @Override
    public void loadData() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Once filled, dataList holds a spacer row at index 0, so size - 1 is the number
                // of records already loaded. For example, a spacer plus 20 records gives skip 20.
                skip = dataList.size() > 0 ? dataList.size() - 1 : 0;
                BasicBSONObject response = DataBaseHelper.queryUsrsaWithDrawCashList(limit, skip);
                // Hidden before ok is checked, so the progress bar clears on failure too.
                hiddenProgressBar();
                if (response.getInt("ok", 0) > 0) {
                    BasicBSONList list = (BasicBSONList) response.get("list");
                    dealData(list);

                    bindToast = response.getString("wechat_info_text");
                    toastMsg = response.getString("withdraw_text");
                    agreeUrl = response.getString("agree_url");
                    balance = response.getString("balance");
                    // Only the balance text is posted to the UI thread; the other response fields
                    // are assigned on the worker thread.
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (balance != null) {
                                mUsrsaBalance.setText(balance + "元");
                            }
                        }
                    });
                    guidUrl = response.getString("guide_url");
                    // A response without has_openid counts as bound.
                    isBind = response.getBoolean("has_openid", true);

                }
            }
        });
    }

    @Override
    public void dealData(BasicBSONList list) {
        // An empty page returns early, so no spacer row is added for it.
        if (null == list || 0 == list.size()) {
            return;
        }
        for (Object item : list) {
            BasicBSONObject data = (BasicBSONObject) item;
            // viewType 3 marks each record for the adapter's row layout.
            data.put("viewType", 3);
        }
        refreshAdapter(list);
    }

    @Override
    public void refreshAdapter(final BasicBSONList list) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // The spacer row (viewType 0, height 15) is added only to an empty list, so the
                // first page after any clear gets one at the top.
                if (dataList.size() == 0) {
                    BasicBSONObject data = new BasicBSONObject();
                    data.put("viewType", 0);
                    data.put("height", 15);
                    dataList.add(data);
                }
                dataList.addAll(list);
                mXAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFresh) {
            isFresh = false;
            // Clearing first lets loadData's skip start again at 0, which picks up the binding
            // state and balance fresh after the guide page.
            clearAdapter();
            loadData();
        }
    }

    private void clearAdapter() {
        // The rows are removed at once on the calling thread, while the adapter refresh is posted
        // to the UI thread.
        dataList.clear();
        runUIThread(new Runnable() {
            @Override
            public void run() {
                mXAdapter.notifyDataSetChanged();
            }
        });
    }

    //提现
    private void gotoWithCash() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // The amount comes from the balance field set by the latest loadData, falling
                // back to data's balance. The full amount is requested.
                double amount = balance != null ? Double.parseDouble(balance) : data.getDouble("balance");
                BasicBSONObject datas = DataBaseHelper.usrsaWithDrawCash(amount);
                // On success the list is rebuilt from scratch. clearAdapter must come before
                // loadData so paging restarts at 0.
                if (datas.getInt("ok", 0) > 0) {
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            clearAdapter();
                            loadData();
                        }
                    });
                }
                hiddenProgressBar();
                // The server's error field is shown whether or not the request succeeded, so it
                // carries the message in both cases.
                ToastUtil.show(UsrsaWithDrawCashActivity.this, datas.getString("error"));
            }
        });
    }

    //提现确认弹窗
    private void showCustomView() {
        // The dialog and its views are built once and reused. showToast puts them back to the
        // first step each time.
        if (customPopWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_withdraw_toast, null);
            initPopVew(contentView);
            customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(contentView)
                    .enableBackgroundDark(true)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .create();
        }
        showToast();
    }

    private void initPopVew(View view) {
        itemCk = (LinearLayout) view.findViewById(R.id.ll_agree);
        tvDescToast = (TextView) view.findViewById(R.id.tv_desc);
        TextView tvRead = (TextView) view.findViewById(R.id.tv_agreement);
        ckAgree = (CheckBox) view.findViewById(R.id.ck_agree);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first press, the withdrawal text replaces the binding text and the
                // agreement checkbox appears. On the second press the box must be ticked before
                // the dialog closes and the withdrawal starts.
                if (!isNextToast) {
                    tvDescToast.setText(toastMsg);
                    isNextToast = true;
                    itemCk.setVisibility(View.VISIBLE);
                } else {
                    if (!ckAgree.isChecked()) {
                        ToastUtil.show(UsrsaWithDrawCashActivity.this, "请选择同意代扣协议");
                        return;
                    }
                    customPopWindow.onDismiss();
                    gotoWithCash();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopWindow.onDismiss();
            }
        });

        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeb(agreeUrl, "代扣协议");
            }
        });
    }

    //打开网页
    private void startWeb(String url, String title) {
        // The shared web page takes its address and title from the "url" and "title" extras.
        Intent intent = new Intent(this, AiYuKeShopActivity_.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void showToast() {
        // Returns the reused dialog to step one with the box unticked, so earlier consent never
        // carries over.
        isNextToast = false;
        tvDescToast.setText(bindToast);
        itemCk.setVisibility(View.GONE);
        ckAgree.setChecked(false);

        customPopWindow.showBackgroundDark();
        customPopWindow.showAtLocation(ivTitleName, Gravity.CENTER, 0, 0);
    }

}
