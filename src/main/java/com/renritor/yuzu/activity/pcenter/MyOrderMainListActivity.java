/*
 * Shows a fixed menu of order-related entries built as BSON objects and displayed through
 * MyOrderMainListAdapter. Each entry stores a name, a viewType, an optional icon resource and an
 * optCode. A tap reads the optCode of the tapped item and opens the matching activity, logging a
 * MobclickAgent event for some of them. initBaseData must run before the adapter is attached,
 * because that is where the adapter is created.
 */
package com.renritor.yuzu.activity.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.orderform.OrderFormActivity;
import com.renritor.yuzu.activity.secondhand.SecondMyPublishGoodsActivity;
import com.renritor.yuzu.activity.secondhand.SecondOrderListActivity;
import com.renritor.yuzu.activity.shop.ShopMyAddressActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaOrderListActivity;
import com.renritor.yuzu.adapter.pcenter.MyOrderMainListAdapter;
import com.renritor.yuzu.util.Constants;
import com.umeng.analytics.MobclickAgent;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MyOrderMainListActivity extends ListBaseActivity {

	MyOrderMainListAdapter adapter = null;
	/**
	 * Passed as the "remaind_num" extra for optCode 2. secondtap1 is passed for optCode 4.
	 */
	private String secondtap = "";
	private String secondtap1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BasicBSONObject accountObject = Constants.userAccount;
		BasicBSONObject userObject = Constants.userInfo;
		// This creates adapter, so it must come before setAdapter below or the list would get
		// null.
		initBaseData();

		ivTitleName.setText("我的订单");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});

		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				BasicBSONObject obj = (BasicBSONObject) adapter.getItem(position);
				// A missing optCode reads as 0. The "row" and "view" separator entries are built
				// with optCode 0, so tapping them does nothing.
				int type = obj.getInt("optCode", 0);
				if (type == 0) {
					return;
				}

				// Codes 1 to 5 match the entries built in initBaseData. Any other value falls
				// through without action.
				switch (type) {
				case 1:
					gotoOrder();
					break;
				case 2:
					gotoSecondOrderList(true, secondtap);
					break;
				case 3:
					gotoMyPublish();
					break;
				case 4:
					gotoSecondOrderList(false, secondtap1);
					break;	
				case 5:
					gotoAddressList();
					break;	
				case 6:
					openUsrsaOrderList();
					break;	
				}

			}
		});

	}

	private void initBaseData() {
		BasicBSONList list = new BasicBSONList();
		// The viewType values stored here are 0 for the leading "row" entry, 1 for regular entries
		// and 2 for the "view" separator.
		list.add(generateOrderItem("row", 0, 0, 0));
		list.add(generateOrderItem("商城订单", 1, R.drawable.list_icon_maill, 1));
		list.add(generateOrderItem("二手订单", 1, R.drawable.list_icon_used, 2));
		list.add(generateOrderItem("我发布的", 1, R.drawable.list_icon_upload, 3));
		list.add(generateOrderItem("退货管理", 1, R.drawable.list_icon_return, 4));
		list.add(generateOrderItem("view", 2, 0, 0));
		// resId is 0 here, so this entry gets no "resId" key.
		list.add(generateOrderItem("收货地址", 1, 0, 5));
		adapter = new MyOrderMainListAdapter(this, list);
	}

	private BasicBSONObject generateOrderItem(String name, int type, int resId,int optCode) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("name", name);
		object.put("viewType", type);
		// Only positive ids are stored. A 0 omits the key entirely rather than storing 0.
		if (resId > 0) {
			object.put("resId", resId);
		}
		object.put("optCode", optCode);
		return object;
	}

	private void gotoOrder() {
		Intent intent = new Intent();
		intent.setClass(this, OrderFormActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(MyOrderMainListActivity.this, "mob_my_order");
	}

	private void gotoSecondOrderList(boolean isOrder, String remaind_num) {
		Intent intent = new Intent();
		intent.setClass(this, SecondOrderListActivity.class);
		intent.putExtra("isOrder", isOrder);
		intent.putExtra("remaind_num", remaind_num);
		startActivity(intent);
		// The event name follows isOrder: true (optCode 2) logs the order list, and false (optCode
		// 4) logs the return list.
		MobclickAgent.onEvent(MyOrderMainListActivity.this, isOrder?"mob_second_orderlist":"mob_second_return_orderlist");
	}
	
	private void gotoMyPublish() {
		Intent intent = new Intent();
		intent.setClass(this, SecondMyPublishGoodsActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(MyOrderMainListActivity.this, "mob_mypublish_second");
	}
	
	private void openUsrsaOrderList(){
		Intent intent = new Intent();
		intent.setClass(this, UsrsaOrderListActivity.class);
		// Opens UsrsaOrderListActivity with the extra viewType 1.
		intent.putExtra("viewType", 1);
		startActivity(intent);
	}
	
	private void gotoAddressList() {
		Intent intent = new Intent(this,ShopMyAddressActivity.class);
		intent.putExtra("viewType", 0);
		// The address list is opened with viewType 0 and request code 125.
		startActivityForResult(intent, 125);
	}
}
