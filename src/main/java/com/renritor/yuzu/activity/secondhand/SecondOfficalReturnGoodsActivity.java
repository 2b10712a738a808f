/*
 * Serves three return-related screens for a second-hand order, chosen by the viewType extra. In
 * mode 0 the buyer describes a problem and attaches up to four pictures, in mode 1 the seller
 * answers a return, and in mode 2 the user asks for official intervention. onCreate reads the
 * order id, flags and a BSON-encoded order from the intent, then initView wires the buttons for
 * the chosen mode. In mode 0, pictures chosen through the bottom list return in onActivityResult
 * and are shown by dealPicture, which keeps their paths in errorList. The confirm button then
 * uploads each file on a worker thread, and commitData sends the return with the uploaded image
 * references. Modes 1 and 2 hand the typed text to SecondUtil.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class SecondOfficalReturnGoodsActivity extends BaseActivity {

    private TextView xGoodDetail;
    private ImageView xImageView;
    private TextView xDesc;
    private EditText xDetail;
    private LinearLayout xPicsAddList;
    private LinearLayout xPicsList;

    /**
     * Defaults to 0, the buyer mode, when the extra is absent.
     */
    private int viewType = 0;
    IphoneBottomlist bottom_list;
    public int SELECT_PICTURE = 1;
    public int SELECT_CAMER = 2;
    private String tempFileName = "";
    private ImageView addImageView = null;

    /**
     * Local paths of the chosen pictures, newest first, in the same order as their thumbnails.
     */
    private ArrayList<String> errorList = new ArrayList<String>();

    private String order_id = "";
    private Button commit_button;
    private Button refunds_button;
    /**
     * Picks which decision code the seller's button sends in mode 1.
     */
    boolean refund_allow = false;

    BasicBSONObject order_info;
    BasicBSONObject secondhand_info;
    /**
     * Passed unchanged to SecondUtil.officialIntervene in mode 2.
     */
    int sell = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.zyl_secondhand_offical_returngoods_layout);
        viewType = getIntent().getIntExtra("viewType", 0);
        order_id = getIntent().getStringExtra("order_id");
        refund_allow = getIntent().getBooleanExtra("refund_allow", false);
        sell = getIntent().getIntExtra("sell", 0);

        // If the "bs" extra is missing or does not decode, the exception is swallowed and
        // order_info and secondhand_info stay null. Modes 0 and 1 read secondhand_info in
        // loadSecondhandData, and mode 0 reads order_info in commitData.
        try {
            order_info = (BasicBSONObject) BSON.decode(getIntent().getByteArrayExtra("bs"));
            MLog.i("orderinfo", order_info.toString());
            secondhand_info = (BasicBSONObject) order_info.get("secondhand_info");
        } catch (Exception ex) {
        }
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        xGoodDetail = (TextView) findViewById(R.id.xGoodDetail);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        xImageView = (ImageView) findViewById(R.id.xImageView);
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xPicsList = (LinearLayout) findViewById(R.id.xPicsList);
        xPicsAddList = (LinearLayout) findViewById(R.id.xPicsAddList);
        xDetail = (EditText) findViewById(R.id.xDetail);
        xDesc = (TextView) findViewById(R.id.xDesc);
        refunds_button = (Button) findViewById(R.id.refunds_button);
        commit_button = (Button) findViewById(R.id.commit_button);
        switch (this.viewType) {
            case 0:
                ivTitleName.setText("买家申请退货");
                xPicsList.setVisibility(View.VISIBLE);
                xImageView.setVisibility(View.VISIBLE);
                xDetail.setHint("请你在此描述详细问题");
                addImageView = new ImageView(this);
                // Four thumbnails plus their margins share the screen width less 50 dp. Example:
                // with a 1080 px screen and dip2px(this, 50) returning 150, each side is (1080 -
                // 150) / 4 = 232 px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (Constants.screenWidth - Constants.dip2px(this, 50)) / 4,
                        (Constants.screenWidth - Constants.dip2px(this, 50)) / 4);
                layoutParams.setMargins(0, 0, Constants.dip2px(this, 10), 0);
                addImageView.setLayoutParams(layoutParams);
                addImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                addImageView.setImageResource(R.drawable.icon_pcener_add);
                errorList.clear();
                // The add button starts as the only child; pictures are inserted in front of it,
                // so it stays last.
                xPicsAddList.addView(addImageView, 0);
                xDesc.setText("问题描述");
                addImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bottom_list is assigned a few lines below; this listener reads the field
                        // only when tapped, after initView has finished.
                        bottom_list.setVisibility(true);
                    }
                });
                loadSecondhandData();
                bottom_list = new IphoneBottomlist(this, (FrameLayout) getWindow().getDecorView()
                        .findViewById(android.R.id.content));
                ArrayList<BottomPopWindowBean> bList = new ArrayList<BottomPopWindowBean>();
                BottomPopWindowBean xb = new BottomPopWindowBean("相册上传", 0);
                xb.setColor("#0099FF");
                bList.add(xb);
                bottom_list.setDataSource(this, bList);
                bottom_list.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
                    @Override
                    public void setOnItemClickListener(BottomPopWindowBean xcv) {
                        Constants.gotoPickImage(SecondOfficalReturnGoodsActivity.this, true);
                    }
                });
                refunds_button.setVisibility(View.GONE);
                commit_button.setVisibility(View.VISIBLE);
                commit_button.setText("确定");
                commit_button.setBackgroundResource(R.drawable.yuzu_buttongreendrawable);
                commit_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // uploadImage also submits the return; with no pictures the upload loop is
                        // skipped and the return goes out with an empty image list.
                        uploadImage();
                    }
                });
                break;
            case 1:
                ivTitleName.setText("卖家退货处理");
                xPicsList.setVisibility(View.GONE);
                // When refund_allow is set, the commit button sends code 1 with the agree label;
                // otherwise the branch below sends code 0 with the refuse label.
                if (refund_allow) {
                    refunds_button.setVisibility(View.GONE);
                    refunds_button.setText("直接退款");
                    refunds_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    commit_button.setVisibility(View.VISIBLE);
                    commit_button.setText("同意退货并提交");
                    commit_button.setBackgroundResource(R.drawable.yuzu_buttongreendrawable);
                    commit_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends decision code 1 with the order id and the typed note.
                            SecondUtil.returnDispose(SecondOfficalReturnGoodsActivity.this, 1, order_id,
                                    xDetail.getText().toString());
                        }
                    });
                } else {
                    refunds_button.setVisibility(View.GONE);
                    commit_button.setVisibility(View.VISIBLE);
                    commit_button.setText("拒绝退货并提交");
                    commit_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends decision code 0 with the order id and the typed note.
                            SecondUtil.returnDispose(SecondOfficalReturnGoodsActivity.this, 0, order_id,
                                    xDetail.getText().toString());
                        }
                    });
                }
                loadSecondhandData();
                break;
            // Shows only the order number and skips loadSecondhandData, so this mode does not
            // depend on secondhand_info.
            case 2:
                xImageView.setVisibility(View.GONE);
                xGoodDetail.setText("订单号：" + order_id);
                xDesc.setText("问题描述");
                xDetail.setHint("请详细描述退货过程中的问题，中羽联官方将出面介入帮助协调双方退货");
                commit_button.setVisibility(View.VISIBLE);
                commit_button.setText("确定");
                commit_button.setBackgroundResource(R.drawable.yuzu_buttongreendrawable);
                ivTitleName.setText("官方介入");
                xPicsList.setVisibility(View.GONE);
                commit_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SecondUtil.officialIntervene(SecondOfficalReturnGoodsActivity.this, order_id,
                                xDetail.getText().toString(), sell);
                    }
                });
                break;
        }
    }

    private void loadSecondhandData() {
        // These local views are looked up inside the secondhand_info layout and shadow the fields
        // of the same names; this.secondhand_info is the BSON document.
        RelativeLayout secondhand_info = (RelativeLayout) findViewById(R.id.secondhand_info);
        TextView xGoodDetail = (TextView) secondhand_info.findViewById(R.id.xGoodDetail);
        TextView xGoodPrice = (TextView) secondhand_info.findViewById(R.id.xGoodPrice);
        ImageView xImageView = (ImageView) secondhand_info.findViewById(R.id.xImageView);

        xGoodPrice.setVisibility(View.VISIBLE);
        xGoodDetail.setText(this.secondhand_info.getString("name"));
        xGoodPrice.setText("￥" + this.secondhand_info.getString("sell_price"));
        // Only the first entry of "images" is shown; a missing field or empty list leaves the
        // image view as the layout set it.
        if (this.secondhand_info.containsField("images")) {
            BasicBSONList images = (BasicBSONList) this.secondhand_info.get("images");
            if (images.size() >= 1) {
                BasicBSONObject image_info = (BasicBSONObject) images.get(0);
                ImageLoadUtils.loadImage(image_info.getString("path"), xImageView);
            }
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        switch (arg1) {
            case RESULT_OK:
                // Only request code 117 with a non-null intent is handled, and only the first path
                // of "select_result" is used; other result codes do nothing.
                if (arg0 == 117 && arg2 != null) {
                    ArrayList<String> spicPaths = arg2.getStringArrayListExtra("select_result");
                    if (spicPaths != null && spicPaths.size() > 0) {
                        String spicPath = spicPaths.get(0);
                        if (Constants.isPicture(spicPath)) {
                            dealPicture(spicPath);
                        } else {
                            ToastUtil.show(this, "请选择图片文件！");
                        }
                    }
                }
                break;
        }
    }

    private void dealPicture(String spicPath) {
        // Count trace: the add button alone is 1 child, and after three pictures there are 4. The
        // fourth pick removes the add button before inserting, which leaves four pictures and no
        // way to add more.
        if (xPicsAddList.getChildCount() == 4) {
            xPicsAddList.removeView(addImageView);
        }
        // Prepending keeps errorList in the same order as the thumbnails, which are also inserted
        // at index 0.
        errorList.add(0, spicPath);
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (Constants.screenWidth - Constants.dip2px(this, 50)) / 4,
                (Constants.screenWidth - Constants.dip2px(this, 50)) / 4);
        layoutParams.setMargins(0, 0, Constants.dip2px(this, 10), 0);
        imageView.setLayoutParams(layoutParams);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        xPicsAddList.addView(imageView, 0);
        ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(spicPath), imageView);
    }

    private void uploadImage() {
        // Each exit of the worker hides the progress bar again: the failure branch and the line
        // after commitData.
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONList list = new BasicBSONList();
                for (String error : errorList) {
                    // An empty string counts as a failed upload. The first failure aborts the
                    // whole submission, so nothing is sent with a partial image list.
                    String imageIcon = Constants.uploadImage(error, 0);
                    if (imageIcon.isEmpty()) {
                        hiddenProgressBar();
                        ToastUtil.show(SecondOfficalReturnGoodsActivity.this, "上传图片失败");
                        return;
                    } else {
                        list.add(imageIcon);
                    }
                }
                // commitData runs on this worker thread, so the server call does not block the UI.
                commitData(list);
                hiddenProgressBar();
            }
        });
    }

    private void commitData(BasicBSONList images) {
        // Sends the order id, the order's pay_money value, the typed description and the uploaded
        // image references. On ok > 0 the screen closes. Otherwise the server's error is shown,
        // and pressing confirm again re-uploads every picture, since errorList is unchanged.
        BasicBSONObject object = DataBaseHelper.returnGoods(order_id, order_info.getString("pay_money"), xDetail.getText().toString(), images);
        if (object.getInt("ok") > 0) {
            finish();
        } else {
            ToastUtil.show(this, object.getString("error"));
        }
    }
}
