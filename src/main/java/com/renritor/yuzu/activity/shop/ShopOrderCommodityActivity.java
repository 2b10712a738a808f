/*
 * Lists the goods in one order, taken from a BSON byte array passed in the "commoditys" extra.
 * onCreate decodes that array's "list" before initView binds the title bar and adapter and then
 * calls loadData. loadData turns each entry into a ShopShoppingCartBean and passes the batch to
 * refresh, which replaces the adapter's list and redraws it.
 */
package com.renritor.yuzu.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.ShopOrderCommodityAdapter;
import com.renritor.yuzu.bean.ShopShoppingCartBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ShopOrderCommodityActivity extends BaseActivity{

	ListView listView;
	ShopOrderCommodityAdapter adapter;
	ArrayList<ShopShoppingCartBean> list = new ArrayList<ShopShoppingCartBean>();
	
	BasicBSONList bsList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_shop_order_commodity);
		// This local variable shadows the list field and holds the encoded bytes, not beans.
		byte[] list = getIntent().getByteArrayExtra("commoditys");
		// Without the extra, bsList stays null and loadData returns early, leaving the list empty.
		if(list!=null){
			BasicBSONObject ob = (BasicBSONObject) BSON.decode(list);
			bsList = (BasicBSONList)ob.get("list");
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
		// Called synchronously here so the adapter already exists when refresh notifies it.
		loadData();
	}


	@Override
	public void loadData() {
		if(bsList==null){
			return;
		}
		
		ArrayList<ShopShoppingCartBean> tempList = new ArrayList<ShopShoppingCartBean>();
		BasicBSONObject ob;
		for (Object list : bsList) {
			ShopShoppingCartBean bean = new ShopShoppingCartBean();
			ob = (BasicBSONObject) list;
			// An item is a gift only when "present" exists and equals 1; otherwise the bean keeps
			// its default.
			if(ob.containsField("present")&&ob.getInt("present")==1){
				bean.setGift(true);
			}
			// "number" arrives as a string. parseInt throws NumberFormatException when it is
			// missing or not numeric.
			int number = Integer.parseInt(ob.getString("number"));
			String standard = ob.getString("standard");
			float money = (float) ob.getDouble("money");
			int yubi = Constants.getRealInt(ob.getString("yubi"));
			bean.setNum(number);
			bean.setStandard(standard);
			bean.setMoney(money);
			bean.setYubi(yubi);
			BasicBSONObject commodity_info = (BasicBSONObject) ob.get("commodity_info");
			bean.setName(commodity_info.getString("name"));
			BasicBSONObject image_list = (BasicBSONObject) commodity_info.get("image");
			// Only the first key's image path is used, so the thumbnail follows the key order of
			// the image object.
			for (String string : image_list.keySet()) {
				BasicBSONObject image = (BasicBSONObject) image_list.get(string);
				String path = image.getString("path");
				bean.setCommodityImage(path);
				break;
			}
			tempList.add(bean);
		}
		refresh(tempList);
		super.loadData();
	}

	private void refresh(final ArrayList<ShopShoppingCartBean> tempList) {
		// loadData already runs on the UI thread here, and runOnUiThread runs the task at once in
		// that case.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				list.removeAll(list);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}

}
