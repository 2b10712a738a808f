/*
 * Lists purchasable services loaded once on a worker thread, tags each as viewType 2 and shows
 * them after a spacer row. Tapping a service passes it as BSON bytes to PaymentActivity and closes
 * this screen. The title views, dataList and mXAdapter come from ListBaseActivity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaBrandsAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 说明: 购买服务
 */
public class UsrsaPurchaseServiceActivity extends ListBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		ivTitleName.setText("购买服务");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);

		mXAdapter = new UsrsaBrandsAdapter(this, dataList);
		getListView().setAdapter(mXAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				purchaseService(position);
			}
		});
		queryUsrsaPurchaseService();
	}

	@Override
	public void dealData(BasicBSONList list) {
		if (list == null || list.size() == 0)
			return;
		for (Object bson : list) {
			BasicBSONObject ob = (BasicBSONObject) bson;
			// viewType 2 marks the rows that purchaseService acts on.
			ob.put("viewType", 2);
		}
	}

	private void queryUsrsaPurchaseService() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject object = DataBaseHelper
						.getUsrsaPurchaseService();
				if (object.getInt("ok", 0) > 0) {
					BasicBSONList list = (BasicBSONList) object.get("list");
					dealData(list);
					// dealData only tags the rows in place; refreshAdapter then appends the same
					// list on the UI thread.
					refreshAdapter(list);
				}
			}
		});
	}

	@Override
	public void refreshAdapter(final BasicBSONList xlist) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// Inserts a spacer row (viewType 0, height 5) into an empty list, so the first
				// service sits at index 1.
				if (dataList.size() == 0) {
					BasicBSONObject item = new BasicBSONObject();
					item.put("viewType", 0);
					item.put("height", 5);
					dataList.add(item);
				}
				dataList.addAll(xlist);
				mXAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 说明：购买服务
	 * 
	 * @param position
	 */
	private void purchaseService(int position) {
		BasicBSONObject item = (BasicBSONObject) dataList.get(position);
		int type = item.getInt("viewType", 0);
		// The spacer row at position 0 has viewType 0 and is ignored.
		switch (type) {
		case 2:
			Intent intent = new Intent();
			intent.putExtra("data", BSON.encode(item));
			intent.setClass(this, PaymentActivity.class);
			startActivity(intent);
			// Finishing here means pressing back from the payment screen does not return to this
			// list.
			finish();
			break;
		}
	}
}
