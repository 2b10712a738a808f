/*
 * Shows the people signed up for one activity. onCreate reads the intent extras, and initView sets
 * up the list with a header and an adapter bound to memberList. loadData then fetches the list for
 * movement_id on a background thread and maps each row to a ClubMemberBean. refreshList swaps
 * memberList's contents on the UI thread. Of the extras, only movement_id (for loading) and
 * viewType (for the adapter) are used here.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MovementApplyMemberAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 *活动报名详情
 */
public class ClubMovementApplyMemberActivity extends BaseActivity {
	
	ListView listView;
	String movement_id = "",club_id="",attention_uids="", club_name = "";
	MovementApplyMemberAdapter adapter;
	/**
	 * Passed to the adapter, which decides how rows are shown.
	 */
	private int viewType;
	private int is_creator;
	private float lindaPayed;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubaccountmoredetail);
		viewType = getIntent().getIntExtra("viewType", 0);
		is_creator = getIntent().getIntExtra("is_creator", 0);
		movement_id = getIntent().getStringExtra("movement_id");
		club_id = getIntent().getStringExtra("club_id");
		attention_uids = getIntent().getStringExtra("attention_uids");
		club_name = getIntent().getStringExtra("club_name");
		// Falls back to 35 when the extra is absent.
		lindaPayed = getIntent().getFloatExtra("lindaPayed", 35);
		Log.i("viewType", ""+viewType);
		initView();
	}
	@Override
	public void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listview);
		// The header is added before the adapter is set.
		LinearLayout head = (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_no_message_head, null); 
		head.setBackgroundColor(getResources().getColor(R.color.maincolor4));
		listView.addHeaderView(head);
		// The adapter holds memberList itself, so refreshList edits that same list and then
		// notifies.
		adapter = new MovementApplyMemberAdapter(this, memberList,viewType);
		listView.setAdapter(adapter);
		loadData();
	}
	
	/**
	 * Not sent: the activity's sign-up list comes whole, not in pages.
	 */
	private int skip = 0;//分页索引
	private int limit = 50;//分页大小
	private ArrayList<ClubMemberBean> memberList = new ArrayList<ClubMemberBean>();
	@Override
	public void loadData() {
		super.loadData();
		showProgressBar();
		new Thread(){
			public void run() {
				ArrayList<ClubMemberBean> lis = new ArrayList<ClubMemberBean>();
				BasicBSONObject jsonObeject = 	DataBaseHelper.getMoveMentMemberList(movement_id);
				Log.i("报名成员", jsonObeject.toString());
				// ok == 1 marks success; otherwise the list stays as it was.
				if(jsonObeject.getInt("ok") == 1){
					BasicBSONList temp = (BasicBSONList) jsonObeject.get("list");
					for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
						BasicBSONObject object = (BasicBSONObject) iterator.next();
						// A sign-up row holds its user's fields itself.
						BasicBSONObject userInfo = object;
						ClubMemberBean bean = new ClubMemberBean();
						bean.setHeadurl(userInfo.getString("avatar"));
						bean.setName(userInfo.getString("name"));
						// "男" maps to 1 and any other value to 0.
						if(userInfo.getString("sex").equals("男")){
							bean.setSex(1);
						}else{
							bean.setSex(0);
						}
						lis.add(bean);
					}
					refreshList(lis);
				}
				hiddenProgressBar();
			};
		}.start();
	}
	private void refreshList(final ArrayList<ClubMemberBean> lis){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing the list from itself empties it, so the new rows replace the old ones
				// rather than appending.
				memberList.removeAll(memberList);
				memberList.addAll(lis);
				adapter.notifyDataSetChanged();
			}
		});
	}

}
