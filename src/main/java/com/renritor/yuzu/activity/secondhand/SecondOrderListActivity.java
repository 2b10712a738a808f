/*
 * Shows the signed-in user's second-hand orders, or their return requests, in a list with two
 * tabs: bought (0) and sold (1). The intent extra isOrder picks the mode once in onCreate.
 * check_id holds the current tab, and every fetch, row bind, delete and detail jump reads it.
 * loadData runs on each resume and after every action that reports state 1. It fetches the list on
 * a worker thread through DataBaseHelper and passes the result to front_view. The row binder in
 * initView picks the labels and handlers for up to two action buttons from the mode, the tab and
 * state_code. Price edits are a two-step flow: the row stores checked_order_id, then
 * onActivityResult sends the new price for that order.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.secondhand.SecondUtil.RequestSuccessful;
import com.renritor.yuzu.adapter.secondhand.OrderListAdapter;
import com.renritor.yuzu.adapter.secondhand.OrderListAdapter.OnDealAdapterInter;
import com.renritor.yuzu.adapter.secondhand.OrderListAdapter.ViewHolder;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.view.secondhand.OrderListView;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 订单列表。
 */
public class SecondOrderListActivity extends BaseActivity {

	/**
	 * 例列表的适配器。
	 */
	OrderListAdapter adapter = null;
	/**
	 * 订单列表的主视图。
	 */
	OrderListView front_view;
	/**
	 * 0代表购买的，1代表卖出的。
	 */
	private int sell = 0;
	private BasicBSONList dataList = new BasicBSONList();
	/**
	 * Pending count passed in by the caller. It appears as a badge only when non-empty, and it is
	 * hidden once the user opens the sold tab.
	 */
	String remaind_num;
	private BasicBSONList sellList = null;
	private BasicBSONList sellOutList = null;
	/**
	 * 判断是买的0还是卖的1
	 */
	int check_id = 0;

	/**
	 * Read from the intent in onCreate, defaulting to true, and never changed afterwards. It
	 * selects the title, the loader, the row layout and the detail screen.
	 */
	boolean isOrder = true;// false退货，true订单

	/**
	 * 当修改价格时，临时保存order_id
	 */
	String checked_order_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras must be read before initView, because initView builds the title and the
		// badge from them.
		isOrder = getIntent().getBooleanExtra("isOrder", true);
		remaind_num = getIntent().getStringExtra("remaind_num");
		front_view = new OrderListView(this);
		setContentView(front_view);
		initView();
	}

	@Override
	protected void onResume() {
		// The first load also happens here, since onCreate does not fetch. Reloading on every
		// resume brings back status changes made on the detail, payment or waybill screens.
		loadData();
		super.onResume();
	}

	@Override
	public void loadData() {
		// Uses the stored tab so a refresh stays on whichever tab is currently selected.
		if (isOrder) {
			getData(check_id);
		} else {
			getReturnData(check_id);
		}
	}

	@Override
	public void initView() {
		// 剩余订单数量与到达订单列表的各种点击事件。
		if (isOrder) {
			front_view.setIvTitleName("订单列表");
		} else {
			front_view.setIvTitleName("退货列表");
		}
		front_view.setIvTitleBtnLeftByImage(R.drawable.top_icon_back);
		front_view.setIvTitleBtnRighByImage(R.drawable.yuzu_three_point);
		// Return mode shows an extra item in the view; order mode leaves it hidden.
		if (!isOrder) {
			front_view.showMineItem();
		}
		front_view.setIvTitleBtnLeftOnClick(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// check_id is updated before the fetch so that row binding, deletes and detail intents all
		// see the new tab.
		front_view.addSelectView("购买的", "卖出的",
				new OrderListView.CheckedListener() {

					public void check(int checked_id) {
						if (checked_id == 0) {
							check_id = 0;
							if (isOrder) {
								getData(0);
							} else {
								getReturnData(0);
							}
						} else {
							check_id = 1;
							if (isOrder) {
								getData(1);
							} else {
								getReturnData(1);
							}
							// Only the sold tab records a read time and clears the badge;
							// switching back to bought leaves both untouched.
							saveReadLastTime();
							front_view.hideRemaindNum();
						}
					}
				});

		if (!TextUtils.isEmpty(remaind_num)) {
			front_view.setRemaindNum("" + remaind_num);
		}

		front_view.setAdapterDealInterface(new OnDealAdapterInter() {

			@Override
			public void dealData(Object data, int position,
					ViewHolder viewHolder) {

				// Each row is a BSON object. Orders keep the product under secondhand_info, while
				// returns nest it as order_info.secondhand_info, so proObject stays null if either
				// level is absent.
				final BasicBSONObject boj = (BasicBSONObject) data;
				BasicBSONObject proObject = null;
				if (isOrder) {
					proObject = (BasicBSONObject) boj.get("secondhand_info");
				} else {
					BasicBSONObject order_info = ((BasicBSONObject) boj
							.get("order_info"));
					if (order_info != null) {
						proObject = (BasicBSONObject) order_info
								.get("secondhand_info");
					}
				}

				// Rows are recycled views, so the arrow, text size, state visibility and colour
				// are reset on every bind; otherwise a previous row's delete icon or red text
				// would carry over.
				viewHolder.xArrow.setVisibility(View.GONE);
				viewHolder.xGoodDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						16);
				if (proObject != null)
					viewHolder.xGoodDetail.setText(proObject.getString("name"));

				viewHolder.xOrderState.setVisibility(View.VISIBLE);
				viewHolder.xOrderState.setText(boj.getString("state"));
				viewHolder.xOrderState.setTextColor(getResources().getColor(
						R.color.maincolor1));
				if (isOrder) {
					// A missing state_code reads as -10, which falls into both the paid and the
					// deletable ranges below.
					final int state_code = boj.getInt("state_code", -10);
					viewHolder.xPayDetail.setVisibility(View.VISIBLE);
					// Paid rows (state_code 1 or more, or -4 and below) show pay_money; the rest
					// show price. For example, 0 gives 应付款 with price, and -10 gives 实付款 with
					// pay_money.
					if (state_code >= 1 || state_code <= -4) {
						viewHolder.xPayDetail.setText("实付款："
								+ ("￥" + boj.getString("pay_money")));
					} else {
						viewHolder.xPayDetail.setText("应付款："
								+ ("￥" + boj.getString("price")));
					}
					viewHolder.xOrderDetail.setText("订单号："
							+ boj.getString("order_id"));
					// 已取消（-4除外）或已完成的订单可删除
					if ((state_code != -4 && state_code <= -1) || state_code >= 3) {
						viewHolder.xOrderState.setVisibility(View.GONE);
						viewHolder.xArrow.setVisibility(View.VISIBLE);
						viewHolder.xArrow
								.setImageResource(R.drawable.icon_del_order);
						viewHolder.xArrow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Deletion asks for confirmation first, then passes check_id so
								// the request knows which side of the order the user is on. State
								// 1 from the callback triggers a reload.
								SecondUtil.showDialog(SecondOrderListActivity.this, "是否确认删除订单？", "删除订单", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										SecondUtil.deleteOrder(SecondOrderListActivity.this, boj.getString("order_id"), check_id, new RequestSuccessful() {
											
											@Override
											public void onSuccessful(int state, Object... objects) {
												if (state == 1) {
													loadData();
												}
											}
										});
									}
								});
							}
						});
					}

				} else {
					final int state_code = boj.getInt("state_code", -10);
					viewHolder.xPayDetail.setVisibility(View.VISIBLE);
					// The paid amount for a return comes from the nested order_info. When that
					// object is absent the line shows just the currency sign.
					BasicBSONObject payInfo = (BasicBSONObject) boj.get("order_info");
					viewHolder.xPayDetail.setText("实付款：" + ("￥"
							+ (payInfo != null ? payInfo.getString("pay_money") : "")));
					viewHolder.xOrderDetail.setText("订单号："
							+ boj.getString("return_id"));
					// An active intervention replaces the state text and blocks the delete icon.
					// Otherwise states 3 and below -1 (for example -2 or -10) become deletable.
					if (boj.containsField("intervene")
							&& (boj.getInt("intervene", 0) > 0)) {
						viewHolder.xOrderState.setText("官方介入中");
					} else if (state_code == 3 || state_code < -1) {
						viewHolder.xOrderState.setVisibility(View.GONE);
						viewHolder.xArrow.setVisibility(View.VISIBLE);
						viewHolder.xArrow
								.setImageResource(R.drawable.icon_del_order);
						viewHolder.xArrow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// This return-id overload of deleteOrder is called straight from
								// the icon, with no showDialog step as in the order branch.
								SecondUtil.deleteOrder(SecondOrderListActivity.this, boj.getString("return_id"), new RequestSuccessful() {
									
									@Override
									public void onSuccessful(int state, Object... objects) {
										if (state == 1) {
											loadData();
										}
									}
								});
							}
						});
					}
				}
				if (proObject != null) {
					// Only the first image's path is loaded. An empty list leaves the image view
					// as it was bound before.
					if (proObject.containsField("images")) {
						BasicBSONList bsonList = (BasicBSONList) proObject
								.get("images");
						if (bsonList.size() > 0) {
							ImageLoadUtils.loadImage(
									((BasicBSONObject) bsonList.get(0))
											.getString("path"),
									viewHolder.xImageView);
						}
					}
				}

				// Same lookup and -10 default as above; it is repeated here because the earlier
				// locals are scoped to the mode branches.
				final int state_code = boj.getInt("state_code", -10);
				// Both buttons are hidden, enabled and given no-op listeners before the state
				// switch. Branches that do not touch a button therefore leave it hidden and inert,
				// not holding a recycled row's handler.
				viewHolder.xButton1.setVisibility(View.GONE);
				viewHolder.xButton2.setVisibility(View.GONE);
				viewHolder.xButton1.setEnabled(true);
				viewHolder.xButton2.setEnabled(true);
				viewHolder.xButton1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				viewHolder.xButton2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				if (isOrder) {
					if (check_id == 0) {
						// Buyer view of an order. State 0 offers cancel and pay, -1 to -3 show a
						// disabled cancelled label, 1 offers a shipping reminder, 2 offers
						// logistics and confirm receipt, and 3 shows a disabled completed label.
						if (state_code == 0) {// 未支付
							viewHolder.xButton1.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton1.setText("取消订单");
							viewHolder.xButton2.setText("去支付");
							viewHolder.xButton1
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The order id is captured when clicked so the dialog
											// and cancel request both use this row's order, even
											// if the list reloads meanwhile.
											final String order_id = boj
													.getString("order_id");
											SecondUtil.showDialog(
													SecondOrderListActivity.this,
													"是否取消该订单？", "取消订单",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															SecondUtil
																	.cancelOrder(
																			SecondOrderListActivity.this,
																			order_id,
																			new RequestSuccessful() {

																				@Override
																				public void onSuccessful(
																						int state,
																						Object... objects) {
																					if (state == 1) {
																						loadData();
																					}
																				}
																			});
														}
													});
										}
									});
							
							//去支付
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											String order_id = boj
													.getString("order_id");
											// Payment is started with the unpaid price, the same
											// field the row shows as 应付款 for state 0.
											SecondUtil.gotoPay(SecondOrderListActivity.this, order_id, boj.getString("price"));
										}
									});

						} else if (state_code <= -1 && state_code > -4) {// 已取消

							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setEnabled(false);
							viewHolder.xButton2.setText("已取消");

						} else if (state_code == 1) {// 待发货

							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setText("提醒发货");
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											String order_id = boj
													.getString("order_id");
											SecondUtil.reminderDelivery(
													SecondOrderListActivity.this,
													order_id);
										}
									});

						} else if (state_code == 2) {// 待收货
							viewHolder.xButton1.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton1.setText("查看物流");
							viewHolder.xButton1
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											String wuliuNo = boj
													.getString("waybill_number");
											String express_key = boj
													.getString("express_key");
											String express_name = boj
													.getString("express_name");
											String order_id = boj
													.getString("order_id");
											// Buyer-side logistics passes false as the fifth
											// argument and page type 1 for an order; the seller
											// branch passes true.
											SecondUtil.gotologistics(
													SecondOrderListActivity.this,
													wuliuNo,
													express_key,
													express_name,
													false,
													order_id, 1);
										}
									});
							viewHolder.xButton2.setText("确认收货");
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											final String order_id = boj
													.getString("order_id");
											SecondUtil
													.showDialog(
															SecondOrderListActivity.this,
															"确认收货后，货款将自动打入卖家账户，之后将无法再申请退货，是否确认收货？",
															"确认收货",
															new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	SecondUtil
																			.sureReceipt(
																					SecondOrderListActivity.this,
																					order_id,
																					new RequestSuccessful() {

																						@Override
																						public void onSuccessful(
																								int state,
																								Object... objects) {
																							if (state == 1) {
																								loadData();
																							}
																						}
																					});
																}
															});
										}
									});
						} else if (state_code == 3) {// 已完成
							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setEnabled(false);
							viewHolder.xButton2.setText("已完成");
						} else {
							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setEnabled(false);
							viewHolder.xButton2.setText(boj.getString("state"));
						}

					} else {// 卖出的订单
						// Seller view of an order. State 0 lets the seller change the price, 1
						// offers cancel or ship, 2 shows logistics, 3 shows completed, and others
						// show the state text.
						if (state_code == 0) {// 未支付
							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setText("修改价格");
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Stored in a field because the new price only arrives
											// later in onActivityResult. Only one edit can be
											// pending, and a later tap overwrites the id.
											checked_order_id = boj
													.getString("order_id");
											SecondUtil
													.gotoModifyPrice(SecondOrderListActivity.this);
										}
									});

						} else if (state_code <= -1 && state_code > -4) {// 已取消
							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setEnabled(false);
							viewHolder.xButton2.setText("已取消");
						} else if (state_code == 1) {// 待发货
							viewHolder.xButton1.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton1.setText("取消订单");
							viewHolder.xButton1
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											final String order_id = boj
													.getString("order_id");
											SecondUtil.showDialog(
													SecondOrderListActivity.this,
													"是否取消该订单？",
													"取消订单",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															SecondUtil
																	.cancelOrder(
																			SecondOrderListActivity.this,
																			order_id,
																			new RequestSuccessful() {

																				@Override
																				public void onSuccessful(
																						int state,
																						Object... objects) {
																					if (state == 1) {
																						loadData();
																					}
																				}
																			});
														}
													});
										}
									});

							viewHolder.xButton2.setText("去发货");
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(final View v) {
											if (LogE.isLog) {
												LogE.e("wbb", "去发货");
											}
											// Shipping first checks a server flag on a worker
											// thread. The result is handled on the UI thread via
											// runUIThread, because it may open an activity or show
											// a dialog.
											showProgressBar();
											ThreadUtils.newThreadExe(new Runnable() {

												@Override
												public void run() {
													// 测试要不要去微信认证，
													BasicBSONObject object = DataBaseHelper
															.checkWx();

													if (LogE.isLog) {
														LogE.e("wbb" ,object.toString());
													}
													hiddenProgressBar();
													final BasicBSONObject object1 = object;
													runUIThread(new Runnable() {

														@Override
														public void run() {
															// An ok value above 0 opens the waybill screen with
															// type 1 (order). Otherwise the server's error text
															// is shown in a dialog that only dismisses itself.
															if (object1.getInt("ok") > 0) {
																// 去发货
																String order_id = boj.getString("order_id");
																gotoWaybillActivity(order_id,1);
															} else {
																final YZMDialog yzCompetitionDialog = new YZMDialog(
																		SecondOrderListActivity.this);
																yzCompetitionDialog
																		.setTitle("系统提示");
																yzCompetitionDialog
																		.setMessage(object1
																				.getString("error"));
																yzCompetitionDialog
																		.setConfirm(
																				"好的，我已知晓",
																				new OnClickListener() {

																					@Override
																					public void onClick(
																							View v) {
																						yzCompetitionDialog
																								.dismiss();
																					}
																				});
																yzCompetitionDialog
																		.show();
																
															}
														}
													});
												}
											});
										}
									});
						} else if (state_code == 2) {// 待收货
							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setText("查看物流");
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											String wuliuNo = boj
													.getString("waybill_number");
											String express_key = boj
													.getString("express_key");
											String express_name = boj
													.getString("express_name");
											String order_id = boj
													.getString("order_id");
											// Seller-side logistics passes true, the reverse of
											// the buyer branch above.
											SecondUtil.gotologistics(
													SecondOrderListActivity.this,
													wuliuNo,
													express_key,
													express_name,
													true,
													order_id, 1);
										}
									});
						} else if (state_code == 3) {// 已完成
							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setEnabled(false);
							viewHolder.xButton2.setText("已完成");
						} else {
							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setEnabled(false);
							// The fallback is the same as on the buyer side: a disabled button
							// labelled with the server's state text.
							viewHolder.xButton2.setText(boj.getString("state"));
						}
					}
				} else {// 退货的处理
					// For returns, row actions use return_id rather than order_id, and the helpers
					// are the return* variants in SecondUtil.
					final String return_id = boj.getString("return_id");
					if (boj.containsField("intervene")
							&& (boj.getInt("intervene", 0) > 0)) {
						// Intervention only disables the buttons. Their labels and handlers are
						// still set below, and the reset at the top re-enables them for the next
						// bound row.
						viewHolder.xButton1.setEnabled(false);
						viewHolder.xButton2.setEnabled(false);
					}
					// Buyer view of a return. State 0 offers cancel and remind, -1 offers cancel
					// and official review, 1 offers cancel and ship, and 2 sets up logistics on
					// button 1 and a receive-reminder label on button 2.
					if (check_id == 0) {// 买家
						if (state_code == 0) {// 待审批
							viewHolder.xButton1.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton1.setText("取消申请");
							viewHolder.xButton2.setText("提醒");
							viewHolder.xButton1
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SecondUtil
													.returnCancelDialog(
															SecondOrderListActivity.this,
															return_id,
															new RequestSuccessful() {

																@Override
																public void onSuccessful(
																		int state,
																		Object... objects) {
																	if (state == 1) {
																		loadData();
																	}
																}
															});
										}
									});
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SecondUtil.returnRemind(
													SecondOrderListActivity.this,
													return_id);
										}
									});
						} else if (state_code == -1) {// 官方介入中
							// Red state text marks rows under official review. It is reset to
							// maincolor1 at the start of each bind.
							viewHolder.xOrderState.setTextColor(Color.RED);
							viewHolder.xButton1.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton1.setText("取消申请");
							viewHolder.xButton2.setText("官方介入");
							viewHolder.xButton1
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SecondUtil
													.returnCancelDialog(
															SecondOrderListActivity.this,
															return_id,
															new RequestSuccessful() {

																@Override
																public void onSuccessful(
																		int state,
																		Object... objects) {
																	if (state == 1) {
																		loadData();
																	}
																}
															});
										}
									});
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// 0进入官方介入的起始位置
											SecondUtil.gotoOffical(
													SecondOrderListActivity.this,
													return_id, 0);
										}
									});
						} else if (state_code == 1) {// 审批通过，去发货
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton1.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setText("去发货");
							viewHolder.xButton1.setText("取消申请");
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The same waybill screen as order shipping, but with
											// type 2 so it treats the id as a return id.
											gotoWaybillActivity(return_id, 2);
										}
									});

							viewHolder.xButton1
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SecondUtil
													.returnCancelDialog(
															SecondOrderListActivity.this,
															return_id,
															new RequestSuccessful() {

																@Override
																public void onSuccessful(
																		int state,
																		Object... objects) {
																	if (state == 1) {
																		loadData();
																	}
																}
															});

										}
									});
						} else if (state_code == 2) {// 已发货
							viewHolder.xButton1.setVisibility(View.VISIBLE);
							viewHolder.xButton1.setText("查看物流");
							viewHolder.xButton1
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											String wuliuNo = boj
													.getString("waybill_number");
											String express_key = boj
													.getString("express_key");
											String express_name = boj
													.getString("express_name");
											// Return logistics passes page type 2 with return_id.
											// In return mode the buyer passes true here and the
											// seller false, the opposite of order mode.
											SecondUtil.gotologistics(
													SecondOrderListActivity.this,
													wuliuNo, express_key,
													express_name, true,
													return_id, 2);
										}
									});
							// Only the label is set here; button 2's visibility stays as the reset
							// left it.
							viewHolder.xButton2.setText("提醒收货");
						}
					} else {// 卖家
						// Seller view of a return. State -1 only colours the state red, 1 offers a
						// reminder to ship, and 2 offers confirm receipt and logistics; other
						// states keep both buttons hidden.
						if (state_code == -1) {// 官方介入中
							viewHolder.xOrderState.setTextColor(Color.RED);
						} else if (state_code == 1) {// 审批通过待发货
							viewHolder.xButton1.setVisibility(View.GONE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setText("提醒发货");
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SecondUtil.returnRemindsend(
													SecondOrderListActivity.this,
													return_id);
										}
									});
						} else if (state_code == 2) {// 已发货
							viewHolder.xButton1.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setVisibility(View.VISIBLE);
							viewHolder.xButton2.setText("确认收货");
							viewHolder.xButton2
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SecondUtil.returnReceiptDialog(
													SecondOrderListActivity.this,
													return_id,
													new RequestSuccessful() {

														@Override
														public void onSuccessful(
																int state,
																Object... objects) {
															if (state == 1) {
																loadData();
															}
														}
													});
										}
									});
							viewHolder.xButton1.setText("查看物流");
							viewHolder.xButton1
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											String wuliuNo = boj
													.getString("waybill_number");
											String express_key = boj
													.getString("express_key");
											String express_name = boj
													.getString("express_name");
											SecondUtil.gotologistics(
													SecondOrderListActivity.this,
													wuliuNo, express_key,
													express_name, false,
													return_id, 2);
										}
									});
						}

					}
				}
			}
		});

		front_view.setonitemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item is fetched from the view's data by position, and the mode
				// decides whether the order or the return detail screen opens.
				BasicBSONObject bsonObject = (BasicBSONObject) front_view
						.getItem(position);
				if (isOrder) {
					gotoSecondOrderView(bsonObject);
				} else {
					gotoReturnOrderView(bsonObject);
				}
			}
		});
	}

	/**
	 * 跳转到订单详情页面
	 * 
	 * @param order
	 *            订单对象
	 */
	private void gotoSecondOrderView(BasicBSONObject order) {
		Intent intent = new Intent(this, OrderMainActivity.class);
		// The sell extra mirrors the current tab, so the detail screen opens from the same buyer
		// or seller side.
		intent.putExtra("isMain", false);
		if (check_id == 0) {
			intent.putExtra("sell", 0);
		} else {
			intent.putExtra("sell", 1);
		}
		intent.putExtra("order_id", order.getString("order_id"));
		startActivity(intent);
	}

	/**
	 * 跳转到物流操作页面
	 * 
	 * @param order_id
	 *            订单号或退货单号
	 * @param pageType
	 *            1订单，2退货
	 */
	private void gotoWaybillActivity(String order_id, int pageType) {
		Intent intent = new Intent(this, SecondWriteWaybillActivity.class);
		// The id extra carries either an order id or a return id, so the receiving screen relies
		// on type (1 or 2) to tell them apart.
		intent.putExtra("id", order_id);
		intent.putExtra("type", pageType);
		startActivity(intent);
	}

	/**
	 * 跳到退货列表详情界面
	 * 
	 * @param order
	 *            订单对象
	 */
	private void gotoReturnOrderView(BasicBSONObject order) {
		Intent intent = new Intent(this, ReturnOrderInfoActivity.class);
		// Like the order detail jump, but keyed by return_id; the sell extra again copies
		// check_id.
		String return_id = order.getString("return_id");
		if (check_id == 0) {
			intent.putExtra("sell", 0);
		} else {
			intent.putExtra("sell", 1);
		}
		intent.putExtra("return_id", return_id);
		startActivity(intent);
	}

	/**
	 * 获取订单列表数据
	 * 
	 * @param sell
	 *            0买的，1卖的
	 */
	protected void getData(final int sell) {
		// Each call starts a new worker thread and nothing cancels earlier ones. When tabs are
		// switched quickly, whichever response arrives last fills the list. The progress bar is
		// hidden before the result is checked, so it also clears on failure.
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.getSecondOrderList(sell);
				MLog.i("object", object.toString());
				hiddenProgressBar();
				// A positive ok replaces the list data with the server's list. Otherwise the
				// server's error message is shown and the list keeps its old rows.
				if (object.getInt("ok") > 0) {
					BasicBSONList basicBSONList = (BasicBSONList) object
							.get("list");
					front_view.setListviewData(basicBSONList);
				} else {
					ToastUtil.show(SecondOrderListActivity.this,
							object.getString("error"));
				}
			}
		});
	}

	/**
	 * Same flow as getData, but it loads return requests for the given side (0 buyer, 1 seller).
	 */
	protected void getReturnData(final int sell) {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.getReturnOrderList(sell);
				MLog.i("object", object.toString());
				hiddenProgressBar();
				if (object.getInt("ok") > 0) {
					BasicBSONList basicBSONList = (BasicBSONList) object
							.get("list");
					front_view.setListviewData(basicBSONList);
				} else {
					ToastUtil.show(SecondOrderListActivity.this,
							object.getString("error"));
				}
			}
		});
	}

	/**
	 * 保存最后阅读时间
	 */
	private void saveReadLastTime() {
		// Reads the stored sysset record, sets one timestamp in whole seconds, and saves the whole
		// object back. For example, 12345678 ms becomes 12345. Order and return mode keep separate
		// keys.
		BasicBSONObject object = SqlBaseHelper.getSQLData("sysset");
		if (isOrder) {
			object.put("second_last_time", System.currentTimeMillis() / 1000);
		} else {
			object.put("return_last_time", System.currentTimeMillis() / 1000);
		}
		SqlBaseHelper.saveSQLData(object, "sysset");
	}

	/**
	 * 获取修改订单的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 169 is the price-edit result. The returned content is parsed as a float,
		// then formatted with Constants.dfFormat and parsed again, so the sent price has that
		// format's precision.
		if (requestCode == 169) {// 修改价格
			if (data != null) {
				// A null or non-numeric content throws here and is swallowed, so no request is
				// sent. resultCode is not checked; only a null data intent skips the update.
				try {
					String content = data.getStringExtra("content");
					float price = Float.parseFloat(content);
					price = Float.parseFloat(Constants.dfFormat.format(price));
					// Sends the price for the order stored when the seller tapped 修改价格, and
					// reloads the list only when the call reports state 1.
					SecondUtil.modifiPrice(this, checked_order_id, price,
							new RequestSuccessful() {

								@Override
								public void onSuccessful(int state,
										Object... objects) {
									if (state == 1) {
										loadData();
									}
								}
							});
				} catch (Exception e) {
				}
			}
		}
		// The superclass handler runs for every request code, after the price handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
