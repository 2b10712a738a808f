/*
 * Lets the user look up club members by a search text, pick one, and sign that member up for an
 * activity with a head count. The activity id, club id and join type come from the starting
 * intent. getData clears the shared list and queries getkongjiangUserList on a worker thread.
 * dealData turns the reply into beans and appends them on the UI thread. The same list is both the
 * adapter's data and the current selection: a row tap shrinks it to one entry, and confirm submits
 * element 0 through applyJoinMoveMentForOther, then returns result 101.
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

public class ClubMemberDaiBaoActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	ClubDaiBaoCheckMemberAdapter adapter;
	private ListView listview;
	private Button check_button;
	private WithImageEditText member_Edit;
	private LinearLayout person_list,mark_view;
	private WithImageEditText  personnum_Edit;
	private Button confirm_button;
	/**
	 * Holds the search results until a row is tapped, and after that exactly the chosen member,
	 * which the confirm handler reads as element 0.
	 */
	private ArrayList<ClubCheckMemberBean> list=new ArrayList<ClubCheckMemberBean>();
	private String movement_id="";//活动id
	/**
	 * Stays 5 when the intent carries no join_type extra.
	 */
	private int join_type=5;//参加活动的类型
	private String club_id="";//俱乐部id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_daibao);
		// getStringExtra returns null when the extra is absent, so this replaces the "" default
		// with null in that case.
		movement_id=getIntent().getStringExtra("movement_id");
		club_id=getIntent().getStringExtra("club_id");
		join_type=getIntent().getIntExtra("join_type", 5);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName=(TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(ImageButton)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(ImageButton)findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("会员代报");
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		listview=(ListView) findViewById(R.id.listview);
		mark_view=(LinearLayout)findViewById(R.id.mark_view);
		person_list=(LinearLayout)findViewById(R.id.person_list);
		check_button=(Button)findViewById(R.id.check_button);
		confirm_button=(Button)findViewById(R.id.confirm_button);
		adapter=new ClubDaiBaoCheckMemberAdapter(this, list);
		listview.setAdapter(adapter);
		
		member_Edit=(WithImageEditText)findViewById(R.id.member_Edit);
		personnum_Edit=(WithImageEditText)findViewById(R.id.personnum_Edit);
		// The head count starts at 1, so confirm can be pressed without typing a number.
		personnum_Edit.setText("1");
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		check_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getData();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClubCheckMemberBean temp=list.get(position);
				// temp is read before the list is emptied, so it survives; for example, tapping
				// position 2 of three results leaves the list as just that third member.
				list.removeAll(list);
				list.add(temp);
				adapter.notifyDataSetChanged();
				mark_view.setVisibility(View.VISIBLE);
				
			}
		});
		
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String pnum=personnum_Edit.getText();
				// This guard keeps list.get(0) from throwing when no search has produced a member.
				if(list.size()<1){
					ToastUtil.show(ClubMemberDaiBaoActivity.this, "没有用户");
					return;
				}
				final ClubCheckMemberBean tempBean=list.get(0);
				
				// The count must be non-empty and pass Constants.isNumeric before it reaches
				// Integer.parseInt on the worker thread.
				if(pnum.length()<1||!Constants.isNumeric(pnum)){
					ToastUtil.show(ClubMemberDaiBaoActivity.this, "请输入正确的报名人数");
				}else{
					if(tempBean==null){
						ToastUtil.show(ClubMemberDaiBaoActivity.this, "请输入选择用户后提交");
					}else{
						// The network call runs off the UI thread, and success is posted back
						// through runOnUiThread.
						new Thread(){
							public void run() {
								// Sends the activity id, the parsed head count, the selected
								// member's user id, a fixed remark text and null as the last
								// argument.
								BasicBSONObject object=DataBaseHelper.applyJoinMoveMentForOther(movement_id, Integer.parseInt(pnum), tempBean.getUserid(), "代报名", null);
								// A positive "ok" means the sign-up succeeded; otherwise the
								// server's "error" text is shown.
								if(object.getInt("ok")>0){
									runOnUiThread(new Runnable() {
										public void run() {
											backActivity();
											ToastUtil.show(ClubMemberDaiBaoActivity.this, "操作成功");
										}
									});
								}else{
									ToastUtil.show(ClubMemberDaiBaoActivity.this, object.getString("error"));
								}
							};
						}.start();
					}
				}
			}
		});
		
		
	}
	private void getData() {
		final String name=member_Edit.getText();
		if(name==null||name.length()<1){
			ToastUtil.show(this, "请输入手机、QQ或者会员名");
		}else{
			// Old results and both panels are cleared before the query starts, so a stale
			// selection cannot be confirmed while the search runs.
			list.removeAll(list);
			adapter.notifyDataSetChanged();
			person_list.setVisibility(View.GONE);
			mark_view.setVisibility(View.GONE);
			new Thread(){
				public void run() {
					showProgressBar();
					BasicBSONObject object=DataBaseHelper.getkongjiangUserList(name,club_id);
					// When "ok" is not positive, the list stays empty and only the progress bar is
					// hidden.
					if(object.getInt("ok")>0){
						BasicBSONList bsonlist=(BasicBSONList) object.get("list");
						dealData(bsonlist);
					}
					hiddenProgressBar();
				}
			}.start();
		}
	}
	/**
	 * Result code 101 with addMember=1 tells the calling screen that a member was signed up; the
	 * body is posted to the UI thread so it can be called from any thread.
	 */
	private void backActivity(){
			runOnUiThread(new Runnable() {
				public void run() {
					Intent data=new Intent();
					data.putExtra("addMember", 1);
					setResult(101, data);
					finish();
				}
			});
	}
	/**
	 * Runs on the worker thread: beans are built into templist there, and the shared list is
	 * touched only inside the posted Runnable.
	 */
	public void dealData(BasicBSONList bsonlist) {
		if(bsonlist!=null){
			final int size=bsonlist.size();
			final ArrayList<ClubCheckMemberBean>templist=new ArrayList<ClubCheckMemberBean>();
			for(int i=0;i<size;i++){
				BasicBSONObject item=(BasicBSONObject) bsonlist.get(i);
				// Balance and free_times come from the outer item, while profile fields come from
				// its nested user_info object.
				BasicBSONObject userinfo=(BasicBSONObject)item.get("user_info");
				ClubCheckMemberBean bean=new ClubCheckMemberBean();
				bean.setMomjuan(item.getString("free_times"));
				bean.setYue(item.getString("balance"));
				bean.setName(userinfo.getString("name"));
				bean.setSex(userinfo.getString("sex"));
				bean.setQq(userinfo.getString("qq"));
				bean.setPhone(userinfo.getString("phone"));
				bean.setUserid(userinfo.getString("user_id"));
				bean.setImgUrl(userinfo.getString("avatar"));
				templist.add(bean);
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// With zero results both panels stay hidden; with exactly one, the mark view
					// appears at once, as if that member were already tapped, so confirm can be
					// pressed directly.
					if(size>0){
						list.addAll(templist);
						adapter.notifyDataSetChanged();
						person_list.setVisibility(View.VISIBLE);
						if(size==1){
							mark_view.setVisibility(View.VISIBLE);
						}
					}
					
					
				}
			});
		}
	}
}
