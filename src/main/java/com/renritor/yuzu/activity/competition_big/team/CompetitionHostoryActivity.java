/*
 * Shows a match history passed in as BSON bytes in the "bs" extra. onCreate decodes the bytes and
 * finishes straight away if decoding fails; otherwise it keeps the "list" array, and initView
 * styles the title bar, attaches the adapter and, when the array is non-empty, calls loadData.
 * loadData builds header rows, one row per match holding its "bt" time and name, and a closing
 * row, then refreshData puts them into the adapter's list on the UI thread.
 */
package com.renritor.yuzu.activity.competition_big.team;

import android.os.Bundle;
import android.view.View;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.competition_big.team.CompetitionTeamHostoryAdapter;
import com.renritor.yuzu.bean.LevelAndCompetitionBean;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionHostoryActivity extends ListBaseActivity {
	CompetitionTeamHostoryAdapter adapter;
	ArrayList<LevelAndCompetitionBean> arrayList = new ArrayList<LevelAndCompetitionBean>();
	BasicBSONList infos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		byte[] bs = this.getIntent().getByteArrayExtra("bs");
		BasicBSONObject bsonObject = null;
		// Null or malformed bytes make decode throw; the exception is ignored and bsonObject stays
		// null, which leads to the finish branch.
		try {
			bsonObject = (BasicBSONObject) BSON.decode(bs);
		} catch (Exception e) {
		}
		if (bsonObject == null) {
			// super.onCreate is still required before finishing, because Android throws if an
			// activity's onCreate never calls through to super.
			super.onCreate(savedInstanceState);
			finish();
			return;
		}else{
			// infos is null if the document has no "list" key; initView checks for that before
			// loading.
			infos=(BasicBSONList) bsonObject.get("list");
			
			
		}
		// initView uses the title bar fields without looking them up here, so it runs after
		// super.onCreate.
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		mainTopbar.setBackgroundColor(this.getResources().getColor(
				R.color.competition_signin_next_button));
		ivTitleName.setText("比赛记录");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompetitionHostoryActivity.this.finish();
			}
		});

		adapter = new CompetitionTeamHostoryAdapter(this, arrayList);
		getListView().setAdapter(adapter);
		super.initView();
		if(infos!=null){
			if(infos.size()>0){
				loadData();
			}
		}
	}

	@Override
	public void loadData() {
		ArrayList<LevelAndCompetitionBean> arrayList = new ArrayList<LevelAndCompetitionBean>();
		LevelAndCompetitionBean pre_head = new LevelAndCompetitionBean();
		LevelAndCompetitionBean head = new LevelAndCompetitionBean();
		pre_head.setViewType(0);
		head.setViewType(1);
		// The same pre_head object is added twice, then head, so matches start at row 3; for two
		// matches the rows are pre_head, pre_head, head, match, match, head, six in all.
		arrayList.add(pre_head);
		arrayList.add(pre_head);
		arrayList.add(head);
		for(Object og:infos){
			BasicBSONObject bsonObject=(BasicBSONObject)og;
			
			LevelAndCompetitionBean bean = new LevelAndCompetitionBean();
			bean.setTime(bsonObject.getString("bt"));
			bean.setName(bsonObject.getString("name"));
			bean.setLine(true);
			
			bean.setViewType(2);
			arrayList.add(bean);
		}
		arrayList.add(head);
		
		// The base loadData runs before the new rows are posted to the UI thread.
		super.loadData();
		refreshData(arrayList);
	}

	private void refreshData(final ArrayList<LevelAndCompetitionBean> temp) {
		runUIThread(new Runnable() {

			@Override
			public void run() {
				arrayList.removeAll(arrayList);
				arrayList.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});

	}

}
