/*
 * Edits a team's members, which are held in DataCache.competitionTeamMemberCache keyed by phone.
 * loadData builds rows from the cache; the "添加" button and row taps open
 * CompetitionBigEditPersonActivity for a result, and onActivityResult applies the returned add,
 * edit or delete and then rebuilds the cache from the list. For added or edited members,
 * queryUserInfo fetches competition stats on a worker thread, stores them on the bean and in the
 * cached entry, and refreshes the adapter on the UI thread. Going back also copies the list into
 * the cache before finishing.
 */
package com.renritor.yuzu.activity.competition_big.team;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigEditPersonActivity;
import com.renritor.yuzu.adapter.competition_big.team.CompetitionTeamMemberAdapter;
import com.renritor.yuzu.bean.competition_big.CompetitionTeamMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.DataCache;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;

public class CompetitionMemberActivity extends BaseActivity {
	LinearLayout head_content;
	LinearLayout foot_content;
	ListView listView;
	CompetitionTeamMemberAdapter adapter;
	/**
	 * Adapter-backed rows; refreshData replaces their contents on the UI thread and the edit path
	 * changes beans in place.
	 */
	ArrayList<CompetitionTeamMemberBean> list = new ArrayList<CompetitionTeamMemberBean>();
	String competition_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		competition_id=this.getIntent().getStringExtra("competition_id");
		setContentView(R.layout.zyl_basiclistview);
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		
		//top bar 标题栏
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("战队报名");
		mainTopbar = (RelativeLayout) this.findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cache is rewritten from the list so the previous screen sees the current
				// members; two members with the same phone collapse into one cache entry.
				DataCache.competitionTeamMemberCache.clear();
				for(CompetitionTeamMemberBean bean:list){
					BasicBSONObject bsonObject=bean.getPerson_info();
					DataCache.competitionTeamMemberCache.put(bsonObject.getString("phone"), bsonObject);
				}
				
				finish();
			}
		});
		// The right button was hidden above and is turned back on here as the add action.
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("添加");
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompetitionMemberActivity.this, CompetitionBigEditPersonActivity.class);
				intent.putExtra("game_style", 1);
				// Operation type -1 marks an add and starts from an empty person; both launches
				// share request code 0x9d, and onActivityResult does not check which request it
				// came from.
				intent.putExtra("operation_type", -1);
				intent.putExtra("person_bs",  BSON.encode(new BasicBSONObject()));
				startActivityForResult(intent, 0x0000009d);
				
			}
		});

		head_content = (LinearLayout) this.findViewById(R.id.head_content);
		foot_content = (LinearLayout) this.findViewById(R.id.foot_content);
		listView = (ListView) this.findViewById(R.id.listView);
		adapter = new CompetitionTeamMemberAdapter(this, list);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CompetitionTeamMemberBean bean = list.get(arg2);
				// Rows with no person data do nothing when tapped.
				if(bean.getPerson_info()==null){
					return;
				}
				Intent intent = new Intent(CompetitionMemberActivity.this, CompetitionBigEditPersonActivity.class);
				intent.putExtra("game_style", 1);
				// The row position is passed out so the result can name the row to delete or edit;
				// operation type 5 marks an edit.
				intent.putExtra("position", arg2);
				intent.putExtra("operation_type", 5);//编辑成员
				intent.putExtra("person_bs", BSON.encode(bean.getPerson_info()));
				
				startActivityForResult(intent, 0x0000009d);

			}
		});
		super.initView();
		loadData();
	}
	
	@Override
	public void loadData() {
		ArrayList<CompetitionTeamMemberBean> arrayList = new ArrayList<CompetitionTeamMemberBean>();
		// If the cache is null, no refresh happens at all and the list stays empty.
		if(DataCache.competitionTeamMemberCache!=null){
			for(BasicBSONObject bsonObject:DataCache.competitionTeamMemberCache.values()){
				CompetitionTeamMemberBean ctm = new CompetitionTeamMemberBean();
				ctm.setAvatar(bsonObject.getString("avatar"));
				ctm.setName(bsonObject.getString("name"));
				// Sex "男" maps to 1; anything else, including a missing value, maps to 0.
				if(bsonObject.getString("sex")!=null&&bsonObject.getString("sex").equals("男")){
					ctm.setSex(1);
				}else{
					ctm.setSex(0);
				}
				if(bsonObject.containsField("user_info")){
					BasicBSONObject user_info = (BasicBSONObject) bsonObject.get("user_info");
					if(user_info.containsField("game_total")){
						// The summary is set only when game_total exists. The win rate is an
						// integer percentage, so 7 wins in 9 games gives 700/9 = 77, shown as
						// "77%"; a zero total shows "0%" instead of dividing by zero.
						ctm.setDescribe("参赛"+user_info.getInt("game_total")+"次  胜"+user_info.getInt("game_win")+" 负"+user_info.getInt("game_lose")+" 胜率"+(user_info.getInt("game_total", 0)==0?"0%":((user_info.getInt("game_win"))*100/user_info.getInt("game_total", 0))+"%" ));
					}
					ctm.setGrade(user_info.getString("competitive_grade"));
					ctm.setRank_in_img(user_info.getString("competitive_img"));
				}
				ctm.setPerson_info(bsonObject);
				
				arrayList.add(ctm);
			}
			refreshData(arrayList);
		}
	}
	
	private void refreshData(final ArrayList<CompetitionTeamMemberBean> temp) {
		runUIThread(new Runnable() {

			@Override
			public void run() {
				list.removeAll(list);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or other results than RESULT_OK change nothing.
		if(resultCode!=RESULT_OK){
			return;
		}
		if(data!=null){
			boolean isDelete =data.getBooleanExtra("delete", false);
			// A delete result with no position (-1) changes nothing.
			int position=data.getIntExtra("position", -1);
			byte[] bs=data.getByteArrayExtra("bs");
			BasicBSONObject bsonObject =(BasicBSONObject) BSON.decode(bs);
			if(isDelete){
				if(position>-1){
					// The list is copied before removal so that the shared list is changed only
					// inside refreshData.
					ArrayList<CompetitionTeamMemberBean> arrayList = new ArrayList<CompetitionTeamMemberBean>(list);
					arrayList.remove(position);
					refreshData(arrayList);
				}
				
				
			}else{
				// A missing operation type defaults to -2, which matches neither branch.
				int operation_type =data.getIntExtra("operation_type", -2);
				if(operation_type==-1){//添加
					ArrayList<CompetitionTeamMemberBean> arrayList = new ArrayList<CompetitionTeamMemberBean>(list);
					CompetitionTeamMemberBean ctm = new CompetitionTeamMemberBean();
					ctm.setPerson_info(bsonObject);
					ctm.setAvatar(bsonObject.getString("avatar"));
					ctm.setSex((bsonObject.getString("sex")!=null&&bsonObject.getString("sex").equals("男"))?1:0);
					ctm.setName(bsonObject.getString("name"));
					
					arrayList.add(ctm);
					refreshData(arrayList);
					// Added members start without stats; the query fills them in later.
					queryUserInfo(ctm,bsonObject.getString("phone"));
				}else if(operation_type==5){//编辑
					// Edits change the existing bean in place, so notifying the adapter is enough
					// here.
					CompetitionTeamMemberBean ctm =list.get(position);
					ctm.setPerson_info(bsonObject);
					ctm.setAvatar(bsonObject.getString("avatar"));
					ctm.setSex((bsonObject.getString("sex")!=null&&bsonObject.getString("sex").equals("男"))?1:0);
					ctm.setName(bsonObject.getString("name"));
					adapter.notifyDataSetChanged();
					queryUserInfo(ctm,bsonObject.getString("phone"));
				}
				
			}
			// After every result the cache is rebuilt from the list, keyed by each member's phone.
			DataCache.competitionTeamMemberCache.clear();
			for(CompetitionTeamMemberBean bean:list){
				DataCache.competitionTeamMemberCache.put(bean.getPerson_info().getString("phone"), bean.getPerson_info());
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void queryUserInfo(final CompetitionTeamMemberBean bean,final String query_phone){
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				// Stats are looked up by competition id and phone; nothing changes unless ok is
				// above 0 and the result has info.user_info.
				BasicBSONObject bsonObject = DataBaseHelper.queryUser(competition_id, query_phone);
				if (bsonObject.getInt("ok") > 0) {
					MLog.i("bsonObject", bsonObject.toString());
					BasicBSONObject info =(BasicBSONObject) bsonObject.get("info");
					if(info!=null&&info.containsField("user_info")){
						BasicBSONObject user_info =(BasicBSONObject) info.get("user_info");
						// The stats go into the cached entry only if that phone is already a key
						// in the cache.
						if(DataCache.competitionTeamMemberCache.containsKey(bean.getPerson_info().getString("phone"))){
							DataCache.competitionTeamMemberCache.get(bean.getPerson_info().getString("phone")).put("user_info", user_info);
						}
						
						if(user_info.containsField("game_total")){
							bean.setDescribe("参赛"+user_info.getInt("game_total")+"次  胜"+user_info.getInt("game_win")+" 负"+user_info.getInt("game_lose")+" 胜率"+(user_info.getInt("game_total", 0)==0?"0%":((user_info.getInt("game_win"))*100/user_info.getInt("game_total", 0))+"%" ));
						}
						bean.setGrade(user_info.getString("competitive_grade"));
						bean.setRank_in_img(user_info.getString("competitive_img"));
						// The bean was changed on the worker thread; only the adapter notification
						// is posted to the UI thread.
						CompetitionMemberActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								CompetitionMemberActivity.this.adapter.notifyDataSetChanged();
								
							}
						});
					}
					
				 }

			}
		});
	}

}
