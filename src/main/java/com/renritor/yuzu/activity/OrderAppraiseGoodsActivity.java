/*
 * Shows one commodity from an order and lets the user write a text review with pictures, or shows
 * the saved review read-only if one exists. The order id and the order bean come in through the
 * launching Intent. The first commodity of the order fills the header, and then a worker thread
 * asks the server whether that order has reviews. The shared bean records the commodity id, the
 * review state, the text and the image paths. Picked pictures are added to the bean, and on submit
 * they are uploaded before the review is posted.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.orderform.OrderFormTipActivity;
import com.renritor.yuzu.adapter.orderform.RefundImageAdapter;
import com.renritor.yuzu.bean.OrderAppraiseGoodsBean;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.glide.GlideUtil;

import java.util.ArrayList;
import java.util.Set;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAppraiseGoodsActivity extends BaseActivity{

    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private ImageView mRightClick;
    private ImageView mCommodityImage;
    private TextView mName;
    private TextView mStandard;
    private TextView mMoney;
    private TextView mYumao;
    private TextView mAlreadyAppraise;
    private LinearLayout mNotAppraiseContent;
    private EditText mAppraiseEt;
    private ImageView mAdd;
    private TextView mCommit;
    private RecyclerView mAppraiseRlv;
    
    /**
     * Built only by dealBsData from the first commodity; it stays null when the order has no
     * commodities, and both worker threads read and write it.
     */
    private OrderAppraiseGoodsBean bean;
    /**
     * The order's commodity list, copied from info; only index 0 is ever read.
     */
    BasicBSONList bsList;
    private OrderMainPageBean info;
    /**
     * Replaced by a new instance on each refresh, in read-only mode 1 or editable mode 0;
     * onActivityResult appends picked images to it.
     */
    private RefundImageAdapter refundImageAdapter;
    /**
     * Sent both to the has-reviewed query and to the review submission.
     */
    String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.yuzu_order_appraise_goods);
        // Reads the extras only after the layout is set; bsList stays null when no info extra was
        // passed.
        order_id = getIntent().getStringExtra("order_id");
        info = (OrderMainPageBean) getIntent().getSerializableExtra("info");
        if(info!=null){
            bsList = info.getCommoditys();
        }
        // initView runs before super.onCreate, and initData and initListener use the views it
        // finds.
        initView();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.yuzu_order_appraise_goods);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mRightClick = (ImageView) findViewById(R.id.right_click);
        mCommodityImage = (ImageView) findViewById(R.id.commodity_image);
        mName = (TextView) findViewById(R.id.name);
        mStandard = (TextView) findViewById(R.id.standard);
        mMoney = (TextView) findViewById(R.id.money);
        mYumao = (TextView) findViewById(R.id.yumao);
        mAlreadyAppraise = (TextView) findViewById(R.id.already_appraise);
        mNotAppraiseContent = (LinearLayout) findViewById(R.id.not_appraise_content);
        mAppraiseEt = (EditText) findViewById(R.id.appraise_et);
        mAdd = (ImageView) findViewById(R.id.add);
        mCommit = (TextView) findViewById(R.id.commit);
        mAppraiseRlv = (RecyclerView) findViewById(R.id.appraise_rlv);

        // Shows review images three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        mAppraiseRlv.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitle.setText("评价商品");
        mTitleFl.setBackgroundResource(R.color.color_F1F3F8);
        // dealBsData must run first so that bean exists before loadData's result is matched
        // against its commodity id.
        dealBsData();
        loadData();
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

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked file comes back through onActivityResult.
                Constants.gotoPickImage(OrderAppraiseGoodsActivity.this,true);
            }
        });

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the commodity id of the bean built by dealBsData, together with the raw
                // text typed in the box.
                commitData(bean.getCommodity_id(),mAppraiseEt.getText().toString());
            }
        });

    }

    /**
     * Copies the first commodity's id, standard, name and first image into bean; price and feather
     * count come from the order itself. For example, money 25 and yumao 10 display as "￥25" and
     * "+10羽毛".
     */
    private void dealBsData() {
        if(bsList != null && bsList.size() > 0){
            bean = new OrderAppraiseGoodsBean();
            BasicBSONObject basicBSONObject = (BasicBSONObject) bsList.get(0);
            bean.setCommodity_id(basicBSONObject.getString("commodity_id"));
            bean.setNorms("规格  "+basicBSONObject.getString("standard"));
            // The display name and image map are nested one level down, under commodity_info.
            BasicBSONObject commodity = (BasicBSONObject)basicBSONObject.get("commodity_info");
            bean.setName(commodity.getString("name"));
            BasicBSONObject imageMap = (BasicBSONObject)commodity.get("image");
            Set<String> keySet = imageMap.keySet();
            // only the first image entry is used
            String path="";
            // Takes the path of whichever entry the key set yields first, then breaks; an empty
            // image map leaves path as "".
            for (final String key : keySet) {
                path=((BasicBSONObject)imageMap.get(key)).getString("path");
                break;
            }
            bean.setImage(path);
            if(info!=null){
                bean.setMoney(info.getMoney());
                bean.setYumao(info.getYumao());
            }
            mMoney.setText("￥"+bean.getMoney());
            mYumao.setText("+"+bean.getYumao()+"羽毛");
            mName.setText(bean.getName());
            mStandard.setText(bean.getNorms());

            GlideUtil.glideOriginalImage(this,bean.getImage(),mCommodityImage);
        }
    }

    /**
     * Runs the query off the UI thread and toggles the progress bar around it.
     */
    public void loadData() {
        showProgressBar();

        new Thread() {
            @Override
            public void run() {
                BasicBSONObject isCommented = DataBaseHelper.isCommented(order_id);
                if (isCommented != null) {
                    // A positive "ok" means the query worked and "list" holds the reviews already
                    // saved for the order.
                    if(isCommented.getInt("ok")>0){
                        BasicBSONList list = (BasicBSONList)isCommented.get("list");
                        if (LogE.isLog) {
                            LogE.e("appraise", "评价: " + list.toString());
                        }
                        dealCommentedData(list);
                    }
                    else {
                        // Shown from the worker thread through the synchronous toast helper;
                        // refresh is not called, so the form stays as the layout defines it.
                        ToastUtils.showSync(isCommented.getString("error"));
                    }
                }
                // Hides the progress bar on every path, including a null response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                    }
                });
            }
        }.start();
    }

    /**
     * Marks bean as reviewed only when an entry's commodity_id equals bean's id, copying its text
     * and image URLs. refresh runs whether or not a match was found.
     */
    private void dealCommentedData(BasicBSONList list) {
        for (Object obj : list) {
            BasicBSONObject basicBSONObject = (BasicBSONObject) obj;
            final String commodity_id = basicBSONObject.getString("commodity_id");
            if(commodity_id!=null && bean!=null){
                if(commodity_id.equals(bean.getCommodity_id())){
                    bean.setState(1);
                    bean.setEt_content(basicBSONObject.getString("content"));
                    final BasicBSONList imagesBL = (BasicBSONList)basicBSONObject.get("image");
                    if(imagesBL != null && imagesBL.size() > 0){
                        ArrayList<String> images = new ArrayList<>();
                        for (int i = 0; i < imagesBL.size(); i++) {
                            // Each element is cast to String, so the server's image list is
                            // expected to hold plain URL strings.
                            images.add((String)imagesBL.get(i));
                        }
                        bean.setImages(images);
                    }
                }
            }
        }
        refresh();

    }

    /**
     * Posts to the UI thread because it is called from loadData's worker thread.
     */
    private void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bean!=null){
                    // State 1 means a saved review: the text box is locked, submit and add are
                    // hidden, and the adapter in mode 1 shows the saved images. Any other state
                    // shows an empty editable form.
                    if(bean.getState()==1){
                        mAlreadyAppraise.setVisibility(View.GONE);
                        mNotAppraiseContent.setVisibility(View.VISIBLE);

                        mCommit.setVisibility(View.GONE);
                        mAdd.setVisibility(View.GONE);

                        mAppraiseEt.setText(bean.getEt_content());
                        mAppraiseEt.setFocusable(false);
                        mAppraiseEt.setFocusableInTouchMode(false);
                        mAppraiseEt.setClickable(false);


                        refundImageAdapter = new RefundImageAdapter(OrderAppraiseGoodsActivity.this,1);
                        mAppraiseRlv.setAdapter(refundImageAdapter);
                        // Passes null to the adapter when the saved review had no images, because
                        // setImages was never called.
                        refundImageAdapter.addDataList(bean.getImages(),true);
                        refundImageAdapter.notifyDataSetChanged();

                    }else{
                        mAlreadyAppraise.setVisibility(View.GONE);
                        mNotAppraiseContent.setVisibility(View.VISIBLE);
                        mCommit.setVisibility(View.VISIBLE);
                        mAdd.setVisibility(View.VISIBLE);

                        refundImageAdapter = new RefundImageAdapter(OrderAppraiseGoodsActivity.this,0);
                        mAppraiseRlv.setAdapter(refundImageAdapter);

                    }
                }
            }
        });
    }

    /**
     * Rejects an empty review on the calling thread; whitespace-only text passes this check.
     */
    private void commitData(final String commodity_id,final String content) {
        if(content == null || "".equals(content)){
            ToastUtils.show("请填写评论内容");
            return;
        }
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                BasicBSONList images = new BasicBSONList();
                JSONObject jsonObject = null;
                // Uploads each non-empty local path one by one and keeps the returned "src" URL.
                // An image whose reply lacks "src" is skipped, and the review is still posted.
                if(bean.getImages() != null){
                    for (String item: bean.getImages()) {
                        if(TextUtils.isEmpty(item)){
                            continue;
                        }
                        jsonObject = RequestSeverHelper.aliOSSUpload(item);
                        try {
                            images.add(jsonObject.getString("src"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Posts the review with the collected URLs; with no images the list is empty.
                BasicBSONObject basicBSONObject = DataBaseHelper.commitAppraiseData(order_id, commodity_id, content,images);
                if(basicBSONObject!=null && basicBSONObject.getInt("ok")>0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success, opens the tip screen with the order bean and type 2, and
                            // closes this screen.
                            Intent intent = new Intent(OrderAppraiseGoodsActivity.this, OrderFormTipActivity.class);
                            intent.putExtra("info",info);
                            intent.putExtra("type",2);
                            startActivity(intent);
                            finish();
                        }
                    });
                }else{
                    // A null response shows no message; only the progress bar is hidden.
                    if(basicBSONObject!=null){
                        ToastUtils.showSync(basicBSONObject.getString("error"));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenProgressBar();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the form unchanged.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // Request code 117 carries a "select_result" list; only its first path is used.
            case 117:
                if (data == null) {
                    return;
                }
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath==null || mSelectPath.size()==0) {
                    return;
                }
                String filePath = mSelectPath.get(0);
                // A path that Constants.isPicture rejects is refused with a toast and is not
                // added.
                if (!Constants.isPicture(filePath)){
                    ToastUtil.show(this, "请选择图片文件！");
                    return;
                }
                if(bean != null){
                    bean.getImages();
                    // Appends the path to the editable adapter and then copies the adapter's full
                    // list back into bean, so that commitData uploads every picked image.
                    refundImageAdapter.appendData(filePath, false);
                    refundImageAdapter.notifyDataSetChanged();

                    bean.setImages(refundImageAdapter.getAdapterData());
                }
                break;

            default:
                break;
        }
    }
}
