/*
 * Shows the feather-earning rules, as the FeatherRuleInfo type and the title text indicate, in a
 * vertical list. initView binds the list to a HowGetYumaoAdapter, and initData sets the title and
 * requests the rules from HowGetYumaoManager through an RxJava observer. A non-empty result is
 * loaded into the adapter and redrawn. The progress bar is hidden once the request either
 * completes or fails, and the back arrow closes the screen.
 */
package com.renritor.yuzu.activity.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.account.HowGetYumaoAdapter;
import com.renritor.yuzu.bean.account.FeatherRuleInfo;
import com.renritor.yuzu.manager.account.HowGetYumaoManager;
import com.renritor.yuzu.util.LogE;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;

/**
 * 如何获得羽毛
 */
public class HowGetYumaoActivity extends BaseActivity {
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private RecyclerView mHowGetRlv;
    /**
     * Filled only from onNext, so the list stays as it was when a response is null or empty.
     */
    private HowGetYumaoAdapter howGetYumaoAdapter;
    /**
     * Stays visible until onComplete or onError runs; an empty list does not hide it by itself.
     */
    private ProgressBar mHowGetProgressbar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_howgetyumao);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mHowGetRlv = findViewById(R.id.how_get_rlv);
        mHowGetProgressbar = findViewById(R.id.how_get_progressbar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mHowGetRlv.setLayoutManager(linearLayoutManager);
        howGetYumaoAdapter = new HowGetYumaoAdapter(this);
        mHowGetRlv.setAdapter(howGetYumaoAdapter);

    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        mTitle.setText("如何获得羽毛");
        HowGetYumaoManager.getFeatherRuleListData(new DefaultObserver<ArrayList<FeatherRuleInfo>>() {

            @Override
            public void onNext(ArrayList<FeatherRuleInfo> featherRuleInfos) {
                // A null or empty list skips the adapter entirely, keeping whatever rows were
                // already shown.
                if (featherRuleInfos != null && featherRuleInfos.size() > 0) {
                    // Passes true, as the record screen does for its first page, where false is
                    // used to add further pages.
                    howGetYumaoAdapter.addDataList(featherRuleInfos, true);
                    howGetYumaoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The failure is only written to the log when LogE.isLog is set; the user just
                // sees the spinner stop.
                if (LogE.isLog) {
                    LogE.e("wbb", "e: " + e.getMessage());
                }
                if (mHowGetProgressbar != null) {
                    mHowGetProgressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                if (mHowGetProgressbar != null) {
                    mHowGetProgressbar.setVisibility(View.GONE);
                }
            }
        });
    }
}
