/*
 * Runs the checkout screen for an order: it decodes the BSON commodity list from the launching
 * Intent, totals its money and yubi prices, and lets the user pick an address, an express method,
 * an optional invoice and one of three payment modes before submitting through
 * DataBaseHelper.purchaseGoods. Address, express and invoice choices come back from child screens
 * through onActivityResult under request codes 125, 124 and 126. Each change then flows through
 * calculateBillPrice and setTotalMoney to refresh the price in title_pay. DataBaseHelper calls run
 * on plain worker threads, and view updates are pushed back with runOnUiThread. When state is 1
 * the screen restores an earlier submission and locks it via orderIsBirth; otherwise it loads the
 * user's addresses, and after a successful purchase yubi goes straight to the completion screen
 * while the other modes go through PayUtils.mallPay and mPayResultListener.
 */
package com.renritor.yuzu.activity;

import com.renritor.yuzu.activity.shop.ShopPayCompleteActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ShopPayRankAdapter;
import com.renritor.yuzu.bean.ShopPayModeBean;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 商品结算
 */
public class ShopSettleActivity extends BaseActivity {

    /**
     * Holds the pay-mode rows, with headView (address, goods, express, invoice) above them and
     * footerView below, so every list position is offset by one from paylist.
     */
    private ListView listView;
    private View headView;
    private View footerView;
    private ShopPayRankAdapter adapter = null;
    /**
     * Payment modes in display order; index i is chosen by list position i+1, and that position
     * becomes pay_type, so 1 is yubi, 2 is the 支付宝支付 row and 3 the 微信支付 row.
     */
    ArrayList<ShopPayModeBean> paylist = new ArrayList<ShopPayModeBean>();
    /**
     * Built only when state is 1, from the address extras of an earlier submission; its default
     * flag is forced to 0, so the 默认 marker stays hidden.
     */
    BasicBSONObject submit_address;
    /**
     * Right-hand text of the logistics row; assigned in setChooseLogistics, so it is null until
     * initHeadView has run.
     */
    TextView express_way;

    private TextView address_one,address_two,title_name,title_pay,shop_nums_text;

    private TextView
            titcket,
            pretermit_text;
    private EditText
            shop_settle_mark;// 备注

    private ImageView checked_image;


    private TextView user_name;
    private TextView user_phone;
    private LinearLayout
            address_no_view, // 没有默认地址提示
            address_content, // 有默认地址
            logistics_way,
            shop_settle_ticket1,//是否开具发票
            shop_settle_ticket2, // 发票抬头
            shop_settle_ticket3,
            tickect_other_meassage, //发票抬头
            shop_views; // 商品图片列表

    private RelativeLayout shop_goods_list;
    private String postage_id = "";
    /**
     * True while the invoice switch is on; gotoSettleMent refuses to submit when this is true but
     * bill_info is still null.
     */
    private boolean isOutTitcket = false;
    ArrayList<String> commodity_image_list = new ArrayList<String>();

    /**
     * 1-based position of the selected pay row; starts at 1 to match the yubi entry that
     * initPayList marks selected.
     */
    private int pay_type = 1;
    /**
     * imgmargin is a raw pixel right margin between thumbnails; imgWidth is recomputed from 40dp
     * in initView before any thumbnail is laid out.
     */
    private static int imgmargin = 9,imgWidth;
    private Button confirm_button;
    /**
     * Id of the address shown in the header; sent to purchaseGoods and handed to the address
     * picker along with the request.
     */
    private String address_id = "";
    /**
     * Last address object shown by setDefaultAddressView; goToFinishPay encodes it for the
     * completion screen.
     */
    BasicBSONObject address_object;

    /**
     * 商品信息
     */
    BasicBSONList bsList;
    ArrayList<String> commodity_id_list;// 商品ID列表
    int commodity_num; // 商品数量
    /**
     * commodityMoney and commodityYubi are added up once by getListMag; totalMoney and totalYubi
     * are recomputed by setTotalMoney whenever express, invoice or pay mode changes.
     */
    float totalMoney,commodityMoney;// 商品总价格
    int totalYubi,commodityYubi; // 商品总羽币
    String order_id;
    float weight;
    /**
     * Launch mode from the Intent; 1 means an order was already submitted, so its address, express
     * and invoice are restored and locked.
     */
    int state;
    /**
     * Invoice title and type; null means no invoice, which calculateBillPrice turns into zero
     * invoice charges.
     */
    private BasicBSONObject bill_info=null;
    private LinearLayout.LayoutParams params = null;
    private String subject = null, description = null;
    float postage,invoice_money; // 快递费用, 发票费用
    int invoice_yubi;
    /**
     * Express fee in yuan for the chosen method; the yubi total converts it at 100 yubi per yuan.
     */
    float express_money;

    /**
     * Province of the shown address; while empty, the express picker cannot be opened, because it
     * is requested per province.
     */
    private String province = ""; // 省份
    /**
     * Chooses which unit setTotalMoney shows; true only while pay_type is 1.
     */
    boolean isYubi = true;
    String bill_title = "", bill_type = "", postage_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_shop_settle_layout);


        // Forwarded to the express picker; defaults to 0 when the extra is missing.
        weight = getIntent().getFloatExtra("weight", 0);
        order_id = getIntent().getStringExtra("order_id");

        subject = getIntent().getStringExtra("subject");
        description = getIntent().getStringExtra("description");
        state = getIntent().getIntExtra("state", 0);
        // Restoring an earlier submission: address, invoice and express come from extras instead
        // of from the server or child screens.
        if(state == 1){
            submit_address = new BasicBSONObject();
            submit_address.put("contact", getIntent().getStringExtra("contact"));
            submit_address.put("contact_phone", getIntent().getStringExtra("contact_phone"));
            submit_address.put("province", getIntent().getStringExtra("province"));
            submit_address.put("city", getIntent().getStringExtra("city"));
            submit_address.put("area", getIntent().getStringExtra("area"));
            submit_address.put("default", 0);
            submit_address.put("address", getIntent().getStringExtra("address"));
            address_id = getIntent().getStringExtra("address_id");
            submit_address.put("address_id", address_id);
            bill_title = getIntent().getStringExtra("bill_title");
            bill_type = getIntent().getStringExtra("bill_type");
            postage_name = getIntent().getStringExtra("postage_name");
           // The postage extra is the fee in yuan, stored as express_money so setSubmitData and
           // setTotalMoney treat it like a freshly chosen express.
           express_money = getIntent().getFloatExtra("postage", 0);
           postage_id = getIntent().getStringExtra("postage_id");
        }
        // 商品列表
        byte[] data = getIntent().getByteArrayExtra("commoditys");
        // The extra holds a BSON document whose list field is the commodity array;
        // gotoOrderCommodity, setChooseLogistics and goToFinishPay rebuild the same shape.
        if (data != null) {
            BasicBSONObject obj = (BasicBSONObject) BSON.decode(data);
            bsList = (BasicBSONList) obj.get("list");
        }
        // initView needs bsList, because getListMag iterates it.
        initView();
    }


    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setVisibility(View.GONE);
        // The right title button ends up visible and labelled to cancel the whole order on the
        // server.
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setText("取消订单");
        ivTitleBtnRigh.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                cancelOrder();
            }
        });
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ivTitleName.setText("结算");
        title_name = (TextView) findViewById(R.id.title_name);
        title_pay = (TextView) findViewById(R.id.title_pay);
        confirm_button = (Button) findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Yubi payment first asks for confirmation with the current totalYubi; the other
                // two modes submit at once.
                if(pay_type<=1){
                    confirmYubiPay(totalYubi);
                }else{
                    gotoSettleMent();
                }

            }
        });
        /**
         * 初始化图片展示条
         */
        imgWidth = Constants.dip2px(this, 40);
        // Shared params for every thumbnail: a square of imgWidth pixels with the pixel margin on
        // the right.
        params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        params.rightMargin = imgmargin;
        // Order matters: getListMag fills commodity_num and commodity_image_list, which
        // initHeadView shows, and initPayList fills paylist before the adapter is built.
        getListMag();
        initPayList();
        initHeadView();
        adapter = new ShopPayRankAdapter(inflater, paylist);
        // Header and footer are added before setAdapter, as older ListView versions require.
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the header and paylist.size()+1 the footer; both are ignored.
                // Example: tapping the third pay row gives position 3, so index 2 is selected and
                // pay_type becomes 3.
                if ((position == 0) || (position > paylist.size()))
                    return;
                for (int i = 0; i < paylist.size(); i++) {
                    if (position - 1 == i) {
                        pay_type =  position;
                        // Only the first row is yubi, so the price text switches to money units
                        // for the other two.
                        if(pay_type<=1){
                            isYubi = true;
                        }else{
                            isYubi = false;
                        }
                        paylist.get(i).setPaySelected(true);

                    } else {
                        paylist.get(i).setPaySelected(false);
                    }
                    // Called on every pass; the last pass runs after isYubi has been updated, so
                    // the final text matches the new mode.
                    setTotalMoney();
                }
                adapter.notifyDataSetChanged();

            }
        });
        // A restored order shows its saved data; a fresh one fetches the user's addresses, which
        // may then reset express and invoice.
        if(state == 1){
            // 设置之前提交订单的信息
            setSubmitData();
        }else{
            getShouHuoAddressList();
        }
        // Needed after setSubmitData as well, which computes the invoice charge but does not
        // refresh the price text.
        setTotalMoney();
    }
    /**
     * Replays the choices restored from the Intent onto the header and then locks editing.
     */
    private void setSubmitData(){
        if(submit_address != null){
            setDefaultAddressView(submit_address);
        }
        // Relies on express_way, which initHeadView has already assigned by the time this runs.
        express_way.setText(postage_name + "  " + express_money + "元");
        // The invoice is restored only when both title and type are non-empty; otherwise the
        // switch stays off and bill_info stays null.
        if(bill_title != null && bill_type != null&&!bill_title.equals("")&&!bill_type.equals("")){
            ((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).setChecked(true);
            isOutTitcket = true;
            tickect_other_meassage.setVisibility(View.VISIBLE);
            titcket.setText(bill_title);
            bill_info = new BasicBSONObject();
            bill_info.put("title", bill_title);
            bill_info.put("type",bill_type);
        }
        // The invoice charge depends on goods and express totals, both already set at this point.
        calculateBillPrice();
        // From here on, the address, express and invoice rows only show a toast instead of opening
        // pickers.
        orderIsBirth = true;

    }
    /**
     * Walks each commodity entry once: counts it, adds its price to the goods totals unless it is
     * a present, and keeps the first image path of its image map. Example: number "2", money
     * "15.5", yubi "1550", if Constants.getRealFloat yields 2, 15.5 and 1550, adds 31.0 to
     * commodityMoney and 3100 to commodityYubi.
     */
    private void getListMag() {
        // Only the count is reset; commodityMoney and commodityYubi keep adding, so this runs once
        // per screen.
        commodity_num = 0;
        for (Object obj : bsList) {
            commodity_num++;
            BasicBSONObject bsobj = (BasicBSONObject) obj;
            BasicBSONObject commodity = (BasicBSONObject) bsobj.get("commodity_info");
            // Entries with present equal to 1 are counted and pictured but add nothing to either
            // total.
            boolean isPresent = bsobj.containsField("present") && bsobj.getInt("present") == 1;
            if (!isPresent) {
                // The quantity is truncated to an int, so a value parsed as 2.9 counts as 2.
                int num = (int)Constants.getRealFloat(bsobj.getString("number"));
                commodityMoney += (Constants.getRealFloat(bsobj.getString("money")) * num);
                commodityYubi += ((int)Constants.getRealFloat(bsobj.getString("yubi")))*num;
            }
            BasicBSONObject object = (BasicBSONObject) commodity.get("image");
            // BasicBSONObject keeps insertion order, so the loop takes the first stored image and
            // the break stops it there.
            for (String key : object.keySet()) {
                BasicBSONObject object2 = (BasicBSONObject) object.get(key);
                String path = object2.getString("path");
                commodity_image_list.add(path);
                break;
            }
        }
    }

    /**
     * 添加多张图片
     */
    private void showImgsList() {
        if (commodity_image_list != null) {
            // Thumbnails fill at most half the screen width. Example: with screenWidth 1080 and
            // imgWidth 120, 540 / 129 gives 4, reduced to the list size when fewer images exist.
            int image_num = Constants.screenWidth / 2 / (imgWidth + imgmargin);
            if (image_num > commodity_image_list.size()) {
                image_num = commodity_image_list.size();
            }
            for (int i = 0; i < image_num; i++) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params);
                shop_views.addView(iv);
                setImgUrl(commodity_image_list.get(i), iv);
            }
        }
    }

    public void setImgUrl(String url, ImageView image) {
        // Paths shorter than two characters count as absent, and the slot is hidden instead of
        // loaded.
        if (url == null || url.length() < 2) {
            image.setVisibility(View.GONE);
        } else {
            ImageLoadUtils.loadImage(url, image);
        }
    }

    /**
     * Builds the three pay rows in the order that defines pay_type: yubi (1, selected by default),
     * 支付宝支付 (2) and 微信支付 (3).
     */
    private void initPayList() {
        ShopPayModeBean selectMode = new ShopPayModeBean();
        selectMode.setPayimg(R.drawable.icon_yubi);
        selectMode.setPayName("羽币支付");
        selectMode.setPaySelected(true);
        selectMode.setPayMode(0);
        ShopPayModeBean mode = new ShopPayModeBean();
        mode.setPayimg(R.drawable.shop_pay_zhifubao);
        mode.setPayName("支付宝支付");
        mode.setPayMode(1);
        ShopPayModeBean mode2 = new ShopPayModeBean();
        mode2.setPayimg(R.drawable.wx_logo);
        mode2.setPayName("微信支付");
        mode2.setPayMode(1);
        paylist.add(selectMode);
        paylist.add(mode);
        paylist.add(mode2);
    }

    private void initHeadView() {
        footerView = inflater.inflate(R.layout.yuzu_clubmovementdetailfooter,
                null);
        headView = inflater.inflate(R.layout.yuzu_shop_settle_head_layout, null);
        // 收获地址
        address_content = (LinearLayout) headView
                .findViewById(R.id.address_content);
        address_no_view = (LinearLayout) headView
                .findViewById(R.id.address_no_view);
        // Both address states open the same picker, blocked once orderIsBirth locks the order.
        address_content.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(orderIsBirth){
                    ToastUtil.show(ShopSettleActivity.this,"订单已生成无法再更改！");
                    return;
                }
                gotoChooseAddress();
            }
        });
        address_no_view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(orderIsBirth){
                    ToastUtil.show(ShopSettleActivity.this,"订单已生成无法再更改！");
                    return;
                }
                gotoChooseAddress();
            }
        });
        user_name = (TextView) headView.findViewById(R.id.user_name);
        user_phone = (TextView) headView.findViewById(R.id.user_phone);
        address_one = (TextView) headView.findViewById(R.id.address_one);
        address_two = (TextView) headView.findViewById(R.id.address_two);
        pretermit_text = (TextView) headView.findViewById(R.id.pretermit_text);
        // 商品列表
        shop_goods_list = (RelativeLayout) headView.findViewById(R.id.shop_goods_list);
        shop_goods_list.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                gotoOrderCommodity();
            }
        });
        shop_nums_text = (TextView) headView.findViewById(R.id.shop_nums_text);
        // commodity_num counts every entry, presents included, so getListMag must run before this.
        shop_nums_text.setText("共" + commodity_num + "件");
        shop_views = (LinearLayout) headView.findViewById(R.id.shop_views);
        // 收货方式
        logistics_way = (LinearLayout) headView.findViewById(R.id.logistics_way);
        shop_settle_ticket1 = (LinearLayout) headView.findViewById(R.id.shop_settle_ticket1);
        shop_settle_ticket2 = (LinearLayout) headView.findViewById(R.id.shop_settle_ticket2);
        tickect_other_meassage = (LinearLayout) headView.findViewById(R.id.tickect_other_meassage);
        shop_settle_mark = (EditText) headView.findViewById(R.id.shop_settle_mark);
        // These use rows looked up above and must run after them; setChooseLogistics also assigns
        // express_way, which later resets write to.
        setTitcketView();
        setChooseLogistics();
        showImgsList();
    }

    /**
     * 打开商品列表
     */
    private void gotoOrderCommodity() {
        // Re-wraps bsList under list, the shape onCreate decodes, so the detail screen can read it
        // the same way.
        Intent intent = new Intent(ShopSettleActivity.this, ShopOrderCommodityActivity.class);
        BasicBSONObject object = new BasicBSONObject();
        object.put("list", bsList);
        intent.putExtra("commoditys", BSON.encode(object));
        startActivity(intent);
    }

    /**
     * 收货地址
     */
    private void gotoChooseAddress() {
        Intent intent = new Intent(ShopSettleActivity.this,
                ShopMyAddressActivity.class);
        // viewType 1 with request code 125; the chosen address comes back in onActivityResult as
        // separate extras.
        intent.putExtra("viewType", 1);
        intent.putExtra("address_id", address_id);
        startActivityForResult(intent, 125);
    }

    private void setChooseLogistics() {
        ((TextView) logistics_way.findViewById(R.id.text_name)).setText("快递方式");
        express_way = ((TextView) logistics_way.findViewById(R.id.right_text));
        express_way.setText("请选择快递方式");
        logistics_way.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // No address yet means no province, and the express picker needs one, so the user
                // is sent to choose an address first.
                if (province == null || province.length() < 1) {
                    ToastUtil.show(ShopSettleActivity.this,"请先选择收货地址");
                    return;
                }
                if(orderIsBirth){
                    ToastUtil.show(ShopSettleActivity.this,"订单已生成无法再更改！");
                    return;
                }
                // Request code 124; weight, province and the commodity list go to the picker,
                // whose reply sets postage_id and express_money.
                Intent intent = new Intent();
                intent.setClass(ShopSettleActivity.this, ShopChooseExpressWayActivity.class);
                intent.putExtra("weight", weight);
                intent.putExtra("type", 0);
                intent.putExtra("province", province);
                MLog.i("weight", weight + "");
                MLog.i("province", province);
                if(bsList != null){
                    BasicBSONObject object = new BasicBSONObject();
                    object.put("list", bsList);
                    intent.putExtra("commoditys", BSON.encode(object));
                }
                startActivityForResult(intent, 124);
            }
        });

    }

    private void setTitcketView() {
        // 是否选择发票
        ((TextView) shop_settle_ticket1.findViewById(R.id.text_name)).setText("开据发票");
        ((ImageView) shop_settle_ticket1.findViewById(R.id.arrow)).setVisibility(View.GONE);
        ((CheckBox) shop_settle_ticket1.findViewById(R.id.switch_view)).setVisibility(View.VISIBLE);
        ((CheckBox) shop_settle_ticket1.findViewById(R.id.switch_view)).setChecked(false);
        // The whole row toggles the switch by hand. Turning it off also clears bill_info and the
        // invoice charge; turning it on only reveals the title row, leaving bill_info null until a
        // title is picked.
        shop_settle_ticket1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(orderIsBirth){
                    ToastUtil.show(ShopSettleActivity.this,"订单已生成无法再更改！");
                    return;
                }
                if (((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).isChecked()) {
                    ((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).setChecked(false);
                    isOutTitcket = false;
                    resetTiticket();
                    tickect_other_meassage.setVisibility(View.GONE);
                }else{
                    ((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).setChecked(true);
                    isOutTitcket = true;
                    tickect_other_meassage.setVisibility(View.VISIBLE);
                }
                setTotalMoney();
            }
        });

        ((TextView) shop_settle_ticket2.findViewById(R.id.text_name)).setText("发票抬头");
        titcket = ((TextView) shop_settle_ticket2.findViewById(R.id.right_text));
        shop_settle_ticket2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(orderIsBirth){
                    ToastUtil.show(ShopSettleActivity.this,"订单已生成无法再更改！");
                    return;
                }
                // Request code 126; the reply carries ticket_title and ticket_content.
                Intent intent = new Intent();
                intent.setClass(ShopSettleActivity.this, ShopInvoiceActivity.class);
                startActivityForResult(intent, 126);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 124 is a chosen express. The invoice charge is recomputed because it is 6% of goods plus
        // express, and the total refreshes even when the picker returned nothing.
        if (requestCode == 124) {
            if (data != null) {
                postage_id = data.getStringExtra("postage_id");
                String express_way_name = data.getStringExtra("expressWay");
                express_money = data.getFloatExtra("value", 0);
                express_way.setText(express_way_name+"  "+ express_money + "元");
                calculateBillPrice();
            }
            setTotalMoney();
        } else if (requestCode == 125) {
            // 125 is a picked address, rebuilt with the same keys the server list uses so
            // setDefaultAddressView can show it; that call also clears express and invoice when
            // state is not 1.
            if (data != null) {
                BasicBSONObject bt = new BasicBSONObject();
                bt.put("contact", data.getStringExtra("contact"));
                bt.put("contact_phone", data.getStringExtra("contact_phone"));
                bt.put("province", data.getStringExtra("province"));
                bt.put("city", data.getStringExtra("city"));
                bt.put("area", data.getStringExtra("area"));
                bt.put("address", data.getStringExtra("address"));
                bt.put("address_id",data.getStringExtra("address_id"));
                bt.put("default", data.getIntExtra("isDefault", 0));
                setDefaultAddressView(bt);
            }
        }else if(requestCode == 126){
            // 126 is a chosen invoice; bill_info keeps the content under type, and it is sent as
            // is to purchaseGoods.
            if (data != null) {
                String ticket_title = data.getStringExtra("ticket_title");
                String ticket_content = data.getStringExtra("ticket_content");
                titcket.setText(ticket_title);
                bill_info = new BasicBSONObject();
                bill_info.put("title", ticket_title);
                bill_info.put("type",ticket_content);
            }
            calculateBillPrice();
            setTotalMoney();
        }
    }

    /**
     * 获取收货地址
     */
    private void getShouHuoAddressList() {
        // DataBaseHelper is called off the UI thread; the view changes it leads to go through
        // runOnUiThread inside the set*View methods.
        new Thread() {
            public void run() {
                showProgressBar();
                BasicBSONObject bsobj = DataBaseHelper.getShopAddressList();
                // ok above 0 means success; otherwise the no-address hint is shown.
                if (bsobj.getInt("ok") > 0) {
                    BasicBSONList bslist = (BasicBSONList) bsobj.get("list");
                    dealAddressData(bslist);
                }else{
                    setNoDefaultAddressView();
                }
                hiddenProgressBar();
            }
        }.start();
    }

    private void dealAddressData(BasicBSONList bslist) {
        // A missing or empty list shows the no-address hint.
        if (bslist == null || bslist.size() <= 0) {
            setNoDefaultAddressView();
            return;
        }
        for (int i = 0; i < bslist.size(); i++) {
            BasicBSONObject bt = (BasicBSONObject) bslist.get(i);
            if(bt == null)
                continue;
            // The entry at index 0 is shown first as a fallback; an entry with default 1 then
            // replaces it and ends the search. Example: [A default 0, B default 1] shows A, then
            // B.
            if(i == 0 ){
                setDefaultAddressView(bt);
            }
            if (bt.getInt("default") == 1) {
                setDefaultAddressView(bt);
                return;
            }
        }
    }

    private void setNoDefaultAddressView() {
        runOnUiThread(new Runnable() {
            public void run() {
                address_no_view.setVisibility(View.VISIBLE);
                address_content.setVisibility(View.INVISIBLE);
                // A restored order keeps its express and invoice even with no address shown;
                // province keeps its previous value.
                if(state!=1){
                    resetExpress();
                    resetTiticket();
                }
            }
        });
    }

    /**
     * 设置默认地址
     */
    private void setDefaultAddressView(final BasicBSONObject item) {
        runOnUiThread(new Runnable() {
            public void run() {
                address_content.setVisibility(View.VISIBLE);
                address_no_view.setVisibility(View.GONE);
                ((TextView) address_content.findViewById(R.id.user_name))
                        .setText(item.getString("contact"));
                ((TextView) address_content.findViewById(R.id.user_phone))
                        .setText(item.getString("contact_phone"));
                ((TextView) address_content.findViewById(R.id.address_one))
                        .setText(item.getString("province") + " "
                                + item.getString("city") + " "
                                + item.getString("area"));
                // Stored for the express picker, which stays blocked while this is empty.
                province = item.getString("province");
                ((TextView) address_content.findViewById(R.id.address_two))
                        .setText(item.getString("address"));
                // default above 0 shows the 默认 marker; restored orders always pass 0.
                if (item.getInt("default") > 0) {
                    ((TextView) address_content
                            .findViewById(R.id.pretermit_text))
                            .setVisibility(View.VISIBLE);
                } else {
                    ((TextView) address_content
                            .findViewById(R.id.pretermit_text))
                            .setVisibility(View.GONE);
                }
                // address_object feeds goToFinishPay, and address_id is sent with purchaseGoods.
                address_object = item;
                address_id = item.getString("address_id");
                // A new address can change shipping, so a fresh order drops the chosen express and
                // invoice; restored orders keep them.
                if (state != 1) {
                    // 重置快递方式
                    resetExpress();
                    // 重置发票抬头
                    resetTiticket();
                }
            }
        });
    }

    /**
     * 重置快递信息
     */
    private void resetExpress() {
        // An empty postage_id makes gotoSettleMent ask for an express method again.
        postage_id = "";
        express_money = 0;
        express_way.setText("请选择快递方式");
        setTotalMoney();
    }

    /**
     * 重置发票信息
     */
    private void resetTiticket() {
        // isOutTitcket and the switch are left as they are, so with the switch on the user must
        // pick a new title before paying.
        bill_info = null;

        titcket.setText("");
        // Zeroes the invoice charge before the total is refreshed.
        calculateBillPrice();
        setTotalMoney();
    }

    /**
     * The invoice charge is 6% of goods plus express. Example: commodityMoney 100 and
     * express_money 10 give 6.6 yuan; commodityYubi 10000 plus 1000 yubi of express gives
     * 11000*6/100 = 660 yubi. Yubi uses integer division, so 1234 gives 74. Callers refresh the
     * text with setTotalMoney afterwards.
     */
    private void calculateBillPrice(){
       if(bill_info == null ){
           invoice_money = 0;
           invoice_yubi = 0;
       }else{
           invoice_money = (commodityMoney+express_money) * 6 / 100;
           invoice_yubi = (commodityYubi+(int)(express_money * 100))*6/100;
       }
    }

    private void gotoSettleMent() {
        // The note is read on the UI thread before the worker starts.
        final String note = shop_settle_mark.getText().toString();
        // A restored order skips the address check, since its address_id came from the Intent.
        if (state != 1 && (address_id == null || address_id.trim().length() < 1)) {
            ToastUtil.show(ShopSettleActivity.this, "请设置收货地址！");
            return;
        }
        if (postage_id == null || postage_id.trim().length() < 1) {
            ToastUtil.show(ShopSettleActivity.this, "请选择快递方式！");
            return;
        }
        if(isOutTitcket && bill_info == null){
            ToastUtil.show(ShopSettleActivity.this, "请设置发票信息！");
            return;
        }
        showProgressBar();
        new Thread() {
            public void run() {
                // pay_type goes out as the 1-based row position; bill_info is null when no invoice
                // was chosen.
                BasicBSONObject bsobj = DataBaseHelper.purchaseGoods(order_id, address_id, postage_id, pay_type, note,bill_info);
                // For the two non-yubi modes the order is locked as soon as the request returns,
                // whatever its result, so address, express and invoice can no longer change.
                if(pay_type!=1){
                    orderIsBirth = true;
                }
                hiddenProgressBar();
                if (bsobj.getInt("ok") > 0) {
                   // pay_type 2 and 3 become mallPay indices 0 and 1; the reply gets a subject and
                   // description, falling back to a fixed label when the Intent gave none.
                   if(pay_type>1){
                       bsobj.put("subject", subject==null?"中羽联商品购买":subject);
                       bsobj.put("description", description==null?"中羽联商品购买":description);
                       PayUtils.mallPay(pay_type - 2, ShopSettleActivity.this, bsobj, new mPayResultListener());
                   }else{
                       // With yubi no further payment step follows: the reply's message is shown
                       // and the completion screen opens.
                       ToastUtil.show(ShopSettleActivity.this, bsobj.getString("error"));
                       goToFinishPay();
                   }

                } else {
                    ToastUtil.show(ShopSettleActivity.this, bsobj.getString("error"));
                }
            }
        }.start();
    }

    private void setTotalMoney() {
        // The money total is goods plus express plus invoice in yuan; the yubi total adds express
        // at 100 yubi per yuan and truncates. Example: commodityYubi 10000, express_money 10 and
        // invoice_yubi 660 give 11660.
        float total = commodityMoney + express_money+invoice_money;
        totalYubi = (int)(commodityYubi + express_money*100 + invoice_yubi);
        totalMoney = total;
        // Four texts cover whether the express and invoice parts are zero, with a small second
        // line listing the nonzero parts; 11660 above shows 含运费1000羽币,发票660羽币 below it. Yubi mode
        // tests invoice_yubi, money mode invoice_money.
        if(isYubi){
            if (express_money !=0 && invoice_yubi != 0){
                title_pay.setText(Html.fromHtml(totalYubi+"羽币 <br/><small><small>含运费" +(int)(express_money*100) + "羽币,发票" + invoice_yubi+"羽币</small></small>"));
            }else if(express_money ==0 && invoice_yubi == 0){
                title_pay.setText(totalYubi+"羽币");
            }else if(express_money ==0 && invoice_yubi != 0){
                title_pay.setText(Html.fromHtml(totalYubi+"羽币 <br/><small><small>含发票" + invoice_yubi+"羽币</small></small>"));
            }else{
                title_pay.setText(Html.fromHtml(totalYubi+"羽币 <br/><small><small>含运费" +(int)(express_money*100) + "羽币</small></small>"));
            }
        }else{
            if (express_money != 0 && invoice_money != 0) {
                // Totals and the invoice go through Constants.dfFormat, while express_money is
                // printed as the raw float.
                title_pay.setText(Html.fromHtml(Constants.dfFormat.format(totalMoney) + "元<br/><small><small>含运费" + express_money + "元的,发票" + Constants.dfFormat.format(invoice_money) + "元</small></small>"));
            } else if (express_money == 0 && invoice_money == 0) {
                title_pay.setText(Constants.dfFormat.format(totalMoney) + "元");
            } else if (express_money != 0 && invoice_money == 0) {
                title_pay.setText(Html.fromHtml(Constants.dfFormat.format(totalMoney) + "元<br/><small><small>含运费" + express_money + "元</small></small>"));
            } else {
                title_pay.setText(Html.fromHtml(Constants.dfFormat.format(totalMoney) + "元<br/><small><small>含发票" + invoice_money + "元</small></small>"));
            }
        }
    }

    private void confirmYubiPay(int yubi) {
        // The dialog shows the totalYubi passed in when the button was tapped; confirming
        // dismisses it and goes straight to gotoSettleMent.
        final YZMDialog outMialog = new YZMDialog(this);
        outMialog.setTitle("羽币支付");
        outMialog.setMessage(Html.fromHtml("你需要支付 "+"<font color='#ee5e39'>" +yubi + "</font>"+" 羽币"));
        outMialog.setConfirm("  确认支付 ",
                new OnClickListener() {

                    public void onClick(View v) {
                        outMialog.dismiss();
                        gotoSettleMent();
                    }
                });
        outMialog.showButtonLine(true);
        outMialog.show();
    }


    /**
     * Set once the order can no longer be edited, on restore in setSubmitData and after a non-yubi
     * purchase request; the address, express and invoice rows check it before opening pickers.
     */
    boolean orderIsBirth = false;

    private void cancelOrder() {
        // Cancels by order_id on a worker thread; the screen closes only when ok is above 0, and
        // the reply's error text is shown either way.
        showProgressBar();
        new Thread() {
            public void run() {
                BasicBSONObject bsobj = DataBaseHelper.cancelOrder(order_id);
                hiddenProgressBar();
                if (bsobj.getInt("ok") > 0) {
                    closeActivity();
                }
                ToastUtil.show(ShopSettleActivity.this, bsobj.getString("error"));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * finish is posted to the UI thread because cancelOrder calls this from its worker.
     */
    private void closeActivity(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Hands the completion screen the commodity list in its usual wrapper, both totals, pay_type
     * and the encoded address that was shown.
     */
    private void goToFinishPay(){
        Intent intent = new Intent(ShopSettleActivity.this,ShopPayCompleteActivity.class);
        BasicBSONObject object = new BasicBSONObject();
        object.put("list", bsList);
        intent.putExtra("commoditys", BSON.encode(object));
        intent.putExtra("pay_yubi", totalYubi);
        intent.putExtra("pay_money", totalMoney);
        intent.putExtra("pay_type", pay_type);
        // address_object is set only by setDefaultAddressView.
        intent.putExtra("address_bt", BSON.encode(address_object));
        startActivity(intent);
    }

    /**
     * Receives the outcome of PayUtils.mallPay; only result 0 closes this screen and opens the
     * completion page, and any other result leaves the screen open with the order locked.
     */
    private class mPayResultListener implements PayResultListener{
        @Override
        public void CallBack(int result) {
           if(result==0){
            finish();
            goToFinishPay();
           }
        }
    }
}
