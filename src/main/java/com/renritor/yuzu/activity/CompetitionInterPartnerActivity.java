/*
 * A picker screen for competition people with three modes taken from the "type" extra. Mode 0
 * pages through club members and returns one chosen user to the caller. Mode 1 loads the whole
 * competition member list with today's booked members moved to the top, then submits the checked
 * ones. Mode 2 shows team members held in DataCache.competitionTeamMemberCache, adds them through
 * an edit screen, deletes them on long-press and returns the checked phones on back. Worker
 * threads build CompetitionPersonBean lists and pass them to refresh or addRefresh, which swap
 * dataList on the UI thread and notify the adapter that shares it.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.competition_big.CompetitionBigEditPersonActivity;
import com.renritor.yuzu.activity.secondhand.SecondUtil;
import com.renritor.yuzu.adapter.competition.CompetitionPersonListAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.DataCache;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.AppleSearchView;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionInterPartnerActivity extends ListBaseActivity{
	private TextView compitition_name;
	private ListView listView;
	private EditText search_edit;
	private LinearLayout fragment_foot;
	private LinearLayout fragment_head;
	/**
	 * The list instance the adapter was built with, so it is only ever cleared and refilled, never
	 * replaced.
	 */
	private ArrayList<CompetitionPersonBean> dataList = new ArrayList<>();
	private ArrayList<String> signUpPersonList = new ArrayList<>();
	private CompetitionPersonListAdapter mAdapter;
	private int type = 0;
	private String competition_id = "";
	private ImageView search_bn;
	private boolean isMayLoadMore = true;
	private CompetitionBottomXm mCompetitionBottomXm = null;
	String club_id = "";
	
	private static final boolean CompetitionPersonBean = false;
	/**
	 * In mode 0 this is passed back unchanged with the chosen user, so the caller can tell which
	 * slot was filled.
	 */
	int pos = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate because initView, reached from there, already
		// branches on type and pos.
		club_id = getIntent().getStringExtra("club_id");
		competition_id = getIntent().getStringExtra("competition_id");
		pos = getIntent().getIntExtra("pos", -1);
		type = getIntent().getIntExtra("type",0);
		// Mode 2 needs this to be non-null, because loadSentaiData walks it for every cached
		// member.
		phone_list = getIntent().getStringArrayListExtra("phone_list");
		// Mode 0 without a valid pos has nowhere to put a result, so the screen is asked to close;
		// the setup below still runs.
		if(type == 0 && pos < 0)
			finish();
		super.onCreate(savedInstanceState, R.layout.yuzu_competition_inter_apply_layout);
		initView();
	}

	@Override
	public void initView(){
		
		mainTopbar =  (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		
		
		if(type == 1){
			ivTitleName.setText("添加人员");
		}else if(type == 0){
			ivTitleName.setText("添加搭档");
		}else if(type == 2){
			ivTitleName.setText("战队成员");
			ivTitleBtnRigh.setText("添加");
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			// Opens the edit screen with an empty person document and request code 157, and
			// onActivityResult handles the reply.
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompetitionInterPartnerActivity.this, CompetitionBigEditPersonActivity.class);
					intent.putExtra("game_style", 1);
					intent.putExtra("operation_type", -1);
					intent.putExtra("person_bs", BSON.encode(new BasicBSONObject()));
					intent.putExtra("team_id", getIntent().getStringExtra("team_id"));
					intent.putExtra("competition_id", getIntent().getStringExtra("competition_id"));
					intent.putExtra("competition_name", getIntent().getStringExtra("competition_name"));
					intent.putExtra("bs", getIntent().getByteArrayExtra("bs"));
                    intent.putExtra("team_name", getIntent().getStringExtra("team_name"));
					startActivityForResult(intent, 157);
				}
			});
		}
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backLastActivity();
			}
		});
		 
		listView = (ListView) findViewById(R.id.listView);
		fragment_foot = (LinearLayout) findViewById(R.id.fragment_footer);
		fragment_head = (LinearLayout) findViewById(R.id.fragment_head);
		
		mAdapter = new CompetitionPersonListAdapter(this, dataList);
		listView.setAdapter(mAdapter);
		mAdapter.setViewType(1);
		// Only modes 0 and 1 get the search header, so mAppleSearchView stays null in mode 2.
		if(type == 0||type == 1){
			addSearch();
			fragment_head.addView(headView);
		}
		if(type == 1){
			mAdapter.setSupport_show_select(true);
			mAdapter.setSingleOrDouble(1);
			View v = getLayoutInflater().inflate(R.layout.yuzu_orange_button_item, null);
			Button btn = (Button) v.findViewById(R.id.grouping);
			fragment_foot.addView(v);
			btn.setText("确定");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This local list hides the field of the same name. It keeps the user ids of
					// checked entries whose getType() is 0, and the submit then runs on a worker
					// thread because it makes a network call.
					final ArrayList<String> signUpPersonList = new ArrayList<>();
					for(int i = 0; i < dataList.size(); i++){
						CompetitionPersonBean entity = dataList.get(i);
						if(entity.getType() == 0){
							if(entity.isSelected()){
								signUpPersonList.add(entity.getUser_id());
							}
						}
					}
					
					ThreadUtils.newThreadExe(new Runnable() {
						@Override
						public void run() {
							commitBarenData(signUpPersonList);
						}
					});
				}
			});
		}else if (type == 2){
            mAdapter.setSupport_show_select(true);
            mAdapter.setSingleOrDouble(1);
        }else if(type == 0){
			mAdapter.setSupport_show_select(false);
		}
		
		getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// Only mode 0 pages. Paging is skipped during a search because the search results
				// sit in dataList, and skip would be taken from their size.
				if(type != 0){
					return;
				}
				if(mAppleSearchView != null && mAppleSearchView.isSearchIng()){//防止搜索的时候触发加載更多
					return;
				}
				loadClubData(true);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In modes 1 and 2 a tap toggles the check mark. In mode 0 a tap picks that member
				// and closes the screen at once.
				if(type == 1 || type == 2){
					CompetitionPersonBean entity = dataList.get(position);
					entity.setSelected(!entity.isSelected());
					mAdapter.notifyDataSetChanged();
				}else if(type == 0){
					OnItemOnClick(position);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if(type != 2){
					return false;
				}
				SecondUtil.showDialog(CompetitionInterPartnerActivity.this, "您确定要删除该队员吗？", "系统提示", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CompetitionPersonBean entity = dataList.get(position);
						// Members are removed from the cache by phone, and the list is then
						// rebuilt from the cache instead of being edited in place.
						DataCache.competitionTeamMemberCache.remove(entity.getPhone());
						loadSentaiData();
					}
				});
				return true;
			}
		});
		if(type == 0){
			loadClubData(false);
		}else if(type == 2){
			loadSentaiData();
		}else if(type == 1){
			loadAllClubData();
		}
	}

	@SuppressLint("DefaultLocale")
	private void loadSentaiData(){
		if(DataCache.competitionTeamMemberCache != null){
			Collection<BasicBSONObject> collection = DataCache.competitionTeamMemberCache.values();
			ArrayList<CompetitionPersonBean> temp = new ArrayList<>();
			for (BasicBSONObject bson : collection){
				CompetitionPersonBean entity = new CompetitionPersonBean();
				entity.setPhone(bson.getString("phone"));
				entity.setName(bson.getString("name"));
				entity.setHeadUrl(bson.getString("avatar"));
				entity.setSex(bson.getString("sex") != null && bson.getString("sex").equals("男") ? 1 : 0);
				if(bson.containsField("user_info")){
					BasicBSONObject userInfo = (BasicBSONObject)bson.get("user_info");
					if(userInfo != null){
						if(userInfo.containsField("lv") && !TextUtils.isEmpty(userInfo.getString("lv"))){
							entity.setLevel(userInfo.getString("lv").toLowerCase().replace("lv",""));
						}
						if(userInfo.containsField("competitive_grade")){
							entity.setGrading_tv(userInfo.getString("competitive_grade"));
						}
						if (userInfo.containsField("competitive_img")){
							entity.setGrading_url(userInfo.getString("competitive_img"));
						}
					}
				}
				
				for(String phone : phone_list){
					if(bson.getString("phone") != null && bson.getString("phone").equals(phone)){
						entity.setSelected(true);
					}
				}
				entity.setBsonObject(bson);
				temp.add(entity);
			}
			
			refresh(temp);
		}
	}
	
	/**
	 * Loads one page of 20 club members on a new thread. When appending, skip is the current row
	 * count, so with 40 rows loaded the next request asks from offset 40; otherwise it starts from
	 * 0. An empty page clears isMayLoadMore.
	 */
	private void loadClubData(final boolean isadd){
		showProgressBar();
		new Thread(){
			public void run() {
				if(isadd){
					skip = dataList.size();
				}else{
					skip = 0;
				}
				BasicBSONObject bsonObject = DataBaseHelper.getClubMembersList(club_id, skip,20);
				int ok = bsonObject.getInt("ok");
				if(ok > 0){
					BasicBSONList array = (BasicBSONList) bsonObject.get("list");
					if(array.size() == 0){
						isMayLoadMore = false;
					}
					// The page is handed on even when it is empty; with isadd false an empty page
					// leaves the list empty.
					dealClubData(array,isadd);
				}else {
					ToastUtil.show(CompetitionInterPartnerActivity.this, bsonObject.getString("error"));
				}
				hiddenProgressBar();
			};
		}.start();
	}
	
	private void loadAllClubData(){
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			public void run() {
				// Both requests run one after another on the same worker, so comparatorList is set
				// before dealAllClubData sorts with it.
				BasicBSONObject bsonObject = DataBaseHelper.getCompetitionMemberList(club_id);
				comparatorList = getTodayMember();
				int ok = bsonObject.getInt("ok");
				if(ok > 0){
					BasicBSONList array = (BasicBSONList) bsonObject.get("list");
					dealAllClubData(array);
				}else {
					ToastUtil.show(CompetitionInterPartnerActivity.this, bsonObject.getString("error"));
				}
				hiddenProgressBar();
			}
		});
	}
	
	/**
	 * The club response is nested: each outer item carries its own "list", and each entry in it
	 * holds the member fields under "user_info". Sex becomes 0 only for "女" and 1 for any other
	 * value; a missing sex leaves the bean's default.
	 */
	private void dealClubData(BasicBSONList array, boolean is_add){
		ArrayList<CompetitionPersonBean> temp = new  ArrayList<>();
		if(array != null && array.size() > 0){
			int len = array.size();
			for(int i = 0; i < len; i++){
				BasicBSONObject bObject = (BasicBSONObject) array.get(i);
				BasicBSONList array_list = (BasicBSONList) bObject.get("list");
				for(int k = 0; k < array_list.size(); k++){
					bObject = (BasicBSONObject) array_list.get(k);
					BasicBSONObject userObject = (BasicBSONObject) bObject.get("user_info");
					
					CompetitionPersonBean entity = new CompetitionPersonBean();
					entity.setName(userObject.getString("name"));
					String sex = userObject.getString("sex");
					if(sex != null){
						entity.setSex(sex.equals("女") ? 0 : 1);
					}
					entity.setGrading_tv(userObject.getString("grade"));
					entity.setGrading_url(userObject.getString("grade_img"));
					entity.setLevel(userObject.getString("lv"));
					entity.setHeadUrl(userObject.getString("avatar"));
					
					entity.setUser_id(userObject.getString("user_id"));//重要
					temp.add(entity);
				}
				
			}
		}
		
		// Paging adds to the end, and a fresh load replaces everything.
		if(is_add){
			addRefresh(temp);
		}else{
			refresh(temp);
		}
		
		
	}
	
	/**
	 * Here the member fields sit directly on each list item, unlike the nested club response. The
	 * list is sorted before it replaces the shown one.
	 */
	private void dealAllClubData(BasicBSONList array){
		ArrayList<CompetitionPersonBean> temp = new  ArrayList<>();
		if(array != null && array.size() > 0){
			MLog.e("size", ""+array.size());
			for(int i = 0; i < array.size(); i++){
				BasicBSONObject object = (BasicBSONObject) array.get(i);
				CompetitionPersonBean entity = new CompetitionPersonBean();
				entity.setName(object.getString("name"));
				String sex = object.getString("sex");
				if(sex != null){
					entity.setSex(sex.equals("女") ? 0 : 1);
				}
				entity.setGrading_tv(object.getString("grade"));
				entity.setGrading_url(object.getString("grade_img"));
				
				entity.setLevel(object.getString("lv"));
				entity.setHeadUrl(object.getString("avatar"));
				entity.setUser_id(object.getString("user_id"));//重要
				temp.add(entity);
			}
		}
		sortList(temp);
		refresh(temp);
	}
	
	private void backLastActivity(){
		// Only mode 2 returns data: the phones of checked members go back as "phone_list" with
		// RESULT_OK. Other modes simply close.
		if(type == 2){
			ArrayList<String> temp = new ArrayList<>();
			for(CompetitionPersonBean bean : dataList){
				if(bean.isSelected()){
					temp.add(bean.getPhone());
				}
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra("phone_list", temp);
			setResult(RESULT_OK,intent);
			finish();
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs backLastActivity and is then still passed to the framework's handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backLastActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void searchMember(final String keys){
		// Empty or blank input is ignored. A reply whose "ok" is not positive is dropped without a
		// message.
		if(keys == null || keys.trim().length() < 1){
			return;
		}
		new Thread(){
			public void run() {
				BasicBSONObject bsonObject = DataBaseHelper.getkongjiangUserList(keys, club_id);
				int ok = bsonObject.getInt("ok");
				if(ok > 0){
					BasicBSONList array = (BasicBSONList) bsonObject.get("list");
					dealSearchClubData(array ,false);
				}
			};
		}.start();
	}
	
	/**
	 * Search results carry only name, sex, avatar and user id, so grade and level stay unset for
	 * these rows. The results replace the list.
	 */
	private void dealSearchClubData(BasicBSONList array,boolean is_add){
		ArrayList<CompetitionPersonBean> temp = new  ArrayList<>();
		if(array != null && array.size() > 0){
			int len = array.size();
			for(int i = 0; i < len; i++){
				BasicBSONObject object = (BasicBSONObject) array.get(i);
				BasicBSONObject userObject = (BasicBSONObject) object.get("user_info");
				CompetitionPersonBean entity = new CompetitionPersonBean();
				entity.setName(userObject.getString("name"));
				String sex = userObject.getString("sex");
				if(sex != null){
					entity.setSex(sex.equals("女") ? 0 : 1);
				}
				entity.setHeadUrl(userObject.getString("avatar"));
				entity.setUser_id(userObject.getString("user_id"));
				temp.add(entity);
			}
		}
		
		refresh(temp);
	}
	
	private void addRefresh(final ArrayList<CompetitionPersonBean> temp){
		// The append happens on the UI thread, because the adapter may only see dataList change
		// there.
		this.runOnUiThread(new Runnable() {
			public void run() {
				dataList.addAll(temp);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void refresh(final ArrayList<CompetitionPersonBean> temp){
		this.runOnUiThread(new Runnable() {
			public void run() {
				// skip is reset here as well, because a replaced list starts paging again from the
				// beginning.
				skip = 0;
				dataList.clear();
				dataList.addAll(temp);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void OnItemOnClick(final int i){
		final Intent intent = new Intent();
		intent.putExtra("pos", pos);
		// The user id and name are read by position from dataList, so the tapped row must still be
		// in the list when this runs.
		intent.putExtra("user_id", dataList.get(i).getUser_id());
		intent.putExtra("user_name", dataList.get(i).getName());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Called on a worker thread. On success the screen closes with RESULT_OK and no data. On
	 * failure the error is shown and the screen stays open, so the user can try again.
	 */
	private void commitBarenData(ArrayList<String> signList){
		showProgressBar();
		BasicBSONObject bsonObject = DataBaseHelper.addBaren(competition_id,"双打", signList);
		hiddenProgressBar();
		int ok = bsonObject.getInt("ok");
		if(ok > 0){
			setResult(RESULT_OK);
			finish();
		}else{
			ToastUtil.show(CompetitionInterPartnerActivity.this, bsonObject.getString("error"));
		}
	}
	
	View headView;
	AppleSearchView mAppleSearchView;
	int skip;
	BasicBSONList comparatorList;
	private void addSearch() {
		headView = getLayoutInflater().inflate(R.layout.zyl_apple_search_layout, null);
		mAppleSearchView = (AppleSearchView) headView.findViewById(R.id.mAppleSearchView);
		mAppleSearchView.setHintText("搜索会员名称");
		mAppleSearchView.setAppleSearchViewListener(new AppleSearchView.AppleSearchViewListener() {

			@Override
			public void onKeyDown(boolean isSearch) {
				// In mode 0 a reset also lets paging start again before the first page reloads.
				if(isSearch){// true重置数据，false开始搜索
					if(type == 0){
						isMayLoadMore = true;
						loadClubData(false);
					}else if(type == 1){
						loadAllClubData();
					}
				}else{
					searchMember(mAppleSearchView.getText().toString());
				}
			}
		});
	}
	
	/**
	 * Returns the list of today's booked members, or null when the request fails; a null result
	 * turns sorting off.
	 */
	private BasicBSONList getTodayMember(){
		BasicBSONObject bson = DataBaseHelper.getTodayMember(club_id);
		MLog.i("bsonObject",bson.toString());
		if(bson.getInt("ok") > 0){
			return (BasicBSONList) bson.get("list");
		}
		return null;
	}
	
	//置顶，把当天预约的人放置顶
	private void sortList(final ArrayList<CompetitionPersonBean> temp){
		// Without today's list the order from the server is kept.
		if(comparatorList == null)
			return;
		// Collections.sort is stable, so each group keeps its server order. For [A, B, C] with
		// only C booked today, the result is [C, A, B].
		Collections.sort(temp, new Comparator<CompetitionPersonBean>() {
			@Override
			public int compare(CompetitionPersonBean lhs,CompetitionPersonBean rhs) {
				boolean lhsListed = false;
				boolean rhsListed = false;
				for(Object object : comparatorList){
					// Each entry of today's list is compared by its string form against the
					// member's user id.
					if(lhs.getUser_id().equals("" + object)){
						lhsListed = true;
					}
					if(rhs.getUser_id().equals("" + object)){
						rhsListed = true;
					}
				}
				if(lhsListed && !rhsListed){
					return -1;
				}else if(!lhsListed && rhsListed){
					return 1;
				}
				return 0;
			}
		});
	}

	ArrayList<String> phone_list = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that carries data is taken, whatever its result code. The reply holds the new
		// member document under "bs".
		if(requestCode == 157 && data != null){
			BasicBSONObject user = (BasicBSONObject) BSON.decode(data.getByteArrayExtra("bs"));

			// The new member is added to a copy of the shown list, so dataList itself only changes
			// through loadSentaiData.
			ArrayList<CompetitionPersonBean> entities = new ArrayList<>(dataList);

			CompetitionPersonBean entity = new CompetitionPersonBean();
			entity.setHeadUrl(user.getString("avatar"));
			entity.setSex(user.getString("sex") != null && user.getString("sex").equals("男") ? 1 : 0);
			entity.setName(user.getString("name"));
			entity.setDressSize(user.getString("dressSize"));
			entity.setPhone(user.getString("phone"));
			entity.setBsonObject(user);

			entities.add(entity);
			if(DataCache.competitionTeamMemberCache != null){
				// The cache is rebuilt from the shown members plus the new one, keyed by phone. A
				// second member with an existing phone replaces the earlier entry.
				DataCache.competitionTeamMemberCache.clear();
				for(CompetitionPersonBean person : entities){
					DataCache.competitionTeamMemberCache.put(person.getPhone(), person.getBsonObject());
				}
			}

			// The screen is redrawn from the rebuilt cache, which keeps the list and the cache in
			// step.
			loadSentaiData();
		}
	}

}
