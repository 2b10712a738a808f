/*
 * Lists orders under four status tabs and drives their payment, cancellation, refund, completion
 * and review. loadData pages orders from the server on a worker thread into allList.
 * splitDataByType filters allList by the selected tab, dealData expands each order into three
 * adapter rows, and refreshAdapter swaps those rows into dataList on the UI thread. Taps start
 * server calls or other screens; a successful status change rewrites the matching order in allList
 * and re-filters. Access to allList is guarded by the activity's monitor, which the synchronized
 * methods and the block in loadData share.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaOrderListAdapter;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.YZMDialog;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 作用：穿线师订单列表界面
 */

public class UsrsaOrderListActivity extends ListBaseActivity {

	private TabWidget mTabWidget;
	/**
	 * Offset for the next page, recomputed from allList's size before each load; with limit 50,
	 * the second load asks from 50.
	 */
	private int skip = 0;
	private int limit = 50;
	/**
	 * A value of 0 selects the own-orders query, the refund dialog and detail mode 4; any other
	 * value selects the ordered-service query, review and detail mode 1.
	 */
	private int viewType = 0;
	/**
	 * Selected tab index, 0 to 3, which splitDataByType maps to an order status.
	 */
	private int showDataType = 0;
	/**
	 * Every order loaded so far across pages, unfiltered; the adapter only sees a filtered,
	 * expanded copy.
	 */
	private BasicBSONList allList = new BasicBSONList();
	private YZMDialog mYZMDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		parseIntentData();
		ivTitleName.setText("穿线师订单");
		viewType = getIntent().getIntExtra("viewType", 0);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		mYZMDialog = new YZMDialog(this);

		View headView = inflater.inflate(R.layout.zyl_usrsa_order_head_layout,
				null);
		getTop_content().addView(headView);
		getTop_content().setVisibility(View.VISIBLE);
		getSwipeRefreshLayout().setVisibility(View.VISIBLE);

		mTabWidget = (TabWidget) headView.findViewById(R.id.mTabWidget);
		mXAdapter = new UsrsaOrderListAdapter(this, dataList);
		mXAdapter.setAdapterViewType(viewType);
		getListView().setAdapter(mXAdapter);
		getListView().setVisibility(View.VISIBLE);

		getSwipeRefreshLayout().setOnLoadListener(
				new SwipeRefreshLayout.OnLoadListener() {

					@Override
					public void onLoad() {
						loadData();
					}
				});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// dealData emits three rows per order: spacer (type 0), order (type 1 or 2) and
				// price/status (type 3). The order behind a type 3 row therefore sits at position
				// - 1.
				int type = mXAdapter.getItemViewType(position);
				final BasicBSONObject singleObj = (BasicBSONObject) mXAdapter
						.getItem(position);
				int status = singleObj.getInt("status", -2);

				if (type == 3) {
					// 用户退款
					if (viewType == 0 && status == 2) {
						mYZMDialog.setTitle("系统提示");
						mYZMDialog.setMessage("您确定要退费给该卖家？");
						mYZMDialog.setConfirm("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Passing 3 makes orderCancel send the refund-cancel request and,
								// on success, set the order's status to 3.
								orderCancel(singleObj, 3);
								mYZMDialog.dismiss();
							}
						});
						mYZMDialog.setCancel("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mYZMDialog.dismiss();
							}
						});
						mYZMDialog.show();
					} else if (viewType == 1
							&& status == 5) {
						// 评价
						final BasicBSONObject orderObj = (BasicBSONObject) mXAdapter
								.getItem(position - 1);
						openComment(orderObj);
					}
				} else if (type == 1
						|| type == 2) {
					// 打开订单详情界面
					Intent intent = new Intent();
					intent.setClass(UsrsaOrderListActivity.this,
							UsrsaOrderDetailActivity.class);
					intent.putExtra("data", BSON.encode(singleObj));
					// Own orders open the detail screen in mode 4, which hides its submit button;
					// all others open it in mode 1.
					intent.putExtra(
							"viewType",
							viewType == 0 ? 4
									: 1);
					startActivity(intent);
				}
			}
		});

		mXAdapter
				.addXAdapterItemOnClickListener(new XAdapter.XAdapterItemOnClickListener() {
					@Override
					public void OnItemClick(int position, View view,
											Object... obj) {
						final BasicBSONObject singleObj = (BasicBSONObject) mXAdapter
								.getItem(position);
						int status = singleObj.getInt("status", -2);
						// obj[0] gives the tapped button's index within the row. Its meaning
						// depends on status: for status 0, index 0 pays and index 1 cancels; for
						// status 1, index 0 requests a refund and index 1 completes.
						int index = Constants.getRealInt(obj[0].toString());

						if (status == 0) {
							if (index == 0) {
								// 去支付
								final BasicBSONObject orderObj = (BasicBSONObject) mXAdapter
										.getItem(position - 1);
								// The buttons sit on the type 3 row, so the full order object is
								// read from the row above it.
								openPayMent(orderObj);
							} else if (index == 1) {
								// 取消订单
								mYZMDialog.setTitle("系统提示");
								mYZMDialog.setMessage("您确定要取消该订单？");
								mYZMDialog.setConfirm("确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Passing -1 selects the plain cancel request. On
												// success the order gets status -1, which no tab
												// shows, so it drops out of the list.
												orderCancel(singleObj,
														-1);
												mYZMDialog.dismiss();
											}
										});
								mYZMDialog.setCancel("取消",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mYZMDialog.dismiss();
											}
										});
								mYZMDialog.show();
							}
						} else if (status == 1) {
							if (index == 0) {
								// 退款
								applyRefund(singleObj);
							} else if (index == 1) {
								// 完成订单
								orderComplete(singleObj);
							}
						}
					}
				});
		addTabItem();
	}

	/**
	 * Sends the refund request and shows the server's "error" text; it leaves the local status
	 * unchanged, so the order stays in its tab until it is set again.
	 */
	private void applyRefund(final BasicBSONObject singleObj) {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject bo = DataBaseHelper.appleRefund(singleObj
						.getString("order_id"));
				ToastUtil.show(UsrsaOrderListActivity.this, bo.getString("error"));
				hiddenProgressBar();
			}
		});
	}

	private void orderComplete(final BasicBSONObject singleObj) {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject bo = DataBaseHelper.orderComplete(singleObj
						.getString("order_id"));
				// Only a positive "ok" moves the order to status 5, the completed tab; the message
				// is shown in both cases.
				if (bo.getInt("ok", 0) > 0) {
					// 改变订单的的状态值
					changeOrderItemStatus(singleObj, 5);
				}
				ToastUtil.show(UsrsaOrderListActivity.this, bo.getString("error"));
				hiddenProgressBar();
			}
		});
	}

	/**
	 * status serves both as the request choice and as the new local status: -1 cancels, and any
	 * other value (3 from the refund dialog) uses the refund-cancel request.
	 */
	private void orderCancel(final BasicBSONObject singleObj, final int status) {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject bo = null;
				if (status == -1) {
					// 取消订单
					bo = DataBaseHelper.orderCancel(singleObj
							.getString("order_id"));
				} else {
					// 退款
					bo = DataBaseHelper.orderUsrsaCancel(singleObj
							.getString("order_id"));
				}

				if (bo.getInt("ok", 0) > 0) {
					// 改变订单状态
					changeOrderItemStatus(singleObj, status);
				}
				ToastUtil.show(UsrsaOrderListActivity.this, bo.getString("error"));
				hiddenProgressBar();
			}
		});
	}

	private void openPayMent(BSONObject object) {
		Intent intent = new Intent();
		object.put("sell_price", ((BasicBSONObject) object).getString("price"));
		intent.putExtra("data", BSON.encode(object));
		intent.putExtra("viewType", 1);
		intent.setClass(UsrsaOrderListActivity.this, PaymentActivity.class);
		// Started for a result with request code 1 so that onActivityResult can mark the paid
		// order as status 1.
		startActivityForResult(intent, 1);
	}

	/**
	 * 功能：更新单个订单的状态值
	 *
	 * @param singleObj 订单
	 * @param status    -1 取消订单 1 已支付 3 用户退款 5 订单完成
	 */
	private synchronized void changeOrderItemStatus(BasicBSONObject singleObj, int status) {
		// Matches on "order_id", updates only the first hit and then re-filters. singleObj may be
		// a price row or a decoded payment result, since only its order_id is read. Calls arrive
		// from worker threads and from onActivityResult, hence the shared lock.
		for (BasicBSONObject object : (Iterable<BasicBSONObject>) (Iterable) allList) {
			if (object.getString("order_id").equals(
					singleObj.getString("order_id"))) {
				object.put("status", status);
				break;
			}
		}
		splitDataByType();
	}

	/**
	 * 功能：评论界面
	 */
	private void openComment(BasicBSONObject singleObj) {
		Intent intent = new Intent();
		intent.putExtra("data", BSON.encode(singleObj));
		intent.setClass(UsrsaOrderListActivity.this,
				UsrsaCommentActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds four tabs in fixed order (awaiting payment, paid, completed, refunding), matching
	 * indices 0 to 3 in splitDataByType, then selects tab 0 and starts the first load.
	 */
	private void addTabItem() {
		View mPayment = inflater.inflate(R.layout.zyl_tabwidget_item_layout,
				null);
		View mContact = inflater.inflate(R.layout.zyl_tabwidget_item_layout,
				null);
		View mExam = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
		View mRefund = inflater.inflate(R.layout.zyl_tabwidget_item_layout,
				null);

		((RadioButton) mPayment.findViewById(R.id.mTabLine))
				.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
		((RadioButton) mContact.findViewById(R.id.mTabLine))
				.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
		((RadioButton) mExam.findViewById(R.id.mTabLine))
				.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
		((RadioButton) mRefund.findViewById(R.id.mTabLine))
				.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);

		((TextView) mPayment.findViewById(R.id.mTextView)).setText("待付款");
		((TextView) mContact.findViewById(R.id.mTextView)).setText("已付款");
		((TextView) mExam.findViewById(R.id.mTextView)).setText("已完成");
		((TextView) mRefund.findViewById(R.id.mTextView)).setText("退款中");

		((TextView) mPayment.findViewById(R.id.mTextView)).setTextSize(14);
		((TextView) mContact.findViewById(R.id.mTextView)).setTextSize(14);
		((TextView) mExam.findViewById(R.id.mTextView)).setTextSize(14);
		((TextView) mRefund.findViewById(R.id.mTextView)).setTextSize(14);

		mTabWidget.addView(mPayment);
		mTabWidget.addView(mContact);
		mTabWidget.addView(mExam);
		mTabWidget.addView(mRefund);

		mTabWidget.setBackgroundColor(Color.parseColor("#ffffff"));

		mTabWidget.getChildTabViewAt(0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabWidgetSelect(0);
					}
				});
		mTabWidget.getChildTabViewAt(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabWidgetSelect(1);
					}
				});

		mTabWidget.getChildTabViewAt(2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabWidgetSelect(2);
					}
				});

		mTabWidget.getChildTabViewAt(3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabWidgetSelect(3);
					}
				});

		mTabWidget.setVisibility(View.VISIBLE);

		// Selecting before loading filters a still empty allList, so the list starts blank until
		// the load finishes.
		tabWidgetSelect(0);
		loadData();
	}

	private void tabWidgetSelect(int position) {
		// Checks only the chosen tab's line indicator and re-filters the orders already loaded,
		// without a new request.
		mTabWidget.setCurrentTab(position);
		showDataType = position;
		int childCount = mTabWidget.getChildCount();
		for (int i = 0; i < childCount; i++) {
			((RadioButton) mTabWidget.getChildTabViewAt(i).findViewById(
					R.id.mTabLine)).setChecked(position == i);
		}
		splitDataByType();
	}

	@Override
	public void loadData() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// skip is read inside the worker thread from the current size, so each load,
				// including pull-to-load, continues after the orders already held.
				skip = allList.size();
				BasicBSONObject bo = null;
				if (viewType == 0) {
					// 自己订单列表
					bo = DataBaseHelper.queryUsrsaSelfOrderedList(limit, skip);
				} else {
					// 订购穿线师订单列表
					bo = DataBaseHelper.queryUsrsaOrderedServiceList(limit,
							skip);
				}
				// Responses without a positive "ok" add nothing, but the refresh/load indicator
				// and the progress bar are still ended.
				if (bo.getInt("ok", 0) > 0) {
					BasicBSONList list = (BasicBSONList) bo.get("list");
					synchronized (UsrsaOrderListActivity.this) {
						allList.addAll(list);
						splitDataByType();
					}
				}
				getSwipeRefreshLayout().endReFreshingOrLoading(false);
				hiddenProgressBar();
			}
		});
	}

	@Override
	public void dealData(BasicBSONList list) {
		// Rewrites list in place as three rows per order; e.g. two orders become six rows: spacer,
		// order, price row, spacer, order, price row. Every spacer is the same map instance.
		if (list == null || list.size() == 0) {
			return;
		}
		BasicBSONList templist = new BasicBSONList();
		BasicBSONObject object = new BasicBSONObject();
		object.put("viewType", 0);
		object.put("height", 15);
		for (Object obj : list) {
			templist.add(object);
			BasicBSONObject tt = (BasicBSONObject) obj;
			BasicBSONList tl = (BasicBSONList) tt.get("commoditys");
			// This writes viewType onto the order object held in allList itself; orders with zero
			// or one commodity get type 1, and orders with more get type 2.
			tt.put("viewType", tl.size() <= 1 ? 1 : 2);
			templist.add(tt);

			// 钱数 状态值
			BasicBSONObject price = new BasicBSONObject();
			// The price row carries its own status and order_id, which the tap handlers read
			// directly.
			price.put("viewType", 3);
			price.put("price", tt.getString("price"));
			price.put("status", tt.getInt("status", -2));
			price.put("order_id", tt.getString("order_id"));
			templist.add(price);
		}
		list.clear();
		list.addAll(templist);
	}

	/**
	 * <p>
	 * 按类型分隔数据
	 * <p>
	 */
	private synchronized void splitDataByType() {
		BasicBSONList ttlist = new BasicBSONList();
		for (BasicBSONObject mRes : (Iterable<BasicBSONObject>) (Iterable) allList) {
			// Tabs map to statuses as tab 0 → 0, tab 1 → 1, tab 2 → 5 and tab 3 → 2, so orders
			// with status -1 or 3 appear in no tab.
			int winte = mRes.getInt("status", -2);
			switch (showDataType) {
			case 0:
				// 待支付
				if (winte == 0) {
					ttlist.add(mRes);
				}
				break;
			case 1:
				// 已付款
				if (winte == 1) {
					ttlist.add(mRes);
				}
				break;
			case 2:
				// 已完成
				if (winte == 5) {
					ttlist.add(mRes);
				}
				break;
			case 3:
				// 退款中
				if (winte == 2) {
					ttlist.add(mRes);
				}
				break;
			default:
				break;
			}
		}
		dealData(ttlist);
		refreshAdapter(ttlist);
	}

	@Override
	public void refreshAdapter(final BasicBSONList xlist) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// Replaces dataList wholesale with the filtered rows, on the UI thread because the
				// callers run on worker threads.
				dataList.clear();
				dataList.addAll(xlist);
				mXAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from payment (request code 1) that carries encoded "data" marks
		// that order as paid.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 1) {
			if (data != null && data.hasExtra("data")) {
				byte[] bytes = data.getByteArrayExtra("data");
				if (bytes != null) {
					BasicBSONObject object = (BasicBSONObject) BSON
							.decode(bytes);
					changeOrderItemStatus(object, 1);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
