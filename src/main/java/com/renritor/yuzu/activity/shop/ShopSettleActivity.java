/*
 * Runs the checkout screen for an order that already has an id: it decodes the commodity list
 * passed in the intent, sums the goods cost in yuan and in yubi, and lets the user choose a
 * delivery address, an express method, an optional invoice and a payment mode. Address, express
 * and invoice are picked in other activities, whose results return through onActivityResult under
 * request codes 125, 124 and 126. Each change updates shared fields (express_money, bill_info,
 * invoice_money, pay_type) and then calls setTotalMoney to redraw the amount due. Submission runs
 * DataBaseHelper.purchaseGoods on a worker thread. Yubi payments then open the completion screen
 * directly, while Alipay and WeChat payments are handed to PayUtils, and a success callback opens
 * the same screen.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.ShopPayRankAdapter;
import com.renritor.yuzu.bean.ShopPayModeBean;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Server calls run on plain worker threads, and view updates from them go through runOnUiThread.
 * Once orderIsBirth is set, the address, express and invoice rows only show a toast and no longer
 * change anything.
 */
public class ShopSettleActivity extends BaseActivity {

    private TextView title_name,title_pay;
    private ListView listView;
    private ShopPayRankAdapter adapter = null;
    /**
     * Holds the three payment rows in display order; a row's index plus one becomes pay_type when
     * it is tapped.
     */
    ArrayList <ShopPayModeBean> paylist = new ArrayList<ShopPayModeBean>();
    /**
     * An empty or blank value makes gotoSettleMent refuse to submit; it is filled by the express
     * picker result or by the quick-pay extras.
     */
    private String postage_id = "";
    private Button confirm_button;
    private View headView,footerView;
    private LinearLayout address_content;
    private LinearLayout address_no_view;
    private TextView user_name;
    private TextView user_phone;
    private TextView address_one;
    private TextView address_two;
    private TextView pretermit_text;
    private RelativeLayout shop_goods_list;
    private TextView shop_nums_text;
    private LinearLayout shop_views;
    private LinearLayout logistics_way;
    private LinearLayout shop_settle_ticket1;
    private LinearLayout shop_settle_ticket2;
    private LinearLayout tickect_other_meassage;
    private TextView titcket;
    TextView express_way;
    /**
     * Reflects the invoice switch; when true, gotoSettleMent also requires bill_info to be set.
     */
    private boolean isOutTitcket = false;
    private EditText shop_settle_mark;
    /**
     * Postage in yuan. It is counted as express_money*100 yubi wherever a yubi amount is needed,
     * so 8.5 yuan becomes 850 yubi.
     */
    float express_money;
    /**
     * Accumulated by getListMag, which adds to these fields without clearing them first, so it
     * must run only once per activity instance.
     */
    float commodityMoney;
    int commodityYubi;
    float invoice_money;
    int invoice_yubi;
    /**
     * Counts every commodity entry, including those marked as presents that add nothing to the
     * price.
     */
    int commodity_num;
    float totalMoney;
    ArrayList<String> commodity_id_list;
    ArrayList<String> commodity_image_list = new ArrayList<String>();
    int totalYubi;
    float weight;
    /**
     * Only built on the quick-pay path (state 1), from the address extras in the intent.
     */
    BasicBSONObject submit_address ;
    //支付方式:1：羽币支付 2：支付宝支付 3：微信支付
    private int pay_type = 1;
    String order_id;//订单id
    private String address_id = "";
    /**
     * Null means no invoice has been filled in; calculateBillPrice charges the invoice fee only
     * when this is non-null.
     */
    private BasicBSONObject bill_info = null;
    private LinearLayout.LayoutParams params = null;
    private static int imgmargin = 9;
    /**
     * Computed in initView as 40dip in pixels and shared by showImgsList and the thumbnail
     * LayoutParams.
     */
    private static int imgWidth;
    private String subject = null;
    private String description = null;
    /**
     * Set by setDefaultAddressView; the express row refuses to open the picker while this is
     * empty.
     */
    private String province = "";
    /**
     * Kept equal to pay_type <= 1 and decides whether setTotalMoney shows yubi or yuan.
     */
    boolean isYubi = true;
    BasicBSONList bsList;
    int state;// 1表示快捷支付
    /** 订单是否已经生成 */
    private boolean orderIsBirth = false;
    private ImageView checked_image;
    String bill_title = "";String bill_type = "";
    /** 邮资名称 */
    String postage_name = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_shop_settle_layout);
        // The weight extra is only passed on to the express picker here, which uses it to price
        // postage.
        weight = getIntent().getFloatExtra("weight", 0);
        order_id = getIntent().getStringExtra("order_id");
        subject = getIntent().getStringExtra("subject");
        description = getIntent().getStringExtra("description");
        state = getIntent().getIntExtra("state",0);
        // On the quick-pay path, the address, invoice and postage come from the intent rather than
        // from a server lookup, and setSubmitData later locks them.
        if(state == 1){// 快捷直接支付
            submit_address = new BasicBSONObject();
            submit_address.put("contact",getIntent().getStringExtra("contact"));
            submit_address.put("contact_phone",getIntent().getStringExtra("contact_phone"));
            submit_address.put("province",getIntent().getStringExtra("province"));
            submit_address.put("city",getIntent().getStringExtra("city"));
            submit_address.put("area",getIntent().getStringExtra("area"));
            submit_address.put("default",0);
            submit_address.put("address",getIntent().getStringExtra("address"));
            submit_address.put("address_id",getIntent().getStringExtra("address_id"));
            this.address_id = getIntent().getStringExtra("address_id");
            this.bill_title = getIntent().getStringExtra("bill_title");
            this.bill_type = getIntent().getStringExtra("bill_type");
            this.postage_name = getIntent().getStringExtra("postage_name");
            express_money = getIntent().getFloatExtra("postage", 0);
            this.postage_id = getIntent().getStringExtra("postage_id");
        }
        // bsList is left null when this extra is missing, but getListMag in initView iterates it,
        // so callers are expected to always send commoditys.
        byte[] bt = getIntent().getByteArrayExtra("commoditys");
        if (bt != null) {
            BasicBSONObject bsData = (BasicBSONObject) BSON.decode(bt);
            bsList = (BasicBSONList) bsData.get("list");
        }
        this.initView();
    }

    @Override
    public void initView() {
        this.listView = (ListView) this.findViewById(R.id.listView);
        this.ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
        this.ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
        this.ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
        this.ivTitleBtnLeft.setVisibility(View.VISIBLE);
        this.ivTitleBtnRigh.setVisibility(View.GONE);
        // The right title button ends up visible and cancels the whole order on the server.
        this.ivTitleBtnRigh.setVisibility(View.VISIBLE);
        this.ivTitleBtnRigh.setText("取消订单");
        this.ivTitleBtnRigh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        this.ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        this.ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopSettleActivity.this.finish();
            }
        });
        this.ivTitleName.setText("结算");
        this.title_name = (TextView) this.findViewById(R.id.title_name);
        this.title_pay = (TextView) this.findViewById(R.id.title_pay);
        this.confirm_button = (Button) this.findViewById(R.id.confirm_button);
        // pay_type 1 (yubi) asks for confirmation of totalYubi in a dialog first; pay_type 2 and 3
        // go straight to submission.
        this.confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pay_type <=1){
                    confirmYubiPay(totalYubi);
                }else{
                    gotoSettleMent();
                }
            }
        });

        imgWidth = Constants.dip2px(this, 40);
        params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        params.rightMargin = imgmargin;

        // Order matters: getListMag fills commodity_num and commodity_image_list, which
        // initHeadView reads; initPayList fills paylist before the adapter wraps it; headView and
        // footerView must exist before they are added.
        getListMag();
        initPayList();
        this.initHeadView();
        adapter = new ShopPayRankAdapter(inflater,paylist);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        this.listView.addHeaderView(headView);
        this.listView.addFooterView(footerView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and positions past paylist.size() are the footer, so
                // only 1..3 select a payment row.
                if(position == 0 || position > paylist.size())
                    return;
                for(int i=0;i<paylist.size();i++){
                    if((position - 1) == i){
                        // pay_type takes the list position directly: position 1 gives 1 (yubi), 2
                        // gives 2 (Alipay), 3 gives 3 (WeChat), which matches the codes on the
                        // pay_type field.
                        pay_type = position;
                        if(pay_type <= 1)
                            isYubi = true;
                        else
                            isYubi = false;
                        paylist.get(i).setPaySelected(true);
                    }else{
                        paylist.get(i).setPaySelected(false);
                    }
                    if(LogE.isLog) LogE.e("wbb","pay_type： "+pay_type);
                    // Runs once per row inside the loop; the last call sees the final pay_type and
                    // isYubi.
                    setTotalMoney();
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Quick pay fills the screen from the intent extras; otherwise the saved address list is
        // loaded from the server in the background.
        if(state == 1){
            setSubmitData();
        }else{
            getShouHuoAddressList();
        }
        // Draws an initial total from the goods alone; later changes call it again.
        setTotalMoney();
    }

    /**
     * Fills the header from the quick-pay extras, then sets orderIsBirth so that address, express
     * and invoice can no longer be changed here.
     */
    private void setSubmitData(){
        // Called on the main thread, so runOnUiThread in setDefaultAddressView runs the update at
        // once; with state 1 it skips the express and invoice reset.
        if(submit_address != null)
            setDefaultAddressView(submit_address);
        express_way.setText(this.postage_name+"  "+express_money+"元");
        // An invoice is restored only when both the title and the type are non-empty; otherwise
        // bill_info stays null and no invoice fee is charged.
        if(bill_title != null && bill_type != null){
            if(!bill_title.equals("") && !bill_type.equals("")){
                ((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).setChecked(true);
                this.isOutTitcket = true;
                tickect_other_meassage.setVisibility(View.VISIBLE);
                titcket.setText(bill_title);
                bill_info = new BasicBSONObject();
                bill_info.put("title",bill_title);
                bill_info.put("type",bill_type);
            }
        }
        // Must follow the bill_info and express_money assignments, since the invoice fee is based
        // on both.
        calculateBillPrice();
        orderIsBirth = true;
    }

    /**
     * Walks bsList once, counting entries, summing price and yubi for non-present entries, and
     * collecting one image path per entry.
     */
    private void getListMag(){
        this.commodity_num = 0;
        for(Object obj:bsList){
            commodity_num++;
            BasicBSONObject bsObj = (BasicBSONObject)obj;
            BasicBSONObject goods_info = (BasicBSONObject)bsObj.get("commodity_info");
            int present = 0;
            if(bsObj.containsField("present"))
                present = bsObj.getInt("present");
            if(present != 1){
                // Quantity arrives as a string and is truncated to int. Example: number "2", money
                // "12.5", yubi "150" add 25.0 yuan and 300 yubi.
                int number = (int) Constants.getRealFloat(bsObj.getString("number"));
                this.commodityMoney += Constants.getRealFloat(bsObj.getString("money"))*number;
                // The int cast binds to the unit yubi before the multiplication, so a unit value
                // of "150.7" counts as 150 per item.
                this.commodityYubi +=(int) Constants.getRealFloat(bsObj.getString("yubi"))*number;
            }
            BasicBSONObject imagesObj = (BasicBSONObject)goods_info.get("image");
            // 只取第一张图片
            Iterator<String> keys = imagesObj.keySet().iterator();
            if (keys.hasNext()) {
                String path = ((BasicBSONObject)imagesObj.get(keys.next())).getString("path");
                commodity_image_list.add(path);
            }
        }
    }



    /**
     * Adds thumbnail views to shop_views, as many as fit in half the screen width and no more than
     * there are images.
     */
    private void showImgsList(){
        if(commodity_image_list != null){
            // 整个界面图片的显示数量
            int imgTotal = (Constants.screenWidth / 2) / (imgWidth + imgmargin);
            if(imgTotal > commodity_image_list.size()){
                imgTotal = commodity_image_list.size();
            }
            for(int i=0; i<imgTotal;i++){
                ImageView img = new ImageView(ShopSettleActivity.this);
                img.setLayoutParams(this.params);
                shop_views.addView(img);
                setImgUrl(commodity_image_list.get(i), img);
            }
        }
    }

    /**
     * Paths that are null or shorter than two characters hide the view instead of loading.
     */
    public void setImgUrl(String mURL,final ImageView imgview){
        if(mURL == null || mURL.length() < 2){
            imgview.setVisibility(View.GONE);
            return;
        }
        ImageLoadUtils.loadImage(mURL, imgview);
    }

    /**
     * List order defines pay_type: yubi, Alipay, WeChat. The yubi row starts selected to match the
     * defaults pay_type = 1 and isYubi = true.
     */
    private void initPayList(){
        ShopPayModeBean b1 = new ShopPayModeBean();
        b1.setPayimg(R.drawable.icon_yubi);
        b1.setPayName("羽币支付");
        b1.setPaySelected(true);
        b1.setPayMode(0);

        ShopPayModeBean b2 = new ShopPayModeBean();
        b2.setPayimg(R.drawable.shop_pay_zhifubao);
        b2.setPayName("支付宝支付");
        b2.setPayMode(1);

        ShopPayModeBean b4 = new ShopPayModeBean();
        b4.setPayimg(R.drawable.wx_logo);
        b4.setPayName("微信支付");
        b4.setPayMode(1);

        this.paylist.add(b1);
         this.paylist.add(b2);
        this.paylist.add(b4);
    }

    /**
     * Inflates the list header and footer, wires the address, goods, express and invoice rows, and
     * shows the commodity count and thumbnails; it needs commodity_num and commodity_image_list
     * filled beforehand.
     */
    private void initHeadView(){
        footerView = inflater.inflate(R.layout.yuzu_clubmovementdetailfooter, null);
        headView = inflater.inflate(R.layout.yuzu_shop_settle_head_layout, null);
        address_content = (LinearLayout)headView.findViewById(R.id.address_content);
        address_no_view = (LinearLayout)headView.findViewById(R.id.address_no_view);
        // Both address views open the same picker, so the choice works whether or not an address
        // is currently shown.
        address_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderIsBirth)
                    ToastUtil.show(ShopSettleActivity.this, "订单已生成无法再更改！");
                else
                    gotoChooseAddress();
            }
        });

        address_no_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderIsBirth)
                    ToastUtil.show(ShopSettleActivity.this, "订单已生成无法再更改！");
                else
                    gotoChooseAddress();
            }
        });
        this.user_name = (TextView) headView.findViewById(R.id.user_name);
        this.user_phone = (TextView) headView.findViewById(R.id.user_phone);
        this.address_one = (TextView) headView.findViewById(R.id.address_one);
        this.address_two = (TextView) headView.findViewById(R.id.address_two);
        this.pretermit_text = (TextView) headView.findViewById(R.id.pretermit_text);
        this.shop_goods_list = (RelativeLayout) headView.findViewById(R.id.shop_goods_list);
        this.shop_goods_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOrderCommodity();
            }
        });
        this.shop_nums_text = (TextView) headView.findViewById(R.id.shop_nums_text);
        shop_nums_text.setText("共"+this.commodity_num+"件");
        this.shop_views = (LinearLayout) headView.findViewById(R.id.shop_views);
        this.logistics_way = (LinearLayout) headView.findViewById(R.id.logistics_way);
        this.shop_settle_ticket1 = (LinearLayout) headView.findViewById(R.id.shop_settle_ticket1);
        this.shop_settle_ticket2 = (LinearLayout) headView.findViewById(R.id.shop_settle_ticket2);
        this.tickect_other_meassage = (LinearLayout) headView.findViewById(R.id.tickect_other_meassage);
        this.shop_settle_mark = (EditText) headView.findViewById(R.id.shop_settle_mark);
        this.setTitcketView();
        this.setChooseLogistics();
        this.showImgsList();
    }

    /**
     * Passes the same commodity list on to the goods detail screen, re-encoded as BSON under
     * "list".
     */
    private void gotoOrderCommodity(){
        Intent i = new Intent(this, ShopOrderCommodityActivity.class);
        BasicBSONObject bsData = new BasicBSONObject();
        bsData.put("list", this.bsList);
        byte[] bt = BSON.encode(bsData);
        i.putExtra("commoditys", bt);
        startActivity(i);
    }

    /**
     * viewType 1 and the current address_id are passed to the address list; the chosen address
     * comes back under request code 125.
     */
    private void gotoChooseAddress(){
        Intent i = new Intent(ShopSettleActivity.this, ShopMyAddressActivity.class);
        i.putExtra("viewType", 1);
        i.putExtra("address_id", address_id);
        startActivityForResult(i, 125);
    }

    private void setChooseLogistics(){
        ((TextView)logistics_way.findViewById(R.id.text_name)).setText("快递方式");
        express_way =(TextView) logistics_way.findViewById(R.id.right_text);
        express_way.setText("请选择快递方式");
        logistics_way.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Postage depends on the destination, so a province from a selected address is
                // required before the express picker opens.
                if (province == null || province.length() < 1) {
                    ToastUtil.show(ShopSettleActivity.this, "请先选择收货地址");
                } else {
                    if(orderIsBirth)
                        ToastUtil.show(ShopSettleActivity.this, "订单已生成无法再更改！");
                    else{
                        Intent i = new Intent(ShopSettleActivity.this, ShopChooseExpressWayActivity.class);
                        i.putExtra("weight", weight);
                        // The picker gets the weight, order id, address and province it needs to
                        // price delivery; its choice returns under request code 124.
                        i.putExtra("type", 0);
                        // 订单id
                        i.putExtra("order_id", order_id);
                        i.putExtra("address_id" , address_id);
                        i.putExtra("province", province);
                        MLog.i("weight",weight+"");
                        MLog.i("province", province);
                        if(bsList != null){
                            BasicBSONObject bsData = new BasicBSONObject();
                            bsData.put("list", bsList);
                            byte[] bt = BSON.encode(bsData);
                            i.putExtra("commoditys", bt);
                        }
                        startActivityForResult(i, 124);
                    }
                }
            }
        });
    }

    /**
     * Sets up the invoice switch row and the invoice title row. Switching on only shows the title
     * row; bill_info stays null until the invoice screen returns, so submission is blocked until
     * then.
     */
    private void setTitcketView(){
        ((TextView)shop_settle_ticket1.findViewById(R.id.text_name)).setText("开据发票");
        ((ImageView)shop_settle_ticket1.findViewById(R.id.arrow)).setVisibility(View.GONE);
        ((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).setVisibility(View.VISIBLE);
        CheckBox isWhatcheckBox = (CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view);
        isWhatcheckBox.setChecked(false);
        shop_settle_ticket1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderIsBirth)
                    ToastUtil.show(ShopSettleActivity.this, "订单已生成无法再更改！");
                else{
                    // The switch is toggled by code from clicks on the whole row. Turning it off
                    // also drops any entered invoice and its fee through resetTiticket.
                    if(((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).isChecked()){
                        ((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).setChecked(false);
                        isOutTitcket = false;
                        resetTiticket();
                        tickect_other_meassage.setVisibility(View.GONE); }else{
                        ((CheckBox)shop_settle_ticket1.findViewById(R.id.switch_view)).setChecked(true);
                        isOutTitcket = true;
                        tickect_other_meassage.setVisibility(View.VISIBLE);
                    }
                    setTotalMoney();
                }
            }
        });

        ((TextView)shop_settle_ticket2.findViewById(R.id.text_name)).setText("发票抬头");
        titcket =(TextView) shop_settle_ticket2.findViewById(R.id.right_text);
        shop_settle_ticket2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderIsBirth)
                    ToastUtil.show(ShopSettleActivity.this, "订单已生成无法再更改！");
                else{
                    Intent i = new Intent();
                    i.setClass(ShopSettleActivity.this, ShopInvoiceActivity.class);
                    startActivityForResult(i, 126);
                }
            }
        });
    }

    /**
     * Each branch updates shared state and then refreshes the invoice fee and the total that
     * depend on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 124){ // 物流方式的返回
            if(data != null){
                this.postage_id = data.getStringExtra("postage_id");
                String expressWay = data.getStringExtra("expressWay");
                express_money = data.getFloatExtra("value", 0);
                express_way.setText(expressWay+"  "+express_money+"元");
                // The invoice fee is a share of goods plus postage, so it is recomputed whenever
                // postage changes.
                calculateBillPrice();
            }
            // Runs even when the picker returned no data, so the total is redrawn either way.
            setTotalMoney();
        }else if(requestCode == 125){// 地址的返回
            if(data != null){
                BasicBSONObject addressobj = new BasicBSONObject();
                addressobj.put("contact",data.getStringExtra("contact"));
                addressobj.put("contact_phone",data.getStringExtra("contact_phone"));
                addressobj.put("province",data.getStringExtra("province"));
                addressobj.put("city",data.getStringExtra("city"));
                addressobj.put("area",data.getStringExtra("area"));
                addressobj.put("address",data.getStringExtra("address"));
                addressobj.put("address_id",data.getStringExtra("address_id"));
                addressobj.put("default",data.getIntExtra("isDefault", 0));
                // Showing a new address also clears the express choice and invoice on the normal
                // path, so both must be picked again.
                setDefaultAddressView(addressobj);
            }
        }else if(requestCode == 126){// 发票的返回
            if(data != null){
                String titcket_str = data.getStringExtra("ticket_title");
                String content= data.getStringExtra("ticket_content");
                titcket.setText(titcket_str);
                bill_info = new BasicBSONObject();
                bill_info.put("title", titcket_str);
                bill_info.put("type",content);
            }
            // Runs even without data, using whatever bill_info currently holds.
            calculateBillPrice();
            setTotalMoney();
        }
    }

    /**
     * Loads the saved addresses on a worker thread; the view methods it reaches post their updates
     * to the UI thread.
     */
    private void getShouHuoAddressList(){
        new Thread(){
            @Override
            public void run() {
                showProgressBar();
                BasicBSONObject result = DataBaseHelper.getShopAddressList();
                // A reply with ok <= 0 is treated like having no address.
                if(result.getInt("ok") > 0){
                    BasicBSONList backlist = (BasicBSONList)result.get("list");
                    dealAddressData(backlist);
                }else{
                    setNoDefaultAddressView();
                }
                hiddenProgressBar();
            }
        }.start();
    }

    /**
     * Shows the first address at once, then replaces it with the first one marked default.
     * Example: [A default 0, B default 1] shows A, then B; an empty or null list shows the
     * no-address view.
     */
    private void dealAddressData(BasicBSONList backlist){
        if (backlist != null && backlist.size() > 0) {
            for (int i = 0; i < backlist.size(); i++) {
                BasicBSONObject baseObj = (BasicBSONObject) backlist.get(i);
                if(baseObj != null){
                    if(i == 0){
                        setDefaultAddressView(baseObj);
                    }
                    if(baseObj.getInt("default") == 1){
                        setDefaultAddressView(baseObj);
                        break;
                    }
                }
            }
        }else{
            setNoDefaultAddressView();
        }
    }

    /**
     * INVISIBLE keeps the address block's space in the header while the placeholder is shown. On
     * the normal path the express and invoice choices are cleared as well.
     */
    private void setNoDefaultAddressView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                address_no_view.setVisibility(View.VISIBLE);
                address_content.setVisibility(View.INVISIBLE);
                if(state != 1){
                    resetExpress();
                    resetTiticket();
                }
            }
        });
    }

    BasicBSONObject address_object;
    /**
     * Besides filling the views, this sets province, address_object and address_id, which the
     * express picker, gotoSettleMent and goToFinishPay read later.
     */
    private void setDefaultAddressView(final BasicBSONObject item){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                address_content.setVisibility(View.VISIBLE);
                address_no_view.setVisibility(View.GONE);
                ((TextView)address_content.findViewById(R.id.user_name)).setText(item.getString("contact"));
                ((TextView)address_content.findViewById(R.id.user_phone)).setText(item.getString("contact_phone"));
                ((TextView)address_content.findViewById(R.id.address_one)).setText(item.getString("province")+" "+item.getString("city")+" "+item.getString("area"));
                province = item.getString("province");
                ((TextView)address_content.findViewById(R.id.address_two)).setText(item.getString("address"));
                // A default value above zero shows the default marker; quick-pay addresses use 0,
                // so they never show it.
                if(item.getInt("default") > 0)
                    ((TextView)address_content.findViewById(R.id.pretermit_text)).setVisibility(View.VISIBLE);
                else
                    ((TextView)address_content.findViewById(R.id.pretermit_text)).setVisibility(View.GONE);
                address_object = item;
                address_id = item.getString("address_id");
                // On the quick-pay path the postage and invoice come from the intent and must
                // survive this call.
                if(state != 1){
                    resetExpress();
                    resetTiticket();
                }
            }
        });
    }

    /**
     * Clearing postage_id blocks submission until a new express method is picked.
     */
    private void resetExpress(){
        this.postage_id = "";
        this.express_money = 0.0f;
        this.express_way.setText("请选择快递方式");
        // The invoice fee is not recalculated here; callers run resetTiticket next, which
        // recalculates it and redraws the total.
        setTotalMoney();
    }

    private void resetTiticket(){
        bill_info = null;
        this.titcket.setText("");
        this.calculateBillPrice();
        this.setTotalMoney();
    }

    /**
     * The invoice fee is 6% of goods plus postage, and postage enters yubi at 100 per yuan.
     * Example: goods 100 yuan or 10000 yubi with 10 yuan postage give 6.6 yuan or
     * (10000+1000)*6/100 = 660 yubi; integer division drops any fraction of a yubi.
     */
    private void calculateBillPrice(){
        if(bill_info == null){
            this.invoice_money = 0.0f;
            this.invoice_yubi = 0;
        }else{
            this.invoice_money = (commodityMoney+express_money)*6/100;
            this.invoice_yubi = (this.commodityYubi+(int)(express_money*100))*6/100;
        }
    }

    /**
     * Checks the inputs in order (address, unless on quick pay, then express, then invoice if
     * switched on), showing the first missing one as a toast, then submits on a worker thread.
     */
    private void gotoSettleMent(){
        // The note is read on the UI thread before the worker thread starts, so the thread never
        // touches the EditText.
        final String note = shop_settle_mark.getText().toString();
        if(state != 1){
            if(address_id == null || address_id.trim().length() < 1){
                ToastUtil.show(ShopSettleActivity.this, "请设置收货地址！");
                return;
            }
        }
        if(postage_id == null || postage_id.trim().length() < 1){
            ToastUtil.show(ShopSettleActivity.this, "请选择快递方式！");
        }else{
            if(isOutTitcket && bill_info == null){
                ToastUtil.show(ShopSettleActivity.this, "请设置发票信息！");
            }else{
                showProgressBar();
                new Thread(){
                    @Override
                    public void run() {
                        BasicBSONObject result = DataBaseHelper.purchaseGoods(order_id,address_id,postage_id, pay_type,note,bill_info);
                        // For Alipay and WeChat the order is locked as soon as the request
                        // returns, before its ok flag is checked.
                        if(pay_type != 1){
                            orderIsBirth = true;
                        }
                        hiddenProgressBar();
                        if(result.getInt("ok") > 0){
                            if(pay_type > 1){
                                // Missing subject or description fall back to a fixed product
                                // label before the result is handed to the payment SDK wrapper.
                                result.put("subject", subject == null ? "中羽联商品购买":subject);
                                result.put("description", description != null ? description : "中羽联商品购买");
                                // pay_type 2 and 3 become PayUtils modes 0 and 1; the outcome
                                // arrives later through mPayResultListener.
                                PayUtils.mallPay(pay_type - 2, ShopSettleActivity.this,result, new mPayResultListener());
                            }else{
                                // For yubi payment the purchase call itself completes payment, so
                                // the server's message is shown and the completion screen opens at
                                // once.
                                ToastUtil.show(ShopSettleActivity.this, result.getString("error"));
                                goToFinishPay();
                            }
                        }else{
                            ToastUtil.show(ShopSettleActivity.this, result.getString("error"));
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * 设置支付金额
     */
    private void setTotalMoney(){
        // Totals are recomputed from scratch each time from goods, postage and the invoice fee, so
        // callers must update those fields first.
        totalMoney =  commodityMoney+express_money+invoice_money;//总的人名币支付
        // Postage is added as express_money*100 and the sum is truncated to int. Example: 2000 +
        // 850.0 + 0 gives 2850.
        totalYubi= (int)(commodityYubi + (express_money*100)+invoice_yubi);//总的羽币支付
        if(isYubi){// 羽币支付
            // Four cases by which of postage and invoice are zero: both zero shows the bare total,
            // one non-zero adds a small line naming that part, both non-zero names both.
            if(express_money == 0 || invoice_yubi == 0){
                if(express_money == 0 && invoice_yubi == 0){
                    title_pay.setText(totalYubi+"羽币");
                }else if(express_money == 0 && invoice_yubi != 0){
                    title_pay.setText(Html.fromHtml(totalYubi+"羽币"+" <br/>"+"<small><small>含发票"+invoice_yubi+"羽币</small></small>"));
                }else{
                    title_pay.setText(Html.fromHtml(totalYubi+"羽币"+" <br/>"+"<small><small>含运费"+(int)(express_money*100)+"羽币</small></small>"));
                }
            }else{
                title_pay.setText(Html.fromHtml(totalYubi+"羽币"+" <br/>"+"<small><small>含运费"+(int)(express_money*100)+"羽币"+",发票"+invoice_yubi+"羽币</small></small>"));
            }
        }else{
            // The yuan branch tests invoice_money where the yubi branch tests invoice_yubi; each
            // part is printed in yuan.
            if(express_money == 0 || invoice_money == 0){
                if(express_money == 0 && invoice_money == 0){
                    title_pay.setText(Constants.dfFormat.format(totalMoney)+"元");
                }else if(express_money != 0 && invoice_money == 0){
                    title_pay.setText(Html.fromHtml(Constants.dfFormat.format(totalMoney)+"元"+"<br/>"+"<small><small>含运费"+express_money+"元</small></small>"));
                }else{
                    title_pay.setText(Html.fromHtml(Constants.dfFormat.format(totalMoney)+"元"+"<br/>"+"<small><small>含发票"+invoice_money+"元</small></small>"));
                }
            }else{
                title_pay.setText(Html.fromHtml(Constants.dfFormat.format(totalMoney)+"元"+"<br/>"+"<small><small>含运费"+express_money+"元的"+",发票"+Constants.dfFormat.format(invoice_money)+"元</small></small>"));
            }
        }
    }

    /** 确认羽币支付 */
    private void confirmYubiPay(int yubi){
        // Confirming dismisses the dialog before submitting; cancelling simply leaves the dialog,
        // so nothing is sent.
        final YZMDialog outMialog=new YZMDialog(this);
        outMialog.setTitle("羽币支付");
        outMialog.setMessage(android.text.Html.fromHtml("你需要支付 <font color='#ee5e39'>"+yubi+"</font> 羽币"));
        outMialog.setConfirm("  确认支付 ", new OnClickListener() {
            @Override
            public void onClick(View v) {
                outMialog.dismiss();
                gotoSettleMent();
            }
        });
        outMialog.showButtonLine(true);
        outMialog.show();
    }

    /** 取消订单 */
    private void cancelOrder(){
        this.showProgressBar();
        new Thread(){
            @Override
            public void run() {
                BasicBSONObject result = DataBaseHelper.cancelOrder(order_id);
                hiddenProgressBar();
                if(result.getInt("ok")> 0)
                    closeActivity();
                ToastUtil.show(ShopSettleActivity.this, result.getString("error"));
            }
        }.start();
    }

    /** 关闭Activity */
    private void closeActivity(){
        // Posted to the UI thread because cancelOrder calls this from its worker thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShopSettleActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * State 0 counts as success, which closes this screen and opens the completion screen; any
     * other state leaves the user here to retry or cancel.
     */
    private class mPayResultListener implements PayResultListener{
        @Override
        public void CallBack(int state) {
            if(state == 0){
                ShopSettleActivity.this.finish();
                goToFinishPay();
            }
        }
    }

    /**
     * Hands the completion screen the commodity list, both totals, the pay type and the shown
     * address, each encoded as BSON where needed.
     */
    private void goToFinishPay(){
        Intent i = new Intent(this, ShopPayCompleteActivity.class);
        BasicBSONObject bsData = new BasicBSONObject();
        bsData.put("list", this.bsList);
        byte[] bt = BSON.encode(bsData);
        i.putExtra("commoditys", bt);
        i.putExtra("pay_yubi",totalYubi);
        i.putExtra("pay_money",totalMoney);
        i.putExtra("pay_type", pay_type);
        // address_object is set only by setDefaultAddressView.
        byte[] b = BSON.encode(address_object);
        i.putExtra("address_bt", b);
        startActivity(i);
    }
}
