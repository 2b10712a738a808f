/*
 * Shows delivery options for the user to pick, in one of two modes chosen by the "type" extra.
 * With type 0 the "commoditys" BSON bytes are decoded into bsList, which getList groups and
 * getFreeWeight turns into a free-shipping weight. loadData then fetches carriers with
 * per-province freight rules on a worker thread, dealData builds beans, and refresh swaps them
 * into the shared list on the UI thread, where setPrice prices each one. Any other type fills the
 * list with a fixed set of carrier names and keys and no prices. Tapping a row returns its postage
 * id, name, key and value as RESULT_OK.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ShopChooseExpressWayAdapter;
import com.renritor.yuzu.bean.ShopCalculateFreightBean;
import com.renritor.yuzu.bean.ShopChooseExpressWayBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ShopChooseExpressWayActivity extends BaseActivity{

	ShopChooseExpressWayAdapter adapter;
	ListView listView;
	ArrayList<ShopChooseExpressWayBean> list = new ArrayList<ShopChooseExpressWayBean>();
	String province = "";
	float weight;
	int type;
	/**
	 * Accumulated by getFreeWeight from complete free-shipping bundles; stays 0 when no group
	 * reaches its threshold.
	 */
	float freeWeight;//包邮最大重量
	/**
	 * Written when setPrice reaches the default carrier and read for every later non-default
	 * carrier, so a default carrier must come earlier in the list for its price to be subtracted.
	 */
	float defaultPrice;//默认快递费用
	BasicBSONList bsList;
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.yuzu_shop_myaddress);
		// The fallback is the field's own initial value, 0.
		weight = getIntent().getFloatExtra("weight", weight);
		type = getIntent().getIntExtra("type",0);
		province = getIntent().getStringExtra("province");
		byte[] bytes= getIntent().getByteArrayExtra("commoditys");
		// Type 0 needs this extra, because getList iterates bsList directly.
		if(bytes != null){
			BasicBSONObject bBasicBSONObject = (BasicBSONObject) BSON.decode(bytes);
			bsList = (BasicBSONList) bBasicBSONObject.get("list");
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
			public void onClick(View paramView) {
				finish();
			}
		});
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ShopChooseExpressWayAdapter(this, list, type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long arg3) {
				ShopChooseExpressWayBean expressWay = list.get(position);
				Intent intent = new Intent();
				intent.putExtra("postage_id", expressWay.getPostage_id());
				intent.putExtra("expressWay", expressWay.getExpressWay());
				intent.putExtra("expressKey", expressWay.getExpressKey());
				intent.putExtra("value", expressWay.getValue());
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		super.initView();
		// In type 0, freeWeight must be computed before loadData, since setPrice reads it once the
		// carriers arrive.
		if(type == 0){
			BasicBSONList commoditys = getList();
			getFreeWeight(commoditys);
			loadData();
		}else{
			setExpressData();
		}
	}
	
	/**
	 * 归类commoditys
	 */
	private BasicBSONList getList(){
		// Merges items that share both the free-shipping threshold and the per-item weight,
		// summing their counts; for example two entries with freepost 3, weight 0.5 and numbers 2
		// and 2 become one group with number 4.
		BasicBSONList commoditys = new BasicBSONList();
		Iterator<Object> it = bsList.iterator();
		while(it.hasNext()){
			BasicBSONObject object = (BasicBSONObject) it.next();
			// A missing threshold is treated as 0, which getFreeWeight later skips.
			int freepost = object.getInt("freepost",0);//包邮基数
			double singleWeight = object.getDouble("weight");
			// The source count is a string and is parsed here; a non-numeric value throws
			// NumberFormatException, while grouped entries store the count as an int.
			int number = Integer.parseInt(object.getString("number"));//数量
			
			boolean flag = true;
			Iterator<Object> i = commoditys.iterator();
			while(i.hasNext()){
				BasicBSONObject o = (BasicBSONObject) i.next();
				if(o.getInt("freepost") == freepost){
					if(o.getDouble("singleWeight") == singleWeight){
						o.put("number",o.getInt("number")+number);
						flag = false;
					}
				}
			}
			
			if(flag == true){
				BasicBSONObject bean = new BasicBSONObject();
				bean.put("freepost", freepost);
				bean.put("singleWeight", singleWeight);
				bean.put("number", number);
				commoditys.add(bean);
			}
		}
		return commoditys;
	}
	
	/**
	 * 计算包邮重量（同组商品数量不小于包邮基数时计入）
	 */
	private void getFreeWeight(BasicBSONList commoditys){
		if(commoditys == null){
			return;
		}
		if(commoditys.size() == 0){
			return;
		}
		Iterator<Object> it = commoditys.iterator();
		while(it.hasNext()){
			BasicBSONObject object = (BasicBSONObject) it.next();
			int freepost = object.getInt("freepost",0);//包邮基数
			double singleWeight = object.getDouble("singleWeight");
			int number = object.getInt("number");
			// number/freepost is integer division, giving whole bundles; a bundle lighter than 1
			// counts as 1 each, otherwise as its real weight. Example: freepost 3, number 7,
			// singleWeight 0.2 gives 2 bundles of 0.6, adding 2; with singleWeight 0.5 the bundles
			// weigh 1.5, adding 3.
			if(freepost != 0 && freepost <= number){
				if(freepost*singleWeight < 1){
					freeWeight += number/freepost;
				}else{
					freeWeight += (number/freepost)*(freepost*singleWeight);
				}
			}
		}
	}
	
	private void setExpressData() {
		//获取快递方式对应的名称
		list.add(getBean("顺丰快递", "shunfeng"));
		list.add(getBean("圆通快递", "yuantong"));
		list.add(getBean("申通快递", "shentong"));
		list.add(getBean("EMS", "ems"));
		list.add(getBean("韵达快递", "yunda"));
		list.add(getBean("天天快递", "tiantian"));
		list.add(getBean("中通快递", "zhongtong"));
		list.add(getBean("全峰快递", "quanfeng"));
		list.add(getBean("宅急送", "zjs"));
		list.add(getBean("优速", "yousu"));
		list.add(getBean("中铁快运", "zhongtie"));
		list.add(getBean("国际快递", "fedex"));
		list.add(getBean("汇通快递", "huitong"));
		list.add(getBean("其他", "qita"));
		adapter.notifyDataSetChanged();
	}
	
	private ShopChooseExpressWayBean getBean(String expressWay,String expressKey){
		ShopChooseExpressWayBean bean = new ShopChooseExpressWayBean();
		bean.setExpressWay(expressWay);
		bean.setExpressKey(expressKey);
		return bean;
	}
	
	@Override
	public void loadData() {
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				// Runs on the worker thread, so dealData also runs there; the shared list is only
				// touched inside refresh's UI-thread runnable.
				BasicBSONObject object = DataBaseHelper.getLogisticsWay();
				if(object.getInt("ok") > 0){
					BasicBSONList data = (BasicBSONList) object.get("list");
					dealData(data);
				}else{
					ToastUtil.show(ShopChooseExpressWayActivity.this, object.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
		super.loadData();
	}
	
	@Override
	public void dealData(BasicBSONList data){
		ArrayList<ShopChooseExpressWayBean> listItems = new ArrayList<ShopChooseExpressWayBean>();
		Iterator<Object> iterator = data.iterator();
		while(iterator.hasNext()){
			BasicBSONObject object = (BasicBSONObject) iterator.next();
			ShopChooseExpressWayBean bean = new ShopChooseExpressWayBean();
			// Only the presence of the "default" key matters, not its value.
			if(object.containsField("default")){
				bean.setDefault(true);
			}else{
				bean.setDefault(false);
			}
			bean.setExpressWay(object.getString("name"));
			bean.setPostage_id(object.getString("postage_id"));
			BasicBSONList rules = (BasicBSONList) object.get("rule");
			ArrayList<ShopCalculateFreightBean> freightList = new ArrayList<ShopCalculateFreightBean>();
			Iterator<Object> rulesIt = rules.iterator();
			while(rulesIt.hasNext()){
				ShopCalculateFreightBean freightBean = new ShopCalculateFreightBean();
				BasicBSONObject ruleObject = (BasicBSONObject) rulesIt.next();
				// Each rule's "stat" entries are the province names that the rule applies to,
				// later matched by getCityRule.
				BasicBSONList statList = (BasicBSONList) ruleObject.get("stat");
				ArrayList<String> province = new ArrayList<String>();
				Iterator<Object> it = statList.iterator();
				while(it.hasNext()){
					province.add((String) it.next());
				}
				freightBean.setProvince(province);
				freightBean.setPrice1((float) ruleObject.getDouble("price1"));
				freightBean.setPrice2((float) ruleObject.getDouble("price2"));
				freightBean.setPrice3((float) ruleObject.getDouble("price3"));
				freightList.add(freightBean);
			}
			bean.setFreightList(freightList);

			listItems.add(bean);
		}
		refresh(listItems);
	}
	
	private void setPrice() {
		Iterator<ShopChooseExpressWayBean> iterator = list.iterator();
		while(iterator.hasNext()){
			ShopChooseExpressWayBean bean = iterator.next();
			// With no free weight each carrier gets its full price for the order weight.
			if(freeWeight == 0){
				bean.setValue(calculatePrice(province,weight,bean.getFreightList()));
				bean.setValue_text(bean.getValue() + "元");
			}else{
				// Order heavier than the free weight: the default carrier charges only price3 per
				// unit of the excess, and other carriers add the difference between their price
				// and the default's for the free portion.
				if(freeWeight < weight){
					float f = 0;
					if(bean.isDefault()){
						defaultPrice = calculatePrice(province, freeWeight, bean.getFreightList());
					}
					f = calculateOtherPrice(province, weight - freeWeight,bean.isDefault(),bean.getFreightList());
					bean.setValue(f);
					bean.setValue_text("需补差价" + f + "元");
				}else{
					// Order covered by the free weight: the default carrier is free, and each
					// other carrier costs its full price minus the default's price for the same
					// weight.
					if(bean.isDefault()){
						defaultPrice = calculatePrice(province, weight, bean.getFreightList());
						bean.setValue(0);
						bean.setValue_text("包邮");
					}else{
						float f = calculatePrice(province,weight,bean.getFreightList()) - defaultPrice;
						bean.setValue(f);
						bean.setValue_text("需补差价" + bean.getValue() + "元");
					}
				}
			}
		}
		// The adapter refresh must run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 超出包邮重量部分的快递费用
	 */
	private float calculateOtherPrice(String city,float weight,boolean isDefault,ArrayList<ShopCalculateFreightBean> list){
		// A null rule means no province matched, and the price falls back to 0.
		ShopCalculateFreightBean freightBean = getCityRule(list);
		if (freightBean == null) {
			return 0;
		}
		if(isDefault){
			return freightBean.getPrice3() * weight;
		}else{
			return freightBean.getPrice3() * weight + calculatePrice(city,freeWeight,list) - defaultPrice;
		}
	}
	
	private void refresh(final ArrayList<ShopChooseExpressWayBean> list){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clears and refills the existing list object because the adapter was built around
				// this same instance.
				ShopChooseExpressWayActivity.this.list.clear();
				ShopChooseExpressWayActivity.this.list.addAll(list);
				setPrice();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 计算快递费用
	 */
	private float calculatePrice(String city,float weight,ArrayList<ShopCalculateFreightBean> list){
		// 按0.1 1.1递增
		ShopCalculateFreightBean freightBean = getCityRule(list);
		if (freightBean == null) {
			return 0;
		}
		// Tiers: up to 0.1 costs price1, up to 1.1 costs price2, and beyond that each started unit
		// above 1.1 adds price3. Example: weight 2.5 gives ceil(1.4) = 2, so price2 + 2 × price3.
		if (weight <= 0.1) {
			return freightBean.getPrice1();
		} else if (weight <= 1.1) {
			return freightBean.getPrice2();
		} else {
			double n1 = Math.ceil(weight - 1.1);
			float n2 = freightBean.getPrice3();
			return (float) (freightBean.getPrice2() + n1 * n2);
		}
	}
	
	private ShopCalculateFreightBean getCityRule(ArrayList<ShopCalculateFreightBean> list){
		ShopCalculateFreightBean freightBean = null;
		for (ShopCalculateFreightBean bean : list) {
			for (String str : bean.getProvince()) {
				// A rule matches when the names are equal or either contains the other, so a
				// shorter province name matches a longer form of it; the loops do not stop, so the
				// last matching rule wins.
				if (province.equals(str) || province.contains(str) || str.contains(province)) {
					freightBean = bean;
				}
			}
		}
		return freightBean;
	}

}
