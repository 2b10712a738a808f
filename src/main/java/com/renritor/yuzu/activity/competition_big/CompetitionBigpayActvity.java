/*
 * Shows a competition sign-up payment screen. The entries arrive in a BSON-encoded intent extra
 * and are listed. The user picks one of four payment methods in the list footer, and confirming
 * sends the collected join ids to the server on a background thread. gotoSettleMent handles the
 * reply: for the two external methods it passes the order to PayUtils, and for the two
 * account-balance methods it closes the screen with RESULT_OK. payMenuId is the shared state that
 * links the radio group, the total label, the confirm flow and the request. choose_list holds the
 * decoded entries that both loadData and commitData read.
 */
package com.renritor.yuzu.activity.competition_big;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.CompetitionInterApplyAdapter;
import com.renritor.yuzu.bean.competition.CompetitionInterSignBean;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionBigpayActvity extends BaseActivity{

	TextView compitition_name;
	TextView title;
	Button finish_button, comfirm, modifi;
	View foot_line, foot_circle;
	float money;
	String competition_id = "", club_id = "", join_id = "", name = "";
	/**
	 * game_style 2 lists each entry by its join_group; game_style 1 lists a fixed fee row showing
	 * charge.
	 */
	int game_style, jianxiang;
	// 0 = dues, 1 = yubi, 2 = Alipay, 3 = WeChat
	int payMenuId;
	
	LinearLayout fragment_footer;
	Drawable icon_yubi, icon_dues, checked;
	/**
	 * Decoded from the "bs" extra; its "list" field fills choose_list, and this same object is
	 * re-encoded as "bs2" when the result screen opens.
	 */
	BasicBSONObject bsonObject ;
	BasicBSONList choose_list;
	BasicBSONList item_list;
	/**
	 * Fee in yuan, from the "charge" extra. The yubi price shown is (int)(charge*100), so 1.5
	 * reads 150 yubi, and any value at or below zero skips the confirmation dialog.
	 */
	float charge;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_competition_inter_apply_layout);
		competition_id = getIntent().getStringExtra("competition_id");
		game_style = getIntent().getIntExtra("game_style", 0);
		charge= getIntent().getFloatExtra("charge", 0);
		// The cast assumes the top-level document passed by the caller is a BasicBSONObject.
		bsonObject = (BasicBSONObject)BSON.decode(getIntent().getByteArrayExtra("bs"));
		if(bsonObject == null){
			finish();
		}
		choose_list = (BasicBSONList)bsonObject.get("list");
		if(choose_list ==null){
			finish();
		}
		// Registered in the shared activity collection while alive; onDestroy removes it again.
		if (Constants.activities != null) {
			Constants.activities.add(this);
		}
		initView();
	}
	

	@Override
	public void initView() {
		mainTopbar = (RelativeLayout)findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText("赛事报名");
		ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		checked = getResources().getDrawable(R.drawable.yuzu_selected_icon);
		shop_pay_zhifubao = getResources().getDrawable(R.drawable.shop_pay_zhifubao);
		shop_pay_wechat = getResources().getDrawable(R.drawable.shop_pay_wechat);
		icon_yubi = getResources().getDrawable(R.drawable.icon_yubi);
		icon_dues = getResources().getDrawable(R.drawable.icon_dues);
		fragment_footer = (LinearLayout) findViewById(R.id.fragment_footer);
		View view = getLayoutInflater().inflate(R.layout.yuzu_competition_inter_apply_footer, null);
		title = (TextView) view.findViewById(R.id.title);
		comfirm = (Button) view.findViewById(R.id.comfirm);
		// Stays disabled until refresh calls setButtonEnable once the list is filled.
		comfirm.setEnabled(false);
		comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Constants.IsUserLogin()){
					Constants.gotoLogin(CompetitionBigpayActvity.this);
					return;
				}
				// Methods 2 and 3 go straight to the server, while 1 and 0 confirm through the
				// dialog first when charge is positive; the yubi prompt multiplies by 100, so a
				// charge of 2.5 reads 250.
				if(payMenuId >1){
					commitData();
				}else
					if(payMenuId ==1){
					if(charge>0){
						showDialog("羽币支付", "您确认支付"+(int)(charge*100)+"羽币吗？");
					}else{
						commitData();
					}
				}else if(payMenuId == 0){
					if(charge>0){
						showDialog("会费支付", "您确认支付"+charge+"会费吗？");
					}else{
						commitData();
					}
				}
				
			}
		});
		fragment_footer.addView(view);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new CompetitionInterApplyAdapter(CompetitionBigpayActvity.this, list);
		// Header and footer are added before setAdapter. setListFooter checks rb1, whose listener
		// calls setTotleMoney, and that call relies on title having been found above.
		setListHeader();
		setListFooter();
		listView.setAdapter(adapter);
		setTotleMoney();
		loadData();
	}

	@Override
	public void loadData() {
		// Builds one bean per entry in choose_list; a game_style other than 1 or 2 still adds a
		// bean, with no name set.
		ArrayList<CompetitionInterSignBean> temp = new ArrayList<CompetitionInterSignBean>();
		if(choose_list != null){
			for(Object key:choose_list){
				BasicBSONObject obj 	  = (BasicBSONObject)key;
				String obj_jion_group = obj.getString("join_group");
				CompetitionInterSignBean bean = new CompetitionInterSignBean();
				if(game_style == 2){
					bean.setName(obj_jion_group);
				}else if(game_style == 1){
					bean.setName("参赛报名费");
					bean.setDescribe(""+charge);
				}
				temp.add(bean);
			}
		}
		// refresh posts to the UI thread, so the list and adapter change there.
		refresh(temp);
		super.loadData();
	}
	@Override
	protected void onDestroy() {
		if (Constants.activities != null) {
			Constants.activities.remove(this);
		}
		super.onDestroy();
		
	}
	
	/**
	 * 提交报名信息
	 */
	BasicBSONList join_ids = new BasicBSONList();
	private void commitData(){
		// Cleared first so a repeated confirm does not send ids twice; entries without join_id are
		// skipped, so the list can end up empty.
		join_ids.clear();
		for(Object key:choose_list){
			BasicBSONObject obj = (BasicBSONObject)key;
			if(obj.containsField("join_id")){
				join_ids.add(obj.getString("join_id"));
			}
		}
		commitJoinData(payMenuId);
	}
	YZMDialog dialog;
	private void showDialog(String title, String message){
		// The dialog is built once and reused; its title, message and confirm listener are
		// replaced on each call.
		if(dialog == null){
			dialog = new YZMDialog(CompetitionBigpayActvity.this);
			dialog.showButtonLine(false);
		}
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setConfirm("  确定  ", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitData();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 设置按钮
	 */
	private void setButtonEnable(){
		// game_style 2 enables confirm only when the list has rows, game_style 1 always enables
		// it, and any other value leaves it disabled.
		if(game_style == 2){
			if(list.size() == 0){
				comfirm.setEnabled(false);
			}else{
				comfirm.setEnabled(true);
			}
		}else if(game_style == 1 ){
			comfirm.setEnabled(true);
		}
	}
	private void setTotleMoney(){
		// Shows yuan unless payMenuId is 1; then charge*100 is truncated to an int, so a charge of
		// 0.125 shows 12 yubi.
		Spanned spanned = Html.fromHtml("<font color='#000000'>合计</font><br/>"+(payMenuId != 1 ? "<font color='#FF0000'><big>"+charge + "元</big></font>":"<font color='#FF0000'><big>"+(int)(charge*100) +"羽币</big></font>"));
		title.setText(spanned);
	}
	/**
	 * Runs the team sign-up request off the UI thread and hands the reply to gotoSettleMent.
	 */
	private void commitTeam(String join_id, int pay_type){
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				BasicBSONObject bsonObject = DataBaseHelper.interTeamSignUp(competition_id, join_id, pay_type);
				MLog.i("bsonObject", bsonObject.toString());
				hiddenProgressBar();
				gotoSettleMent(bsonObject);
			}
		}.start();		
	}
	/**
	 * Same pattern as commitTeam, but sends a list of individual entries.
	 */
	private void commitIndividual(BasicBSONList bslist, int pay_type){
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				BasicBSONObject bsonObject = DataBaseHelper.interIndividualSignUp(competition_id, bslist, pay_type);
				MLog.i("bsonObject", bsonObject.toString());
				hiddenProgressBar();
				gotoSettleMent(bsonObject);
			}
		}.start();
	}
	
	private void commitJoinData(final int pay_type){
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				// The network call blocks, so it runs on a worker thread. gotoSettleMent therefore
				// runs on that thread too, which is why its screen changes are posted to the UI
				// thread.
				BasicBSONObject bsonObject = DataBaseHelper.payCompetionFee(competition_id, join_ids, payMenuId);
				hiddenProgressBar();
				gotoSettleMent(bsonObject);
			}
		}.start();		
	}
	private void gotoSettleMent(BasicBSONObject bsonObject){
		// An "ok" value above 0 means success; otherwise only the error text is shown and the
		// screen stays open.
		if(bsonObject.getInt("ok")>0){
			if(payMenuId >1){
				BasicBSONObject result = (BasicBSONObject)bsonObject.get("order_info");
				// Alipay needs order_info with pay_money and WeChat needs order_info; without it the
				// error is shown and the result screen opens anyway.
				if(result == null || (payMenuId == 2 && !result.containsField("pay_money"))){//payMenuId == 2 为支付宝支付
					ToastUtil.show(this,bsonObject.getString("error"));
					gotoFinishAcitity();
					return;
				}else{
					// A missing subject or description falls back to a fixed default before the
					// reply goes to the payment helper.
					String subject = result.getString("subject");
					String describtion = result.getString("description");
					if(subject==null){
						subject = "中羽联商品购买";
					}
					if(describtion==null){
						describtion = "中羽联商品购买";
					}
					bsonObject.put("subject", subject);
					bsonObject.put("description", describtion);
					// payMenuId-2 maps Alipay (2) to 0 and WeChat (3) to 1 for PayUtils.mallPay;
					// the outcome comes back through mPayResultListener.
					PayUtils.mallPay(payMenuId-2, this, bsonObject, new mPayResultListener());
				}
			}else{
				// For dues and yubi no external payment step follows: the reply's error text is
				// shown as a message and the screen closes with RESULT_OK.
				ToastUtil.show(this,bsonObject.getString("error"));
				runUIThread(new Runnable() {
					
					@Override
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				});
				
			}
		}else {
			ToastUtil.show(this,bsonObject.getString("error"));
		}
	}
	
	/**
	 * Builds one entry per listed bean. Each holds the bean name as join_item, the current user's
	 * id as the only join member when logged in, and the partner id.
	 */
	private BasicBSONList getIndividualCommitList(){
		BasicBSONList basicBSONList = new BasicBSONList();
		for(CompetitionInterSignBean bean: list){
			BasicBSONObject object = new BasicBSONObject();
			object.put("join_item", bean.getName());
			BasicBSONList userList = new BasicBSONList();
			if(Constants.userInfo != null){
				userList.add(Constants.userInfo.getString("user_id"));
			}
			object.put("join", userList);
			object.put("partner", bean.getPartner_id());
			basicBSONList.add(object);
		}
		return basicBSONList;
	}

	ListView listView;
	ArrayList<CompetitionInterSignBean> list = new ArrayList<CompetitionInterSignBean>();
	CompetitionInterApplyAdapter adapter;
	/**
	 * Code 0 opens the result screen and closes this one with RESULT_OK; any other code leaves the
	 * screen open so the user can try again.
	 */
	class mPayResultListener implements PayResultListener{

		@Override
		public void CallBack(int payResultCode) {
			if(payResultCode == 0){
				gotoFinishAcitity();
				setResult(RESULT_OK);
				finish();
			}
		}
		
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
	}


	
	private void refresh(final ArrayList<CompetitionInterSignBean> temp) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The same list instance is emptied and refilled because the adapter holds it.
				// setButtonEnable must run afterwards because it reads list.size().
				list.removeAll(list);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
				setButtonEnable();
			}
		});
	}

	private void setListHeader() {
		View headerView = getLayoutInflater().inflate(R.layout.gym_null_row, null);
		TextView textView = (TextView) headerView.findViewById(R.id.gym_null_row_text);
		textView.setText("报名明细");
		listView.addHeaderView(headerView);
	}

	RadioGroup group;
	Drawable shop_pay_zhifubao, shop_pay_wechat;
	private void setListFooter() {
		View footView = getLayoutInflater().inflate(R.layout.yuzu_team_inter_apply, null);
		TextView total_money = (TextView) footView.findViewById(R.id.total_money);
		// The footer total is built but hidden; the label in the fixed footer shows the amount
		// instead.
		total_money.setText(Html.fromHtml("合计：<font color='#FB4D4D'>" + charge + "元</font>"));
		total_money.setVisibility(View.GONE);
		group = (RadioGroup) footView.findViewById(R.id.select_radiogroup);
		final RadioButton rb0 = (RadioButton) group.findViewById(R.id.rb0);
		final RadioButton rb1 = (RadioButton) group.findViewById(R.id.rb1);
		final RadioButton rb2 = (RadioButton) group.findViewById(R.id.rb2);
		final RadioButton rb3 = (RadioButton) group.findViewById(R.id.rb3);
		// Each branch moves the check icon to the chosen button's right side, keeps every left
		// icon, and records the matching payMenuId; the total label is then redrawn for the new
		// unit.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb0.getId()) {
					rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, checked, null);
					rb1.setCompoundDrawablesWithIntrinsicBounds(icon_yubi, null, null, null);
					rb2.setCompoundDrawablesWithIntrinsicBounds(shop_pay_zhifubao, null, null, null);
					rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, null, null);
					payMenuId = 0;
				} else if (checkedId == rb1.getId()) {
					rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, null, null);
					rb1.setCompoundDrawablesWithIntrinsicBounds(icon_yubi, null, checked, null);
					rb2.setCompoundDrawablesWithIntrinsicBounds(shop_pay_zhifubao, null, null, null);
					rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, null, null);
					payMenuId = 1;
				} else if (checkedId == rb2.getId()) {
					rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, null, null);
					rb1.setCompoundDrawablesWithIntrinsicBounds(icon_yubi, null, null, null);
					rb2.setCompoundDrawablesWithIntrinsicBounds(shop_pay_zhifubao, null, checked, null);
					rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, null, null);
					payMenuId = 2;
				} else if (checkedId == rb3.getId()) {
					rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, null, null);
					rb1.setCompoundDrawablesWithIntrinsicBounds(icon_yubi, null, null, null);
					rb2.setCompoundDrawablesWithIntrinsicBounds(shop_pay_zhifubao, null, null, null);
					rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, checked, null);
					payMenuId = 3;
				}
				setTotleMoney();
			}
		});
		rb0.setText("会费");
		if (Constants.userInfo != null) {
			rb1.setText(Html.fromHtml("羽币<font color='#ff8d30'>(剩余：" + Constants.userInfo.getString("yubi") + "个)</font>"));
		} else {
			rb1.setText("羽币");
		}
		rb2.setText("支付宝");
		rb3.setText("微信");
		// Yubi is preselected; checking it fires the listener above, so payMenuId is 1 once setup
		// ends.
		group.check(rb1.getId());
		listView.addFooterView(footView);
	}

	/**
	 * Posts to the UI thread because callers include the network thread.
	 */
	private void gotoFinishAcitity() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				gotoFinishPay();
			}
		});	
	}
	/**
	 * Sends the decoded entry object from onCreate as "bs2", not the server reply, together with
	 * isfinish set to true.
	 */
	private void gotoFinishPay(){
		Intent intent = new Intent();
		intent.setClass(this, CompetitionBigDisplayActivity.class);
		intent.putExtra("game_style", game_style);
		intent.putExtra("competition_id", competition_id);
		intent.putExtra("bs2",  BSON.encode(bsonObject));
		intent.putExtra("isfinish", true);
		startActivity(intent);
	}
}
