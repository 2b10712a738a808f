/*
 * Lets a user recharge money for one member of a club. On start it reads club_id, club_name,
 * username and is_creator from the launching intent, then loads the matching members on a
 * background thread into list, which backs the adapter. Tapping a row narrows list to that one
 * member. The confirm button needs exactly one entry before it slides up the payment-mode panel.
 * From the panel, the Alipay choice opens ClubMemberCZActivity with the member's phone, while the
 * back-office choice, shown only when is_creator is 1, opens an amount dialog whose result
 * czAction sends to the server.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubDaiBaoCheckMemberAdapter;
import com.renritor.yuzu.bean.ClubCheckMemberBean;
import com.renritor.yuzu.pay.AliPayMoney;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MDialog;
import com.renritor.yuzu.view.WithImageEditText;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubAddMoneyFormember extends BaseActivity{
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView alipay;
	private TextView houtai;
	private TextView cancel;
	private View czcontentview;
	private View czModeview;
	/**
	 * Shared by the adapter and the click handlers. A recharge goes ahead only when this holds
	 * exactly one member, and the phone of element 0 is the one charged.
	 */
	private ArrayList<ClubCheckMemberBean> list = new ArrayList<ClubCheckMemberBean>();
	private Button confirm_button;
	private Animation bottom_in;
	private Animation bottom_out;
	private ListView listview;
	ClubDaiBaoCheckMemberAdapter adapter;
	private View houtai_view;
	/**
	 * Filled from the launching intent in initView. It is used both as the lookup key for the
	 * member list and in the dialog's description text.
	 */
	private String username="";
	/**
	 * A value of 1 shows the back-office recharge option. Any other value hides it, including the
	 * default 0 when the extra is absent.
	 */
	private int is_creator = 0;
	/**
	 * Created on first use and then reused. Each showCZDialog call adds a freshly inflated content
	 * view to it.
	 */
	private MDialog czDialog = null;
	private View czDialogView;
	private AliPayMoney alipayMoney = null;
	private String club_id = "";
	private String club_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubaddmoenyformember);
		// club_id is read before initView because getData, called at the end of initView, sends it
		// with the list request.
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		initView();
	}
	@Override
	public void initView() {
		super.initView();
	    ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton)findViewById(R.id.ivTitleBtnRigh);
		confirm_button = (Button)findViewById(R.id.confirm_button);
		listview = (ListView)findViewById(R.id.listview);
		czModeview = findViewById(R.id.czModeview);
		alipay = (TextView)czModeview.findViewById(R.id.alipay);
		houtai = (TextView)czModeview.findViewById(R.id.houtai);
		cancel = (TextView)czModeview.findViewById(R.id.cancel);
		czcontentview = czModeview.findViewById(R.id.czcontentview);
		houtai_view = czModeview.findViewById(R.id.houtai_view);
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("代充值");
		
		
		bottom_in = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		bottom_out = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
		
		// The panel is hidden only once the slide-out finishes, so the exit animation stays
		// visible. Hiding it earlier would cut the animation off.
		bottom_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				czModeview.setVisibility(View.GONE);
			}
		});
		
		// Tapping the overlay outside its content area dismisses the panel.
		czModeview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenCZView();
			}
		});
		
		// Closes the panel first, then passes the selected member's phone on. An empty list does
		// nothing, and a missing or empty phone only shows an error.
		alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenCZView();
				if(list.size() >= 1){
					String phone = list.get(0).getPhone();
					if(phone == null || phone.length() < 1){
						ToastUtil.show(ClubAddMoneyFormember.this, "数据错误无法充值");
					}else{
						Intent intent = new Intent();
						intent.putExtra("club_id", club_id);
						intent.putExtra("club_name", club_name);
						intent.putExtra("phone", phone);
						intent.setClass(ClubAddMoneyFormember.this, ClubMemberCZActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
		// Opens the amount dialog with flag 1, which makes czAction credit the member directly
		// instead of creating a payment order.
		houtai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenCZView();
				showCZDialog(1);
			}
		});
		
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenCZView();
			}
		});
		adapter = new ClubDaiBaoCheckMemberAdapter(ClubAddMoneyFormember.this, list);
		listview.setAdapter(adapter);
		// Selecting a row keeps only that member. The chosen bean is captured, list is emptied,
		// and the bean is re-added, so a list of three becomes one and addMoneyForMember can
		// proceed.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClubCheckMemberBean temp = list.get(position);
				list.removeAll(list);
				list.add(temp);
				adapter.notifyDataSetChanged();
			}
		}) ;
		
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMoneyForMember();
			}
		});
		// These extras are read here rather than in onCreate, so the houtai_view visibility and
		// getData below depend on this ordering.
		username = this.getIntent().getStringExtra("username");
		is_creator = this.getIntent().getIntExtra("is_creator", 0);
		
		if(is_creator == 1){
			houtai_view.setVisibility(View.VISIBLE);
		}else{
			houtai_view.setVisibility(View.GONE);
		}
		if(alipayMoney == null){
			alipayMoney = new AliPayMoney(ClubAddMoneyFormember.this);
		}
	    getData();
	}
	
	/**
	 * Requires exactly one member. Zero means the lookup returned nobody, and more than one means
	 * no row has been tapped yet to narrow the list.
	 */
	private void addMoneyForMember(){
		int size = list.size();
		if(size == 0){
			ToastUtil.show(this, "没有找到用户无法完成充值");
		}else if(size > 1){
			ToastUtil.show(this, "请选择一个要充值的用户");
		}else{
			showCZView();
		}
	}
	
	/**
	 * The panel is made visible before its content slides in. hiddenCZView reverses this through
	 * bottom_out's end listener.
	 */
	private void showCZView(){
		czModeview.setVisibility(View.VISIBLE);
		czcontentview.startAnimation(bottom_in);
	}
	
	private void hiddenCZView(){
		// Clearing first stops a running slide-in, so the slide-out always starts from a settled
		// state.
		czcontentview.clearAnimation();
		czcontentview.startAnimation(bottom_out);
	}
	
	/**
	 * flag selects the mode. 0 titles the dialog as an Alipay recharge and makes czAction request
	 * a payment order. Any other value titles it as a back-office recharge and credits the member
	 * directly.
	 */
	private void showCZDialog(final int flag){
		if(czDialog == null){
			czDialog = new MDialog(ClubAddMoneyFormember.this);
		}
		// A new content view is inflated on every call, so the amount field and the send-message
		// check box start fresh each time.
		czDialogView = this.getLayoutInflater().inflate(R.layout.yuzu_memberchongzhi, null);
		final WithImageEditText value_Edit = (WithImageEditText)czDialogView.findViewById(R.id.value_Edit);
		TextView title = (TextView)czDialogView.findViewById(R.id.title);
		TextView desc = (TextView)czDialogView.findViewById(R.id.desc);
		final CheckBox sendmessage = (CheckBox)czDialogView.findViewById(R.id.sendmessage);
		desc.setText("帮【"+username+"】充值");
		title.setText("充值金额");
		czDialog.addView(czDialogView);
		if(flag == 0){
			czDialog.setTitle("支付宝代充值");
		}else{
			czDialog.setTitle("管理员后台代充值");
		}
		czDialog.setConfirm("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or non-numeric input keeps the dialog open with a message. Only input that
				// passes both checks dismisses it and starts the request.
				final String value = value_Edit.getText();
				if(value == null||value.length() < 1){
					ToastUtil.show(ClubAddMoneyFormember.this, "请输入数据");
				}else if(!Constants.isNumeric(value)){
					ToastUtil.show(ClubAddMoneyFormember.this, "请输入正确的数字");
				}else{
					czDialog.dismiss();
					// The server call runs off the main thread. The already-validated text is
					// parsed there, so "12.5" becomes 12.5f, and the check box state is passed on
					// as send.
					new Thread(){
						public void run() {
							showProgressBar();
							float money = Float.parseFloat(value);
							boolean send = sendmessage.isChecked();
							czAction(flag,money,send);
							hiddenProgressBar();
						};
					}.start();
				}
			}
		});
		czDialog.show();
	}
	
	/**
	 * Runs on a worker thread and targets the phone of the single selected member; an ok value
	 * above 0 means success. On success, mode 0 hands the returned order_info to alipayMoney.pay
	 * with AlilyPayResultListener as the callback, while mode 1 just reports success. On failure,
	 * mode 0 shows a generic message and mode 1 shows the server's error text.
	 */
	private void czAction(int flag,float money,boolean send){
		BasicBSONObject tempObject = null;
		if(flag == 0){
			tempObject = DataBaseHelper.getReChargePayOrder(Constants.club_id, money, list.get(0).getPhone());
		}else{
			tempObject = DataBaseHelper.directAddMoneyForMember(Constants.club_id, money, list.get(0).getPhone(), send);
		}
		int okFlag = tempObject.getInt("ok");
		if(okFlag > 0){
			if(flag == 0){
				BasicBSONObject orderinfo = (BasicBSONObject)tempObject.get("order_info");
				alipayMoney.pay(money,orderinfo.getString("order_id"), orderinfo.getString("subject"), orderinfo.getString("description"),Constants.notify_url, new AlilyPayResultListener());
			}else{
				ToastUtil.show(ClubAddMoneyFormember.this, "充值成功");
			}
		}else{
			if(flag == 0){
				ToastUtil.show(ClubAddMoneyFormember.this, "获取订单失败！");
			}else{
				ToastUtil.show(ClubAddMoneyFormember.this, tempObject.getString("error"));
			}
		}
	}
	
	/**
	 * Maps the payment callback code to a message. 0 is reported as success and any other code as
	 * failure.
	 */
	class AlilyPayResultListener implements PayResultListener{
		@Override
		public void CallBack(int flag) {
			if(flag == 0){
				ToastUtil.show(ClubAddMoneyFormember.this, "充值成功！");
			}else{
				ToastUtil.show(ClubAddMoneyFormember.this, "充值失败！");
			}
		}
	}
	
	/**
	 * Loads the members for username in club_id on a worker thread. When ok is not above 0, it
	 * shows an error and finishes the activity on the UI thread, since the screen then has nothing
	 * to act on.
	 */
	private void getData(){
		new Thread(){
			public void run() {
				showProgressBar();
				BasicBSONObject object = DataBaseHelper.getkongjiangUserList(username, club_id);
				int flag = object.getInt("ok");
				if(flag > 0){
					BasicBSONList bsonlist = (BasicBSONList) object.get("list");
					dealData(bsonlist);
				}else{
					ToastUtil.show(ClubAddMoneyFormember.this, "获取数据失败");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
				hiddenProgressBar();
			};
		}.start();
	}
	
	/**
	 * Builds one ClubCheckMemberBean per entry, reading free_times and balance from the entry and
	 * profile fields from its nested user_info object. A null list is ignored, and an empty one
	 * leaves list and the adapter untouched.
	 */
	public void dealData(BasicBSONList bsonlist){
		if(bsonlist != null){
			final int size = bsonlist.size();
			final ArrayList<ClubCheckMemberBean> templist = new ArrayList<ClubCheckMemberBean>();
			for(int i=0;i<size; i++){
				BasicBSONObject item = (BasicBSONObject)bsonlist.get(i);
				BasicBSONObject userinfo = (BasicBSONObject)item.get("user_info");
				ClubCheckMemberBean bean = new ClubCheckMemberBean();
				bean.setMomjuan(item.getString("free_times"));
				bean.setYue(item.getString("balance"));
				bean.setName(userinfo.getString("name"));
				bean.setSex(userinfo.getString("sex"));
				bean.setQq(userinfo.getString("qq"));
				bean.setPhone(userinfo.getString("phone"));
				bean.setUserid(userinfo.getString("user_id"));
				bean.setImgUrl(userinfo.getString("avatar"));
				templist.add(bean);
			}
			// list backs the adapter, so it is changed only on the UI thread and followed by
			// notifyDataSetChanged.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(size > 0){
						list.addAll(templist);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open dialog so it does not outlive the activity's window.
		if(czDialog!=null){
			czDialog.dismiss();
		}
		super.onDestroy();
	}
}
