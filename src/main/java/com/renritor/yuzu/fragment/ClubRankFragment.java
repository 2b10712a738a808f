/*
 * Shows a club's member rankings in one list with two tabs: tab 0 is the activity ranking over the
 * last dayTime days, and tab 1 is the good-luck ranking, fetched in pages. showViewData either
 * redraws from a tab's cache or calls getViewData. getViewData queries DataBaseHelper on a worker
 * thread, dealViewData turns each BSON row into a ClubMemberRankBean, and notifyDataChanged
 * appends those rows to the tab's cache on the UI thread and copies the cache into datalist.
 * Per-tab loading flags stop a second request for a tab while one is pending.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubRankAdapter;
import com.renritor.yuzu.bean.ClubMemberRankBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubRankFragment extends BaseFragment{
	
	private RadioGroup selector_view;
	private RadioButton rank_button;
	private RadioButton rank_button1;
	
	private Activity mActivity;
	private LayoutInflater inflater;
	private ListView listview;
	private ClubRankAdapter adapter;
	
	/**
	 * The one list the adapter was built with; its contents are replaced on each redraw instead of
	 * assigning a new list, so the adapter always shows the current tab.
	 */
	ArrayList<ClubMemberRankBean> datalist=new ArrayList<ClubMemberRankBean>();
	/**
	 * Cached good-luck rows; its size is the skip offset for the next page, and while it is empty,
	 * showing tab 1 triggers a fetch.
	 */
	ArrayList<ClubMemberRankBean> goodlucklist=new ArrayList<ClubMemberRankBean>();
	ArrayList<ClubMemberRankBean> activitylist=new ArrayList<ClubMemberRankBean>();
	
	private int limit=50;
	private String club_id=null;
	private String club_name="";
	
	/**
	 * Each flag is set under the fragment's lock on the worker thread and cleared on the UI thread
	 * in notifyDataChanged, so a second request for the same tab returns early while the first is
	 * still pending.
	 */
	private boolean isLuckLoading=false;
	private boolean isActivityLoading=false;
	private boolean isAdmin=false;
	private int dayTime=30;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		mActivity=getActivity();
		inflater=mActivity.getLayoutInflater();	
		club_id=getArguments().getString("club_id");
		club_name=getArguments().getString("club_name");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused when the view is recreated; it is detached
		// from any old parent first, because a view that still has a parent cannot be added to
		// another container.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_club_rank_fragment, container, false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}	
		return mView;
	}
	
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		this.mActivity = mActivity;
	}
	
	
	public void initView(View view){
		inflater=mActivity.getLayoutInflater();
		selector_view=(RadioGroup)view.findViewById(R.id.selector_view);
		rank_button=(RadioButton)view.findViewById(R.id.rank_button);
		rank_button1=(RadioButton)view.findViewById(R.id.rank_button1);
		
		listview=(ListView)view.findViewById(R.id.listView);
		LinearLayout nomessage_head=(LinearLayout)inflater.inflate(R.layout.yuzu_no_message_head, null);
 		listview.addHeaderView(nomessage_head);		
		
		adapter=new ClubRankAdapter(inflater, datalist);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {				
			  // The checked button, not datalist, picks which cache the clicked row is read from;
			  // rank_button maps to the activity list, matching tab 0.
			  if(selector_view.getCheckedRadioButtonId() == rank_button.getId()){
				  goToMemberDetail(activitylist, position);				 
			  }else if(selector_view.getCheckedRadioButtonId() == rank_button1.getId()){
				  goToMemberDetail(goodlucklist, position); 
			  }
			}
		});
		
		
		selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(checkedId==R.id.rank_button){					
					showViewData(0);
				}else if(checkedId==R.id.rank_button1){					
				    showViewData(1);
				}
			}
		});
		
		// Checking the button fires the listener only if it was not already checked, so the
		// explicit showViewData(0) makes sure tab 0 loads on first display.
		rank_button.setChecked(true);
		showViewData(0);
	
	}
	
	private void goToMemberDetail(ArrayList<ClubMemberRankBean> list,int position){
		// position 0 is the list header
		if (position==0) {
			return;
		}
		BasicBSONObject bson=new BasicBSONObject();
		bson.put("userid", list.get(position-1).getUser_id());
		bson.put("club_id", club_id);
		bson.put("club_name", club_name);
		Constants.showUserDetail(mActivity, bson);
	}
	
	/**
	 * With no club_id it only shows and hides the progress bar. A failed reply is shown as a toast
	 * with its error text, and the empty templist is still passed on so the loading flag gets
	 * cleared.
	 */
	private void getViewData(final int viewType){
		showProgressBar();
		new Thread(){
			public void run() {				
			    if(club_id!=null){
			      int skip=0;
			      BasicBSONObject bson;
			      if(viewType==0){
			    	 synchronized(ClubRankFragment.this){
			    	 if(isActivityLoading==true){
			    		 hiddenProgressBar();
			    		 return;
			    	 }
			    	 isActivityLoading=true;
			    	 }
			    	 bson=DataBaseHelper.getActiveList(club_id, dayTime);
			      }else{
			    	 synchronized(ClubRankFragment.this){
			    	 if(isLuckLoading==true){
			    		 hiddenProgressBar();
			    		 return;
			    	 }
			    	 isLuckLoading=true;
			    	 }
		    	     // Good-luck rows are paged: with 50 rows cached and limit 50, the request
		    	     // uses skip 50 and asks for the next 50.
		    	     skip=goodlucklist.size();
		    	     bson=DataBaseHelper.getGoodLuckList(club_id, skip, limit);
			      }
			      ArrayList<ClubMemberRankBean> templist=new ArrayList<ClubMemberRankBean>();
		    	  int ok=bson.getInt("ok");
			      if(ok>0){		    		  
		    		  BasicBSONList list=(BasicBSONList)bson.get("list");
		    		  dealViewData(list, templist, viewType);
			      }else{
			    	  String errormsg=bson.getString("error");
			    	  ToastUtil.show(mActivity, errormsg);
			      }
			      notifyDataChanged(templist, viewType);
			    }
			    hiddenProgressBar();
			}			
		}.start();
	}
	
	/**
	 * Fetches only when the tab's cache is empty; otherwise it redraws the cached rows by passing
	 * null to notifyDataChanged, which also clears that tab's loading flag.
	 */
	private void showViewData(int viewType){
	  if(viewType==0){
		if(activitylist.size()<1){
		   getViewData(viewType);
		}else{
		   notifyDataChanged(null, 0);
	    }
	  }else{
		if(goodlucklist.size()<1){
		  getViewData(viewType);
		}else{
		  notifyDataChanged(null, 1);
	    }
	  }
	}
		
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void notifyDataChanged(final ArrayList<ClubMemberRankBean> templist,final int viewType){
        mActivity.runOnUiThread(new Runnable() {			
			public void run() {
				if(viewType==0){
					if(templist!=null)activitylist.addAll(templist);
					isActivityLoading=false;
					// Passing the list to its own removeAll empties it while keeping the instance
					// the adapter holds.
					datalist.removeAll(datalist);
					datalist.addAll(activitylist);
				}else{
					if(templist!=null)goodlucklist.addAll(templist);
					isLuckLoading=false;
					datalist.removeAll(datalist);
					datalist.addAll(goodlucklist);
				}
			    adapter.notifyDataSetChanged();				
			}
		});	
	} 
	
	
	private void dealViewData(BasicBSONList list,ArrayList<ClubMemberRankBean> templist,int viewType){
		if(list!=null&&list.size()>0){			
			int num=list.size();
			for(int i=0;i<num;++i){
				BasicBSONObject object=(BasicBSONObject)list.get(i);	
				ClubMemberRankBean bean=new ClubMemberRankBean();
				bean.setName(object.getString("user_name"));
				bean.setHeadurl(object.getString("header"));
				if(object.containsField("country_rank")){					
				  bean.setChina_luck_rank(object.getInt("country_rank"));
				}
				bean.setUser_id(object.getString("user_id"));	
				int rank_state=0;
				// rank_state is 1 when now_rank is greater than last_rank, -1 when it is smaller,
				// and 0 when they are equal or either is missing; for example, now_rank 7 and
				// last_rank 4 give 1.
				if(object.containsField("now_rank")&&object.containsField("last_rank")&&(object.getInt("now_rank")!=object.getInt("last_rank"))){
					int nowrank=object.getInt("now_rank");
					int lastrank=object.getInt("last_rank");
					if(nowrank>lastrank){
						rank_state=1;
					}else{
						rank_state=-1;
					}
				}				
				if(object.containsField("join_times")&&object.getString("join_times").length()>0){
			       // join_times arrives as a string; the cast to int drops any fraction of the
			       // converted value, so 3.7 becomes 3.
			       bean.setMovement_num((int)Constants.getRealFloat(object.getString("join_times")));
				}
				bean.setViewType(viewType);
				bean.setRank_state(rank_state);
				// Prize fields are filled only for the good-luck tab; total_price is truncated, so
				// 12.9 becomes 12, and only a present commodity_info marks the row with
				// setIshavekind(true).
				if(viewType==1){									
					if(object.containsField("total_price")){				
				        bean.setPrize_yubi((int)object.getDouble("total_price"));
					}
					if(object.containsField("commodity_info")){						
				       BasicBSONObject info=(BasicBSONObject)object.get("commodity_info");
				       if(info!=null){
				         bean.setPrize_name(info.getString("name"));
				         bean.setPrize_money((int)info.getDouble("price"));
				         bean.setPrize_img(info.getString("image"));
				         bean.setPrize_id(info.getString("commodity_id"));
				         bean.setIshavekind(true);
				       }
					}
				}
				templist.add(bean);
			}			
		}
	}

	
}
