/*
 * Lets the user search a club's members by typed text, narrow the matches to one member, and
 * submit that member as a joiner of a movement with a head count and a note. The check button
 * calls getData, which clears the shared list and hides both panels, then fetches matches on a
 * worker thread and hands them to dealData. dealData builds the beans and posts them to the list
 * on the UI thread. Tapping a row cuts the list down to that one entry and shows the note panel.
 * Confirm then submits list element 0, and on success backActivity returns result 101 with an
 * addMember extra.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubDaiBaoCheckMemberAdapter;
import com.renritor.yuzu.bean.ClubCheckMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.WithImageEditText;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubKongJiangActivity extends BaseActivity{
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private WithImageEditText member_Edit,mark_Edit,personnum_Edit;
	private Button check_button,confirm_button;
	private ListView listview;
	ClubDaiBaoCheckMemberAdapter adapter;
	/**
	 * Shared by the adapter, the row click handler and confirm; confirm reads only index 0, so the
	 * chosen member must sit first.
	 */
	private ArrayList<ClubCheckMemberBean> list = new ArrayList<ClubCheckMemberBean>();
	private String movement_id="",club_id="";
	private int join_type = 2;
	private LinearLayout mark_view,person_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_kongjiang);
		// movement_id is used when submitting, while club_id limits the member search.
		movement_id = getIntent().getStringExtra("movement_id");
		club_id = getIntent().getStringExtra("club_id");
		join_type = getIntent().getIntExtra("join_type", 2);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton)findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("会员空降");
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		listview = (ListView)findViewById(R.id.listview);
		mark_view = (LinearLayout)findViewById(R.id.mark_view);
		person_list = (LinearLayout)findViewById(R.id.person_list);
		check_button = (Button)findViewById(R.id.check_button);
		confirm_button = (Button)findViewById(R.id.confirm_button);
		adapter = new ClubDaiBaoCheckMemberAdapter(this, list);
		listview.setAdapter(adapter);
		member_Edit = (WithImageEditText)findViewById(R.id.member_Edit);
		mark_Edit = (WithImageEditText)findViewById(R.id.mark_Edit);
		personnum_Edit=(WithImageEditText)findViewById(R.id.personnum_Edit);
		// The head count starts at 1, so confirm passes the numeric check without any edit.
		personnum_Edit.setText("1");
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		check_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped bean is read before clearing, since position indexes the list being
				// emptied; afterwards the list holds exactly that one entry.
				ClubCheckMemberBean temp = list.get(position);
				list.removeAll(list);
				list.add(temp);
				adapter.notifyDataSetChanged();
				mark_view.setVisibility(View.VISIBLE);
			}
		});
		
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mark = mark_Edit.getText();
				final String pnum = personnum_Edit.getText();
				// The list is empty when no search has loaded rows or the search found none.
				if(list.size() < 1){
					ToastUtil.show(ClubKongJiangActivity.this, "没有用户");
				}else {
					final ClubCheckMemberBean tempBean = list.get(0);
					// The count must be non-empty and pass Constants.isNumeric before
					// Integer.parseInt; e.g. "2" is sent as 2 joiners.
					if(pnum.length() >= 1 && Constants.isNumeric(pnum)){
						if(tempBean == null){
							ToastUtil.show(ClubKongJiangActivity.this, "请输入选择用户后提交");
						}else{
							// The request runs off the UI thread; only the success path hops back
							// through runOnUiThread.
							new Thread(){
								@Override
								public void run() {
									final BasicBSONObject obj = DataBaseHelper.applyJoinMoveMentForOther(movement_id,Integer.parseInt(pnum),tempBean.getUserid(),"空降",mark);
									// A positive ok in the reply means success; otherwise its
									// error string is shown.
									if(obj.getInt("ok") > 0){
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												backActivity();
												ToastUtil.show(ClubKongJiangActivity.this, "操作成功");
											}
										});
									}else{
										ToastUtil.show(ClubKongJiangActivity.this, obj.getString("error"));
									}
								}
							}.start();
						}
					}else{
						ToastUtil.show(ClubKongJiangActivity.this, "请输入正确的报名人数");
					}
				}
			}
		});
		
	}

	private void getData(){
		final String name = member_Edit.getText();
		// A null or empty query only shows a prompt, and no request is made.
		if(name != null && name.length() >= 1){
			// Clearing and hiding happen on the UI thread before the request, so old rows and the
			// note panel are gone while loading.
			list.removeAll(list);
			adapter.notifyDataSetChanged();
			person_list.setVisibility(View.GONE);;
			mark_view.setVisibility(View.GONE);
			new Thread(){
				@Override
				public void run() {
					showProgressBar();
					final BasicBSONObject obj = DataBaseHelper.getkongjiangUserList(name, club_id);
					if(obj.getInt("ok") > 0){
						final BasicBSONList bsonlist = (BasicBSONList) obj.get("list");
						dealData(bsonlist);
					}else{
						ToastUtil.show(ClubKongJiangActivity.this, "没有找到用户");
					}
					hiddenProgressBar();
				}
			}.start();
		}else{
			ToastUtil.show(ClubKongJiangActivity.this, "请输入手机、QQ或者会员名");
		}
	}
	
	
	/**
	 * Result 101 with addMember=1 tells the caller that a member was added; the runOnUiThread
	 * wrapper lets worker threads call this.
	 */
	private void backActivity(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("addMember", 1);
				setResult(101, data);
				finish();
			}
		});
	}
	
	/**
	 * Called from the worker thread. Each entry's free_times and balance are read at top level and
	 * the personal fields from its nested user_info, all off the UI thread. A null list posts
	 * nothing.
	 */
	public void dealData(final BasicBSONList bsonlist){
		if(bsonlist != null){
			final int size = bsonlist.size();
			final ArrayList<ClubCheckMemberBean> templist = new ArrayList<ClubCheckMemberBean>();
			for(int i=0;i<size;i++){
				BasicBSONObject object=(BasicBSONObject)bsonlist.get(i);
				BasicBSONObject userinfo = (BasicBSONObject)object.get("user_info");
				ClubCheckMemberBean bean=new ClubCheckMemberBean();
				bean.setMomjuan(object.getString("free_times"));
				bean.setYue(object.getString("balance"));
				bean.setName(userinfo.getString("name"));
				bean.setSex(userinfo.getString("sex"));
				bean.setQq(userinfo.getString("qq"));
				bean.setPhone(userinfo.getString("phone"));
				bean.setUserid(userinfo.getString("user_id"));
				bean.setImgUrl(userinfo.getString("avatar"));
				templist.add(bean);
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With zero matches the list stays empty and the panels stay hidden; with
					// exactly one match the note panel shows at once, since no row tap is needed
					// to narrow it.
					if(size > 0){
						list.addAll(templist);
						adapter.notifyDataSetChanged();
						person_list.setVisibility(View.VISIBLE);;
						if(size == 1){
							mark_view.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}
	
}
