/*
 * Lists the clubs a given user has joined and opens a club's main page when one is tapped.
 * getJoinClubData fetches the user's extended record on a new thread and turns each join_clubs
 * entry into a ClubMyAccountBean. It hands that batch to showData, which replaces the contents of
 * list on the UI thread and notifies the adapter. The user id comes from the userid intent extra.
 */
package com.renritor.yuzu.activity.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.adapter.ClubUserDetailJoinClubAdapter;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UserClubsListActivity extends BaseActivity {
	private ListView listview;
	/**
	 * Passed to the adapter when it is created; it is changed only inside showData on the UI
	 * thread, followed by notifyDataSetChanged.
	 */
	ArrayList<ClubMyAccountBean> list = new ArrayList<ClubMyAccountBean>();
	private ClubUserDetailJoinClubAdapter adapter;
	private String userid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_pcenter_userclubs_layout);
		userid=getIntent().getStringExtra("userid");
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleName.setText("俱乐部列表");

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		listview=(ListView) findViewById(R.id.listView);
		adapter = new ClubUserDetailJoinClubAdapter(UserClubsListActivity.this, list);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Any exception while building or starting the intent is caught and ignored, so in
				// that case the tap does nothing.
				try {
					Intent itn = new Intent();
					itn.putExtra("club_id", list.get(position).getClub_id());
					itn.putExtra("club_name", list.get(position).getClub_name());
					itn.setClass(UserClubsListActivity.this,
							ClubMainPageActivity.class);
					startActivity(itn);
				} catch (Exception e) {
				}
			}
		});
		getJoinClubData();
	}
	/**
	 * 获取用户加入的俱乐部
	 */
	private void getJoinClubData() {
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				BasicBSONObject bbo = DataBaseHelper.getUserOtherMessage(userid);
				// When ok is 0 or less, the current list is left unchanged and only the progress
				// bar is hidden.
				if (bbo.getInt("ok")>0) {
					ArrayList<ClubMyAccountBean> temList=new ArrayList<ClubMyAccountBean>();
					BasicBSONObject extend = (BasicBSONObject) bbo
							.get("user_extend");
					// A record without join_clubs still reaches showData with an empty batch,
					// which clears the list.
					if (extend.containsField("join_clubs")) {
						BasicBSONList clubs_list = (BasicBSONList) extend
								.get("join_clubs");
						for (int index = 0, size = clubs_list.size(); index < size; index++) {
							BasicBSONObject club_obj = (BasicBSONObject) clubs_list
									.get(index);
							ClubMyAccountBean bean = new ClubMyAccountBean();
							bean.setClub_id(club_obj.getString("club_id"));
							bean.setClub_name(club_obj.getString("club_name"));
							bean.setClub_logo(club_obj.getString("club_logo"));
							// join_times falls back to 0 when the field is absent.
							bean.setJoin_time(club_obj.getInt("join_times", 0));
							temList.add(bean);
						}
					}
					showData(temList);
				}
				// Runs whether or not data was shown, so the progress bar is hidden after every
				// fetch that returns a response.
				hiddenProgressBar();
			}
		}.start();
	}
	private void showData(final ArrayList<ClubMyAccountBean> temList){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing and then adding replaces the whole list in one UI-thread step, so a
				// repeated fetch never duplicates clubs.
				list.clear();
				list.addAll(temList);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
