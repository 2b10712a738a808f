/*
 * Lets the user pick a delivery method and returns the choice to the calling screen as an activity
 * result. The "type" extra picks the source of the rows. With type 0, carriers and their
 * per-province freight rules are fetched on a worker thread and turned into beans, then swapped
 * into the shared list on the UI thread and handed to ExpressManager for pricing. Any other type
 * shows a fixed local carrier list. In type 0 the ordered goods, passed as BSON bytes, are first
 * grouped to build up a free-shipping weight. Tapping a row copies that bean's fields into the
 * result intent and closes.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.ShopChooseExpressWayAdapter;
import com.renritor.yuzu.bean.ShopCalculateFreightBean;
import com.renritor.yuzu.bean.ShopChooseExpressWayBean;
import com.renritor.yuzu.manager.express.ExpressManager;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.widget.XBackTextView;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

//选择快递
public class ShopChooseExpressWayActivity extends BaseActivity{
    ListView listView;
    ShopChooseExpressWayAdapter adapter;
    /**
     * Rows shown by the adapter; both loading paths change this list in place instead of replacing
     * it, and the adapter is notified after each change.
     */
    ArrayList<ShopChooseExpressWayBean> list = new ArrayList<>();
    private String order_id;
    private String address_id;
    /**
     * Ordered goods decoded from the "commoditys" extra; stays null when that extra is absent.
     */
    BasicBSONList bsList;
    /**
     * 0 selects the server-loaded carrier list, any other value the fixed local one; the adapter
     * also receives it.
     */
    int type;
    float weight;//重量
    /**
     * Built up by getFreeWeight; starts at 0 and is only ever added to.
     */
    float freeWeight;//免运费重量
    float defaultPrice;//默认运费
    String province ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_shop_myaddress);
        // The field still holds 0 here, so a missing "weight" extra leaves weight at 0.
        weight = getIntent().getFloatExtra("weight",weight);
        order_id = getIntent().getStringExtra("order_id");
        address_id = getIntent().getStringExtra("address_id");
        if(LogE.isLog){
            LogE.e("wbb", "weight: " + weight);
        }
        // A missing "type" extra falls back to 0, the server-loaded mode.
        type = getIntent().getIntExtra("type",0);
        province = getIntent().getStringExtra("province");
        // The goods arrive as a BSON document whose "list" field holds one object per item, later
        // read for "freepost", "weight" and a string "number".
        byte[] bytes = getIntent().getByteArrayExtra("commoditys");
        if(bytes!=null){
            BasicBSONObject bsonObject2 = (BasicBSONObject) BSON.decode(bytes);
            bsList =(BasicBSONList) bsonObject2.get("list");
        }
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        ivTitleName.setText("快递方式");
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        adapter = new ShopChooseExpressWayAdapter(this,list,type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, so the adapter must show rows in the same order
                // as list.
                final ShopChooseExpressWayBean bean = list.get(position);
                Intent intent = new Intent();
                // For the fixed carriers getBean fills only the way and key, so in that mode the
                // postage id and value extras carry whatever the bean holds unset.
                intent.putExtra("postage_id",bean.getPostage_id());
                intent.putExtra("expressWay",bean.getExpressWay());
                intent.putExtra("expressKey",bean.getExpressKey());
                intent.putExtra("value",bean.getValue());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        super.initView();
        // getFreeWeight finishes synchronously before loadData starts its worker thread.
        if(type ==0){
            getFreeWeight(getList());
            loadData();
        }else{
            setExpressData();
        }
    }
    //合并freepost和singleWeight相同的商品数量
    private BasicBSONList getList(){
        // Groups items that have equal freepost and per-item weight, summing their counts; e.g.
        // items (freepost 2, weight 0.5, number "1") and (2, 0.5, "3") become one entry with
        // number 4. Weights are compared with ==, so only exactly equal doubles merge.
        BasicBSONList bsonList = new BasicBSONList();
        for (BasicBSONObject bsonObject : (List<BasicBSONObject>)(List)bsList){
            int freePost = bsonObject.getInt("freepost",0);
            double singleWeight = bsonObject.getDouble("weight");
            // number is stored as a string; Integer.parseInt throws NumberFormatException on
            // non-numeric text.
            int number =  Integer.parseInt(bsonObject.getString("number"));
            boolean isAdd = true;
            // Entries here are already unique by (freepost, singleWeight), so at most one of them
            // matches.
            for (BasicBSONObject bsonObject2:(List<BasicBSONObject>)(List)bsonList){
                if(bsonObject2.getInt("freepost") == freePost&&bsonObject2.getDouble("singleWeight") == singleWeight){
                    bsonObject2.put("number",bsonObject2.getInt("number")+number);
                    isAdd = false;
                }
            }
            if(isAdd){
                BasicBSONObject object = new BasicBSONObject();
                object.put("freepost",freePost);
                object.put("singleWeight",singleWeight);
                object.put("number",number);
                bsonList.add(object);
            }
        }
        return bsonList;
    }

    /**
     * For each group whose count reaches its freepost threshold n, adds the number of full batches
     * (count / n in integer division) times the batch weight n × singleWeight, or just the batch
     * count when the batch weight is below 1. E.g. freepost 3, weight 0.5, number 7 gives batch
     * weight 1.5 and 2 batches, adding 3.0. freepost 0 means no rule, and the group is skipped.
     */
    private void getFreeWeight(BasicBSONList list){
        if(list == null){
            return;
        }
        if(list.size() == 0){
            return;
        }
        for (BasicBSONObject object : (List<BasicBSONObject>)(List)list){
            int freePost = object.getInt("freepost",0);
            double singleWeight = object.getDouble("singleWeight");
            int number = object.getInt("number");
            if(freePost!=0&&freePost<=number){
                double numPostage = freePost*singleWeight;
                if(numPostage<1)
                    freeWeight += number/freePost;
                else
                    freeWeight += (number/freePost)*numPostage;
            }
        }
    }
    /**
     * Fixed list used when type is not 0: 14 rows, each pairing a display name with a lookup key;
     * the adapter is notified once after all are added.
     */
    private void setExpressData(){
        list.add(getBean("顺丰快递","shunfeng"));
        list.add(getBean("圆通快递","yuantong"));
        list.add(getBean("申通快递","shentong"));
        list.add(getBean("EMS","ems"));
        list.add(getBean("韵达快递","yunda"));
        list.add(getBean("天天快递","tiantian"));
        list.add(getBean("中通快递","zhongtong"));
        list.add(getBean("全峰快递","quanfeng"));
        list.add(getBean("宅急送","zjs"));
        list.add(getBean("优速","yousu"));
        list.add(getBean("中铁快运","zhongtie"));
        list.add(getBean("国际快递","fedex"));
        list.add(getBean("汇通快递","huitong"));
        list.add(getBean("其他","qita"));
        adapter.notifyDataSetChanged();
    }
    private ShopChooseExpressWayBean getBean(String way,String key){
        ShopChooseExpressWayBean bean = new ShopChooseExpressWayBean();
        bean.setExpressWay(way);
        bean.setExpressKey(key);
        return bean;
    }

    @Override
    public void loadData() {
        // The progress bar is hidden later, either by setPrice's observer or by the failure branch
        // below.
        showProgressBar();
        Thread thread = new Thread(){
            @Override
            public void run() {
                // A blocking call, so it runs on this worker thread; a response whose "ok" is
                // above 0 carries the carriers under "list".
                BasicBSONObject response = DataBaseHelper.getLogisticsWay();
                if(response.getInt("ok") > 0){
                    BasicBSONList bsonList = (BasicBSONList) response.get("list");
                    if(LogE.isLog){
                        LogE.e("wbb", "快递方式: " + bsonList.toString());
                    }
                    dealData(bsonList);
                }else {
                    ToastUtil.show(ShopChooseExpressWayActivity.this,response.getString("error"));
                    hiddenProgressBar();
                }
            }
        };
        thread.start();
        super.loadData();
    }

    /**
     * Runs on the loading thread. Each carrier becomes a bean, marked default whenever a "default"
     * field exists, whatever its value. Each entry of its "rule" list becomes a freight bean
     * holding the province names and three price tiers. Only the finished list is passed to the UI
     * thread.
     */
    @Override
    public void dealData(BasicBSONList bsonList) {
        final ArrayList<ShopChooseExpressWayBean> mList = new ArrayList<>();
        for (BasicBSONObject bsonObject: (List<BasicBSONObject>)(List)bsonList) {
            ShopChooseExpressWayBean bean = new ShopChooseExpressWayBean();
            if(bsonObject.containsField("default")){
                bean.setDefault(true);
            }else{
                bean.setDefault(false);
            }
            bean.setExpressWay(bsonObject.getString("name"));
            bean.setPostage_id(bsonObject.getString("postage_id"));
            BasicBSONList basicBSONList = (BasicBSONList) bsonObject.get("rule");
            ArrayList<ShopCalculateFreightBean> freightList = new ArrayList<>();
            // Every carrier needs a "rule" list and every rule a "stat" list; iterating a missing
            // one here throws a NullPointerException.
            for(Object mObject:basicBSONList){
                ShopCalculateFreightBean freightBean = new ShopCalculateFreightBean();
                BasicBSONObject object = (BasicBSONObject)mObject;
                BasicBSONList stat = (BasicBSONList)object.get("stat");
                ArrayList<String> stats = new ArrayList<>();
                // Each "stat" entry is cast to String, so a non-string entry fails with a
                // ClassCastException.
                for(String province:(List<String>)(List)stat){
                    stats.add(province);
                }
                freightBean.setProvince(stats);
                freightBean.setPrice1((float) object.getDouble("price1"));
                freightBean.setPrice2((float) object.getDouble("price2"));
                freightBean.setPrice3((float) object.getDouble("price3"));
                freightList.add(freightBean);
            }
            bean.setFreightList(freightList);
            mList.add(bean);
        }
        // refresh must come before setPrice, because setPrice passes list, which refresh fills, to
        // ExpressManager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh(mList);
                setPrice();
            }
        });
    }

    private void setPrice(){
        // Each emitted value only triggers a redraw; the string itself is not used. Error and
        // completion both hide the progress bar shown in loadData, and an error also shows its
        // message as a toast.
        ExpressManager.getExpressPriceData(list, order_id, address_id, new DefaultObserver<String>() {
            @Override
            public void onNext(String data) {
                //刷新适配器
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                if (LogE.isLog) {
                    LogE.e("wbb", "getExpressPriceData  e: " + e.toString());
                }
                if (null != e) {
                    ToastUtils.show(e.getMessage());
                }
                hiddenProgressBar();
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }

    private float calculateOtherPrice(String way,float weight,boolean isSame,ArrayList<ShopCalculateFreightBean> freightBeans){
        ShopCalculateFreightBean freightBean = getCityRule(freightBeans);
        if(freightBean == null)
            return 0;
        if(isSame){
            return weight * freightBean.getPrice3();
        }else{
            return weight * freightBean.getPrice3()+ calculatePrice(way,freeWeight,freightBeans)-defaultPrice;
        }
    }

    private void refresh(ArrayList<ShopChooseExpressWayBean> mlist){
        // Removing the list from itself empties it, the same as clear().
        list.removeAll(list);
        list.addAll(mlist);
        // The list and the adapter notification are both handled on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private float calculatePrice(String way,float weight,ArrayList<ShopCalculateFreightBean> freightBeans){
        ShopCalculateFreightBean freightBean = getCityRule(freightBeans);
        if(freightBean == null)
            return 0;
        if(weight<=0.1){
            return freightBean.getPrice1();
        }else if(weight>0.1&&weight<=1.1){
            return freightBean.getPrice2();
        }else {
            return (float) (freightBean.getPrice2() + Math.ceil(weight-1.1) *freightBean.getPrice3());
        }
    }

    private ShopCalculateFreightBean getCityRule(ArrayList<ShopCalculateFreightBean> freightBeans){
        ShopCalculateFreightBean freightBean = null;
        for(ShopCalculateFreightBean bean:freightBeans){
            for(String province:bean.getProvince()){
                if(this.province.equals(province)||this.province.contains(province)||province.contains(this.province)){
                    freightBean = bean;
                }
            }
        }
        return freightBean;
    }
}
