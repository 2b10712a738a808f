/*
 * Shows the detail of one account record passed in the launching intent and, for some record
 * types, links to the related order or event. initIntent reads an integer mode and the serialized
 * record. initData relies on the views bound by initView and the record read by initIntent: it
 * fills the text views, picks which of two panels is visible by record type, then requests extra
 * detail through RecordDetailManager. That request's callback stores an OrderMainPageBean in a
 * field, which the linked panel's click handler later reads to choose an order screen. Until the
 * callback delivers a bean, a click on the seckill or app_mall types does nothing.
 */
package com.renritor.yuzu.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.orderform.OrderAfterSaleDetailActivity;
import com.renritor.yuzu.activity.orderform.OrderFormDeatilActivity;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.bean.account.IERecordInfo;
import com.renritor.yuzu.manager.account.RecordDetailManager;
import com.renritor.yuzu.util.DateUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.glide.GlideUtil;

import io.reactivex.observers.DefaultObserver;

public class RecordDetailActivity extends BaseActivity {

    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private TextView mRecordDetailTitle;
    private TextView mRecordDetailTime;
    private TextView mRecordDetailType;
    private TextView mRecordDetailMoney;
    private IERecordInfo ieRecordInfo;
    /**
     * Mode read from the "from" extra, default 0. The value 1 selects the first unit suffix for
     * the amount, and the mode is also passed to RecordDetailManager along with the record id.
     */
    private int from = 0;
    private FrameLayout mRecordDetailFromClick;
    private ImageView mRecordDetailImage;
    private TextView mRecordDetailFromTitle;
    private TextView mRecordDetailFromClubContent;
    private TextView mRecordDetailFromShopContent;
    /**
     * Set only by getDetailData's onNext when the result is an OrderMainPageBean, so it is null
     * until then and stays null for results of any other type.
     */
    private OrderMainPageBean orderMainPageBean;
    private TextView mRecordDetailSystemContent;

    /**
     * Binds every view used later; initData and initListener dereference these fields, so this
     * must run before them.
     */
    @Override protected void initView() {
        setContentView(R.layout.activity_record_detail);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mRecordDetailTitle = (TextView) findViewById(R.id.record_detail_title);
        mRecordDetailTime = (TextView) findViewById(R.id.record_detail_time);
        mRecordDetailType = (TextView) findViewById(R.id.record_detail_type);
        mRecordDetailMoney = (TextView) findViewById(R.id.record_detail_money);
        mRecordDetailFromClick = (FrameLayout) findViewById(R.id.record_detail_from_click);
        mRecordDetailImage = (ImageView) findViewById(R.id.record_detail_image);
        mRecordDetailFromTitle = (TextView) findViewById(R.id.record_detail_from_title);
        mRecordDetailFromClubContent = (TextView) findViewById(R.id.record_detail_from_club_content);
        mRecordDetailFromShopContent = (TextView) findViewById(R.id.record_detail_from_shop_content);
        mRecordDetailSystemContent = (TextView) findViewById(R.id.record_detail_system_content);

        mTitleFl.setBackgroundResource(R.color.color_F1F3F8);

    }

    /**
     * If the "info" extra is missing, ieRecordInfo stays null and initData fills nothing beyond
     * the title and makes no request.
     */
    @Override protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", 0);

            ieRecordInfo = (IERecordInfo) getIntent().getSerializableExtra("info");

        }
    }

    @Override protected void initData() {
        super.initData();
        mTitle.setText("记录详情");

        if (ieRecordInfo != null) {
            if (LogE.isLog) {
                LogE.e("wbb", "ieRecordInfo： " + ieRecordInfo);
            }
            // The header texts come straight from the record; the ct value is formatted by
            // DateUtils and the type string by Utils.formatType.
            mRecordDetailTitle.setText(ieRecordInfo.getNote());
            mRecordDetailTime.setText(DateUtils.formatTime(ieRecordInfo.getCt()));
            mRecordDetailType.setText(Utils.formatType(ieRecordInfo.getType()));
            // The amount is the yumao value plus a suffix chosen by mode: from == 1 uses one
            // suffix, and any other value, including the default 0, uses the other.
            if (from == 1) {
                mRecordDetailMoney.setText(ieRecordInfo.getYumao() + "羽毛");
            } else {
                mRecordDetailMoney.setText(ieRecordInfo.getYumao() + "羽币");
            }

            // A null or empty extendNote falls back to the formatted type, so the system text
            // shows the type when no note is present.
            if (ieRecordInfo.getExtendNote() != null && !"".equals(ieRecordInfo.getExtendNote())) {
                mRecordDetailSystemContent.setText(ieRecordInfo.getExtendNote());
            } else {
                mRecordDetailSystemContent.setText(Utils.formatType(ieRecordInfo.getType()));
            }

            // The five types seckill, app_mall, app_mall_return, seckill_return and movement_pay
            // show the clickable linked panel and hide the system text; every other type does the
            // reverse. The click listener acts only on these same five strings, so both lists must
            // change together.
            if ("seckill".equals(ieRecordInfo.getType())) {
                mRecordDetailFromClick.setVisibility(View.VISIBLE);
                mRecordDetailSystemContent.setVisibility(View.GONE);

            } else if ("app_mall".equals(ieRecordInfo.getType())) {
                mRecordDetailFromClick.setVisibility(View.VISIBLE);
                mRecordDetailSystemContent.setVisibility(View.GONE);

            } else if ("app_mall_return".equals(ieRecordInfo.getType())) {
                mRecordDetailFromClick.setVisibility(View.VISIBLE);
                mRecordDetailSystemContent.setVisibility(View.GONE);

            } else if ("seckill_return".equals(ieRecordInfo.getType())) {
                mRecordDetailFromClick.setVisibility(View.VISIBLE);
                mRecordDetailSystemContent.setVisibility(View.GONE);

            } else if ("movement_pay".equals(ieRecordInfo.getType())) {
                mRecordDetailFromClick.setVisibility(View.VISIBLE);
                mRecordDetailSystemContent.setVisibility(View.GONE);

            } else {
                mRecordDetailFromClick.setVisibility(View.GONE);
                mRecordDetailSystemContent.setVisibility(View.VISIBLE);
            }

            // Requested for every record whatever its type; the result is used only when it is an
            // OrderMainPageBean.
            getDetailData(ieRecordInfo.get_id());
        }
    }

    @Override protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // Dispatches on the same type strings as initData. The two purchase types wait for
        // orderMainPageBean, and the two return types pass the field on as it is. movement_pay
        // ignores the bean and opens the event screen with extendId, but only when that id has at
        // least two characters. Other types do nothing, and their panel is hidden anyway.
        mRecordDetailFromClick.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if ("seckill".equals(ieRecordInfo.getType())) {
                    if (orderMainPageBean == null) {
                        return;
                    }
                    gotoOrderDeatils(orderMainPageBean);
                } else if ("app_mall".equals(ieRecordInfo.getType())) {
                    if (orderMainPageBean == null) {
                        return;
                    }
                    gotoOrderDeatils(orderMainPageBean);


                } else if ("app_mall_return".equals(ieRecordInfo.getType())) {
                    gotoOrderDeatils(orderMainPageBean);


                } else if ("seckill_return".equals(ieRecordInfo.getType())) {
                    gotoOrderDeatils(orderMainPageBean);


                } else if ("movement_pay".equals(ieRecordInfo.getType())) {
                    if (ieRecordInfo.getExtendId() != null && ieRecordInfo.getExtendId().length() > 1) {
                        Intent intent = new Intent();
                        intent.putExtra("movement_id", ieRecordInfo.getExtendId());
                        intent.putExtra("fromActivity", 100);
                        intent.setClass(RecordDetailActivity.this, EventDetailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 获取订单详情数据
     */
    private void getDetailData(String id) {
        // Results that are null or not an OrderMainPageBean are ignored. A matching one is kept
        // for the click handler, and its image, standard and name fill the linked panel.
        RecordDetailManager.getRecordDetailData(from, id, new DefaultObserver<Object>() {
            @Override public void onNext(Object o) {
                if (o != null && o instanceof OrderMainPageBean) {
                    orderMainPageBean = (OrderMainPageBean) o;
                    GlideUtil.glideOriginalImage(RecordDetailActivity.this, orderMainPageBean.getImageUrl(), mRecordDetailImage);
                    mRecordDetailFromShopContent.setText("规格:" + orderMainPageBean.getStandard());
                    mRecordDetailFromTitle.setText(orderMainPageBean.getName());
                }
            }

            // Errors are only logged, and only when logging is on; the panel keeps what initData
            // set and orderMainPageBean stays null.
            @Override public void onError(Throwable e) {
                if (LogE.isLog) {
                    LogE.e("wbb", "e: " + e.getMessage());
                }
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * States -1 through 4 open OrderFormDeatilActivity; any other state, for example 5, opens
     * OrderAfterSaleDetailActivity. In both cases the bean itself goes in the "info" extra.
     */
    private void gotoOrderDeatils(OrderMainPageBean bean) {
        try {
            Intent intent = null;
            if (LogE.isLog) {
                LogE.e("wbb", "bean.getState(): " + bean.getState());
            }
            if (bean.getState() == -1 || bean.getState() == 0 || bean.getState() == 1 || bean.getState() == 2 || bean.getState() == 3 || bean.getState() == 4) {
                intent = new Intent(this, OrderFormDeatilActivity.class);
            } else {
                intent = new Intent(this, OrderAfterSaleDetailActivity.class);
            }
            intent.putExtra("info", bean);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
