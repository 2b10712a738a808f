/*
 * Runs a single-item order confirmation screen. It takes an order bean, or the separate pieces to
 * build one, from the launching Intent, and fills the product, address and express views. It keeps
 * quantity, weight and the money and yubi totals in step with each other. The address view shows
 * either the bean's own address or the default one fetched over the network, and picking an
 * address or an express method returns through onActivityResult with request codes 125 and 124.
 * The pay button checks that an address and a postage id are set, writes the totals into the bean
 * and hands it to OrderFormPayActivity.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.orderform.OrderFormPayActivity;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.bean.ShopMyAddressBean;
import com.renritor.yuzu.manager.FinishActivityManager;
import com.renritor.yuzu.manager.orderfrom.OrderFromManager;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.glide.GlideUtil;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 确认订单
 */
public class ShopConfirmOrderActivity extends BaseActivity {
    /**
     * Every view field is bound once in initView and stays null until then.
     */
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private ImageView mRightClick;
    private FrameLayout mConfirmOrderLocationClick;
    private LinearLayout mConfirmOrderLocationUserInfo;
    private TextView mConfirmOrderLocationUserName;
    private TextView mConfirmOrderLocationUserPhone;
    private TextView mConfirmOrderLocationText;
    private FrameLayout mFrameLayout;
    private ImageView mConfirmOrderCommodityImage;
    private TextView mConfirmOrderCommodityTitle;
    private TextView mConfirmOrderCommodityAttribute;
    private TextView mConfirmOrderCommodityMoney;
    private ImageButton mReduce;
    private TextView mNumText;
    private ImageButton mAdd;
    private FrameLayout mConfirmOrderExpressClick;
    private TextView mConfirmOrderExpressText;
    private TextView mConfirmOrderPayNumber;
    private TextView mConfirmOrderPayMoney;
    private FrameLayout mConfirmOrderPayClick;
    //用于创建的定单
    private OrderMainPageBean info;
    /**
     * Current quantity shown in mNumText; the reduce button never takes it below 1, and the add
     * button has no upper bound.
     */
    private int commodity_num;
    /**
     * Commodity list, from the decoded "commoditys" bytes or from info.getCommoditys(); only
     * element 0 is read, and the whole list is re-encoded for the express picker.
     */
    private BasicBSONList bsList;
    //商品单价
    private float commodityMoney;
    //商品单件鱼币
    private int commodityYubi;
    /**
     * Fee from the express picker's "value" extra, reset to 0 when the address changes; in the
     * yubi total each yuan of it counts as 100.
     */
    private float express_money;
    /**
     * Added into both totals by setTotalMoneyAndNumber.
     */
    private float invoice_money;
    private int invoice_yubi;

    /**
     * Cached results of the last setTotalMoneyAndNumber call, copied into info and the Intent
     * extras when paying.
     */
    private int totalYubi;
    private float totalMoney;

    private boolean isYubi = true;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_show_confirm_order);

        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mRightClick = (ImageView) findViewById(R.id.right_click);
        mConfirmOrderLocationClick = (FrameLayout) findViewById(R.id.confirm_order_location_click);
        mConfirmOrderLocationUserInfo = (LinearLayout) findViewById(R.id.confirm_order_location_user_info);
        mConfirmOrderLocationUserName = (TextView) findViewById(R.id.confirm_order_location_user_name);
        mConfirmOrderLocationUserPhone = (TextView) findViewById(R.id.confirm_order_location_user_phone);
        mConfirmOrderLocationText = (TextView) findViewById(R.id.confirm_order_location_text);
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        mConfirmOrderCommodityImage = (ImageView) findViewById(R.id.confirm_order_commodity_image);
        mConfirmOrderCommodityTitle = (TextView) findViewById(R.id.confirm_order_commodity_title);
        mConfirmOrderCommodityAttribute = (TextView) findViewById(R.id.confirm_order_commodity_attribute);
        mConfirmOrderCommodityMoney = (TextView) findViewById(R.id.confirm_order_commodity_money);
        mReduce = (ImageButton) findViewById(R.id.reduce);
        mNumText = (TextView) findViewById(R.id.numText);
        mAdd = (ImageButton) findViewById(R.id.add);
        mConfirmOrderExpressClick = (FrameLayout) findViewById(R.id.confirm_order_express_click);
        mConfirmOrderExpressText = (TextView) findViewById(R.id.confirm_order_express_text);
        mConfirmOrderPayNumber = (TextView) findViewById(R.id.confirm_order_pay_number);
        mConfirmOrderPayMoney = (TextView) findViewById(R.id.confirm_order_pay_money);
        mConfirmOrderPayClick = (FrameLayout) findViewById(R.id.confirm_order_pay_click);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if(getIntent() != null){
            // A serialized "info" bean takes priority; only when it is absent is a new bean built
            // from the separate extras.
            info = (OrderMainPageBean) getIntent().getSerializableExtra("info");
            if(info == null){
                info = new OrderMainPageBean();
                // Weight defaults to 0 when the extra is missing; updateOrderQuantity later scales
                // it with the quantity.
                float weight = getIntent().getFloatExtra("weight", 0);
                String order_id = getIntent().getStringExtra("order_id");
                String subject = getIntent().getStringExtra("subject");
                String description = getIntent().getStringExtra("description");
                byte[] bytes = getIntent().getByteArrayExtra("commoditys");
                if(bytes != null){
                    // The bytes must decode to an object whose "list" field holds a BasicBSONList,
                    // or the casts throw ClassCastException.
                    BasicBSONObject obj = (BasicBSONObject) BSON.decode(bytes);
                    bsList = (BasicBSONList) obj.get("list");
                }
                info.setOrder_id(order_id);
                info.setSubject(subject);
                info.setDescription(description);
                info.setWeight(weight);
                // When no "commoditys" bytes were passed, bsList is still null here, so the bean
                // gets a null commodity list and initCommodityInfo reads the bean's own fields
                // instead.
                info.setCommoditys(bsList);
            }else{
                bsList = info.getCommoditys();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleFl.setBackgroundResource(R.color.color_F1F3F8);
        mTitle.setText("确认订单");

        // Needs info and bsList from initIntent; it also computes the first totals before any
        // address or express is known.
        initCommodityInfo();

        if(info != null){
            //清空已选的快递方式
            info.setPostage_id(null);

            // A bean with state 1 and a contact phone already carries an address to show;
            // otherwise the default address is fetched.
            if(info.getState() == 1 && info.getContact_phone() != null){
                setAddressData();
            }else{
                getShouHuoAddressList();
            }

        }


    }

    @Override
    protected void initListener() {
        super.initListener();
        //返回
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //地址选择
        mConfirmOrderLocationClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShopConfirmOrderActivity.this, ShopMyAddressActivity.class);
                // Sends the current address id so the picker can mark it; the chosen address comes
                // back under request code 125.
                intent.putExtra("viewType", 1);
                intent.putExtra("address_id", info.getAddress_id());
                startActivityForResult(intent, 125);
            }
        });

        //快递选择
        mConfirmOrderExpressClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChooseLogistics();
            }
        });

        //减少数量
        mReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the old count (commodity_num + 1) lets the weight scale; e.g. weight 2.0
                // at 2 items becomes 2.0 * 1 / 2 = 1.0 at 1 item.
                if(commodity_num > 1){
                    commodity_num--;
                    updateOrderQuantity(commodity_num + 1);
                    mNumText.setText(""+commodity_num);
                    setTotalMoneyAndNumber();
                }
            }
        });

        //增加数量
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the old count scales the weight up, e.g. 1.0 at 1 item becomes 1.0 * 2 /
                // 1 = 2.0 at 2 items.
                commodity_num++;
                updateOrderQuantity(commodity_num - 1);
                mNumText.setText(""+commodity_num);
                setTotalMoneyAndNumber();
            }
        });

        //支付
        mConfirmOrderPayClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(info == null){
                    return;
                }
                // A null, empty or all-blank address id stops payment with a toast.
                if(info.getAddress_id() == null || info.getAddress_id().trim().length() < 1){
                    ToastUtil.show(ShopConfirmOrderActivity.this, "请设置收货地址！");
                    return;
                }
                if(LogE.isLog){
                    LogE.e("wbb", "info.getPostage_id(): " + info.getPostage_id());
                }
                // Postage id is cleared in initData and on every address change, so an express
                // must be chosen after the last address pick.
                if(info.getPostage_id() == null || info.getPostage_id().trim().length() < 1){
                    ToastUtil.show(ShopConfirmOrderActivity.this, "请选择快递方式！");
                    return;
                }

                Intent intent = new Intent(ShopConfirmOrderActivity.this, OrderFormPayActivity.class);
                // Totals go both into the bean and as separate extras, taken from the cached
                // values of the last recalculation.
                info.setTotal_yubi(totalYubi);
                info.setTotal_money(totalMoney);
                intent.putExtra("totalMoney", totalMoney);
                intent.putExtra("totalYubi", totalYubi);
                intent.putExtra("info", info);
                startActivity(intent);
                // Registered with FinishActivityManager only after the pay screen has been
                // started.
                FinishActivityManager.getManager().addActivity(ShopConfirmOrderActivity.this);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 124 is the request code used by setChooseLogistics for the express picker.
        if(requestCode == 124){
            if(data != null){
                String postage_id = data.getStringExtra("postage_id");
                info.setPostage_id(postage_id);
                String expressWay = data.getStringExtra("expressWay");
                // A missing "value" extra counts as a free express, 0.0.
                express_money = data.getFloatExtra("value", 0.0f);
                // Shows the method name, two spaces, then the fee, e.g. "name  12.0元".
                mConfirmOrderExpressText.setText(expressWay + "  " + express_money + "元");
            }
            // Totals are recomputed even when the picker returned no data.
            setTotalMoneyAndNumber();
        }else if(requestCode == 125){
            if(data != null){
                info.setContact(data.getStringExtra("contact"));
                info.setContact_phone(data.getStringExtra("contact_phone"));
                info.setProvince(data.getStringExtra("province"));
                info.setCity(data.getStringExtra("city"));
                info.setArea(data.getStringExtra("area"));
                info.setAddress(data.getStringExtra("address"));
                info.setAddress_id(data.getStringExtra("address_id"));

                // The view is refreshed from the bean, so an empty contact_phone in the result
                // hides the user info row.
                setAddressData();
                //改变收货地址后将 邮费改变，需重新选择
                info.setPostage_id(null);
                express_money = 0.0f;
                mConfirmOrderExpressText.setText("请选择快递方式");
                setTotalMoneyAndNumber();

            }
        }


    }

    /**
     * 初始化商品信息
     */
    private void initCommodityInfo(){
        if(bsList != null){
            // Only the first commodity is shown and priced; any further entries are ignored here.
            BasicBSONObject object = (BasicBSONObject) bsList.get(0);

            BasicBSONObject commodity_info = (BasicBSONObject) object.get("commodity_info");

            boolean present = false;
            // A missing "present" field means not present; a present item skips the block below,
            // so quantity, price and yubi keep their earlier values, which are 0 on this first
            // call.
            if(object.containsField("present")){
                present = object.getInt("present") == 1 ? true : false;
            }
            if(!present){
                // The number arrives as a string parsed through Constants.getRealFloat, and the
                // int cast truncates, so 2.9 becomes 2.
                int number = (int) Constants.getRealFloat(object.getString("number"));
                if(LogE.isLog){
                    LogE.e("wbb", "number: " + number);
                }
                commodity_num = number;
                commodityMoney +=  Constants.getRealFloat(object.getString("money"));
                commodityYubi += (int) Constants.getRealFloat(object.getString("yubi"));
            }
            String imageUrl = "";
            // The image object maps keys to objects with a "path"; only the first key in keySet
            // order is used, and an empty map leaves imageUrl as "".
            BasicBSONObject image = (BasicBSONObject) commodity_info.get("image");
            Set<String> set = image.keySet();
            Iterator<String> itr = set.iterator();
            //只取第一张图片
            while (itr.hasNext()){
                BasicBSONObject obj = (BasicBSONObject) image.get(itr.next());
                imageUrl = obj.getString("path");
                break;
            }
            info.setImageUrl(imageUrl);
            String name = commodity_info.getString("name");
            info.setName(name);
            info.setNum(commodity_num);
            info.setStandard(object.getString("standard"));
            // The bean's money and yubi come from the item even when it is present, while
            // commodityMoney and commodityYubi do not.
            info.setMoney(Constants.getRealFloat(object.getString("money")));
            info.setYubi((int) Constants.getRealFloat(object.getString("yubi")));
            // yumao is optional and is set only when the commodity info holds it.
            if(commodity_info.containsField("yumao")){
                info.setYumao((int) Constants.getRealFloat(commodity_info.getString("yumao")));
            }

        }else{
            // Without a BSON list, the quantity and unit values come straight from the bean passed
            // in the Intent.
            commodity_num = info.getNum();
            commodityMoney =info.getMoney();
            commodityYubi = info.getYubi();
        }

        GlideUtil.glideOriginalImage(this, info.getImageUrl(), mConfirmOrderCommodityImage);
        mNumText.setText(""+commodity_num);
        mConfirmOrderCommodityAttribute.setText("规格:" + info.getStandard());
        mConfirmOrderCommodityTitle.setText(info.getName());
        // The price label shows the bean's unit money, not the computed total.
        mConfirmOrderCommodityMoney.setText("￥" + info.getMoney());
        setTotalMoneyAndNumber();
    }

    /**
     * 数量变化后同步订单数量和重量
     */
    private void updateOrderQuantity(int oldNum){
        // Weight is scaled in proportion to the new count; an oldNum of 0 or less leaves it
        // unchanged and so avoids dividing by zero.
        info.setNum(commodity_num);
        if(oldNum > 0){
            info.setWeight(info.getWeight() * commodity_num / oldNum);
        }
    }

    /**
     * 设置总金额和总鱼币
     */
    private void setTotalMoneyAndNumber(){
        mConfirmOrderPayNumber.setText("共" + commodity_num + "件，合计");
        // Unit price times quantity plus fees, e.g. 9.9 * 2 + 10 + 0 = 29.8.
        float total_money = (commodityMoney * commodity_num) + express_money + invoice_money;

        // Yubi is unit yubi times quantity plus 100 per yuan of express fee, e.g. 50 * 2 + 10 *
        // 100 + 0 = 1100; the int cast truncates any fraction.
        int total_yubi = (int) ((commodityYubi * commodity_num) + (express_money * 100) + invoice_yubi);
        totalMoney = total_money;
        totalYubi = total_yubi;
        // Only the money total is displayed; totalYubi is kept for the pay screen.
        mConfirmOrderPayMoney.setText(Constants.dfFormat.format(totalMoney));
    }

    /**
     * 设置地址数据
     */
    private void setAddressData(){
        // A non-empty contact phone alone decides whether an address counts as set.
        if(info.getContact_phone() != null && !"".equals(info.getContact_phone())){
            mConfirmOrderLocationUserInfo.setVisibility(View.VISIBLE);
            mConfirmOrderLocationUserName.setText(info.getContact());
            mConfirmOrderLocationUserPhone.setText(info.getContact_phone());
            // The four parts are joined with no separators.
            String address = info.getProvince() + info.getCity() + info.getArea() + info.getAddress();
            mConfirmOrderLocationText.setText(address);
        }else{
            mConfirmOrderLocationUserInfo.setVisibility(View.GONE);
            mConfirmOrderLocationText.setText("设置收货人地址");
        }
    }
    /**
     * 默认收货地址
     */
    private void getShouHuoAddressList() {
        // The progress bar is hidden in onError or in onComplete, whichever ends the request.
        showProgressBar();
        OrderFromManager.getShopAddressList(new DefaultObserver<ArrayList<ShopMyAddressBean>>() {
            @Override
            public void onNext(ArrayList<ShopMyAddressBean> shopMyAddressBeans) {
                // The first entry with isDefault 1 is copied into the bean; with no such entry, or
                // an empty list, the bean keeps its current address.
                if (null != shopMyAddressBeans && shopMyAddressBeans.size() > 0) {
                    for (ShopMyAddressBean obj : shopMyAddressBeans) {
                        int isDefault = obj.getIsDefault();
                        if (isDefault == 1) {
                            info.setAddress(obj.getAddress_two());
                            info.setContact(obj.getName());
                            info.setAddress_id(obj.getAddress_id());
                            info.setArea(obj.getArea());
                            info.setContact_phone(obj.getPhone());
                            info.setProvince(obj.getProvince());
                            info.setCity(obj.getCity());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error the address view is not refreshed, so it keeps whatever it showed
                // before.
                hiddenProgressBar();
            }

            @Override
            public void onComplete() {
                // The view is refreshed once, after all results have arrived, from whatever the
                // bean holds then.
                setAddressData();
                hiddenProgressBar();
            }
        });
    }

    /**
     * 选择快递方式
     */
    private void setChooseLogistics(){
        //选择快递时要传收货人信息
        if(info == null){
            return;
        }
        // The province is required here, so an address must be set before an express can be
        // chosen.
        if(info.getProvince() == null || info.getProvince().length() < 1){
            ToastUtils.show("请先选择收货地址");
            return;
        }
        Intent intent = new Intent(this, ShopChooseExpressWayActivity.class);
        // Passes the current weight, already scaled by any quantity changes.
        intent.putExtra("weight", info.getWeight());
        intent.putExtra("type", 0);
        intent.putExtra("order_id", info.getOrder_id());
        intent.putExtra("address_id", info.getAddress_id());
        intent.putExtra("province", info.getProvince());
        if(bsList != null){
            // Re-wraps the list under "list", the same shape that initIntent decodes.
            BasicBSONObject obj = new BasicBSONObject();
            obj.put("list", bsList);
            intent.putExtra("commoditys", BSON.encode(obj));
        }
        // The result arrives in onActivityResult under 124, setting postage id and fee.
        startActivityForResult(intent, 124);
    }

}
