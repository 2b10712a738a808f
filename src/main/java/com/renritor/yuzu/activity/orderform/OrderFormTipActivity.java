/*
 * Shows a confirmation screen after an order step, where the "type" extra picks the title, the
 * button text and where the confirm button leads. Type 1 leads to rating the goods, type 2 leads
 * to a goods web page, and any other type (the payment case) leads to the order detail screen. The
 * "info" order bean is passed on to the next screen. In the payment case a delayed task also opens
 * the order detail screen after 4 seconds, unless the confirm button has already done so and set
 * isGoto.
 */
package com.renritor.yuzu.activity.orderform;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.OrderAppraiseGoodsActivity;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.shop.ShopGoodsDetailActivity;
import com.renritor.yuzu.bean.OrderMainPageBean;

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
 * 订单状态
 **/
public class OrderFormTipActivity extends BaseActivity {

    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    /**
     * Read from the "type" extra; a missing extra gives 0, which falls into the payment branch.
     */
    private int type;
    private CardView mConfirmButton;
    private TextView mConfirmButtonText;
    private OrderMainPageBean info;
    /**
     * Shared between the confirm button and the delayed task so the order detail screen is opened
     * only once.
     */
    private boolean isGoto = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_oder_form_tip);
        mTitleFl = findViewById( R.id.title_fl );
        mBackLeftClick = findViewById( R.id.back_left_click );
        mTitle = findViewById( R.id.title );
        mConfirmButton = findViewById( R.id.confirm_button );
        mConfirmButtonText = findViewById( R.id.confirm_button_text );
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // With no intent, type stays 0 and info stays null, so the confirm button does nothing
        // while the delayed jump still runs.
        if(intent!=null){
            type = intent.getIntExtra("type",0);
            info = (OrderMainPageBean) intent.getSerializableExtra("info");
        }
    }

    @Override
    protected void initData() {
        super.initData();

        if(type==1){
            mTitle.setText("收货");
            mConfirmButtonText.setText("评价得羽毛");

        }else if(type==2){
            mTitle.setText("评价");
            mConfirmButtonText.setText("查看评价商品");
        }else{
            mTitle.setText("付款");
            mConfirmButtonText.setText("查看订单详情");

            // Created on the main thread in initData, so the runnable also runs on the main thread
            // and reads isGoto without races.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // True only when the confirm button already opened the detail screen.
                    if(isGoto)return;
                    //跳转详情页
                    Intent intent = new Intent(OrderFormTipActivity.this, OrderFormDeatilActivity.class);
                            intent.putExtra("info", info);
                            // SINGLE_TOP reuses the detail screen if it is already on top of the
                            // task instead of stacking another one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }

            }, 4000);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        mConfirmButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without order data none of the three targets is opened.
                if(info==null)return;
                if(type==1){
                    //评价
                    Intent intent;
                    intent = new Intent( OrderFormTipActivity.this, OrderAppraiseGoodsActivity.class );
                    intent.putExtra( "order_id", info.getOrder_id() );
                    intent.putExtra( "info", info );
                    // The commodity list is wrapped under the key "list" in a BSON document and
                    // sent as encoded bytes; the extra is left out when the list is null.
                    if(info.getCommoditys()!=null) {
                        BasicBSONObject bson = new BasicBSONObject();
                        bson.put("list", info.getCommoditys());
                        intent.putExtra("commoditys", BSON.encode(bson));
                    }
                    startActivity( intent );
                    finish();

                }else if(type==2){

                    Intent intent = new Intent();
                    intent.setClass(OrderFormTipActivity.this, ShopGoodsDetailActivity.class);
                    // The web page address carries the order's commodity id as its id parameter.
                    intent.putExtra("webdetail", "https://wp.shop.example/seckill.php?menu=mallinfo&id="+info.getCommodity_id()+"&new_window=1");
                    startActivity(intent);
                    finish();

                }else{
                    Intent intent = new Intent(OrderFormTipActivity.this, OrderFormDeatilActivity.class);
                    intent.putExtra( "info", info );
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity( intent );
                    finish();
                    // Set on the main thread, so the pending delayed runnable sees it and returns
                    // early.
                    isGoto = true;

                }
            }
        } );

    }



}
