/*
 * Shows one club's member account: the balance and free-ticket count read from the cached
 * Constants.userAccount, over a list that switches between two kinds of record fetched through
 * DataBaseHelper. onCreate takes club_id and club_name from the arguments, and initView wires the
 * two tab buttons, the list adapter and the recharge button, then draws the balance and loads tab
 * 0. getData runs the query on a worker thread and builds beans in a local list. It then swaps
 * them into the list shared with the adapter on the UI thread, but only if the requested type is
 * still curType.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberAccountDetailAdapter;
import com.renritor.yuzu.bean.ClubMemberAccountDetailBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubAccountFragment extends BaseFragment {

	private Activity mActivity;
	
	private Button leftButton;
	private Button rightButton;
	
	private int curType = -1;//标记当前的类型  0   会员账户明细    1  充值列表
	
	/**
	 * Neither value is changed in this class, so every load asks for the first 50 rows.
	 */
	private int skip = 0;
	private int limit = 50;
	
	
	private ClubMemberAccountDetailAdapter adapter = null;
	/**
	 * The adapter holds this same list object, so it is only modified on the UI thread, followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<ClubMemberAccountDetailBean> list = new ArrayList<ClubMemberAccountDetailBean>();
	private ListView listview;
	private TextView yue_text,movement;
	
	private Button addmoney_button;
	/**
	 * Created at most once, on the first recharge tap with a club id, and then kept.
	 */
	private YZMDialog mDialog = null;
	
	private String club_id = null;
	private String club_name = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		
		// getArguments() must be non-null here; club_id itself may be null, which turns the
		// recharge tap and the loader into error toasts.
		club_id = getArguments().getString("club_id");
		club_name = getArguments().getString("club_name");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.yuzu_clubaccountdetail, container, false);
		
		initView(view);
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.mActivity = activity;
		
	}
	
	
	@Override
	public void initView(View view) {
		super.initView(view);
		
		yue_text = (TextView) view.findViewById(R.id.yue_text);
		movement = (TextView) view.findViewById(R.id.movement);
		
		adapter = new ClubMemberAccountDetailAdapter(mActivity,list);
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		
		addmoney_button = (Button) view.findViewById(R.id.addmoney_button);
		addmoney_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(club_id != null){
					if(mDialog == null){
						mDialog = new YZMDialog(mActivity);
					}
				}else{
					ToastUtil.show(mActivity, "数据错误，无法充值");
				}
				
			}
		});
		
		leftButton = (Button) view.findViewById(R.id.leftButton);
		rightButton = (Button) view.findViewById(R.id.rightButton);
		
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
		
		// Fills the header from cached data only, with no network call, before the first list
		// load.
		setAcctountView();
		
		setSelectedButton(0);
		// curType starts at -1, so this first call is not skipped by the same-type check in
		// getData.
		getData(0);
		
	}
	
	/**
	 * Sets the selected state and text colour together; pos 0 highlights the left button and any
	 * other value highlights the right one.
	 */
	private void setSelectedButton(int pos){
		
		if(pos == 0){
			leftButton.setSelected(true);
			leftButton.setTextColor(ResourceUtil.getColor(mActivity, R.color.white));
			rightButton.setSelected(false);
			rightButton.setTextColor(ResourceUtil.getColor(mActivity, R.color.maintextcolor1));
		}else{
			leftButton.setSelected(false);
			leftButton.setTextColor(ResourceUtil.getColor(mActivity, R.color.maintextcolor1));
			rightButton.setSelected(true);
			rightButton.setTextColor(ResourceUtil.getColor(mActivity, R.color.white));
		}
		
	}
	
	private void getData(final int type){
		
		// Tapping the tab that is already active does nothing, so tapping the left button twice
		// loads only once.
		if(type == curType){
			return;
		}else{
			// The worker loads type, and its rows are shown only if type is still current when it
			// finishes.
			curType = type; 
		}
		
		// The worker hides the progress bar after either branch below.
		showProgressBar();
		
		Thread th = new Thread(){
			public void run() {
				
				final ArrayList<ClubMemberAccountDetailBean> templist = new ArrayList<ClubMemberAccountDetailBean>();
				
				if(club_id != null){
					BasicBSONObject object = null;
					if(type == 0){
						object = DataBaseHelper.getMemberAccountExpendList(club_id,skip,limit);
					}else if(type == 1){
						object = DataBaseHelper.getMemberAccountRechargeList(club_id,skip,limit);
					}
					
					// Rows are built only when "ok" is positive; otherwise the list keeps its
					// previous rows.
					if(object.getInt("ok") > 0){
						BasicBSONList bsList2 = (BasicBSONList) object.get("list");
						for(int i=0,max = bsList2.size(); i < max;i++){
							
							BasicBSONObject childObject = (BasicBSONObject) bsList2.get(i);
							
							ClubMemberAccountDetailBean bean = new ClubMemberAccountDetailBean();
							bean.setType(type);
							// Recharge rows take the amount from "really" and join two fields into
							// the title, so opt_name "A" and opt_type "B" give "A-B"; other rows
							// use "payed" and "t".
							if(type == 1){
								bean.setMoney(childObject.getString("really"));
								bean.setTitle(childObject.getString("opt_name")+"-"+childObject.getString("opt_type"));
							}else{
								bean.setMoney(childObject.getString("payed"));
								bean.setTitle(childObject.getString("t"));
							}
							// The value is parsed as a float and then truncated, so "2.0" gives 2
							// and "2.9" also gives 2.
							bean.setFreetimes((int)Float.parseFloat(childObject.getString("freetimes")));
						
							// "ct" is in seconds and is multiplied by 1000 for milliseconds; if it
							// is missing or not a number, the time stays unset and the row is
							// still added.
							try{
								String mstrTime = childObject.getString("ct");	
								bean.setTime(Constants.getFormatTimeYear(Long.parseLong(mstrTime)*1000));
							}catch(Exception e){}
						
							templist.add(bean);
						}
						
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								// If the user switched tabs while this load ran, the results are
								// dropped: tapping right and then quickly left leaves curType 0,
								// so the type-1 rows never replace the list.
								if(type != curType){
									return;
								}
								// The list is emptied and refilled in place, because the adapter
								// keeps a reference to this exact object.
								list.removeAll(list);
								adapter.notifyDataSetChanged();
								
								list.addAll(templist);
								adapter.notifyDataSetChanged();
								
							}
						});
						
					}
					
				}else{
					ToastUtil.show(mActivity, "数据错误，请重新打开本页面！");
				}
				
				hiddenProgressBar();
			};
		};
		th.start();
		
	}
	
	
	
	/**
	 * Scans the cached account list for the entry whose club_id matches; the last match wins, and
	 * with no match or no usable cache both values stay "0".
	 */
	private void setAcctountView(){
		
		String yueString = "0";
		String freetimes = "0";
		//读取会员账户信息
		if(Constants.userAccount != null && Constants.userAccount.getInt("ok") > 0){
			
			BasicBSONList bsList2 = (BasicBSONList) Constants.userAccount.get("list");
			for(int i=0,max = bsList2.size(); i < max;i++){
				
				BasicBSONObject childObject = (BasicBSONObject) bsList2.get(i);
				
				if(club_id !=null && childObject.getString("club_id").equals(club_id)){
					
					yueString = childObject.getString("balance");
					freetimes = childObject.getString("free_times");
					
				}
				
			}
			
		}
		
		SpannableString spannableString = new SpannableString(yueString);  
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
		// The span covers only the number, so the unit appended afterwards keeps the TextView's
		// default size and colour; the number is drawn at 1.3 times the size.
		spannableString.setSpan(sizeSpan, 0, yueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int color = ResourceUtil.getColor(mActivity, R.color.maincolor2);
    	ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
    	spannableString.setSpan(colorSpan, 0, yueString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		yue_text.setText(spannableString);
		yue_text.append("元");
		
		SpannableString spannableString1 = new SpannableString(freetimes);  
		// The same span objects are set on the second string as well, giving the ticket count the
		// same size and colour as the balance.
		spannableString1.setSpan(sizeSpan, 0, freetimes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	spannableString1.setSpan(colorSpan, 0, freetimes.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		movement.setText(spannableString1);
		movement.append("张");
		
	}
	
	
}
