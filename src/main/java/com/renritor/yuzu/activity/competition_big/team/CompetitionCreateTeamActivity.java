/*
 * Shows the team list returned by DataBaseHelper.getCreateTeamList, with a footer button for
 * making a new team, and opens CompetitionMyTeamActivity either for a tapped team or for a new
 * one. onCreate reads the competition extras and registers the activity, initView wires the views
 * and listeners, and onResume calls getData every time the screen becomes visible, so the list
 * reloads after returning from a team screen. getData queries on a worker thread, dealData turns
 * the BSON list into beans with two header rows (types 0 and 1) ahead of the team rows (type 2),
 * and refresh swaps them into the shared list on the UI thread.
 */
package com.renritor.yuzu.activity.competition_big.team;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.competition_big.team.CompetitionTeamAdapter;
import com.renritor.yuzu.bean.competition_big.CompetitionCreateTeamBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionCreateTeamActivity extends BaseActivity {
	LinearLayout head_content;
	LinearLayout foot_content;
	ListView listView;
	CompetitionTeamAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed only inside refresh on the UI thread,
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<CompetitionCreateTeamBean> list = new ArrayList<CompetitionCreateTeamBean>();
	int game_style;
	String project_group = "";
	String competition_id = "";
	Button create_team_bt;
	TextView create_hint;
	String competition_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up its views; super.onCreate runs only
		// after initView.
		setContentView(R.layout.zyl_basiclistview);
		competition_id = getIntent().getStringExtra("competition_id");
		game_style = getIntent().getIntExtra("game_style", 0);
		project_group = getIntent().getStringExtra("project_group");
		competition_name = getIntent().getStringExtra("competition_name");
		// The activity is added to the shared activities list only when that list exists.
		if (Constants.activities != null) {
			Constants.activities.add(this);
		}
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {

		// top bar
		// 标题栏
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
				finish();
			}
		});
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		head_content = (LinearLayout) this.findViewById(R.id.head_content);
		foot_content = (LinearLayout) this.findViewById(R.id.foot_content);
		listView = (ListView) this.findViewById(R.id.listView);
		adapter = new CompetitionTeamAdapter(this, list);
		// The footer is added before setAdapter because older Android versions throw if
		// addFooterView is called after an adapter is set.
		addFooter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only team rows (type 2) react to a tap; the two header rows (types 0 and 1) fall
				// through the switch and do nothing.
				CompetitionCreateTeamBean bean = list.get(arg2);
				switch (bean.getType()) {
				case 2:

					Intent intent = new Intent(CompetitionCreateTeamActivity.this, CompetitionMyTeamActivity.class);
					intent.putExtra("team_id",bean.getTeam_id());
					intent.putExtra("competition_id", competition_id);
					intent.putExtra("project_group", project_group);
					intent.putExtra("game_style", game_style);
					// The "bs" bytes this activity received are passed on unchanged.
					intent.putExtra("bs", getIntent().getByteArrayExtra("bs"));
					intent.putExtra("competition_name", competition_name);

					CompetitionCreateTeamActivity.this.startActivity(intent);

					break;

				}

			}
		});

	}

	@Override
	protected void onResume() {
		// Reloading here rather than in onCreate means a team created or edited on the next screen
		// shows up when the user comes back.
		getData();
		super.onResume();
	}

	private void addFooter() {
		View footer = getLayoutInflater().inflate(R.layout.zyl_competition_big_create_team_footer, null);
		create_team_bt = (Button) footer.findViewById(R.id.create_team_bt);
		create_hint = (TextView) footer.findViewById(R.id.create_hint);
		listView.addFooterView(footer);
		create_team_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same extras as a row tap but with no team_id, which is what sets this launch
				// apart from opening an existing team.
				Intent intent = new Intent(CompetitionCreateTeamActivity.this, CompetitionMyTeamActivity.class);
				intent.putExtra("competition_id", competition_id);
				intent.putExtra("project_group", project_group);
				intent.putExtra("game_style", game_style);
				intent.putExtra("bs", getIntent().getByteArrayExtra("bs"));
				intent.putExtra("competition_name", competition_name);

				CompetitionCreateTeamActivity.this.startActivity(intent);

			}
		});
	}

	private void getData() {
		this.showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				BasicBSONObject bsonObject = DataBaseHelper.getCreateTeamList();
				MLog.i("bsonObject", bsonObject.toString());
				// The progress bar is hidden whether or not the query succeeds; when ok is not
				// above 0 the list keeps its previous contents.
				CompetitionCreateTeamActivity.this.hiddenProgressBar();
				if (bsonObject.getInt("ok") > 0) {

					BasicBSONList infos = (BasicBSONList) bsonObject.get("list");
					// dealData still runs on the worker thread; only refresh touches the views.
					dealData(infos);
				}

			}
		});

	}

	@Override
	public void dealData(BasicBSONList infos) {
		// The first two entries are placeholder header rows, so team rows start at list position
		// 2.
		ArrayList<CompetitionCreateTeamBean> arrayList = new ArrayList<CompetitionCreateTeamBean>();
		CompetitionCreateTeamBean pre_head = new CompetitionCreateTeamBean();
		CompetitionCreateTeamBean head = new CompetitionCreateTeamBean();
		pre_head.setType(0);
		head.setType(1);
		arrayList.add(pre_head);
		arrayList.add(head);
		Object tmp;
		for(Object og:infos){
			tmp=og;
			BasicBSONObject b=(BasicBSONObject)tmp;
			CompetitionCreateTeamBean icb = new CompetitionCreateTeamBean();
			icb.setType(2);
			icb.setItem_name(b.getString("name"));
			// The description is the member count: a team with a three-element member array shows
			// "3人", and a missing or null member field shows "0人".
			if(b.containsField("member")){
				BasicBSONList l=(BasicBSONList)b.get("member");
				if(l!=null){
				icb.setDescribe(l.size()+"人");
				}else{
					icb.setDescribe("0人");
				}
			}else{
				icb.setDescribe("0人");
			}
			
			
			// Order is the 1-based position of the team in the server list, so the third entry
			// gets 3.
			icb.setOrder(infos.indexOf(tmp)+1);
			icb.setTeam_id(b.getString("team_id"));
			arrayList.add(icb );
		}
		
		refresh(arrayList);
	}

	private void refresh(final ArrayList<CompetitionCreateTeamBean> temp) {
		runUIThread(new Runnable() {

			@Override
			public void run() {
				// Emptying and refilling the same list object keeps the adapter bound to it.
				list.removeAll(list);
				list.addAll(temp);
				// More than two entries means at least one team beyond the two headers, so the
				// create hint is shown only when there are no teams.
				if(list.size()>2){
					create_hint.setVisibility(View.GONE);
				}else{
					create_hint.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

}
