/*
 * Shows one order as a list of rows and lets the buyer submit it. initView reads the "viewType"
 * extra and wires the list, the bottom button and the phone-call row. parseNewOrderData then turns
 * the base activity's data object into row maps through generateServiceItem and passes them to
 * refreshAdapter. Submitting sends the commodities and the note row's text from a worker thread;
 * on success openPayMent encodes the returned order for PaymentActivity and closes this screen.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaOrderDetailAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 作用：订单详情界面
 */

public class UsrsaOrderDetailActivity extends ListBaseActivity implements
		View.OnClickListener {

	private Button mBlueButton = null;
	/**
	 * Mode passed by the caller: 0 enables submitting, while 4 hides the submit button and marks
	 * the contact row's info as not "isUsrsa".
	 */
	private int viewType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		parseIntentData();
		Intent mIntent = getIntent();
		viewType = mIntent.getIntExtra("viewType", 0);
		ivTitleName.setText("订单详情");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		mXAdapter = new UsrsaOrderDetailAdapter(this, dataList);
		getListView().setAdapter(mXAdapter);
		mXAdapter.setAdapterViewType(viewType);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// Only view type 3 reacts to a tap; that is the contact row, whose "desc" is the
				// user or business info map that holds "phone".
				int type = mXAdapter.getItemViewType(position);
				BasicBSONObject singleObj = (BasicBSONObject) mXAdapter
						.getItem(position);
				switch (type) {
				case 3:
					// 打电话
					final BasicBSONObject boss = (BasicBSONObject) singleObj.get("desc");
					if (boss != null) {
						Constants.showTelPhoneDialog(UsrsaOrderDetailActivity.this, boss.getString("phone"), "您确定要给该用户打电话吗？");
					}
					break;
				default:
					break;
				}
			}
		});

		View botttomView = inflater.inflate(R.layout.zyl_greenbutton_layout,
				null);
		getBottom_content().addView(botttomView);
		getBottom_content().setVisibility(View.VISIBLE);

		mBlueButton = (Button) botttomView.findViewById(R.id.mBlueButton);
		mBlueButton.setText("提交订单");
		mBlueButton.setOnClickListener(this);
		// The button shows only when an order exists, its status is missing or below 1, and the
		// mode isn't 4; e.g. status 0 with viewType 0 shows it, while status 1 hides it.
		boolean isHide = data == null || data.getInt("status", -1) >= 1
				|| viewType == 4 ? true : false;
		mBlueButton.setVisibility(isHide ? View.GONE : View.VISIBLE);

		parseNewOrderData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBlueButton:
			// 提交订单
			if (viewType == 0) {
				// Only mode 0 submits; in any other mode a visible button does nothing.
				submitNewOrder();
			}
			break;
		default:
			break;
		}
	}

	private void parseNewOrderData() {
		BasicBSONList xlist = new BasicBSONList();
		BasicBSONObject mObject = null;
		// Rows are built in this order: spacer, note input, spacer, contact info, one row per
		// commodity, then the total. submitNewOrder reads index 1 of dataList, so the note row
		// must stay second.
		mObject = generateServiceItem("", "", 0, 15, 0,
				false, 0);
		xlist.add(mObject);

		// With no saved note, the placeholder hint becomes the row's description.
		String note = data == null || TextUtils.isEmpty(data.getString("note")) ? "备注 选填（限45个字符）" : data.getString("note");
		mObject = generateServiceItem("输入", note, 2, 0, 0, false, 2);
		mObject.put("status", data != null ? data.getInt("status", -1) : -1);
		xlist.add(mObject);

		mObject = generateServiceItem("",  "", 0, 15, 0,
				false, 0);
		xlist.add(mObject);

		BasicBSONObject bo = null;
		if (data != null && data.containsField("user_info")) {
			bo = (BasicBSONObject) data.get("user_info");
		} else if (data != null && data.containsField("business_info")) {
			bo = (BasicBSONObject) data.get("business_info");
		}

		if (bo != null) {
			bo.put("isUsrsa", viewType == 4 ? false : true);
		}
		mObject = generateServiceItem("信息", bo, 3, 0, 0,
				false, 3);
		xlist.add(mObject);

		// The total sums number times price over the commodities, with a missing number counting
		// as 0; e.g. 2 × 10.5 plus 1 × 3 gives 24.0, which is stored back on data as "24.0" and
		// shown in the total row. With no data the list is empty and the total is 0.0.
		BasicBSONList list = data == null ? new BasicBSONList() : (BasicBSONList) data.get("commoditys");
		int size = list.size();
		float price = 0f;
		for (int i = 0; i < size; i++) {
			BasicBSONObject obj = (BasicBSONObject) list.get(i);
			int num = obj.getInt("number", 0);
			double price_temp = obj.getDouble("price");
			price += (num * price_temp);
			mObject = generateServiceItem("订单", list.get(i),
					4, 0, 0, true, 4);
			xlist.add(mObject);
		}

		if (data != null) {
			data.put("sell_price", "" + price);
		}
		mObject = generateServiceItem("总计", "" + price, 5,
				0, 0, false, 5);
		xlist.add(mObject);
		refreshAdapter(xlist);
	}

	/**
	 * Packs one row's fields into a map for the adapter; rows built with isLine false carry no
	 * "line" key at all.
	 */
	private BasicBSONObject generateServiceItem(String title, Object desc,
			int viewType, int height, int resId, boolean isLine, int optCode) {
		BasicBSONObject object = new BasicBSONObject();
		object.put("title", title);
		object.put("desc", desc);
		object.put("viewType", viewType);
		object.put("height", height);
		object.put("resId", resId);
		object.put("optCode", optCode);
		if (isLine) {
			object.put("line", isLine);
		}
		return object;
	}

	/**
	 * 功能：提交订单
	 */
	private void submitNewOrder() {
		if (data == null) {
			return;
		}
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread and reads the note from the "value" field of dataList
				// row 1, the note row.
				BasicBSONObject bo = DataBaseHelper.orderUsrsaServiceItems(
						(BasicBSONList) data.get("commoditys"), ((BasicBSONObject) dataList.get(1))
								.getString("value"));
				// A positive "ok" opens payment; otherwise the "order" field is shown as the
				// message. The progress bar is hidden in either case.
				if (bo.getInt("ok", 0) > 0) {
					openPayMent((BSONObject) bo.get("order_info"));
				} else {
					ToastUtil.show(UsrsaOrderDetailActivity.this, bo.getString("order"));
				}
				hiddenProgressBar();
			}
		});
	}

	/**
	 * 功能：进入支付界面
	 */
	private void openPayMent(final BSONObject object) {

		runUIThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// Copies the order's "price" into "sell_price" before encoding, then finishes this
				// screen so going back doesn't return to the submitted order.
				object.put("sell_price", ((BasicBSONObject) object).getString("price"));
				intent.putExtra("data", BSON.encode(object));
				intent.putExtra("viewType", 1);
				intent.setClass(UsrsaOrderDetailActivity.this,
						PaymentActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void refreshAdapter(final BasicBSONList xlist) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// Appends rather than replaces, so each call adds another full set of rows.
				dataList.addAll(xlist);
				mXAdapter.notifyDataSetChanged();
			}
		});
	}
}
