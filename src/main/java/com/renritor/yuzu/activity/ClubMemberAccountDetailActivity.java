/*
 * Shows one club membership account: its balance and free-times count from the shared account
 * data, plus a list of either spending or recharge records loaded on a background thread.
 * Everything keys off Constants.accountBean, a shared static that must be set before this screen
 * opens; if it is null the screen finishes. The two tab buttons highlight themselves and call
 * getData, which queries a page of records, maps each BSON row into a bean and hands the new list
 * to the adapter on the UI thread. The recharge button either opens the recharge screen with the
 * club's allowed range or shows the club's recharge tip in a dialog.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberAccountDetailAdapter;
import com.renritor.yuzu.bean.ClubMemberAccountDetailBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MDialog;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

//用户交易记录
public class ClubMemberAccountDetailActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView ivTextViewRigh;

	private ListView listview;
	
	private Button addmoney_button;
	
	private TextView yue_text;
	private TextView movement;
	
	private Button leftButton;
	private Button rightButton;
	
	/**
	 * Starts at -1 so the first getData(0) call is never mistaken for a repeat of the tab already
	 * shown.
	 */
	private int curType=-1;
	/**
	 * Sent with every query as the page offset and size; nothing here changes them, so each load
	 * asks for the first 50 rows.
	 */
	private int skip=0;
	private int limit=50;
	
	private ClubMemberAccountDetailAdapter adapter=null;
	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private ArrayList<ClubMemberAccountDetailBean> list=new ArrayList<ClubMemberAccountDetailBean>();
	
	/**
	 * Created on the first recharge tap and reused on later taps.
	 */
	private MDialog mDialog =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yuzu_clubmemberaccountdetail);
		
		initView();
	
	}

	@Override
	public void initView() {
		super.initView();
	
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTextViewRigh=(TextView)findViewById(R.id.ivTextViewRigh);
		
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText(ResourceUtil.getString(this, R.string.clubmovementend));
		
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		yue_text=(TextView)findViewById(R.id.yue_text);
		movement=(TextView)findViewById(R.id.movement);
		
		adapter=new ClubMemberAccountDetailAdapter(this, list);
	
		listview=(ListView)findViewById(R.id.listview);
		listview.setAdapter(adapter);
		
		
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // finish() only schedules closing, so the rest of initView still runs; later code checks
        // accountBean again for that reason.
        if(Constants.accountBean!=null){
        	ivTitleName.setText(Constants.accountBean.getClub_name());
        }else{
        	finish();
        }
        
        addmoney_button=(Button)findViewById(R.id.addmoney_button);
        addmoney_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Constants.accountBean!=null){
					if(mDialog==null){
						mDialog=new MDialog(ClubMemberAccountDetailActivity.this);
					}
					// Only alipay_enable == 1 opens the recharge screen; min and max come from
					// alipay_info as strings, are parsed to floats and passed under the keys
					// ClubMemberCZActivity reads back.
					if(Constants.accountBean.getAlipay_enable()==1){
						Float min=Float.parseFloat(Constants.accountBean.getAlipay_info().getString("min"));
    					Float max=Float.parseFloat(Constants.accountBean.getAlipay_info().getString("max"));
						
						Intent intent=new Intent();
						intent.putExtra("min", min);
						intent.putExtra("max", max);
						intent.putExtra("club_id", Constants.accountBean.getClub_id());
						intent.putExtra("club_name", Constants.accountBean.getClub_name());
						intent.setClass(ClubMemberAccountDetailActivity.this, ClubMemberCZActivity.class);
						startActivity(intent);
						
					}else{
						mDialog.setTitle("系统提示");
						mDialog.setMessage(Constants.accountBean.getRecharge_tip());
						mDialog.setConfirm("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						mDialog.show();
					}
				}else{
					ToastUtil.show(ClubMemberAccountDetailActivity.this, "数据错误，无法充值");
				}
			}
		});
        
		leftButton=(Button)findViewById(R.id.leftButton);
		rightButton=(Button)findViewById(R.id.rightButton);
		leftButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setSelectedButton(0);
				getData(0);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setSelectedButton(1);
				getData(1);
			}
		});
		
		// Fills the balance header first, then highlights the spending tab and starts its first
		// load.
		setAcctountView();
        setSelectedButton(0);
        getData(0);//0:消费记录 1：充值记录
	
	}
	
    /**
     * 0 highlights the left tab and any other value the right; the selected button gets white
     * text, the other the normal text colour.
     */
    private void setSelectedButton(int selected){
    	if(selected==0){
    		leftButton.setSelected(true);
        	leftButton.setTextColor(ResourceUtil.getColor(this, R.color.white));
        	
        	rightButton.setSelected(false);
        	rightButton.setTextColor(ResourceUtil.getColor(this, R.color.maintextcolor1));
    	}else{
    		leftButton.setSelected(false);
        	leftButton.setTextColor(ResourceUtil.getColor(this, R.color.maintextcolor1));
        	
        	rightButton.setSelected(true);
        	rightButton.setTextColor(ResourceUtil.getColor(this, R.color.white));
    	}
    }
    
  //0:消费记录 1：充值记录
	private void getData(int dataType){
		// A tap on the tab already shown does nothing because curType already equals dataType;
		// curType is set before the thread starts, so repeated taps during a load are ignored too.
		if(dataType!=curType && Constants.accountBean!=null){
			curType=dataType;
			// The worker needs its own final copy of the tab number, and compares it with curType
			// later.
			final int type=dataType;
			
			showProgressBar();
			
			new Thread(){
				@Override
				public void run() {
					
					final ArrayList<ClubMemberAccountDetailBean> templist=new ArrayList<ClubMemberAccountDetailBean>();
					BasicBSONObject tempobject=null;
					// The worker reads the tab it was started for, and it selects both the query
					// and how each row is mapped.
					if(type==0){
						tempobject=DataBaseHelper.getMemberAccountExpendList(Constants.accountBean.getClub_id(), skip, limit);
					}else if(type==1){
						tempobject=DataBaseHelper.getMemberAccountRechargeList(Constants.accountBean.getClub_id(), skip, limit);
					}
					
					// An "ok" value above zero marks a successful result; otherwise the list is
					// left as it was and only the progress bar is hidden.
					if(tempobject.getInt("ok")>0){
						BasicBSONList tempbasicList=(BasicBSONList)tempobject.get("list");
			        	int leng=tempbasicList.size();
			        	for(int i=0;i<leng;i++){
			        		BasicBSONObject tempobjecta=(BasicBSONObject)tempbasicList.get(i);
			        		ClubMemberAccountDetailBean bean=new ClubMemberAccountDetailBean();
			        		bean.setType(type);
			        		// Recharge rows take the amount from "really" and build the title as
			        		// "opt_name-opt_type"; spending rows use "payed" and "t".
			        		if(type==1){
			        			bean.setMoney(tempobjecta.getString("really"));
				        		bean.setTitle(tempobjecta.getString("opt_name")+"-"+tempobjecta.getString("opt_type"));
				        		
			        		}else{
			        			bean.setMoney(tempobjecta.getString("payed"));
				        		bean.setTitle(tempobjecta.getString("t"));
			        		}
			        		
			        		// freetimes arrives as a decimal string and is truncated, e.g. "2.0"
			        		// gives 2 and "2.7" gives 2.
			        		bean.setFreetimes((int)Float.parseFloat(tempobjecta.getString("freetimes")));
			        		
			        		try{
			        			// ct is in seconds and is scaled to milliseconds for formatting;
			        			// if it is missing or not a number, the time stays unset and the
			        			// row is still added.
			        			bean.setTime(Constants.getFormatTimeYear(Long.parseLong(tempobjecta.getString("ct")) *1000));
			        		}catch(Exception e){
			        			
			        		}
			        		templist.add(bean);
			        		
			        	}
			        	runOnUiThread(new Runnable(){  
		                    public void run() {    
		                    	// If the user switched tabs while this thread ran, curType no
		                    	// longer matches and these stale rows are dropped.
		                    	if(type!=curType) return;
		                    	// removeAll(list) empties the list, and the adapter is told before
		                    	// the new rows are added.
		                    	list.removeAll(list);
		                    	adapter.notifyDataSetChanged();
		                        list.addAll(templist);
		    		        	adapter.notifyDataSetChanged();
		                    }   
		                });  
						
					}
					
					hiddenProgressBar();
					
				
				}
			}.start();
		
		}
		
	}
	
	/**
	 * Scans the shared userAccount list for the entry whose club_id matches the current club; if
	 * several match, the last one wins, and with no match or a failed result both values stay "0".
	 */
	private void setAcctountView(){
		
		String balance="0";
		String freetime="0";
		if(Constants.userAccount.getInt("ok")>0 && Constants.accountBean!=null){
			BasicBSONList tempbasicList=(BasicBSONList)Constants.userAccount.get("list");
        	int leng=tempbasicList.size();
        	for(int i=0;i<leng;i++){
        		BasicBSONObject tempobject2=(BasicBSONObject)tempbasicList.get(i);
        		if(tempobject2.getString("club_id").equals(Constants.accountBean.getClub_id())){
        			balance=tempobject2.getString("balance");
        			freetime=tempobject2.getString("free_times");
        		}
        	}
		}
	
		// The number is drawn 1.3 times larger in maincolor2; with SPAN_EXCLUSIVE_EXCLUSIVE the
		// unit appended afterwards stays plain, e.g. "120.5" gets spans over characters 0 to 5 and
		// "元" follows unstyled.
		SpannableString ss=new SpannableString(balance);
		RelativeSizeSpan sss=new RelativeSizeSpan((float)1.3);
		int l=balance.length();
		ss.setSpan(sss, 0, l,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorspan = new ForegroundColorSpan(ResourceUtil.getColor(ClubMemberAccountDetailActivity.this,R.color.maincolor2));
		ss.setSpan(colorspan, 0,l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		yue_text.setText(ss);
		yue_text.append("元");

		SpannableString ss1=new SpannableString(freetime);
		int l1=freetime.length();
		// The same span objects are applied to the second string to give it the same style.
		ss1.setSpan(sss, 0, l1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(colorspan, 0,l1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		movement.setText(ss1);
		movement.append("张");
	}

	
	
}
