/*
 * Shows either the user's 羽币 balance and its change history (viewType 0) or one club's member
 * account with balance, activity vouchers, unsettled fees and recharge history (viewType 1), in a
 * ListView whose first row is a header view. onResume calls setYuBiOrAccountInfo, which fills the
 * header from the shared Constants.userInfo or Constants.userAccount and then starts a background
 * fetch of records. Both fetches pass the server reply to dealAccountData, which turns each row
 * into a ClubMemberYuBiAccountBean and swaps the new list into the adapter with runOnUiThread. The
 * account fetch also reads the unsettled total and passes its reply to setExpireText, which builds
 * the expiry rows. The header views are created in onCreate through initView, so they exist before
 * onResume first uses them.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberYuBiAccountAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.bean.ClubMemberYuBiAccountBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMemberYubiAccountActivity extends BaseActivity {

	private ListView listview; //主列表
	private View headView;
	
	private ImageView view_logo;
	private TextView textName1;
	private TextView textName2;
	private TextView textDesc;
	private Button czButton;
	private Button daiButton;
	private TextView textTitle;
	TextView expier_title;
	LinearLayout expier_content;
	
	/**
	 * Decides the header layout, the title, which fetch runs, and how dealAccountData maps server
	 * fields.
	 */
	private int viewType = 0;//0 羽币  1 俱乐部会员
	/**
	 * skip and limit are never changed here, so each fetch asks for the first 100 records at most.
	 */
	private int skip = 0;
	private int limit = 100;
	private String club_id ="";
	
	private ClubMemberYuBiAccountAdapter mAdapter=null;
	/**
	 * The same instance is given to the adapter; it is only cleared and refilled inside the
	 * runOnUiThread block in dealAccountData.
	 */
	private ArrayList<ClubMemberYuBiAccountBean> list = new ArrayList<ClubMemberYuBiAccountBean>();
	
	private YZMDialog changDialog = null;
	private View changView = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_yubi_account);
		viewType = getIntent().getIntExtra("viewType", 0);
		club_id = getIntent().getStringExtra("club_id");
		// The account view needs a club_id both to find the matching account entry and to query
		// its records, so it closes when none was passed.
		if(club_id==null && viewType==1){
			finish();
		}
		initView();
	}

	@Override
	public void initView() {
		//设置标题栏
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);
		listview = (ListView) findViewById(R.id.listview);
		
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initListViewHeadView();
		mAdapter = new ClubMemberYuBiAccountAdapter(this, list);
		mAdapter.setViewType(viewType);
		listview.setAdapter(mAdapter);
		
		if(viewType == 0){
			ivTitleName.setText("羽币");
		}else{
			ivTitleName.setText("我的账户");
		}
		
		ivTitleBtnRigh.setVisibility(View.GONE);
		
	}

	private void initListViewHeadView(){
		// The header is added before initView calls setAdapter, an order that older Android
		// ListView versions require for header views.
		headView = getLayoutInflater().inflate((viewType==0 ? R.layout.zyl_yubi_czhead : R.layout.yuzu_yubi_account_czhead), null);
		view_logo = (ImageView) headView.findViewById(R.id.view_logo);
		textName1 = (TextView) headView.findViewById(R.id.textName1);
		textName2 = (TextView) headView.findViewById(R.id.textName2);
		textDesc = (TextView) headView.findViewById(R.id.textDesc);
		czButton = (Button) headView.findViewById(R.id.czButton);
		textTitle = (TextView) headView.findViewById(R.id.textTitle);
		expier_title =(TextView) headView.findViewById(R.id.expier_title);
		expier_content =(LinearLayout) headView.findViewById(R.id.expier_content);
		listview.addHeaderView(headView);
		
		czButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("viewType", viewType);
				intent.putExtra("club_id", club_id);
				intent.setClass(ClubMemberYubiAccountActivity.this, ClubYuBiAccountCZActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends a change of 羽币; when ok is 1 the record list is fetched again. onNext subtracts change
	 * from the cached yubi string, so "50" with change 10 becomes "40", then redraws the header
	 * and closes the dialog if one is shown.
	 */
	private void changeAiyukeDaiJInQuan(final int change){
		showProgressBar();
		ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
			@Override
			public void onCall(ObservableEmitter emitter) {
				BasicBSONObject object = DataBaseHelper.changeAiyukeDaiJInQuan(change);
				int ok = object.getInt("ok", -1);
				if(ok==1){
					getYuBiRecordData();
				}
				hiddenProgressBar();
				emitter.onNext("");
			}

			@Override
			public void onNext(Object value) {
				int yubi = Constants.getRealInt(Constants.userInfo.getString("yubi"));
				Constants.userInfo.put("yubi", (yubi-change)+"");
				setYuBiOrAccountInfo();
				if(changDialog!=null){
					changDialog.dismiss();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the balance and records are read again after returning from the
		// recharge screen opened by czButton.
		setYuBiOrAccountInfo();
		super.onResume();
	}
	
	private void setYuBiOrAccountInfo(){
		if(viewType==0){//羽币
			textTitle.setText("羽币变动记录");
			view_logo.setImageResource(R.drawable.icon_yubi);
			if(Constants.userInfo!=null){
				this.textName1.setText(Html.fromHtml("羽币 <font color='#ee5e39'>"+Constants.userInfo.getString("yubi")+"</font> 枚"));
			}
		}else{
			textTitle.setText("会费变动记录");
			this.textName1.setVisibility(View.VISIBLE);
			this.textName2.setVisibility(View.VISIBLE);
			// Scans the cached account list for the entry whose club_id matches this screen and
			// stops at the first match.
			if(Constants.userAccount!=null && Constants.userAccount.getInt("ok")>0){
				BasicBSONList list1 = (BasicBSONList) Constants.userAccount.get("list");
				for (int i=0;i<list1.size();i++) {
					BasicBSONObject item = (BasicBSONObject) list1.get(i);
					if(this.club_id!=null && item.getString("club_id").equals(this.club_id)){
						this.textName1.setText(Html.fromHtml("余额 <font color='#ee5e39'>"+Constants.getRealFloat(item.getString("balance"))+"</font> 元"));
						this.textName2.setText(Html.fromHtml("活动劵 <font color='#ee5e39'>"+item.getString("free_times")+"</font> 张"));
						if(LogE.isLog){
							LogE.e("wbb","item: "+item.toString());
						}
						
						// Placeholder only; getAccountRecordData replaces it once the unsettled
						// total arrives.
						this.textDesc.setText("未结算的费用0 元");
						if(club_id!=null && club_id.length()>0){
							getAccountRecordData();
						}
						break;
					}
				}
			}
			
			view_logo.setImageResource(R.drawable.default_club_logo);
		}
		// The record fetch for the current viewType runs on every call, whether or not a matching
		// account entry was found above.
		if(viewType==0){
			getYuBiRecordData();
		}else{
			getAccountRecordData();
		}
	}
	
	private void setExpireText(final BasicBSONObject object){
		// Returns when the inflated header has no expier_content view.
		if(expier_content==null)
			return;
		expier_content.removeAllViews();
		// Old rows are removed on every call; when the reply has no balance_detail field, the
		// title keeps its earlier visibility.
		if(object.containsField("balance_detail")){
			BasicBSONList list=(BasicBSONList) object.get("balance_detail");
			if(list.size()>0){
				expier_title.setVisibility(View.VISIBLE);
				for(Object b:list){
					LinearLayout l=(LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_expire_item, null);
					TextView expier_type=(TextView) l.findViewById(R.id.expier_type);
					TextView expier_time=(TextView) l.findViewById(R.id.expier_time);
					BasicBSONObject ob=(BasicBSONObject) b;
					// Type "balance" gives a fee row in 元; any other type gives a voucher row in
					// 张. expire is in seconds and is multiplied by 1000 to get milliseconds, so
					// 86400 becomes 86400000.
					if(ob.getString("type").equals("balance")){
						expier_type.setText("会费   "+ob.getString("number")+"元");
					}else{
						expier_type.setText("活动劵   "+ob.getString("number")+"张");
					}
					expier_time.setText("有效期至"+Constants.getFormatTime(ob.getLong("expire")*1000));
					expier_content.addView(l);
				}
			}else{
				expier_title.setVisibility(View.GONE);
			}
		}
	}
	
	//羽币充值与消费记录
	private void getYuBiRecordData(){
		
		ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
			@Override
			public void onCall(ObservableEmitter emitter) {
				BasicBSONObject object = null;
				// The progress bar is shown and hidden inside onCall, around the record request.
				showProgressBar();
				object = DataBaseHelper.getUserYuBiRecord(skip, limit);
				dealAccountData(object);
				hiddenProgressBar();
			}
		});
		
	}
	
	//会费充值与消费记录
	private void getAccountRecordData(){
		
		ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
			@Override
			public void onCall(ObservableEmitter emitter) {
				BasicBSONObject object = null;
				showProgressBar();
				object = DataBaseHelper.getMemberAccountRechargeList(club_id,skip, limit);
				if(LogE.isLog){
					LogE.e("wbb","object11111: "+object.toString());
				}
				BasicBSONObject objectNosettle = DataBaseHelper.getNosettle(club_id);
				if(LogE.isLog){
					LogE.e("wbb","objectNosettle: "+objectNosettle.toString());
				}
				// A total above zero is shown as it is; zero or less is shown as 0元.
				final	double nosettle_total_balance =  objectNosettle.getDouble("nosettle_total_balance");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(nosettle_total_balance>0){
							textDesc.setText("未结算的费用 "+nosettle_total_balance+"元");
						}else{
							textDesc.setText("未结算的费用 0元");
						}
					}
				});
				// Passes the reply to onNext, which calls setExpireText, before dealAccountData
				// processes the record list.
				emitter.onNext(object);
				
				dealAccountData(object);
				hiddenProgressBar();
			}
			@Override
			public void onNext(Object value) {
				setExpireText((BasicBSONObject) value);
			}
			
			
		});
		
	}
	
	
	private void dealAccountData(BasicBSONObject object) {
		// The list is only replaced when ok is positive; otherwise the rows already shown stay.
		if(object.getInt("ok")>0){
			
			BasicBSONList list = (BasicBSONList) object.get("list");
			
			int len = list.size();
			final  ArrayList<ClubMemberYuBiAccountBean> templist = new ArrayList<ClubMemberYuBiAccountBean>();
			for(int i=0;i<len;i++){
				BasicBSONObject item = (BasicBSONObject) list.get(i);
				ClubMemberYuBiAccountBean model = new ClubMemberYuBiAccountBean();
				// The 羽币 view shows the integer change and type. The account view shows really as
				// a float and freetimes cut to an int, so "3.0" is shown as 3.
				if(viewType==0){
					model.setTextFee(""+item.getInt("change"));
					model.setTextState(item.getString("type"));
					model.setTextTime(Constants.getFormatTime(item.getLong("ct")*1000));
				}else{
					model.setTextFee(""+(Constants.getRealFloat(item.getString("really"))));
					model.setTextFree(""+(int)Float.parseFloat(item.getString("freetimes")));
					model.setTextTime(Constants.getFormatTime(item.getLong("ct")*1000));
					model.setTextOpt(item.getString("opt_name"));
					model.setTextState(item.getString("opt_type"));
				}
				templist.add(model);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An empty result keeps the earlier rows instead of clearing the list.
					if(templist.size()<1)
						return;
					ClubMemberYubiAccountActivity.this.list.clear();
					ClubMemberYubiAccountActivity.this.list.addAll(templist);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
}
