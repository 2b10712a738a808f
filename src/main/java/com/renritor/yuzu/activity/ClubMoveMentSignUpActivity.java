/*
 * Lets the user sign up for a club activity by choosing how many men and women to register and how
 * to pay. onCreate reads the activity details and per-person prices from Intent extras. initView
 * then builds a ListView with a header of counters and a list of pay-mode rows, loads the club
 * balance and coupons from Constants.userAccount, and preselects a pay mode. The shared fields
 * PayMode, manPayed, wmanPayed and the two counts drive countMemberPayed, which rewrites the total
 * and the recharge or join prompts after each change. The confirm button dispatches on PayMode to
 * a dues signup, a join check followed by CombinationPayActivity, or a third-party payment order.
 * Success finishes with result code 104 and "modify" set to 1.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.account.YuBiAccountPayActivity;
import com.renritor.yuzu.activity.pay.CombinationPayActivity;
import com.renritor.yuzu.adapter.ClubPayRankAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.bean.ClubPayModeBean;
import com.renritor.yuzu.eventbus.EventBusUtil;
import com.renritor.yuzu.eventbus.EventCode;
import com.renritor.yuzu.eventbus.NdefineEntity;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubMoveMentSignUpActivity extends BaseActivity {

	private ImageView movement_change_information_wuman_reduce;
	private ImageView movement_change_information_wuman_add;
	private TextView movement_change_information_wuman_text;

	private ImageView movement_change_information_man_reduce;
	private ImageView movement_change_information_man_add;
	private TextView movement_change_information_man_text;

	private TextView title_pay;

	private ListView listView;
	private View headView;
	private View footerView;
	private ArrayList<ClubPayModeBean> list;
	private ClubPayRankAdapter adapter;
	private Button confirm_button;
	/**
	 * Per-person price in yubi; the screen shows it in yuan by integer division by 100.
	 */
	private int manYubi = 0;
	private int womanYubi = 0;

	private String movement_id = "";
	private String movement_name = "";
	private String club_name = "";
	private String club_id = "";
	private String orgernizer_name = "";
	private String address_name = "";
	private String month_time = "";
	private String day_time = "";
	/**
	 * Per-person dues price from the Intent, replaced by the selected row's prices whenever a pay
	 * row is chosen.
	 */
	private float manPayed = 0f;
	private float wmanPayed = 0f;
	private int freetimes = 0;
	/**
	 * least_yubi is the user's yubi balance, least_mon the summed club balance and freetimes the
	 * coupon count, all filled by countUserFeeInfo.
	 */
	private int least_yubi = 0;
	private float least_mon = 0;
	private float person_new = 0;
	private int balance_check = 0;
	private int kongjiang_dues = 0;

	private boolean isMember = false;
	private int isjoin = 0;
	private int supportyubi=0;

	private int PayMode = 0; // 支付方式：0: 会费，1: 羽币(微信临打)，2、3: 其他支付
	private YZMDialog mDialog = null;
	private TextView textTime;
	private TextView textTime1;
	private TextView textName;
	private TextView textClub;
	private TextView textOrgernizer;
	private TextView textAddress;
	/**
	 * Men and women to register; onCreate starts one of them at 1 and lowOrAddMembers keeps both
	 * at zero or above.
	 */
	private int manSignUpNum = 0;
	private int womanSignUpNum = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtil.unregister(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubmovementsignupmain);
		movement_id = getIntent().getStringExtra("movement_id");
		movement_name = getIntent().getStringExtra("movement_name");
		orgernizer_name = getIntent().getStringExtra("orgernizer_name");
		address_name = getIntent().getStringExtra("address_name");
		club_name = getIntent().getStringExtra("club_name");
		club_id = getIntent().getStringExtra("club_id");
		manPayed = getIntent().getFloatExtra("manPayed", 0);
		wmanPayed = getIntent().getFloatExtra("wmanPayed", 0);
		person_new = getIntent().getFloatExtra("person_new", 0);
		balance_check = getIntent().getIntExtra("balance_check", 0);

		manYubi = getIntent().getIntExtra("manYubi", 0);
		womanYubi = getIntent().getIntExtra("womanYubi", 0);
		month_time = getIntent().getStringExtra("month_time");
		day_time = getIntent().getStringExtra("day_time");

		supportyubi=getIntent().getIntExtra("supportyubi", 0);
		// A sex of 0 starts the woman counter at 1 and any other value starts the man counter;
		// this must precede initView, which prints both counters into the header.
		if (Constants.getCurUserSex() == 0) {
			womanSignUpNum = 1;
		} else {
			manSignUpNum = 1;
		}
		// initView runs before EventBus registration so the list and adapter exist before a
		// LOGIN_SUCCESS event can touch them.
		initView();
		EventBusUtil.register(this);
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = ((TextView) findViewById(R.id.ivTitleName));
		ivTitleBtnLeft = ((XBackTextView) findViewById(R.id.ivTitleBtnLeft));
		ivTitleBtnRigh = ((XBackTextView) findViewById(R.id.ivTitleBtnRigh));
		confirm_button = (Button) findViewById(R.id.confirm_button);

		listView = (ListView) findViewById(R.id.listView);
		title_pay = (TextView) findViewById(R.id.title_pay);

		// Inflates footerView and adds the header, both needed before setAdapter below so the
		// ListView takes them.
		initHeadView();

		list = new ArrayList<ClubPayModeBean>();
		adapter = new ClubPayRankAdapter(inflater, list);
		adapter.setClubPayRankAdapterListener(new MClubPayRankAdapterListener());
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		mDialog = new YZMDialog(ClubMoveMentSignUpActivity.this);
		mDialog.showButton(true);
		mDialog.setConfirm("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		confirm_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sign-up runs on a worker thread because the dues path calls the server
				// synchronously.
				new Thread() {

					public void run() {
						signUPUser();
					}
				}.start();

			}
		});
		
		ivTitleName.setText("活动报名");
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {// 点击后退

					public void onClick(View v) {
						Intent intent = new Intent();
						// The back button reports result 104 with "modify" derived from isjoin,
						// the same key backActivity uses after a successful sign-up.
						if(isjoin==0){
							intent.putExtra("modify", 0);
						}else{
							intent.putExtra("modify", 1);
						}
						setResult(104, intent);
						finish();
					}
				});

		// Fee info must be loaded first: the row texts and the preselection in initPayModeData
		// read least_mon, freetimes and least_yubi.
		countUserFeeInfo();
		initPayModeData();
	}

	private void initHeadView() {
		footerView = inflater.inflate(R.layout.yuzu_clubmovementdetailfooter,
				null);
		headView = inflater.inflate(R.layout.yuzu_clubmovement_signup_head,
				null);
		textTime = (TextView) headView.findViewById(R.id.textTime);
		textTime1 = (TextView) headView.findViewById(R.id.textTime1);
		textName = (TextView) headView.findViewById(R.id.textName);
		textClub = (TextView) headView.findViewById(R.id.textClub);
		textOrgernizer = (TextView) headView.findViewById(R.id.textOrgernizer);
		textAddress = (TextView) headView.findViewById(R.id.textAddress);
		movement_change_information_man_text = (TextView) headView
				.findViewById(R.id.movement_change_information_man_text);
		movement_change_information_wuman_text = (TextView) headView
				.findViewById(R.id.movement_change_information_wuman_text);
		movement_change_information_man_text.setText(manSignUpNum + "");
		movement_change_information_wuman_text.setText(womanSignUpNum + "");
		movement_change_information_man_reduce = (ImageView) headView
				.findViewById(R.id.movement_change_information_man_reduce);
		movement_change_information_man_add = (ImageView) headView
				.findViewById(R.id.movement_change_information_man_add);
		movement_change_information_wuman_reduce = (ImageView) headView
				.findViewById(R.id.movement_change_information_wuman_reduce);
		movement_change_information_wuman_add = (ImageView) headView
				.findViewById(R.id.movement_change_information_wuman_add);
		// Disables each minus button whose counter is already 0.
		setReduceCheckState();
		movement_change_information_man_reduce
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lowOrAddMembers(true, -1);// 减少男生
					}
				});

		movement_change_information_man_add
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lowOrAddMembers(true, 1);// 增加男生
					}
				});
		movement_change_information_wuman_reduce
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lowOrAddMembers(false, -1);// 减少女生
					}
				});

		movement_change_information_wuman_add
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lowOrAddMembers(false, 1);// 增加女生
					}
				});

		textTime.setText(day_time);
		textTime1.setText(month_time);
		textName.setText(movement_name);
		textClub.setText("俱乐部：" + club_name);
		textOrgernizer.setText("组织者：" + orgernizer_name);
		textAddress.setText("场馆：" + address_name);
		// The header takes ListView position 0, so list item i sits at position i+1.
		listView.addHeaderView(headView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 是头部视图
				if(position>=1&&position<=list.size()) {
					int len = list.size();
					for (int i=0; i<len; i++) {
						if(i==position-1) {
							list.get(i).setPaySelected(true);
						} else {
							list.get(i).setPaySelected(false);
						}
					}

					ClubPayModeBean bean = list.get(position-1);
					PayMode = bean.getPayMode();
					manPayed = bean.getPayManed();
					wmanPayed = bean.getPayWoManed();

					countMemberPayed();
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	private void setReduceCheckState() {
		movement_change_information_man_reduce.setEnabled(manSignUpNum > 0);
		movement_change_information_wuman_reduce.setEnabled(womanSignUpNum > 0);
	}

	/**
	 * Resets the balance and coupon totals, then adds them up over every account entry whose
	 * club_id matches this club. Each balance is parsed as a float and truncated before adding, so
	 * "12.8" adds 12. kongjiang_dues changes only when finance_info has that field. The yubi
	 * balance is read only when the account result has ok > 0.
	 */
	private void countUserFeeInfo() {
		least_mon = 0;
		freetimes = 0;
		if (null != Constants.userAccount
				&& Constants.userAccount.getInt("ok") > 0) {
			BasicBSONList list = (BasicBSONList) Constants.userAccount
					.get("list");
			final int size = list.size();
			for (int i = 0; i < size; ++i) {
				final BasicBSONObject clubinfo_bson = (BasicBSONObject) list
						.get(i);

				final String _id = clubinfo_bson.getString("club_id");
				if (_id.equals(club_id)) {
					isMember=true;
					String balance = clubinfo_bson.getString("balance");
					least_mon += (int) Float
							.parseFloat("" + balance);
					if (LogE.isLog) {
						LogE.e("wbb", "least_mon: " + least_mon);
					}
					freetimes += (int) Float.parseFloat(""
							+ clubinfo_bson.getString("free_times"));
					final BasicBSONObject finance_info = (BasicBSONObject) clubinfo_bson
							.get("finance_info");
					if (finance_info.containsField("kongjiang_dues")) {
						kongjiang_dues = finance_info.getInt("kongjiang_dues");
					}

				}
			}

			if (Constants.userInfo != null) {
				least_yubi = Constants.userInfo.getInt("yubi");
			}
		}
	}

	/**
	 * Builds the dues row (mode 0) and, only when supportyubi is 1, the yubi row (mode 1), so the
	 * list can hold one or two rows. The yubi row shows yuan by integer division, e.g. manYubi 250
	 * gives "2元 / 250羽币", yet it carries the dues prices as its payManed values.
	 */
	private void initPayModeData() {
	
		final ArrayList<ClubPayModeBean> tempList = new ArrayList<ClubPayModeBean>();
		ClubPayModeBean clubPayModeBean = new ClubPayModeBean();
		clubPayModeBean.setPayName("会费支付");
		clubPayModeBean.setPayMan("男: ￥" + manPayed + "元");
		clubPayModeBean.setPayWoMan("女: ￥" + wmanPayed + "元");
		clubPayModeBean.setPayManed(manPayed);
		clubPayModeBean.setPayWoManed(wmanPayed);
		clubPayModeBean.setPayYue("余额：<font color='#ff9a2d'>" + least_mon
				+ "元</font>，活动券：<font color='#ff9a2d'>" + freetimes
				+ "张</font>");
		clubPayModeBean.setPayMode(0);

		ClubPayModeBean clubPayModeBean1 = new ClubPayModeBean();
		clubPayModeBean1.setPayName("微信支付(临打)");
		clubPayModeBean1.setPayMan("男: ￥" + manYubi / 100 + "元 / " + manYubi
				+ "羽币");
		clubPayModeBean1.setPayWoMan("女: ￥" + womanYubi / 100 + "元 / " + womanYubi
				+ "羽币");
		clubPayModeBean1.setPayManed(manPayed);
		clubPayModeBean1.setPayWoManed(wmanPayed);
        clubPayModeBean1.setPayYue("剩余：" +
                "<font color='#ff9a2d'>" + least_yubi + "羽币</font>");
		 //剩余：5羽币
        clubPayModeBean1.setPayMode(1);

		if(supportyubi==1) {
			tempList.add(clubPayModeBean);
			tempList.add(clubPayModeBean1);
		}else {
			tempList.add(clubPayModeBean);
		}

		float personNew = person_new;

		// Selection flags and the chosen mode are set on the temporary list before it is published
		// to the adapter.
		setSelectPayMode(tempList);

		// initView runs on the main thread, so runOnUiThread runs this swap at once and
		// countMemberPayed below already sees the filled list.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				list.removeAll(list);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
		
		countMemberPayed();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)//在主线程执行
	public void receiveEvent(NdefineEntity entity){
		if(null == entity) {
			return;
		}
			try {
				int code = entity.getCode();
				// 羽币变化事件
				if (code == EventCode.LOGIN_SUCCESS) {
					if (null != Constants.userInfo) {
						final int yubi = Constants.userInfo.getInt("yubi");
						if (LogE.isLog) {
							LogE.e("wbb", "onResume yubi 1111111111111: " + yubi);
						}
						countUserFeeInfo();
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (yubi > 0) {
									least_yubi = yubi;
									if (list.size() > 1) {
										list.get(1)
												.setPayYue(
														"剩余："
																+ "<font color='#ff9a2d'>"
																+ least_yubi
																+ "个</font>");
									}
								}
								getYubi();
							}
						});

					}
				}
				
			} catch (Exception e) {
			}
		
    }

	/**
	 * Queries getMyYubi for this club and, on ok > 0, stores a positive "balance" into least_mon
	 * (the club balance on row 0), not least_yubi; it then rewrites row 0's text and recomputes
	 * the total on the UI thread.
	 */
	private void getYubi() {
		ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {

			@Override
			public void onCall(ObservableEmitter e) {

				BasicBSONObject bsonObject = DataBaseHelper
						.getMyYubi(ClubMoveMentSignUpActivity.this.club_id);
				if (LogE.isLog) {
					LogE.e("wbb", "bsonObject: " + bsonObject);
				}
				if (null != bsonObject && bsonObject.getInt("ok") > 0) {
					int yubi = bsonObject.getInt("balance");
					if (yubi > 0) {
						ClubMoveMentSignUpActivity.this.least_mon = yubi;
					}
					runOnUiThread(new Runnable() {
						public void run() {
							list.get(0)
									.setPayYue(
											"余额："
													+ "<font color='#ff9a2d'>"
													+ least_mon
													+ "元</font>，活动券：<font color='#ff9a2d'>"
													+ freetimes
													+ "张</font>");
							countMemberPayed();
										
							
						};
					});
				}
			}
		});
	}

	/**
	 * The truncated dues total decides the preselection. Example: 1 man at 15.5 plus 1 woman at 10
	 * gives 25; with least_mon 20 and supportyubi 1 the yubi row is selected and PayMode becomes
	 * 1. Totals within the balance always select the dues row. Whatever row is chosen, its prices
	 * are copied into manPayed and wmanPayed.
	 */
	private void setSelectPayMode(ArrayList<ClubPayModeBean> tempList) {
		try {
		
		int memberPayed =
                (int)(manSignUpNum*manPayed + womanSignUpNum*wmanPayed );										
		int need =manSignUpNum*manYubi + womanSignUpNum*manYubi ;
		if (memberPayed > least_mon ) {
			if(supportyubi==1){
				tempList.get(1).setPaySelected(true);
				PayMode =1;
				manPayed=tempList.get(1).getPayManed();
				wmanPayed=tempList.get(1).getPayWoManed();
			}else{				
				if (person_new > 0) {
					PayMode =2;
					tempList.get(1).setPaySelected(true);
					manPayed=tempList.get(1).getPayManed();
					wmanPayed=tempList.get(1).getPayWoManed();
				} else {
					PayMode = 0;
					tempList.get(0).setPaySelected(true);
					manPayed=tempList.get(0).getPayManed();
					wmanPayed=tempList.get(0).getPayWoManed();
				}
			}

		} else {
				PayMode=0;
				tempList.get(0).setPaySelected(true);
				manPayed=tempList.get(0).getPayManed();
				wmanPayed=tempList.get(0).getPayWoManed();
			
		}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the worker thread started by the confirm button. Zero registrants in total is
	 * rejected before any server call.
	 */
	private void signUPUser() {
		
		if((manSignUpNum+womanSignUpNum)==0){
			ToastUtil.show(this, "男或女至少报名一个");
			return;
		}
		if(PayMode <0){
			ToastUtil.show(this, "请选择支付方式");
			return;
		}
		switch (PayMode) {
		case 0: // 会费报名
			signUpMoveMent(0);
			break;

		// The join check runs on its own thread and its result is handled on the UI thread. On ok
		// > 0 the combined yubi cost goes to CombinationPayActivity, e.g. 2 men at 300 plus 1
		// woman at 200 gives needYubi 800.
		case 1: // 羽币报名==微信临打
			showProgressBar();
			new Thread() {

				public void run() {
					super.run();
					BasicBSONObject obj = DataBaseHelper
							.checkIsJoin(movement_id);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							hiddenProgressBar();
							if(obj.getInt("ok")>0){
								Intent intent=new Intent(ClubMoveMentSignUpActivity.this,CombinationPayActivity.class);
								intent.putExtra("needYubi", manSignUpNum*manYubi + womanSignUpNum*womanYubi);
								intent.putExtra("manSignUpNum", manSignUpNum);
								intent.putExtra("manYubi", manYubi);
								intent.putExtra("womanSignUpNum", womanSignUpNum);
								intent.putExtra("womanYubi", womanYubi);
								intent.putExtra("movement_id", movement_id);
								// Request code 104 routes the payment screen's result to
								// onActivityResult, which finishes this screen when "modify" is
								// positive.
								startActivityForResult(intent, 104);
							}else{
								ToastUtil.show(ClubMoveMentSignUpActivity.this, obj.getString("error"));
							}
						}
					});
				}

			}.start();

			break;

		case 2: // 其他支付
		case 3:
			// Modes 2 and 3 both request the order with payMode 1, which getPayOrder maps to a
			// WeChat order.
			signUpByOtherPay(1);
			break;

		default:
			break;
		}
	}

	// 羽币报名
	private void signUpMoveMentByYubi() {
		// The local manPayed shadows the field and holds the total yubi cost; a balance below it
		// stops the sign-up with a toast, otherwise dues sign-up runs with mode 1.
		int manPayed =manSignUpNum*manYubi + womanSignUpNum*womanYubi ;
		int balance_yubi = (Constants.userInfo != null && Constants.userInfo
				.containsField("yubi")) ? Constants.userInfo.getInt("yubi") : 0;
		if (balance_yubi < manPayed) {
			ToastUtil.show(this, "羽币不足，无法使用羽币报名！");
			return;
		}
		signUpMoveMent(1);
	}

	/*
	 * PayMode: 支付方式: 0: 会费: 1: 羽币, 2 其他
	 */
	private void signUpMoveMent(final int PayMode) {
		// The parameter shadows the PayMode field and is sent as given. The call is synchronous,
		// so this must run off the main thread, as signUPUser does.
		showProgressBar();
	
		BasicBSONObject signupObj = DataBaseHelper.applyJoinMoveMent(
				movement_id, manSignUpNum + womanSignUpNum, manSignUpNum,
				womanSignUpNum, PayMode);
		hiddenProgressBar();
		// On success the login state is refreshed before leaving, so the stored account data
		// matches the new sign-up.
		if (signupObj.getInt("ok") > 0) {
			Constants.userLoginByUserExistBYMain();
			signUpSuccess();
		} else {
			ToastUtil.show(ClubMoveMentSignUpActivity.this,
					signupObj.getString("error"));
		}
	}

	private void signUpSuccess() {

		// Posted to the UI thread because callers may be worker threads or payment callbacks; it
		// records the analytics event and then closes with modify 1.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MobclickAgent.onEvent(ClubMoveMentSignUpActivity.this, "join_activity");
				backActivity(1);
			}
		});
	}

	private void backActivity(int i) {
		// Result code 104 with "modify" matches what the back button sends, so the caller reads
		// both the same way.
		Intent intent = new Intent();
		intent.putExtra("modify", i);
		setResult(104, intent);
		finish();
	}

	// 其他支付的方式，这里定为微信、支付宝
	private void signUpByOtherPay(final int payMode) {

		new Thread() {

			// The order is fetched on this worker thread; only an order with ok > 0 goes to
			// PayUtils.otherPay, whose outcome arrives through AlilyPayResultListener.
			public void run() {
				showProgressBar();
				BasicBSONObject obj = getPayOrder(payMode);
				if (obj.getInt("ok") > 0) {
					PayUtils.otherPay(payMode, false,
							ClubMoveMentSignUpActivity.this, obj,
							new AlilyPayResultListener());
				} else {
					ToastUtil.show(ClubMoveMentSignUpActivity.this,
							obj.getString("error"));
				}
				hiddenProgressBar();
			};
		}.start();

	}

	private BasicBSONObject getPayOrder(int payMode) {
		BasicBSONObject obj = null;
		// Only payModes 0 and 1 fetch an order; any other value returns null.
		switch (payMode) {
		case 0: // 支付宝
			obj = DataBaseHelper.getOtherAliPayOrder(movement_id,
					manSignUpNum + womanSignUpNum, manSignUpNum, womanSignUpNum);
			break;

		case 1: // 微信
			obj = DataBaseHelper.getOtherWeixinPayOrder(movement_id,
					manSignUpNum + womanSignUpNum, manSignUpNum, womanSignUpNum);
			break;

		default:
			break;
		}

		return obj;
	}

	class AlilyPayResultListener implements PayResultListener {

		@Override
		public void CallBack(int code) {
			// Result code 0 counts as paid and finishes the sign-up; any other code only shows a
			// failure toast.
			if (code == 0) {
				signUpSuccess();
			} else {
				ToastUtil.show(ClubMoveMentSignUpActivity.this, "支付失败！");
			}
		}
	}

	private void lowOrAddMembers(boolean isMan, int count) {
		if (isMan) {
			// Applies the step and then clamps at zero, so reducing 0 men gives -1 and then 0;
			// there is no upper bound.
			manSignUpNum += count;
		} else {
			womanSignUpNum += count;
		}

		if (manSignUpNum <= 0) {
			manSignUpNum = 0;
		}
		if (womanSignUpNum <= 0) {
			womanSignUpNum = 0;
		}
		setReduceCheckState();
		movement_change_information_man_text.setText(manSignUpNum + "");
		movement_change_information_wuman_text.setText(womanSignUpNum + "");

		countMemberPayed();
	}

	// 计算用户使用羽币还是现金。PayMode：支付方式: 0: 会费，1: 羽币， 2、3: 其他支付
	private void countMemberPayed() {
	
			// In yubi mode the title shows the total in yuan and yubi, e.g. 800 yubi gives
			// "￥8元/800羽币"; integer division shows 250 as 2. This branch reads row 1, which exists
			// whenever mode 1 could be selected.
			if (PayMode ==1 ) { // 羽币支付
				int need = manSignUpNum*manYubi
						+ womanSignUpNum*womanYubi;

				if (LogE.isLog) {
					LogE.e("wbb", "need: " + need);
					LogE.e("wbb", "least_yubi: " + least_yubi);
					LogE.e("wbb", "manSignUpNum: " + manSignUpNum
							+ " manYubi: " + manYubi
							+ " womanSignUpNum: " + womanSignUpNum
							+ " womanYubi: " + womanYubi);
				}

				if (least_yubi < need) { // 羽币

					list.get(1).setNowAddMon(false);
				} else {
					list.get(1).setNowAddMon(false);
				}

				title_pay.setText("￥"
						+ (manSignUpNum*manYubi
								+ womanSignUpNum*womanYubi) / 100 + "元/"
						+ (manSignUpNum*manYubi + womanSignUpNum*womanYubi) + "羽币");
			
			} else {
				// Other modes show the float dues total, labeled as cash for any mode other than
				// 0.
				float memberPayed = manSignUpNum*manPayed + womanSignUpNum*wmanPayed;
				String payString = "会费：";
				if (PayMode != 0) { // 其他支付
					payString = "现金：";
				}
				title_pay.setText(payString + memberPayed + "元");
			}
		// Whatever the mode, row 0's prompt is rebuilt from the truncated dues total: a club
		// member short of funds sees a recharge prompt, a non-member sees the join prompt, per
		// Constants.isJoinClub.
		int memberPayed = 
				(int)(manSignUpNum*manPayed + womanSignUpNum*wmanPayed);
									
		if (Constants.isJoinClub(club_id)) { // 已经加入俱乐部
			if (least_mon < memberPayed) { // 会费
				list.get(0).setNowAddMonString("立即充值");
				list.get(0).setNowAddMon(true);
			} else {
				list.get(0).setNowAddMon(false);
			}

		} else {
			list.get(0).setNowAddMonString("加入俱乐部");
			list.get(0).setNowAddMon(true);
		}

		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 104 with data is handled; a positive "modify" is passed on through
		// backActivity so the caller learns of the sign-up.
		if(requestCode==104&&null!=data) {
			int flag = data.getIntExtra("modify", 0);
			if(flag>0){
				backActivity(1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class MClubPayRankAdapterListener implements
			ClubPayRankAdapter.ClubPayRankAdapterListener {

		@Override
		public void payRankItemOnClick(ClubPayModeBean bean) {

			if (bean.getPayMode() == 0) { // 会费

				if (bean.getNowAddMonString().equals("加入俱乐部")) { //加入

					if (null != club_id && club_id.length() > 1) {
						Intent intent = new Intent();
						intent.putExtra("club_id", club_id); // 俱乐部id
						intent.putExtra("club_name", club_name); // 俱乐部名称
						intent.setClass(
								ClubMoveMentSignUpActivity.this,
								ClubMainPageActivity.class);
						startActivity(intent);
					}
				} else { // 充值
					if (null != club_id) {
						Intent intent = new Intent();
						intent.setClass(
								ClubMoveMentSignUpActivity.this,
								ClubYuBiAccountCZActivity.class);
						intent.putExtra("club_id", club_id);
						intent.putExtra("viewType", 1);
						intent.putExtra("club_name", club_name);

						startActivity(intent);
					}
				}
			} else { // 打羽币
				if (bean.getPayMode() == 1) {
					Intent intent = new Intent();
					intent.putExtra("viewType", 0);
					intent.putExtra("club_id", "");
					intent.putExtra("yubi", least_yubi);
					intent.setClass(ClubMoveMentSignUpActivity.this,
							YuBiAccountPayActivity.class);
					startActivity(intent);
				}
			}

		}
	}

}
