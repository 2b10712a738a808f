/*
 * Shows the detail page of one second-hand return order, looked up by the return_id and sell
 * values passed in the launching Intent. loadData runs on every onResume, when the view's
 * countdown times out and after some button actions succeed. It fetches the record on a background
 * thread, then on the UI thread fills in the user, price, state banner, countdown, action buttons,
 * problem text, timeline, images and contact button. Most choices branch on sell (0 or 1) and on
 * the response's state_code, while an intervene value above 0 replaces the state banner and hides
 * the buttons.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.shop.ShopCommentPicsActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.WithHeadView;
import com.renritor.yuzu.view.secondhand.ReturnOrderInfoView;
import com.renritor.yuzu.view.secondhand.SecondPopMenuView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Screen controller whose fields hold the request keys (return_id, sell) and the single
 * ReturnOrderInfoView that every setter below writes into.
 */
public class ReturnOrderInfoActivity extends BaseActivity {
	/**
	 * Root view built in onCreate; loadData and all set* helpers assume it already exists.
	 */
	ReturnOrderInfoView returnOderInfo;

	/**
	 * Reassigned from the Intent in onCreate, so the empty default only lasts until then; it is
	 * used for the fetch, the state banner and every follow-up action.
	 */
	String return_id = "";
	/**
	 * Written on the background thread in loadData from order_info.secondhand_info.
	 */
	String secondhand_id;
	/**
	 * Popup menu shown from the right title button, created once in initView.
	 */
	SecondPopMenuView xSecondPopMenuView = null;
	WithHeadView mainView;
	/**
	 * Role flag from the Intent: with 0 the contact button reads "contact seller", with 1 it reads
	 * "contact buyer" and the seller-side buttons (refuse/agree return, remind shipping, confirm
	 * receipt) appear.
	 */
	int sell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		returnOderInfo = new ReturnOrderInfoView(this);

		// Defaults to -2 when the extra is missing; -2 matches neither 0 nor 1, so such a value
		// falls into the else branches of setContact, setUserInfo and setButtonList and sets no
		// countdown text.
		sell = getIntent().getIntExtra("sell", -2);
		return_id = getIntent().getStringExtra("return_id");

		// The content view is set before initView so the title and list setters act on the
		// attached view.
		setContentView(returnOderInfo);
		initView();
	}

	@Override
	public void initView() {
		returnOderInfo.setIvTitleName("订单详情");
		returnOderInfo.setIvTitleBtnLeftByImage(R.drawable.top_icon_back);
		returnOderInfo.setIvTitleBtnRighByImage(R.drawable.yuzu_three_point);
		returnOderInfo.setIvTitleBtnLeftOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Built once here and reused on every tap of the right title button.
		xSecondPopMenuView = new SecondPopMenuView(this);
		returnOderInfo.setIvTitleBtnRighOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xSecondPopMenuView.showPopMenuView(v, false);
			}
		});

		// Starts with an empty timeline; setProgress replaces it once data arrives.
		returnOderInfo.setVisibleOfOrderStateBanner(true);

		returnOderInfo.setDataList(new BasicBSONList(), false);

		// When the view's countdown reaches its end, the whole record is fetched again so the
		// state and buttons match the server.
		returnOderInfo.setTimeOut(new ReturnOrderInfoView.TimeOut() {
			@Override
			public void timeout() {
				loadData();
			}
		});

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the waybill, logistics, intervention or
		// return-handling screens shows the latest state without using onActivityResult.
		loadData();
		super.onResume();
	}

	@Override
	public void loadData() {
		// Stops the running countdown before the refresh; setCountDown may start a new one from
		// the fresh data.
		returnOderInfo.setTime_running(false);
		showProgressBar();
		// The DataBaseHelper request runs off the main thread; all view changes are posted back
		// through runUIThread.
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {

				final BasicBSONObject bsonObject = DataBaseHelper.getReturnInfo(return_id, sell);
				MLog.i("bsonObject", bsonObject.toString());
				hiddenProgressBar();
				// An "ok" value above 0 means success; 0 or below shows the response's "error"
				// text and closes the screen.
				final int code = bsonObject.getInt("ok");
				if (code > 0) {
					// Expects info.order_info.secondhand_info to be nested BSON objects; the casts
					// assume that shape.
					final BasicBSONObject info = (BasicBSONObject) bsonObject.get("info");
					final BasicBSONObject order_info = (BasicBSONObject) info.get("order_info");
					BasicBSONObject appInfo = (BasicBSONObject) order_info.get("secondhand_info");
					secondhand_id = appInfo.getString("secondhand_id");
					// intervene falls back to 0 when absent, which keeps the normal state-driven
					// path.
					final int intervene = info.getInt("intervene", 0);
					runUIThread(new Runnable() {
						@Override
						public void run() {
							// 设置用户信息
							setUserInfo(order_info);
							// 设置价格信息
							setPrice(order_info);
							// While official intervention is active the banner shows "official
							// intervention in progress" and the buttons are hidden, so
							// setCountDown and setButtonList are skipped.
							if (intervene > 0) {
								returnOderInfo.setOrderState(return_id, "官方介入中");
								returnOderInfo.hideButtonContent();
							} else {
								// 设置订单状态
								returnOderInfo.setOrderState(return_id, info.getString("state"));
								// 设置时间统计
								setCountDown(info);
								// 设置按钮列表
								setButtonList(info);
							}

							// 设置问题描述
							if (TextUtils.isEmpty(info.getString("reply"))) {
								// With no seller reply only the note is shown in grey; otherwise
								// the reply is added below a "seller reply:" label inside the same
								// font tag.
								setProblemDiscribe(
										Html.fromHtml("<font color='#666666'>" + info.getString("note") + "</font>"));
							} else {
								setProblemDiscribe(Html.fromHtml("<font color='#666666'>" + info.getString("note")
										+ "<br/>卖家回复：<br/>" + info.getString("reply") + "</font>"));
							}

							// 设置时间轴
							setProgress(info);
							// 设置图片
							final BasicBSONList list = (BasicBSONList) info.get("images");
							// The images list is passed as-is, so a missing "images" field gives
							// null here.
							setReturnImage(list);
							// 用户联系
							setContact(order_info);

						}
					});

				} else {
					ToastUtil.show(ReturnOrderInfoActivity.this, bsonObject.getString("error"));
					finish();
				}

			}
		});
	}

	/**
	 * Picks the contact button style and chat partner from sell: with 0 it chats with the user_id
	 * inside secondhand_info, otherwise with the top-level user_id of order_info.
	 */
	private void setContact(final BasicBSONObject order_info) {
		// Green-framed "contact seller" button; the last argument is false here and true in the
		// other branch.
		if (sell == 0) {
			returnOderInfo.setContact("联系卖家", R.drawable.zyl_green_frame,
					R.color.maincolor1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BasicBSONObject bbs = (BasicBSONObject) order_info.get("secondhand_info");
							String buser_id = bbs.getString("user_id");
							SecondUtil.gotoChat(ReturnOrderInfoActivity.this, buser_id);
						}
					}, false);
		} else {
			// White "contact buyer" button whose chat target is read from order_info itself.
			returnOderInfo.setContact("联系买家", R.color.white, R.color.text_gray,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String suser_id = order_info.getString("user_id");
							SecondUtil.gotoChat(ReturnOrderInfoActivity.this, suser_id);
						}
					}, true);
		}

	}

	/**
	 * Turns the BSON image list into strings and makes a tap open the full-screen picture viewer.
	 */
	private void setReturnImage(BasicBSONList list) {
		final ArrayList<String> stringList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			// String concatenation turns each element into text, whatever its BSON type.
			stringList.add(list.get(i) + "");
		}

		returnOderInfo.setImageList(stringList, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no images a tap does nothing instead of opening an empty viewer.
				if (stringList.size() <= 0) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(ReturnOrderInfoActivity.this, ShopCommentPicsActivity.class);
				intent.putExtra("dataList", stringList);
				// The viewer always opens at the first picture, whichever one was tapped.
				intent.putExtra("curNum", 0);
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置时间轴
	 * 
	 * @param info
	 */
	private void setProgress(BasicBSONObject info) {
		// Builds the timeline in a fixed event order: application, cancel, dispose, send, receipt,
		// intervention; only events with a positive timestamp are added.
		BasicBSONList list = new BasicBSONList();

		// state_code has no default here, unlike setCountDown and setButtonList, which use -10.
		int state = info.getInt("state_code");

		BasicBSONObject tmp;
		tmp = new BasicBSONObject();
		// Timestamps arrive in seconds and are multiplied by 1000 for getFormatTime; for example
		// ct 1700000000 becomes 1700000000000 ms.
		tmp.put("title", "<font color='#666666'>" + Constants.getFormatTime(info.getLong("ct") * 1000)
				+ "<br/>卖家提交了退货申请，重新生成订单号：<br/>" + info.getString("return_id") + "</font>");
		list.add(tmp);

		// containsField is checked first so a missing field is skipped, and a stored 0 also counts
		// as "not happened".
		if (info.containsField("cancel_time") && info.getLong("cancel_time") > 0) {
			list.add(this.getTimeLineItem("<font color='#666666'>"
					+ Constants.getFormatTime(info.getLong("cancel_time") * 1000) + "<br/>买家取消了申请</font>"));
		}
		if (info.containsField("dispose_time") && info.getLong("dispose_time") > 0) {
			// The same dispose_time entry reads "seller agreed to the return, please ship it back,
			// buyer pays the postage" when state_code is above 0, and "seller refused the return"
			// when it is 0 or below.
			if (state > 0) {
				list.add(this.getTimeLineItem("<font color='#666666'>"
						+ Constants.getFormatTime(info.getLong("dispose_time") * 1000) + "<br/>" + "卖家同意退货，请寄回商品给卖家，运费由买家承担" + "</font>"));
			} else {
				list.add(this.getTimeLineItem("<font color='#666666'>"
						+ Constants.getFormatTime(info.getLong("dispose_time") * 1000) + "<br/>卖家拒绝了退货</font>"));
			}
		}

		if (info.containsField("send_time") && info.getLong("send_time") > 0) {
			list.add(this.getTimeLineItem("<font color='#666666'>"
					+ Constants.getFormatTime(info.getLong("send_time") * 1000) + "<br/>买家已发货</font>"));
		}
		if (info.containsField("receipt_time") && info.getLong("receipt_time") > 0) {
			list.add(this.getTimeLineItem("<font color='#666666'>"
					+ Constants.getFormatTime(info.getLong("receipt_time") * 1000) + "<br/>卖家已收货</font>"));
		}
		// 如果设置介入的话，则加上介入的时间
		if (info.containsField("intervene") && info.getInt("intervene", 0) > 0
				&& info.containsField("intervene_ct") && info.getLong("intervene_ct") > 0) {
			// Needs both a positive intervene flag and a positive intervene_ct, so a flag without
			// a timestamp adds nothing.
			list.add(this.getTimeLineItem("<font color='#666666'>"
					+ Constants.getFormatTime(info.getLong("intervene_ct") * 1000) + "<br/>官方介入中</font>"));
		}

		// The second argument is true here, while initView passes false with its empty list.
		returnOderInfo.setDataList(list, true);
	}

	/**
	 * Wraps HTML text under the "title" key, the same shape as the first timeline entry.
	 */
	private BasicBSONObject getTimeLineItem(String text) {
		BasicBSONObject tmp = new BasicBSONObject();
		tmp.put("title", text);
		return tmp;
	}

	/**
	 * Opens the return-handling screen for refuse (refund false) or agree (refund true), passing
	 * order_info as encoded BSON bytes under "bs".
	 */
	private void gotoReturnDeal(boolean refund, BasicBSONObject data_bm) {
		Intent xIntent = new Intent(ReturnOrderInfoActivity.this, SecondOfficalReturnGoodsActivity.class);
		xIntent.putExtra("order_id", return_id);
		xIntent.putExtra("refund_allow", refund);
		xIntent.putExtra("viewType", 1);
		// BSON.encode turns the object into a byte array so it can travel as a plain Intent extra.
		byte[] bs = BSON.encode(data_bm);
		xIntent.putExtra("bs", bs);
		startActivity(xIntent);
	}

	/**
	 * With sell 0 the name and avatar come from the nested secondhand_info; otherwise they come
	 * from the top level of order_info.
	 */
	private void setUserInfo(BasicBSONObject info) {
		if (sell == 0) {
			BasicBSONObject userInfo = (BasicBSONObject) info.get("secondhand_info");
			returnOderInfo.setUserInfo(userInfo.getString("user_name"), userInfo.getString("user_avatar"));
		} else {
			if (info != null) {
				returnOderInfo.setUserInfo(info.getString("user_name"), info.getString("user_avatar"));
			}
		}
	}

	private void setProblemDiscribe(Spanned text) {
		returnOderInfo.setProblemDescribe(text);
	}

	/**
	 * Opens the waybill entry screen with type 2 and request code 168; onActivityResult only calls
	 * super, so the refresh comes from onResume.
	 */
	private void gotoWaybillActivity() {
		Intent xIntent = new Intent(ReturnOrderInfoActivity.this, SecondWriteWaybillActivity.class);
		xIntent.putExtra("id", return_id);
		xIntent.putExtra("type", 2);
		startActivityForResult(xIntent, 168);
	}

	/**
	 * Chooses the countdown label from state_code: 0 gives "automatic official intervention", 1
	 * "automatic cancel of the application", 2 "automatic seller receipt", and any other state an
	 * empty label with 0.
	 */
	private void setCountDown(final BasicBSONObject info) {
		if (info != null) {
			int state = info.getInt("state_code", -10);
			int countdown = info.getInt("countdown", 0);
			// A countdown of 0 or below returns early and leaves the time text as it was.
			if (countdown <= 0) {
				return;
			}

			// sell values other than 0 and 1 set no time text at all.
			if (sell == 0) {
				if (state == -1) {
					returnOderInfo.setTimeText("", 0);
				} else if (state == 0) {
					returnOderInfo.setTimeText("自动官方介入", countdown);
				} else if (state == 1) {
					returnOderInfo.setTimeText("自动取消申请", countdown);
				} else if (state == 2) {
					returnOderInfo.setTimeText("自动卖家收货", countdown);
				} else if (state == 3) {
					returnOderInfo.setTimeText("", 0);
				} else {
					returnOderInfo.setTimeText("", 0);
				}
			} else if (sell == 1) {
				if (state == -1) {
					returnOderInfo.setTimeText("", 0);
				} else if (state == 0) {
					returnOderInfo.setTimeText("自动官方介入", countdown);
				} else if (state == 1) {
					returnOderInfo.setTimeText("自动取消申请", countdown);
				} else if (state == 2) {
					returnOderInfo.setTimeText("自动卖家收货", countdown);
				} else if (state == 3) {
					returnOderInfo.setTimeText("", 0);
				} else {
					returnOderInfo.setTimeText("", 0);
				}
			}
		}

	}

	@Override
	protected void onStop() {
		// Pauses the countdown while the screen is hidden; onResume reloads and sets it up again.
		returnOderInfo.setTime_running(false);
		super.onStop();
	}

	/**
	 * Prefixes the yuan sign to the raw price string, e.g. price "99" shows as "￥99".
	 */
	private void setPrice(BasicBSONObject info) {
		if (info != null) {
			String price_text = "￥";
			price_text = price_text + info.getString("price");
			returnOderInfo.setPayMoney(price_text);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置底部按钮
	 * 
	 * @param info
	 */
	private void setButtonList(final BasicBSONObject info) {
		// 首先清空所有以添加的按钮，然后动态添加对应的按钮
		returnOderInfo.removeAllButton();
		// The buttons are cleared before this null check, so a null info leaves the bar empty.
		if (info == null) {
			return;
		}

		// -10 is the default when state_code is missing, which lands in the delete-order branch.
		int state = info.getInt("state_code", -10);
		// States -1 to 2 are in progress; anything else, such as 3 or the -10 default, gets
		// "delete order", which closes the screen when the delete reports code 1.
		if (!(state >= -1 && state < 3)) {
			// 完成页
			returnOderInfo.addButtonList("删除订单", R.drawable.zyl_while_grad_btn, R.color.black, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SecondUtil.deleteOrder(ReturnOrderInfoActivity.this, return_id,
							new SecondUtil.RequestSuccessful() {
								@Override
								public void onSuccessful(int code, Object... info) {
									if (code == 1) {
										finish();
									}
								}
							});
				}
			});
			// Only state 3 with sell 0 also gets "view logistics"; for example state 5, or state 3
			// with sell 1, shows the delete button alone.
			if (state == 3) {
				if (sell == 0) {
					returnOderInfo.addButtonList("查看物流", R.drawable.zyl_while_grad_btn, R.color.black,
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									String waybill = info.getString("waybill_number");
									String express_key = info.getString("express_key");
									String name = info.getString("express_name");
									// 退货类型onresume重新加载数据
									SecondUtil.gotologistics(ReturnOrderInfoActivity.this, waybill, express_key,
											name, true, return_id, 2);
								}
							});
					return;
				}
			}
		} else if (state == -1) {
			// At state -1 the sell 1 side gets no buttons; every other sell value gets "cancel
			// return" and "official intervention".
			if (sell != 1) {
				returnOderInfo.addButtonList("取消退货", R.drawable.zyl_while_grad_btn, R.color.black,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								SecondUtil.returnCancelDialog(ReturnOrderInfoActivity.this, return_id,
										new SecondUtil.RequestSuccessful() {
											@Override
											public void onSuccessful(int code, Object... info) {
												if (code == 1) {
													loadData();
												}
											}
										});
							}
						});
				returnOderInfo.addButtonList("官方介入", R.drawable.zyl_while_grad_btn, R.color.black,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								SecondUtil.gotoOffical(ReturnOrderInfoActivity.this, return_id, sell);
							}
						});
			}
		} else if (state == 0) {
			// At state 0 the sell 1 side chooses refuse or agree through gotoReturnDeal; every
			// other sell value can only cancel the return.
			if (sell == 1) {
				returnOderInfo.addButtonList("拒绝退货", R.drawable.zyl_while_grad_btn, R.color.black,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								BasicBSONObject data_bm = (BasicBSONObject) info.get("order_info");
								gotoReturnDeal(false, data_bm);
							}
						});
				returnOderInfo.addButtonList("同意退货", R.drawable.yuzu_buttongreendrawable, R.color.white,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								BasicBSONObject data_bm = (BasicBSONObject) info.get("order_info");
								gotoReturnDeal(true, data_bm);
							}
						});
			} else {
				returnOderInfo.addButtonList("取消退货", R.drawable.zyl_while_grad_btn, R.color.black,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								SecondUtil.returnCancelDialog(ReturnOrderInfoActivity.this, return_id,
										new SecondUtil.RequestSuccessful() {
											@Override
											public void onSuccessful(int code, Object... info) {
												if (code == 1) {
													loadData();
												}
											}
										});
							}
						});
			}
		} else if (state == 1) {
			// At state 1 the sell 1 side can remind the other party to ship; every other sell
			// value can cancel or go to the waybill screen.
			if (sell == 1) {
				returnOderInfo.addButtonList("提醒发货", R.drawable.zyl_while_grad_btn, R.color.black,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								SecondUtil.returnRemindsend(ReturnOrderInfoActivity.this, return_id);
							}
						});
			} else {
				returnOderInfo.addButtonList("取消退货", R.drawable.zyl_while_grad_btn, R.color.black,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								SecondUtil.returnCancelDialog(ReturnOrderInfoActivity.this, return_id,
										new SecondUtil.RequestSuccessful() {
											@Override
											public void onSuccessful(int code, Object... info) {
												if (code == 1) {
													loadData();
												}
											}
										});
							}
						});
				returnOderInfo.addButtonList("去发货", R.drawable.yuzu_buttongreendrawable, R.color.white,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								gotoWaybillActivity();
							}
						});
			}
		} else if (state == 2) {
			// At state 2 both sides can view logistics, and only sell 1 also gets "confirm
			// receipt", which reloads on code 1.
			if (sell == 1) {
				returnOderInfo.addButtonList("查看物流", R.drawable.zyl_while_grad_btn, R.color.black,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String waybill = info.getString("waybill_number");
								String express_key = info.getString("express_key");
								String name = info.getString("express_name");
								SecondUtil.gotologistics(ReturnOrderInfoActivity.this, waybill, express_key, name,
										true, return_id, 2);
							}
						});
				returnOderInfo.addButtonList("确认收货", R.drawable.yuzu_buttongreendrawable, R.color.white,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								SecondUtil.returnReceiptDialog(ReturnOrderInfoActivity.this, return_id,
										new SecondUtil.RequestSuccessful() {
											@Override
											public void onSuccessful(int code, Object... info) {
												if (code == 1) {
													loadData();
												}
											}
										});
							}
						});
			} else {
				returnOderInfo.addButtonList("查看物流", R.drawable.zyl_while_grad_btn, R.color.black,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String waybill = info.getString("waybill_number");
								String express_key = info.getString("express_key");
								String name = info.getString("express_name");
								SecondUtil.gotologistics(ReturnOrderInfoActivity.this, waybill, express_key, name,
										true, return_id, 2);
							}
						});
			}
		}
	}

}
