/*
 * Shows the balance from data in a header above a paged list of withdrawal records, and withdraws
 * the whole balance on the button. loadData requests a page of limit rows, using the rows already
 * shown as skip; dealData tags them viewType 3 and refreshAdapter appends them. After a successful
 * withdrawal the balance is reduced, the list is cleared and loadData runs again.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaCenterAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 说明: 提现
 */
public class UsrsaWithDrawCashActivity extends ListBaseActivity implements
		View.OnClickListener {
	/**
	 * limit is the page size; skip is recomputed from dataList on every load.
	 */
	private int limit = 20, skip = 0;
	private TextView mUsrsaBalance;
	private Button mBlueButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		// Must run before the header is filled, since the balance text and the button check read
		// data.
		parseIntentData();
		ivTitleName.setText("提现");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		View view = inflater.inflate(
				R.layout.zyl_usrsa_withdrawcash_head_layout, null);
		mUsrsaBalance = (TextView) view.findViewById(R.id.mUsrsaBalance);
		mBlueButton = (Button) view.findViewById(R.id.mBlueButton);
		mBlueButton.setOnClickListener(this);
		mBlueButton.setText("立即提现");
		mXAdapter = new UsrsaCenterAdapter(this, dataList);
		getListView().setAdapter(mXAdapter);
		if (data != null)
			mUsrsaBalance.setText(data.getString("balance") + "元");
		getTop_content().addView(view);
		getTop_content().setVisibility(View.VISIBLE);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBlueButton:
			// No request is sent when data is missing or the balance is zero or less.
			if (data == null || data.getDouble("balance") <= 0.0) {
				ToastUtil.show(this, "额度已提完！");
				return;
			}
			gotoWithCash();
			break;
		}
	}

	@Override
	public void loadData() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// 列表首项为占位条目，不计入偏移
				skip = dataList.size() > 0 ? dataList.size() - 1 : 0;
				// For example, after one full page dataList holds the spacer plus 20 records, so
				// skip is 20 and the next request asks for records 20 to 39.
				BasicBSONObject object = DataBaseHelper
						.queryUsrsaWithDrawCashList(limit, skip);
				// Hidden before the result is checked, so it also goes away on failure.
				hiddenProgressBar();
				if (object.getInt("ok", 0) > 0) {
					BasicBSONList xlist = (BasicBSONList) object.get("list");
					dealData(xlist);
				}
			}
		});
	}

	@Override
	public void dealData(BasicBSONList list) {
		// An empty page adds nothing, not even the spacer row.
		if (list == null || list.size() == 0)
			return;
		for (Object bson : list) {
			BasicBSONObject ob = (BasicBSONObject) bson;
			ob.put("viewType", 3);
		}
		refreshAdapter(list);
	}

	@Override
	public void refreshAdapter(final BasicBSONList xlist) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// The spacer row here is 15 high, unlike the 5 used in the other lists.
				if (dataList.size() == 0) {
					BasicBSONObject item = new BasicBSONObject();
					item.put("viewType", 0);
					item.put("height", 15);
					dataList.add(item);
				}
				dataList.addAll(xlist);
				mXAdapter.notifyDataSetChanged();
			}
		});
	}

	private void clearAdapter() {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				mXAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 说明：提现
	 */
	private void gotoWithCash() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// The whole balance is requested; on success the stored balance becomes balance
				// minus amount, e.g. 120.5 minus 120.5 gives 0.0.
				final double amount = data.getDouble("balance");
				BasicBSONObject object = DataBaseHelper
						.usrsaWithDrawCash(amount);
				if (object.getInt("ok", 0) > 0) {
					data.put("balance", data.getDouble("balance") - amount);
					// Emptying dataList makes the following loadData compute skip as 0 once the
					// clear has run, so the records reload from the start.
					clearAdapter();
					runUIThread(new Runnable() {
						@Override
						public void run() {
							mUsrsaBalance.setText(data.getString("balance") + "元");
							loadData();
						}
					});
				}
				hiddenProgressBar();
				// The server's "error" string is shown on success and failure alike.
				ToastUtil.show(UsrsaWithDrawCashActivity.this,
						object.getString("error"));

			}
		});
	}
}
