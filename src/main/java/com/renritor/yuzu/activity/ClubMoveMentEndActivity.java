/*
 * Shows the feedback screen for a finished club activity. It loads the activity's member list on a
 * background thread and turns the join records into an eleven-row summary: headcounts, then three
 * editable fields. It submits the edited fields in one request. The editable values live in map,
 * which starts with three empty keys and gets play_time from the launching intent once data
 * arrives. Each value returned by ClubMoveMentEndModifyActivity is written to map before the
 * matching row is refreshed. A successful submit returns result 105 with modify=1 to the caller.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMovementEndAdapter;
import com.renritor.yuzu.bean.ClubMoveMentEndBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 活动反馈
 */
public class ClubMoveMentEndActivity extends BaseActivity {

	private ListView listview;
	private ClubMovementEndAdapter adapter = null;
	/**
	 * Rows backing the adapter; it is only mutated inside runOnUiThread, so the loader builds a
	 * separate list and swaps it in.
	 */
	private ArrayList<ClubMoveMentEndBean> list = new ArrayList<ClubMoveMentEndBean>();
	private Button submit_button;
	
	private String movement_id = "";
	private String club_id = "";
	private String movement_name="";
	private String movement_time = "";
	
	private BasicBSONList join_extend;
	/**
	 * Sum of the number field over all join records; shown as the signed-up count and passed on
	 * for type 8 rows, and it is only ever added to.
	 */
	private int addCount=0;
	
	/**
	 * Values sent on submit, keyed play_time, play_money and card_last_money; each key also
	 * matches the key of one editable row.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	
	private TextView name_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubmovementend);
		
		// movement_id keys both the member-list load and the submit request; name and time are
		// only displayed.
		movement_id = getIntent().getStringExtra("movement_id");
		club_id = getIntent().getStringExtra("club_id");
		movement_name =  getIntent().getStringExtra("movement_name");
		movement_time = getIntent().getStringExtra("movement_time");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		submit_button = (Button) findViewById(R.id.submit_button);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleName.setText("活动反馈");
		ivTitleBtnRigh.setVisibility(View.GONE);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();				

			}
		});
		
		adapter = new ClubMovementEndAdapter(this, list);
		View headview = getLayoutInflater().inflate(R.layout.yuzu_clubmovementend_head, null);
		name_text = (TextView)headview.findViewById(R.id.name_text);
		name_text.setText(movement_name);
		
		listview = (ListView) findViewById(R.id.listView);
		// The header shifts every row position by one, which the click handler below undoes.
		listview.addHeaderView(headview);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the header gives position 0, so index -1 throws and the empty catch
				// swallows it; title rows and rows not marked shown are ignored.
				try {
					// 列表带有头部视图，位置需减一
					ClubMoveMentEndBean bean = list.get(position-1);
					if(!bean.isRow()&&bean.isIsshow()){
						viewItemOnclick(bean);
					}
				} catch (Exception e) {
				}
			}
		});
		
		submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request runs off the UI thread; closeActivity hops back to the UI thread
				// before finishing.
				new Thread(){
					public void run() {
						BasicBSONObject obj = DataBaseHelper.endMoveMent(movement_id, map);
						// A positive ok field counts as success; otherwise the server's error text
						// is shown.
						if(obj.getInt("ok")>0){
							ToastUtil.show(ClubMoveMentEndActivity.this, "操作成功");
							closeActivity();
						}else{
							ToastUtil.show(ClubMoveMentEndActivity.this, obj.getString("error"));
						}
					};
				}.start();
			}
		});
		
		// Seeds all three keys so the submit always carries them, even with no edits; play_time is
		// overwritten once data loads.
		map.put("play_time", "");
		map.put("play_money", "");
		map.put("card_last_money", "");
		getData();
	};	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the edit screen is started with 105; when it is left with the back button it
		// finishes without setResult, so data is null and nothing changes.
		if (requestCode == 105) {
			if(data==null){
				return;
			}
			
			String key = data.getStringExtra("key");
			String value = data.getStringExtra("value");
			// The key is the row key sent to the editor, so this replaces a pending value rather
			// than adding a new entry.
			map.put(key, value);
			modiftyEndMoveMent();
			
		}

	}
	
	private void modiftyEndMoveMent(){
		Set<String> set = map.keySet();
		for (String skey : set) {
			// Index 7 is the "其他信息" title row built by dealData; the editable rows follow at 8 to
			// 10, so editing play_money to 120 makes row 9 show 120.
			for (int i = 7; i < list.size(); i++) {
				String key =  list.get(i).getKey();
				MLog.e("listkey", i+">"+key);
				if(skey.equals(key)){
					list.get(i).setMiddletitle(map.get(skey));
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void closeActivity() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("modify", 1);
				setResult(105, intent);
				finish();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void viewItemOnclick(ClubMoveMentEndBean bean){
		
		// Types 1, 2 and 3 (signed up, arrived, absent) open the member list with viewType 3, 4
		// and 5; type 8 uses viewType 1 plus the signed-up total; type 11 opens the editor for the
		// row's key.
		switch (bean.getType()) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(ClubMoveMentEndActivity.this, ClubMemberActivity.class);
			intent.putExtra("viewType", 3);
			intent.putExtra("movement_id", movement_id);
			intent.putExtra("club_id", club_id);
			startActivity(intent);
			
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(ClubMoveMentEndActivity.this, ClubMemberActivity.class);
			intent2.putExtra("viewType", 4);
			intent2.putExtra("movement_id", movement_id);
			intent2.putExtra("club_id", club_id);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.setClass(ClubMoveMentEndActivity.this, ClubMemberActivity.class);
			intent3.putExtra("viewType", 5);
			intent3.putExtra("movement_id", movement_id);
			intent3.putExtra("club_id", club_id);
			startActivity(intent3);
			break;
		case 8:
			Intent intent4 = new Intent();
			intent4.setClass(ClubMoveMentEndActivity.this, ClubMemberActivity.class);
			intent4.putExtra("viewType", 1);
			intent4.putExtra("movement_id", movement_id);
			intent4.putExtra("club_id", club_id);
			intent4.putExtra("addCount", addCount);
			startActivity(intent4);
			break;

		case 11:
			Intent intent5 = new Intent();
			intent5.setClass(this, ClubMoveMentEndModifyActivity.class);
			intent5.putExtra("key", bean.getKey());
			intent5.putExtra("value", bean.getMiddletitle());
			intent5.putExtra("movement_id", movement_id);
			intent5.putExtra("club_id", club_id);

			// onActivityResult matches on this request code; the editor returns the same key with
			// the new value.
			startActivityForResult(intent5, 105);
			break;
		}		
	}	
	
	private void getData(){
		new Thread(){
			public void run() {
				// clearData posts the emptying of the list to the UI thread before the response is
				// parsed.
				showProgressBar();
				clearData();
				BasicBSONObject obj = DataBaseHelper.getMoveMentMemberList(movement_id);
				// On failure nothing is posted, so the list stays empty when the progress bar is
				// hidden.
				if (obj.getInt("ok") > 0) {
					BasicBSONList memberList = (BasicBSONList) obj.get("list");
					join_extend = (BasicBSONList) obj.get("join_extend");
					
					dealData(memberList);
				}
				hiddenProgressBar();
			};
		}.start();
		
	}
	
	private void clearData() {
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// removeAll given the list itself empties it.
				list.removeAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Runs on the worker thread from getData. Each join_info adds its number to addCount, its note
	 * bumps the 新人, 空降 or 临打 counter, and state "1" also adds its number to arrived. Example:
	 * records with number 2 (state 1) and 1 (state 0) give 3 signed up, 2 arrived and 1 absent.
	 */
	@Override
	public void dealData(BasicBSONList memberlist) {
		ArrayList<ClubMoveMentEndBean> templist = new ArrayList<ClubMoveMentEndBean>();
		// 已到人数
		int arrivedCount = 0;
		// 空降人数
		int kongJiangCount = 0;
		// 临打人数
		int lindaRenshu = 0;
		// 新人
		int newmemberCount =0;

		int memberSize = memberlist.size();
		for (int i = 0; i < memberSize; i++) {
			BasicBSONObject objinfo = (BasicBSONObject) memberlist.get(i);
			BasicBSONObject joninfo = (BasicBSONObject) objinfo.get("join_info");
			// A record lacking join_info or number throws here and adds nothing; a null join_info
			// is then skipped entirely.
			try {
				addCount += joninfo.getInt("number");
			} catch (Exception e) {
			}
			if(joninfo!=null){
				if (joninfo.containsField("note")) {
					if(joninfo.getString("note").equals("新人")){
						newmemberCount++;
					}else if(joninfo.getString("note").equals("空降")){
						kongJiangCount++;
					}else if(joninfo.getString("note").equals("临打")){
						lindaRenshu++;
					} 
				} 
				
				if (joninfo.containsField("state")) {
					String state = joninfo.getString("state");
					// state is stored as a string and parsed; an arrived record must also carry
					// number to be counted.
					if (Integer.parseInt(state) == 1 && joninfo.containsField("number")) {
							arrivedCount += joninfo.getInt("number");
					}
				}
			}

		}
		ClubMoveMentEndBean titleBean = new ClubMoveMentEndBean();
		titleBean.setTitlestr("人数统计");
		titleBean.setRow(true);
		templist.add(titleBean);

		ClubMoveMentEndBean bean0 = new ClubMoveMentEndBean();
		bean0.setTitlestr("报名人数");
		bean0.setRightTitlestr(addCount + "人");
		bean0.setType(1);
		bean0.setIsshow(true);
		templist.add(bean0);

		ClubMoveMentEndBean bean3 = new ClubMoveMentEndBean();
		bean3.setTitlestr("实到人数");
		bean3.setRightTitlestr(arrivedCount + "人");
		bean3.setType(2);
		bean3.setIsshow(true);
		templist.add(bean3);

		ClubMoveMentEndBean bean1 = new ClubMoveMentEndBean();
		bean1.setTitlestr("未到人数");
		// Absent is derived rather than counted: the signed-up total minus arrived.
		bean1.setRightTitlestr((addCount - arrivedCount) + "人");
		bean1.setType(3);
		bean1.setIsshow(true);
		templist.add(bean1);

		ClubMoveMentEndBean bean2 = new ClubMoveMentEndBean();
		bean2.setTitlestr("空降人数");
		bean2.setRightTitlestr(kongJiangCount + "人");
		templist.add(bean2);

		ClubMoveMentEndBean bean4 = new ClubMoveMentEndBean();
		bean4.setTitlestr("临打人数");
		bean4.setRightTitlestr(lindaRenshu + "人");
		templist.add(bean4);
		
		ClubMoveMentEndBean bean5 = new ClubMoveMentEndBean();
		bean5.setTitlestr("新入会员");
		bean5.setRightTitlestr(newmemberCount + "人");
		templist.add(bean5);

		// This title and the three editable rows are appended after the seven rows above, landing
		// at indices 7 to 10, which modiftyEndMoveMent relies on.
		ClubMoveMentEndBean titleBean2 = new ClubMoveMentEndBean();
		titleBean2.setTitlestr("其他信息");
		titleBean2.setRow(true);

		ClubMoveMentEndBean bean6 = new ClubMoveMentEndBean();
		bean6.setTitlestr("打球时长");
		bean6.setIsshow(true);
		bean6.setIschanged(true);
		bean6.setKey("play_time");
		bean6.setRightTitlestr("{修改}");
		bean6.setMiddletitle("" + movement_time);
		// Keeps the submitted play_time equal to the value shown; the money rows start blank,
		// matching their empty seeds in initView.
		map.put("play_time", movement_time);
		bean6.setType(11);

		ClubMoveMentEndBean bean7 = new ClubMoveMentEndBean();
		bean7.setTitlestr("场地费用");
		bean7.setIsshow(true);
		bean7.setIschanged(true);
		bean7.setRightTitlestr("{修改}");
		bean7.setKey("play_money");
		bean7.setMiddletitle("");
		bean7.setType(11);
		
		ClubMoveMentEndBean bean8 = new ClubMoveMentEndBean();
		bean8.setTitlestr("卡余额");
		bean8.setIsshow(true);
		bean8.setIschanged(true);
		bean8.setRightTitlestr("{修改}");
		bean8.setKey("card_last_money");
		bean8.setMiddletitle("");
		bean8.setType(11);

		templist.add(titleBean2);
		templist.add(bean6);
		templist.add(bean7);
		templist.add(bean8);

		// templist is built off the UI thread and swapped in here in one step, so the adapter
		// never sees a half-built list.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				list.removeAll(list);
				list.addAll(templist);
				adapter.notifyDataSetChanged();
			}
		});

	}


}
