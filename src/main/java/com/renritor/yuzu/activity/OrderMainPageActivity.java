/*
 * Shows the user's order list, loading it from the server on a background thread each time the
 * screen resumes, and lets the user open or delete orders. loadData fetches the raw list through
 * DataBaseHelper. dealData turns each BSON order into an OrderMainPageBean with computed totals
 * and image URLs. refresh then swaps the new beans into arrayList on the UI thread, the same list
 * the adapter displays. A tap sends one bean's fields as intent extras to a settlement or details
 * screen chosen by state, and a long press on a state -1 or 4 order opens a confirm dialog that
 * deletes it and reloads.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.shop.ShopSettleActivity;
import com.renritor.yuzu.adapter.OrderMainPageAdapter;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class OrderMainPageActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter; refresh only empties and refills it in place, so the
     * adapter keeps seeing the same object.
     */
    ArrayList<OrderMainPageBean> arrayList = new ArrayList<OrderMainPageBean>();
    OrderMainPageAdapter adapter;
    private ListView listView;
    OrderMainPageListener listener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.yuzu_shop_myaddress);
        initView();
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        ivTitleName.setText("我的订单");
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listener = new OrderMainPageListener();
        // The adapter receives arrayList itself, which is why refresh clears and refills it
        // instead of assigning a new list.
        adapter = new OrderMainPageAdapter(this,arrayList);
        adapter.setListener(listener);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the data, returning false so the long press is not
                // reported as consumed.
                if(position<0 || position>=arrayList.size())return false;
                OrderMainPageBean bean=arrayList.get(position);
                // Only orders in state -1 or 4 offer deletion. A state-4 order with return data
                // was rewritten to 5 in dealData, so it cannot be deleted here, and an order
                // without an id is skipped.
                if(bean.getState()==-1||bean.getState()==4){
                    if(bean.getOrder_id()!=null){
                        deleteOrderWindow(bean.getOrder_id());
                    }
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while reading the tapped row is swallowed, so a bad position
                // simply does nothing; state -1 orders and null rows are not opened.
                try{
                    OrderMainPageBean bean=arrayList.get(position);
                    if(bean==null || bean.getState()==-1)
                        return;
                    onItemOnClick(bean);
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Reuses one lazily created dialog; the confirm listener is replaced on every call so it
     * deletes the order that was long-pressed last, not the first one.
     */
    private void deleteOrderWindow(final String order_id){
        if(addServerDialog == null){
            addServerDialog = new YZMDialog(this);
            addServerDialog.setTitle("删除订单");
            addServerDialog.setMessage("是否删除该订单信息");
            addServerDialog.showButtonLine(false);
        }

        addServerDialog.setConfirm("  确定  ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(order_id);
                addServerDialog.dismiss();
            }
        });
        addServerDialog.show();
    }


    /**
     * 删除订单
     * @param order_id
     */
    private void deleteOrder(final String order_id){
        showProgressBar();
        // The request runs off the UI thread. On success loadData shows the progress bar again and
        // hides it after reloading, while on failure the bar is hidden here.
        new Thread(){
            @Override
            public void run() {
                BasicBSONObject dataFromServer = DataBaseHelper.delOrder(order_id);
                final String errorMessage = dataFromServer.getString("error");
                ToastUtil.show(OrderMainPageActivity.this,errorMessage);
                // A positive ok field means the deletion succeeded; the reload is posted to the UI
                // thread because loadData is otherwise started from there, as in onResume.
                if(dataFromServer.getInt("ok")>0){
                    OrderMainPageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    });
                }else{
                    hiddenProgressBar();
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the foreground, including the first start
        // and the return from an order screen, so changes made there show up.
        loadData();
    }

    @Override
    public void loadData() {
        showProgressBar();
        new Thread(){
            @Override
            public void run() {
                // Fetches the order list with argument 1 on a worker thread; dealData parses it on
                // this same thread and hands the result to refresh, which posts to the UI thread.
                BasicBSONObject dataFromServer = DataBaseHelper.getOrderList(1);
                MLog.i("我的订单", dataFromServer.toString());
                final String errorMessage = dataFromServer.getString("error");
                // A positive ok means the list field is read; otherwise the server's error text is
                // shown. The progress bar is hidden in both cases.
                if (dataFromServer.getInt("ok") > 0) {
                    BasicBSONList bsonList = (BasicBSONList) dataFromServer.get("list");
                    dealData(bsonList);
                } else {
                    ToastUtil.show(OrderMainPageActivity.this, errorMessage);
                }
                hiddenProgressBar();
            }
        }.start();
        super.loadData();
    }

    @Override
    public void dealData(BasicBSONList bsonList) {
        // Builds a separate list off the UI thread rather than editing arrayList, which the
        // adapter may be reading at the same time.
        ArrayList<OrderMainPageBean> orderMainPageBeanArrayList = new ArrayList<OrderMainPageBean>();
        for (Object object : bsonList) {
            OrderMainPageBean orderMainPageBean = new OrderMainPageBean();
            BasicBSONObject bsonObject = (BasicBSONObject) object;
            orderMainPageBean.setState(bsonObject.getInt("state"));
            orderMainPageBean.setWeight((float) bsonObject.getDouble("weight"));
            // A missing or non-numeric send_time is ignored and the bean keeps its default value.
            try {
                orderMainPageBean.setSend_time(bsonObject.getLong("send_time"));
            } catch (Exception e) {
            }

            // Bill and postage details are read only for state 1 orders, each only when the field
            // is present and non-null.
            if(orderMainPageBean.getState()==1){
                if(bsonObject.containsField("bill_info")&&bsonObject.get("bill_info")!=null){
                    BasicBSONObject bill_info =(BasicBSONObject)bsonObject.get("bill_info");
                    orderMainPageBean.setBill_title(bill_info.getString("title"));
                    orderMainPageBean.setBill_type(bill_info.getString("type"));
                }
                if (bsonObject.containsField("postage_name")&&bsonObject.get("postage_name")!=null){
                    orderMainPageBean.setPostage_name((String)bsonObject.get("postage_name"));
                }
                if (bsonObject.containsField("postage")&&bsonObject.get("postage")!=null){
                    orderMainPageBean.setPostage(Constants.getRealFloat(bsonObject.getString("postage")));
                }
            }
            if(orderMainPageBean.getState()==4){
                //退货相关的信息
                try{
                    // A state-4 order that carries return_state is re-marked as state 5 with its
                    // return fields, and return_type defaults to 1 when absent. A failure after
                    // setState(5) is logged and leaves the order at state 5 with partial return
                    // data.
                    if(bsonObject.containsField("return_state")){
                        orderMainPageBean.setState(5);
                        orderMainPageBean.setReturn_state(bsonObject.getInt("return_state"));
                        orderMainPageBean.setReturn_id(bsonObject.getString("return_id"));
                        orderMainPageBean.setReturn_type(bsonObject.getInt("return_type",1));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            orderMainPageBean.setSubject(bsonObject.getString("subject"));
			orderMainPageBean.setDescription(bsonObject.getString("description"));

            // Without post_address every address field of the bean stays unset.
            if(bsonObject.containsField("post_address")){
                BasicBSONObject post_address = (BasicBSONObject) bsonObject.get("post_address");
                orderMainPageBean.setProvince(post_address.getString("province"));
                orderMainPageBean.setCity(post_address.getString("city"));
                orderMainPageBean.setArea(post_address.getString("area"));
                orderMainPageBean.setAddress(post_address.getString("address"));
                orderMainPageBean.setContact(post_address.getString("contact"));
                orderMainPageBean.setContact_phone(post_address.getString("contact_phone"));
                orderMainPageBean.setAddress_id(post_address.getString("address_id"));
            }

			orderMainPageBean.setOrder_id(bsonObject.getString("order_id"));
            orderMainPageBean.setPostage_id(bsonObject.getString("postage_id"));
			BasicBSONList commodityList = (BasicBSONList) bsonObject.get("commoditys");
            orderMainPageBean.setCommoditys(commodityList);
            ArrayList<String> urlList = new ArrayList<String>();
            float money = 0.0f;
            int yubi = 0;
            // Totals cover only items not marked present, each adding money times number and yubi
            // times number. If Constants.getRealFloat yields 2 for number, 9.5 for money and 3 for
            // yubi, money grows by 19.0 and yubi by 6. number and yubi are truncated to int before
            // multiplying.
            for(Object item:commodityList){
                BasicBSONObject commodity=(BasicBSONObject)item;
                BasicBSONObject commodityInfo = (BasicBSONObject) commodity.get("commodity_info");
                boolean isPresent = commodity.containsField("present")?commodity.getInt("present")==1:false;
                if(!isPresent){
                    int number =(int) Constants.getRealFloat(commodity.getString("number"));
                    int itemYubi = (int)Constants.getRealFloat(commodity.getString("yubi"));
                    money += (Constants.getRealFloat(commodity.getString("money"))*number);
                    yubi +=(number*itemYubi);
                }
                // Every commodity, present or not, adds exactly one URL: the path of the first
                // entry in the image map's iteration order, or an empty string. urlList therefore
                // stays index-aligned with commodityList.
                BasicBSONObject imageMap =(BasicBSONObject) commodityInfo.get("image");
                Iterator<String> iter = imageMap.keySet().iterator();
                if(iter.hasNext()) {
                    BasicBSONObject image = (BasicBSONObject) imageMap.get(iter.next());
                    urlList.add(image.getString("path"));
                }else{
                    //没有封面图片 直接将图片路径置空
                    urlList.add("");
                }
            }
            // pay_type is read only when present; otherwise the bean keeps its default.
            if(bsonObject.containsField("pay_type")){
                orderMainPageBean.setPay_type(bsonObject.getInt("pay_type"));
            }
            orderMainPageBean.setUrlList(urlList);
            orderMainPageBean.setMoney(money);
            orderMainPageBean.setYubi(yubi);
            if(orderMainPageBean.getState()!=1||orderMainPageBean.getState()!=0){
                if(orderMainPageBean.getPay_type()==1){
                    if(bsonObject.containsField("pay_yubi"))
                        orderMainPageBean.setYubi(bsonObject.getInt("pay_yubi"));
                }
            }
            // num counts commodity entries, not the summed quantities.
            orderMainPageBean.setNum(commodityList.size());
            if(bsonObject.containsField("express")){
                BasicBSONObject express = (BasicBSONObject) bsonObject.get("express");
                orderMainPageBean.setExpress_name(express.getString("name"));
                orderMainPageBean.setExpress_no(express.getString("no"));
                orderMainPageBean.setExpress_code(express.getString("code"));
            }
            orderMainPageBeanArrayList.add(orderMainPageBean);
        }
        refresh(orderMainPageBeanArrayList);
    }

    private void refresh(final ArrayList<OrderMainPageBean> orderMainPageBeanArrayList) {
        OrderMainPageActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and refills the list the adapter holds; removeAll with
                // itself as argument empties it before the new beans are added.
                arrayList.removeAll(arrayList);
                arrayList.addAll(orderMainPageBeanArrayList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class OrderMainPageListener implements OrderMainPageAdapter.OrderMainPageItemClickListener {

        @Override
        public void onItemClick(int position, int id) {

        }
    }

    /**
     * States 0 and 1 go to the settlement screen and every other state to the details screen; both
     * receive the same set of extras.
     */
    private void onItemOnClick(OrderMainPageBean orderMainPageBean){
        Intent intent;
        if(orderMainPageBean.getState()==0 || orderMainPageBean.getState()==1){
            intent = new Intent(OrderMainPageActivity.this, ShopSettleActivity.class);
        }else{
            intent = new Intent(OrderMainPageActivity.this, OrderDetailsActivity.class);
        }
        intent.putExtra("state",orderMainPageBean.getState());
        intent.putExtra("province",orderMainPageBean.getProvince());
        intent.putExtra("city",orderMainPageBean.getCity());
        intent.putExtra("area",orderMainPageBean.getArea());
        intent.putExtra("address",orderMainPageBean.getAddress());
        intent.putExtra("contact",orderMainPageBean.getContact());
        intent.putExtra("contact_phone",orderMainPageBean.getContact_phone());
        intent.putExtra("address_id",orderMainPageBean.getAddress_id());
        intent.putExtra("pay_type",orderMainPageBean.getPay_type());
        intent.putExtra("money",orderMainPageBean.getMoney());
        intent.putExtra("yubi",orderMainPageBean.getYubi());
        intent.putExtra("express_name",orderMainPageBean.getExpress_name());
        intent.putExtra("express_no",orderMainPageBean.getExpress_no());
        intent.putExtra("express_code",orderMainPageBean.getExpress_code());
        intent.putExtra("order_id", orderMainPageBean.getOrder_id());

        intent.putExtra("return_state",orderMainPageBean.getReturn_state());
        intent.putExtra("return_id", orderMainPageBean.getReturn_id());
        intent.putExtra("return_type",orderMainPageBean.getReturn_type());

        intent.putExtra("subject", orderMainPageBean.getSubject());
        intent.putExtra("description", orderMainPageBean.getDescription());

        intent.putExtra("weight", orderMainPageBean.getWeight());
        intent.putExtra("bill_title", orderMainPageBean.getBill_title());
        intent.putExtra("bill_type", orderMainPageBean.getBill_type());
        intent.putExtra("postage_name",orderMainPageBean.getPostage_name());
        intent.putExtra("postage",orderMainPageBean.getPostage());

        intent.putExtra("postage_id",orderMainPageBean.getPostage_id());
        intent.putExtra("send_time",orderMainPageBean.getSend_time());


        // wuliuObject is sent as its string form, and only when the bean has one.
        if(orderMainPageBean.getWuliuObject()!=null){
            intent.putExtra("wuliuObject",orderMainPageBean.getWuliuObject().toString());
        }

        // Commodities travel as BSON bytes: the list is wrapped in an object under the key list
        // and encoded, so the receiver must decode it and read list.
        BasicBSONList commoditys=orderMainPageBean.getCommoditys();
        if(commoditys!=null){
            BasicBSONObject object=new BasicBSONObject();
            object.put("list", orderMainPageBean.getCommoditys());
            intent.putExtra("commoditys", BSON.encode(object));
        }

        startActivity(intent);
    }

    /**
     * Created on the first long-press deletion and reused afterwards.
     */
    private YZMDialog addServerDialog;

}
