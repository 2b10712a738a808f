/*
 * Shows a read-only list of the items in an order, passed in as a BSON-encoded byte array under
 * the extra "commoditys". onCreate decodes the document's "list" array, and initView sets up the
 * adapter and then calls loadData. loadData maps each entry to a ShopShoppingCartBean, and refresh
 * swaps the results into the adapter's list. Without the extra, bsList stays null and the list
 * stays empty.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ShopOrderCommodityAdapter;
import com.renritor.yuzu.bean.ShopShoppingCartBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ShopOrderCommodityActivity extends BaseActivity {

	ListView listView;
	ShopOrderCommodityAdapter adapter;
	BasicBSONList bsList;
	ArrayList<ShopShoppingCartBean> list = new ArrayList<ShopShoppingCartBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_shop_order_commodity);
		// Expected to hold a BSON document whose "list" field is an array of order entries.
		byte[] datas = getIntent().getByteArrayExtra("commoditys");
		if (datas!=null){
			BasicBSONObject bsObj = (BasicBSONObject) BSON.decode(datas);
			bsList = (BasicBSONList) bsObj.get("list");
			MLog.i("完成列表", bsList.toString());
		}
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("订单商品");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ShopOrderCommodityAdapter(this, list);
		listView.setAdapter(adapter);
		super.initView();
		loadData();
	}
	
	@Override
	public void loadData() {
		// The extra was absent, so there is nothing to convert.
		if (bsList==null){
			return;
		}
		ArrayList<ShopShoppingCartBean> tempList = new ArrayList<ShopShoppingCartBean>();
		for(Object objs:bsList){
			ShopShoppingCartBean bean = new ShopShoppingCartBean();
			BasicBSONObject obe = (BasicBSONObject) objs;
			// "present" is optional; only the value 1 marks the item as a gift, and any other
			// value leaves the bean's default.
			if (obe.containsField("present")) { 
				//是赠品
				if (obe.getInt("present")==1) {
					bean.setGift(true);
				}
			}
			// "number" arrives as a string, and Integer.parseInt throws NumberFormatException if
			// it is not a plain integer.
			int num = Integer.parseInt(obe.getString("number"));
			String standard = obe.getString("standard");
			// The money value is narrowed from double to float for the bean.
			float money = (float) obe.getDouble("money");
			int yubi = Constants.getRealInt(obe.getString("yubi"));
			bean.setNum(num);
			bean.setStandard(standard);
			bean.setMoney(money);
			bean.setYubi(yubi);
			BasicBSONObject commodityObj = (BasicBSONObject) obe.get("commodity_info");
			bean.setName(commodityObj.getString("name"));
			BasicBSONObject imageObj = (BasicBSONObject) commodityObj.get("image");
			// 只取第一张图片
			for(String key:imageObj.keySet()){
				BasicBSONObject imgObj = (BasicBSONObject) imageObj.get(key);
				bean.setCommodityImage(imgObj.getString("path"));
				break;
			}
			tempList.add(bean);
		}
		// loadData runs on the UI thread from initView, and there runOnUiThread executes the
		// refresh at once.
		refresh(tempList);
		super.loadData();
	}
	
	private void refresh(final ArrayList<ShopShoppingCartBean> tempList){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Emptied in place, so the adapter keeps the same list instance.
				list.removeAll(list);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
