/*
 * Shows a secondhand-item order in one of two modes, chosen by the "isMain" extra. Confirm mode
 * builds the screen from an item passed BSON-encoded in "bs", fetches the user's addresses and
 * commits a new order, then goes to payment. Order mode fetches an existing order by "order_id" on
 * a worker thread and fills the view on the UI thread, including the countdown and the
 * state-dependent buttons. It reloads on resume, on countdown timeout and after a successful
 * action. The "sell" extra (0 buyer, 1 seller) decides which party's details, contact action and
 * buttons appear, and picker results come back through onActivityResult.
 */
package com.renritor.yuzu.activity.secondhand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.shop.ShopMyAddressActivity;
import com.renritor.yuzu.adapter.secondhand.OrderMainAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.secondhand.OrderInfoView;
import com.renritor.yuzu.view.secondhand.OrderInfoView.TimeOut;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 订单详情主界面
 */
public class OrderMainActivity extends BaseActivity {

	/**
	 * Every UI change in this activity goes through this one view; initView must run after it is
	 * created and set as content.
	 */
	OrderInfoView front_view;
	OrderMainAdapter adapter;
	/**
	 * address_id comes from the address list or the picker; order_id is set only in order mode, so
	 * it stays null when confirm mode commits.
	 */
	String address_id,order_id,secondhand_id;
	String remark="";	
	/**
	 * Item data, either decoded from the intent or replaced on every order load; the list, user
	 * info and buyer contact read from it.
	 */
	BasicBSONObject secondhand_info;
	boolean isMain = true;
	/**
	 * The -2 start value is always overwritten in onCreate, where a missing extra becomes 0, so
	 * such an order is shown from the buyer side.
	 */
	int sell = -2; // 0 买 1 卖
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		front_view = new OrderInfoView(this);
		
		// A missing extra defaults to confirm mode.
		isMain = getIntent().getBooleanExtra("isMain", true);
		sell = getIntent().getIntExtra("sell", 0);
		if (isMain) { // 主订单信息
				try {
					// Any decode failure is swallowed, leaving secondhand_info and secondhand_id
					// null, so the null-checked setters simply skip the item parts.
					byte[] bs = getIntent().getByteArrayExtra("bs");
					if(bs!=null){
						secondhand_info = (BasicBSONObject) BSON.decode(bs);
						secondhand_id = secondhand_info.getString("secondhand_id");
					}
				} catch (Exception e) {
				}
		} else {
			order_id = getIntent().getStringExtra("order_id");
		}
		
		// Content is set before initView because initView configures front_view.
		setContentView(front_view);
		initView();
	}
	
	/** 初始化布局部分*/
	@Override
	public void initView() {
	
		front_view.setIvTitleName("订单详情");
		front_view.setIvTitleBtnLeftByImage(R.drawable.top_icon_back);
		front_view.setIvTitleBtnRighByImage(R.drawable.yuzu_three_point);
		front_view.setIvTitleBtnLeftOnClick(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();	
			}
		});

		// Confirm mode hides the order banner and shows one commit button plus an address picker;
		// the sell price is shown here, not an order payment.
		if (isMain) {
			front_view.setVisibleOfOrderBanner(false);
			front_view.addSingleCommitOderButtom(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					commitOrder();
				}
			});
			
			front_view.setAddressOnClick(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoChooseAddress();
				}
			});
			setUserInfo();
			setListData();
			setPrice();
			getShouHuoAddressList();
			// No order exists yet, so null is passed; the buyer branch reads only secondhand_info.
			setContact(null);
		} else {
			front_view.setVisibleOfRemarkLayout(false);
			front_view.setVisibleOfOrderBanner(true);
			// When the countdown ends the order is reloaded, so the shown state and buttons follow
			// the server.
			front_view.setTimeOut(new TimeOut() {
				
				@Override
				public void timeout() {
					loadData();
				}
			});
		}
	}
	
		
	@Override
	protected void onResume() {	
		// Loading here rather than in onCreate refreshes the order after returning from payment,
		// shipping or other screens.
		if(!isMain)
			loadData();
		super.onResume();
	}
	/** 详情价格信息 */
	private void setListData() {
		// Builds a two-row list: a type 1 title row and a type 2 item row with the name, the buy
		// price and the first image path, if any.
		if (secondhand_info != null) {
			BasicBSONObject bsItemTitle = new BasicBSONObject();
			bsItemTitle.put("type", 1);
			
			BasicBSONObject bbson = new BasicBSONObject();
			bbson.put("name", secondhand_info.getString("name"));
			bbson.put("price", "￥" + secondhand_info.getString("buy_price")); // 买价
			bbson.put("type", 2);
			

			// The path is set only when "images" exists and is non-empty; otherwise the row has no
			// "path".
			if(secondhand_info.containsField("images")){
				BasicBSONList li = (BasicBSONList) secondhand_info.get("images");
				if (li.size()>0){
					BasicBSONObject ob = (BasicBSONObject) li.get(0);
					bbson.put("path", ob.getString("path"));

				}
			}
			
			BasicBSONList dataList = new BasicBSONList();
			dataList.add(bsItemTitle);
			dataList.add(bbson);
			front_view.setListviewData(dataList);
		}
	}
	
	
	/** 设置下单时间
	 * @param bo
	 */
	private void setOrderTime(BasicBSONObject bo){
		// "ct" is in seconds and the formatter takes milliseconds, e.g. 1,500,000,000 becomes
		// 1,500,000,000,000.
		front_view.setOrderTime(Constants.getFormatTimeYearChineseChar(bo.getLong("ct")*1000));
	}
	
	/** 应付款/实付款
	 * @param bo
	 */
	private void setPrice(BasicBSONObject bo){
		if (bo != null) {
			int st_code = bo.getInt("state_code", 0);
			// Codes -3 to 0 (unpaid, cancelled, refused, refund request) show the amount due from
			// "price"; others such as 2 show "pay_money". A missing code defaults to 0 and shows
			// the amount due.
			if (st_code< 1 && st_code>-4) // 待付款 实付款显示应付款
				front_view.setPayMoney("应付款：", "￥"+bo.getString("price"));
			else
				front_view.setPayMoney("实付款：", "￥"+bo.getString("pay_money"));	
		}
	}
	
	/** 售价*/
	private void setPrice() {
		// The footer shows "sell_price" while the list row shows "buy_price".
		if(secondhand_info!=null)
			front_view.setPayMoney("售价：",  "￥" + secondhand_info.getString("sell_price")); // 卖价
	}
	
	/** 加载数据*/
	@Override
	public void loadData() {
		// The old countdown stops before the reload; setCountDown sets it again from fresh data.
		front_view.setTime_running(false);
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {		
			@Override
			public void run() {
				// Runs off the UI thread. secondhand_info and secondhand_id are assigned here,
				// before the UI work is posted.
				BasicBSONObject bsonObject = DataBaseHelper.getSecondOrder(order_id, sell);
				MLog.i("bsonObject", bsonObject.toString());
				hiddenProgressBar();
				if (bsonObject.getInt("ok") > 0) {
					
					final BasicBSONObject bo = (BasicBSONObject) bsonObject.get("info"); // order info
					secondhand_info = (BasicBSONObject) bo.get("secondhand_info");
					secondhand_id = secondhand_info.getString("secondhand_id");
					runUIThread(new Runnable() {
						@Override
						public void run() {
							// A buyer sees the seller from the item data; a seller sees the buyer
							// from the order data.
							if (sell == 0) // 买
								setUserInfo();							
							else // 卖
								setUserInfo(bo);

							setListData();
							setOrderTime(bo);
							setPrice(bo);
							front_view.showRemark(bo.containsField("remark")?bo.getString("remark"):"");
							front_view.setOrderState(order_id,bo.getString("state"));
							front_view.setDefaultAddressView((BasicBSONObject) bo.get("post_address"));
							front_view.setTime_running(false);
							setCountDown(bo);
							setButtonList(bo);
							setContact(bo);
						}
					});
				} else {
					hiddenProgressBar();
					// On an error response the message is shown and the screen closes.
					ToastUtil.show(OrderMainActivity.this, bsonObject.getString("error"));
					finish();
				}
			}
		});
	}
	
	/** 联系订单详情的用户*/
	private void setContact(BasicBSONObject bo){
		// user_id is read at click time, so the buyer chats with the seller of the most recently
		// loaded item.
		if (sell == 0) { // 买
			front_view.setContact("联系卖家", R.drawable.zyl_green_frame, R.color.maincolor1, new OnClickListener() {					
				@Override
				public void onClick(View arg0) {
					String user_id = secondhand_info.getString("user_id");
					SecondUtil.gotoChat(OrderMainActivity.this,user_id);
				}
			},false);
		} else {
			front_view.setContact("联系买家", R.color.white, R.color.text_gray, new OnClickListener() {					
				@Override
				public void onClick(View arg0) {
					// The seller chats with the buyer named in the order passed in.
					String user_id = bo.getString("user_id");
					SecondUtil.gotoChat(OrderMainActivity.this,user_id);					
				}
			},true);
		}
	}
	
	
	private void setUserInfo(){
		if (secondhand_info != null)
			front_view.setUserInfo(secondhand_info.getString("user_name"), secondhand_info.getString("user_avatar"));		
	}
	private void setUserInfo(BasicBSONObject bo) {
		if (bo != null) 
			front_view.setUserInfo(bo.getString("user_name"), bo.getString("user_avatar"));				
	}
	
	
	/** 去选择收货地址*/
	private void gotoChooseAddress(){
		// Request code 125 is handled in onActivityResult; the current address_id is passed so the
		// picker knows the selection.
		Intent intent = new Intent(this, ShopMyAddressActivity.class); // 商品
		intent.putExtra("viewType", 1); // 设置收货地址
		intent.putExtra("address_id", address_id);
		startActivityForResult(intent, 125);
	
	}

	/**
	 * 显示收货地址
	 * 
	 * @param bsonlist
	 */
	private void dealAddressData(BasicBSONList bsonlist) {
		// Picks the default address, else the first. For [A(default 0), B(default 1), C], A is
		// shown first, then B replaces it and the loop stops, so address_id is B's. An empty or
		// null list shows the no-address view.
		if (bsonlist != null && bsonlist.size() > 0) {		
			for (int i = 0; i < bsonlist.size(); i++) {
				BasicBSONObject bbb = (BasicBSONObject) bsonlist.get(i);
				if (bbb != null) {
					if (i==0){
						front_view.setDefaultAddressView(bbb);
						address_id = bbb.getString("address_id");
					}
					if (bbb.getInt("default") == 1) {						
						front_view.setDefaultAddressView(bbb);
						address_id = bbb.getString("address_id");
						break;
					}
				}
			}		
		} else {
			front_view.setNoDefaultAddressView();
		}
	}
	
	/** 获取收货地址列表*/
	private void getShouHuoAddressList() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; a failed response shows the no-address view instead.
				BasicBSONObject bsonlist = DataBaseHelper.getShopAddressList();
				if (bsonlist.getInt("ok") > 0) {
					final BasicBSONList bl = (BasicBSONList) bsonlist.get("list");
					runUIThread(new Runnable() {
						@Override
						public void run() {
							dealAddressData(bl);
						}
					});
				} else {
					runUIThread(new Runnable() {
						@Override
						public void run() {
							front_view.setNoDefaultAddressView();
						}
					});
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Rebuilds the address object with the keys setDefaultAddressView reads, mapping
		// "isDefault" to "default".
		if (requestCode == 125) {
			if (data != null) {
				BasicBSONObject obj = new BasicBSONObject();
				obj.put("contact", data.getStringExtra("contact")); // 联系人
				obj.put("contact_phone", data.getStringExtra("contact_phone")); // 联系人电话
				obj.put("province", data.getStringExtra("province")); // 省
				obj.put("city", data.getStringExtra("city")); // 市
				obj.put("area", data.getStringExtra("area")); // 区
				obj.put("address", data.getStringExtra("address")); // 地址
				obj.put("address_id", data.getStringExtra("address_id")); // 地址id
				obj.put("default",data.getIntExtra("isDefault", 0));
				address_id = obj.getString("address_id");
				front_view.setDefaultAddressView(obj);
			}
		}else if(requestCode == 168){ // 卖家再次取消了订单				
		}else if(requestCode == 169){ // 修改价格
			if(data!=null){
				try{
				// The entry is rounded through Constants.dfFormat and parsed back. A non-numeric
				// entry throws, is swallowed, and changes nothing.
				String content = data.getStringExtra("content");
				float price = Float.parseFloat(content);
                float pp = Float.parseFloat(Constants.dfFormat.format(price));
                SecondUtil.modifiPrice(this,order_id, pp , new SecondUtil.RequestSuccessful() {
					
					@Override
					public void onSuccessful(int ok, Object... obj) {
						// The order is reloaded only when the change returns ok 1.
						if(ok ==1)
							loadData();						
					}
				});
				}catch(Exception e){}
			}
		}else if(requestCode == 172){	//申请退款成功						
			// After a refund request, confirm mode reports RESULT_OK to its caller and closes.
			if(isMain){
				setResult(RESULT_OK);
				finish();
			}			
		}
	}
	
	// 提交订单	
	private void commitOrder() {
		// Sends the address, item, a null order_id in confirm mode and the remark text. On success
		// it goes to payment with the new order id and the server's price; the progress bar is
		// hidden in both cases.
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				BasicBSONObject result = DataBaseHelper.commitSecondData(address_id, secondhand_id, order_id, front_view.getRemarkText());
				MLog.i("commitOrder", result.toString());
				if (result.getInt("ok")>0){
					BasicBSONObject bb = (BasicBSONObject) result.get("info");
					String ord_id = bb.getString("order_id");
					SecondUtil.gotoPay(OrderMainActivity.this,ord_id,bb.getString("price"));
				}else
					ToastUtil.show(OrderMainActivity.this, result.getString("error"));
				hiddenProgressBar();
			}
		});
	}
	
	/** 设置倒计时*/
	private void setCountDown(BasicBSONObject bo) {	
		// A missing state becomes -10 and a missing countdown 0. A buyer sees a countdown for
		// payment (0), auto refund (1) and auto confirm (2). A seller sees auto-cancel (0), refund
		// (1) and confirm (2). Every other code clears the text with 0, and a sell value other
		// than 0 or 1 sets nothing.
		if (bo != null) {
			int st_code = bo.getInt("state_code",-10);
			int cc = bo.getInt("countdown",0);
			if (sell == 0) {  // 买家 0代待付款的倒计时，1自动退款，2 自动确认收货
				if (st_code == -1){ // 取消订单
					front_view.setTimeText("", 0);
				} else if (st_code == 0) {
					front_view.setTimeText("付款剩余时间", cc);
				} else if (st_code == 1) {
					front_view.setTimeText("自动退款还剩", cc);
				} else if (st_code == 2) {
					front_view.setTimeText("自动确认收货", cc);
				} else if (st_code == 3) { // 交易完成
					front_view.setTimeText("", 0);
				} else { // ==-3/-4 申请退款
					front_view.setTimeText("", 0);
				}
			} else if (sell == 1) {
				if (st_code == -1){ // 取消订单
					front_view.setTimeText("", 0);
				} else if (st_code == 0) { // 卖家取消剩余时间
					front_view.setTimeText("自动取消订单还剩", cc);
				} else if (st_code == 1) {
					front_view.setTimeText("自动退款还剩", cc);
				} else if (st_code == 2) {
					front_view.setTimeText("自动确认收货", cc);
				} else if (st_code == 3) { // 交易完成
					front_view.setTimeText("", 0);
				} else { // ==-3/-4 申请退款
					front_view.setTimeText("", 0);
				}
			}
		}
	}
	
	
	/** 申请退货退款页面 */
	private void gotoApplyReturn(BasicBSONObject bo){
		// The whole order object is passed BSON-encoded under "bs".
		Intent intent = new Intent(this,SecondOfficalReturnGoodsActivity.class);
		intent.putExtra("order_id", order_id);
		intent.putExtra("bs", BSON.encode(bo));
		startActivity(intent);
	}
	/** 去发货*/
	private void gotoWaybillActivity(){
		// The order id goes under "id", with type 1.
		Intent intent = new Intent(this, SecondWriteWaybillActivity.class);
		intent.putExtra("id",order_id);
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	
	@Override
	protected void onStop() {
		// The countdown stops while the screen is hidden; onResume reloads and sets it again.
		front_view.setTime_running(false);
		super.onStop();
	}

	/** 设置按钮区域
	 * @param bo
	 */
	private void setButtonList(final BasicBSONObject bo){
		if(bo!=null){
			// 0 待付款 1 代发货 2 代收货 3 已完成 -1 已取消 -2 被拒绝 -3 申请退款/投诉 -4 发起纠纷
			front_view.removeAllButton();
			int state_code = bo.getInt("state_code",-10); // 第二个参数如果-10，表示没有状态
			// && binds tighter than ||, so this is (code != -4 and code <= -1) or code >= 3. Codes
			// -1, -2, -3, a missing -10 and 3 or more get delete, and -4 gets no buttons.
			if (state_code != -4 && state_code <= -1 || state_code>=3 ){ // 已取消 被拒绝 交易完成
				front_view.addButtonList("删除订单", R.drawable.zyl_while_grad_btn, R.color.black, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SecondUtil.showDialog(OrderMainActivity.this, "是否确认删除订单？", "删除订单", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SecondUtil.deleteOrder(OrderMainActivity.this, order_id, sell, new SecondUtil.RequestSuccessful() {
									
									@Override
									public void onSuccessful(int ok, Object... obj) {
										if(ok==1)
											finish();
									}
								});
							}
						});
						
					}
				});
				// Only a completed order (3) also offers logistics here.
				if (state_code == 3)
				front_view.addButtonList("查看物流", R.drawable.zyl_while_grad_btn, R.color.black, new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String waybill_number = bo.getString("waybill_number");
						String express_key = bo.getString("express_key");
						String express_name = bo.getString("express_name");
						SecondUtil.gotologistics(OrderMainActivity.this, waybill_number, express_key,express_name, true, order_id, 1);
						
					}
				});
			}else if(state_code ==0) { // 待付款
				// An unpaid order lets the seller change the price and the buyer cancel or pay.
				if (sell == 1) { // 卖
					front_view.addButtonList("修改价格", R.drawable.zyl_while_grad_btn, R.color.black,new OnClickListener() {					
						@Override
						public void onClick(View v) {
							SecondUtil.gotoModifyPrice(OrderMainActivity.this);							
						}
					});	
				}else{
					front_view.addButtonList("取消订单", R.drawable.zyl_while_grad_btn, R.color.black, new OnClickListener() {
						@Override
						public void onClick(View v) {
							SecondUtil.showDialog(OrderMainActivity.this, "是否取消该订单？", "取消订单", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									SecondUtil.cancelOrder(OrderMainActivity.this, order_id, new SecondUtil.RequestSuccessful() {
										
										@Override
										public void onSuccessful(int ok, Object... obj) {
											// The reload happens whatever ok is returned, on the
											// UI thread.
											runOnUiThread(new Runnable() {			
												@Override
												public void run() {
													loadData();
												}
											});								
								
										}
									});
								}
							});
						}
					});
					
					front_view.addButtonList("去支付", R.drawable.yuzu_buttongreendrawable, R.color.white, new OnClickListener() {
						@Override
						public void onClick(View v) {
							SecondUtil.gotoPay(OrderMainActivity.this, order_id, bo.getString("price"));
						}
					});
				}
			}else if(state_code==1){ // 代发货
				// Awaiting shipment: the seller can cancel or ship, and the buyer can only send a
				// reminder.
				if(sell==1){
					front_view.addButtonList("取消订单", R.drawable.zyl_while_grad_btn, R.color.black, new OnClickListener() {
						@Override
						public void onClick(View v) {
							SecondUtil.showDialog(OrderMainActivity.this, "是否取消该订单？", "取消订单", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									SecondUtil.cancelOrder(OrderMainActivity.this, order_id, new SecondUtil.RequestSuccessful() {
										
										@Override
										public void onSuccessful(int ok, Object... obj) {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													loadData();
												}
											});								
								
										}
									});
								}
							});
						}
					});
					front_view.addButtonList("去发货", R.drawable.yuzu_buttongreendrawable, R.color.white, new OnClickListener() {						
						@Override
						public void onClick(View v) {
							gotoWaybillActivity();
						}
					});
				}else{
					front_view.addButtonList("提醒发货", R.drawable.zyl_while_grad_btn, R.color.black, new OnClickListener() {
						@Override
						public void onClick(View v) {
							SecondUtil.reminderDelivery(OrderMainActivity.this, order_id);								
						}
					});
				}
			}else if (state_code == 2){ // 代收货	
				// Awaiting receipt: both sides can view logistics; only the buyer can request a
				// return or confirm receipt.
				front_view.addButtonList("查看物流", R.drawable.zyl_while_grad_btn, R.color.black, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String waybill_number = bo.getString("waybill_number");
						String express_key = bo.getString("express_key");
						String express_name = bo.getString("express_name");
						SecondUtil.gotologistics(OrderMainActivity.this, waybill_number, express_key,express_name, true, order_id, 1);
					}
				});
				if (sell == 0){ // 买的订单才有
					front_view.addButtonList("申请退货", R.drawable.zyl_while_grad_btn, R.color.black, new OnClickListener() {						
						@Override
						public void onClick(View v) {
							// 验证是否绑定微信
							if (!Constants.IsBindWeixin()) {
								SecondUtil.validateWeChat(OrderMainActivity.this);						
							}else
								gotoApplyReturn(bo);
						}							
					});
					
					front_view.addButtonList("确认收货", R.drawable.yuzu_buttongreendrawable, R.color.white, new OnClickListener() {
						@Override
						public void onClick(View v) {
							SecondUtil.showDialog(OrderMainActivity.this, "确认收货后，货款将自动打入卖家账户，之后将无法再申请退货，是否确认收货？", "确认收货", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									SecondUtil.sureReceipt(OrderMainActivity.this, order_id, new SecondUtil.RequestSuccessful() {
										
										@Override
										public void onSuccessful(int ok, Object... obj) {
											// The order is reloaded only when confirmation returns
											// ok 1.
											if(ok==1)
												loadData();
										}
									});
								}
							});
						}
					});
				}								
			}
		}
	}

}
