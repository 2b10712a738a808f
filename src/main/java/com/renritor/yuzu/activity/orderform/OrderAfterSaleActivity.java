/*
 * Lets the user request a refund or return for the first commodity of an order passed in through
 * the intent. initIntent reads the serialized order bean into info. initData and initCommodityData
 * then fill the labels and set the shared quantity, unit price and amount (number, singlePrice,
 * money). The add and reduce buttons keep number between 1 and the original quantity and recompute
 * money. Picked images build up in the grid adapter, and the commit button validates the reason,
 * builds the goods list and hands off to commitReturnList, which uploads and submits on a
 * background thread.
 */
package com.renritor.yuzu.activity.orderform;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.orderform.RefundImageAdapter;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.manager.FinishActivityManager;
import com.renritor.yuzu.receivers.LocalBroadcastActions;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.glide.GlideUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAfterSaleActivity extends BaseActivity {
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private FrameLayout mFrameLayout;
    private ImageView mCommodityImage;
    private TextView mName;
    private TextView mStandard;
    private TextView mItemOrderFromMoney;
    private TextView mItemOrderFromYumao;
    private TextView mItemOrderFromNumber;
    private TextView mOrderFormDetailPay;
    private TextView mOrderFormDetailYumao;
    private ImageView mReduce;
    private TextView mNum;
    private ImageView mAdd;
    private TextView mEditYubi;
    private EditText mReturnReason;
    private RecyclerView mImageRlv;
    private ImageView mAddImage;
    private Button mCommitApply;
    private OrderMainPageBean info;
    /**
     * Quantity the user wants to return; it starts as the ordered quantity and stays 0 if no
     * commodity entry was found.
     */
    private int number;
    /**
     * Refund amount, always singlePrice * number, except that it is forced to 0 for a present
     * item; the commit handler sends this value.
     */
    private float money;
    /**
     * Per-unit price taken from the commodity's "yubi" or "money" field, depending on pay type.
     */
    private float singlePrice;

    /**
     * Sent with the request and echoed back in the result intent; nothing in this class changes
     * it.
     */
    private int return_type = 1;
    private RefundImageAdapter refundImageAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_after_sale);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        mCommodityImage = (ImageView) findViewById(R.id.commodity_image);
        mName = (TextView) findViewById(R.id.name);
        mStandard = (TextView) findViewById(R.id.standard);
        mItemOrderFromMoney = (TextView) findViewById(R.id.item_order_from_money);
        mItemOrderFromYumao = (TextView) findViewById(R.id.item_order_from_yumao);
        mItemOrderFromNumber = (TextView) findViewById(R.id.item_order_from_number);
        mOrderFormDetailPay = (TextView) findViewById(R.id.order_form_detail_pay);
        mOrderFormDetailYumao = (TextView) findViewById(R.id.order_form_detail_yumao);
        mReduce = (ImageView) findViewById(R.id.reduce);
        mNum = (TextView) findViewById(R.id.num);
        mAdd = (ImageView) findViewById(R.id.add);
        mEditYubi = (TextView) findViewById(R.id.edit_yubi);
        mReturnReason = (EditText) findViewById(R.id.return_reason);
        mImageRlv = (RecyclerView) findViewById(R.id.image_rlv);
        mAddImage = (ImageView) findViewById(R.id.add_image);
        mCommitApply = (Button) findViewById(R.id.commit_apply);

        mTitleFl.setBackgroundResource(R.color.color_F1F3F8);

        // Three picked images per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mImageRlv.setLayoutManager(layoutManager);

        refundImageAdapter = new RefundImageAdapter(this, 0);
        mImageRlv.setAdapter(refundImageAdapter);

    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent() != null) {
            // info stays null when the extra is absent; initData and initCommodityData check for
            // that before touching it.
            info = (OrderMainPageBean) getIntent().getSerializableExtra("info");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTitle.setText("退款/退货");

        if (info != null) {
            mName.setText(info.getName());

            // Must run before the feather line below, because it is what sets number; without it
            // the total would be computed with number 0.
            initCommodityData();

            GlideUtil.glideOriginalImage(this, info.getImageUrl(), mCommodityImage);


            // Pay type 1 is shown with the 羽币 suffix, types 2 and 3 as a bare number, and any
            // other type leaves the text unchanged.
            if (info.getPay_type() == 1) {
                mOrderFormDetailPay.setText(info.getTotal_yubi() + "羽币");
            } else if (info.getPay_type() == 2 || info.getPay_type() == 3) {
                mOrderFormDetailPay.setText(info.getTotal_money() + "");
            }

            // The feather total scales with quantity, e.g. getYumao() 5 and number 2 show "+10羽毛".
            mOrderFormDetailYumao.setText("+" + info.getYumao() * number + "羽毛");
        }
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


        mReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is 1: at number 1 the tap only shows a toast and nothing
                // changes.
                if (number > 1) {
                    number = number - 1;
                    // Recomputed on every step so the commit sends the amount for the current
                    // quantity, e.g. singlePrice 12.5 and number 3 → 2 gives money 25.0.
                    money = singlePrice * number;
                    mAdd.setEnabled(true);

                    if (info.getPay_type() == 1) {
                        mEditYubi.setText(singlePrice * number + "羽币");
                    } else if (info.getPay_type() == 2 || info.getPay_type() == 3) {
                        mEditYubi.setText(singlePrice * number + "");
                    }
                    mOrderFormDetailYumao.setText("+" + info.getYumao() * number + "羽毛");
                    mNum.setText(number + "");
                } else {
                    ToastUtils.show("不能再减了");
                }
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is info.getNum(), which initCommodityData overwrote with the
                // ordered quantity, so the user cannot return more than was bought.
                if (number < info.getNum()) {
                    number = number + 1;
                    money = singlePrice * number;
                    if (info.getPay_type() == 1) {
                        mEditYubi.setText(singlePrice * number + "羽币");
                    } else if (info.getPay_type() == 2 || info.getPay_type() == 3) {
                        mEditYubi.setText(singlePrice * number + "");
                    }
                    mOrderFormDetailYumao.setText("+" + info.getYumao() * number + "羽毛");
                    mReduce.setEnabled(true);
                    mNum.setText(number + "");
                } else {
                    ToastUtils.show("最大了");
                }
            }
        });

        mAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.gotoPickImage(OrderAfterSaleActivity.this, true);
            }
        });


        mCommitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason must contain at least one non-whitespace character, but the untrimmed
                // text is what gets sent.
                if (!TextUtils.isEmpty(mReturnReason.getText()) && mReturnReason.getText().toString().trim().length() >= 1) {
                    String return_note = mReturnReason.getText().toString();
                    // Catches the case where no commodity entry was found and number was never set
                    // above 0.
                    if (number < 1) {
                        ToastUtil.show(OrderAfterSaleActivity.this, "请选择需要退货的物品！");
                        return;
                    }
                    // The goods list always holds exactly one entry, for this commodity at the
                    // chosen quantity.
                    BasicBSONList basicBSONList = new BasicBSONList();
                    BasicBSONObject basicBSONObject = new BasicBSONObject();
                    basicBSONObject.put("commodity_id", info.getCommodity_id());
                    basicBSONObject.put("standard", info.getStandard());
                    basicBSONObject.put("number", number);

                    if (LogE.isLog) {
                        LogE.e("wbb", "money: " + money);
                    }
                    float return_money = money;
                    // Pay type 1 sends money as is; types 2 and 3 are scaled by 100 and rounded
                    // before sending.
                    if (info.getPay_type() == 1) {

                    } else if (info.getPay_type() == 2 || info.getPay_type() == 3) {
                        return_money = return_money * 100;
                        // Uses the US locale so the decimal separator is a dot and
                        // Float.parseFloat can read the result back. A float product such as
                        // 1998.9999 formats as "1999.00" and parses to 1999.0. Values below 1
                        // format without a leading zero, such as ".50", which parseFloat still
                        // accepts.
                        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)); //创建DecimalFormat格式，.表示小数，0表示不会就显示0
                        String result = df.format(return_money); //格式化数字。float转换成String

                        return_money = Float.parseFloat(result);
                    }

                    if (LogE.isLog) {
                        LogE.e("wbb", "money: " + return_money);
                    }

                    basicBSONList.add(basicBSONObject);

                    commitReturnList(return_note, return_money, basicBSONList);
                } else {
                    ToastUtils.show("请填写退货理由");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers return here without changing the image list.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 117) {
            if (data != null) {
                ArrayList<String> select = data.getStringArrayListExtra("select_result");
                // Only the first selected path is used, even if the picker returned several.
                if (select != null && select.size() > 0) {
                    String fileName = select.get(0);
                    if (Constants.isPicture(fileName)) {
                        //图片
                        if (LogE.isLog) {
                            LogE.e("wbb", "filepath: " + fileName);
                        }
                        // The path is added locally only; uploading waits until the request is
                        // committed.
                        refundImageAdapter.appendData(fileName, false);
                        refundImageAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(this, "请选择图片文件！");
                    }
                }
            }
        }
    }


    /**
     * Takes the trimmed-check reason, the already scaled amount and the one-item goods list, and
     * collects the image URLs itself.
     */
    private void commitReturnList(String return_note, float return_yubi, BasicBSONList goods_list) {
        showProgressBar();
        // Uploads and the submit call are network work, so they run off the UI thread; UI changes
        // go back through runOnUiThread or the sync toast helper.
        new Thread() {
            @Override
            public void run() {

                BasicBSONList basicBSONList = new BasicBSONList();
                //先传图片
                ArrayList<String> list = refundImageAdapter.getAdapterData();

                // Images are uploaded one after another in adapter order. Empty entries are
                // skipped, and an image whose response lacks "src" is left out while the loop
                // continues.
                if (list != null) {
                    for (String fileName : list) {
                        if (TextUtils.isEmpty(fileName)) {
                            continue;
                        }

                        JSONObject jsonObject = RequestSeverHelper.aliOSSUpload(fileName);
                        try {
                            basicBSONList.add(jsonObject.getString("src"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Sends the order id, reason, amount, goods list, return type and the uploaded
                // image URLs as one request.
                BasicBSONObject basicBSONObject = DataBaseHelper.commitReturnGoods(info.getOrder_id(), return_note, return_yubi, goods_list, return_type, basicBSONList);

                // Success means a non-null response whose "ok" is greater than 0; the new return
                // id and state are then passed back to the caller as the activity result.
                if (basicBSONObject != null && basicBSONObject.getInt("ok") > 0) {

                    if (LogE.isLog) {
                        LogE.e("wbb", "object: " + basicBSONObject.toString());
                    }

                    // This local info is the response's "info" object and shadows the order bean
                    // field for the rest of the block.
                    BasicBSONObject info = (BasicBSONObject) basicBSONObject.get("info");

                    String return_id = info.getString("return_id");
                    int state = info.getInt("state");
                    Intent intent = new Intent();
                    intent.putExtra("return_id", return_id);
                    intent.putExtra("state", state);
                    intent.putExtra("return_type", return_type);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A null response shows no message; only a server reply carries an "error"
                    // text.
                    if (basicBSONObject != null) {
                        ToastUtils.showSync(basicBSONObject.getString("error"));
                    }
                }

                // Runs on both the success and failure paths, so the progress bar is hidden, the
                // activity manager is called and the order-update broadcast goes out even when the
                // server rejected the request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                        FinishActivityManager.getManager().finishAllActivity();
                        LocalBroadcastManager.getInstance(OrderAfterSaleActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.ORDER_DATE_UPDATA));
                    }
                });
            }
        }.start();
    }


    /**
     * Only the first element of the order's commodity list is read, so one return request always
     * covers one commodity.
     */
    private void initCommodityData() {
        if (info != null) {
            BasicBSONList basicBSONList = info.getCommoditys();
            if (basicBSONList != null) {
                BasicBSONObject basicBSONObject = (BasicBSONObject) basicBSONList.get(0);
                if (basicBSONObject != null) {
                    // The quantity arrives as a string and is converted for the stepper; the label
                    // shows the raw string.
                    number = Utils.stringToInt(basicBSONObject.getString("number"));
                    mItemOrderFromNumber.setText("数量:" + basicBSONObject.getString("number"));
                    mStandard.setText("规格:" + basicBSONObject.getString("standard"));

                    mItemOrderFromYumao.setText("+" + info.getYumao() * number + "羽毛");

                    if (info.getPay_type() == 1) {
                        mItemOrderFromMoney.setText(basicBSONObject.getString("yubi") + "羽币");

                        singlePrice = Constants.getRealFloat(basicBSONObject.getString("yubi"));
                        // String concatenation of the float product shows a decimal, e.g. yubi
                        // "30" and number 2 display "60.0羽币".
                        mEditYubi.setText(number * singlePrice + "羽币");
                    } else if (info.getPay_type() == 2 || info.getPay_type() == 3) {
                        mItemOrderFromMoney.setText("￥" + basicBSONObject.getString("money"));
                        singlePrice = Constants.getRealFloat(basicBSONObject.getString("money"));
                        mEditYubi.setText(number * singlePrice + "");
                    }

                    // Overwrites the bean's quantity with the ordered amount, which the add button
                    // then uses as its ceiling.
                    info.setNum(number);
                    mNum.setText(number + "");
                    money = number * singlePrice;
                    // A present item with "present" equal to 1 gets a zero price, so money stays 0
                    // however the quantity is changed later, and the amount label shows 0.
                    if (basicBSONObject.containsField("present")) {
                        if (basicBSONObject.getInt("present") == 1) {
                            mEditYubi.setText(0 + "");
                            money = 0;
                            singlePrice = 0;
                        }
                    }
                }
            }
        }
    }
}
