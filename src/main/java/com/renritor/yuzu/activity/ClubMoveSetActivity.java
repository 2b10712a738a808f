/*
 * Lets the user edit either a club's activity settings (type 0: the per-person sign-up maximum and
 * the airborne surcharge) or one member's group, permission and card (any other type). Tapping the
 * number or add row opens ClubMovePublishSeletorActivity for a result. In type 0, onActivityResult
 * submits the new number at once through commitSetData. In member mode the choice is only stored
 * until the commit button runs commitMemberData. Loading and submitting run on background threads
 * through DataBaseHelper, and the rows are updated on the UI thread through refreshValue.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMoveSetActivity extends BaseActivity implements View.OnClickListener{

	

	private LinearLayout item_content;
	private EditText itemTv;
	private Button commit;
	
	/**
	 * In type 0 the number row shows join_limit; otherwise it shows the member's group.
	 */
	LinearLayout number;
	/**
	 * addTv is the add row's value: airborne in type 0, the permission label otherwise.
	 */
	TextView numberTv,addTv,promTv;
	
	LinearLayout add;
	
	/**
	 * Last values loaded or successfully submitted; onActivityResult compares new input against
	 * them to skip unchanged submissions.
	 */
	int join_limit,airborne;
	
	/**
	 * Set by onClick before the selector opens: 0 means the number row (join_limit) is being
	 * edited, 1 means the add row (airborne).
	 */
	int editMode;
	private String club_id;
	private String club_name;
	/**
	 * 0 selects activity-settings mode; any other value selects member-editing mode.
	 */
	private int type;
	
	private String group = "";
	private String landerUserId ="";
	
	/**
	 * groupList is filled by loadData from the server, permissionList by initList; onClick passes
	 * one of them to the selector.
	 */
	ArrayList<MyMoveMentConditionBean> 
	groupList = new ArrayList<MyMoveMentConditionBean>(),
	permissionList = new ArrayList<MyMoveMentConditionBean>();
	
	/**
	 * Parallel to permissionData: the same index pairs a permission code with its label, so both
	 * arrays must stay the same length. Code 10 is not offered here.
	 */
	int[] permissioNum = {5,1,0};
	String[] permissionData = {"管理员","组织者","普通会员"};
	private String group_id = "";
	String card = "";
	String presidentId = "";
	private View space;
	private View line;
	private String user_id;
	String phone = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_movement_set);
		if(getIntent() == null){
			finish();
			return;
		}
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		type = getIntent().getIntExtra("type", 0);
		user_id = getIntent().getStringExtra("user_id");
		phone = getIntent().getStringExtra("phone");
		// Reads into the permission field declared further down; the default is 0, the
		// ordinary-member code.
		permission = getIntent().getIntExtra("permission", 0);
		group = getIntent().getStringExtra("group");
		card = getIntent().getStringExtra("card");
		group_id = getIntent().getStringExtra("group_id");
		presidentId = getIntent().getStringExtra("presidentId");
		if(club_id == null || club_id.length() < 1){
			finish();
		}
		initView();
	}
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		
		if(type == 0){
			ivTitleName.setText("活动设置");
		}else{
			ivTitleBtnRigh.setText("打电话");
			ivTitleName.setText("资料修改");
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(phone)){
						Constants.showTelPhoneDialog(ClubMoveSetActivity.this, phone,
								"确定要给此人打电话吗？");
					}else{
						ToastUtil.show(
								ClubMoveSetActivity.this, "号码错误无法拨打！");
					}
				}
			});
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
		}
		ivTitleBtnLeft.setVisibility(View.VISIBLE);

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Stays empty when no user info is held, which keeps the endsWith check below from
		// throwing.
		if(Constants.userInfo != null){
			landerUserId =  Constants.userInfo.getString("user_id");
		}
		number = (LinearLayout) findViewById(R.id.number);
		TextView textName = (TextView) number.findViewById(R.id.text_name);
		numberTv = (TextView) number.findViewById(R.id.right_text);
		number.setOnClickListener(this);
		
		add =  (LinearLayout) findViewById(R.id.add);
		TextView textName1 = (TextView) add.findViewById(R.id.text_name);
		addTv = (TextView) add.findViewById(R.id.right_text);
		if(type == 0){
			textName1.setText("空降加收费用");
			textName.setText("单人报名最大人数");
		}else{
			textName1.setText("权限");
			textName.setText("组别");
			String perString;
			// Maps the permission code to its label, e.g. 5 gives the administrator label; any
			// code other than 10, 5 or 1 shows as an ordinary member.
			if(permission == 10 ){
				perString = "会长";
			}else if(permission == 5){
				perString = "管理员";
			}else if(permission == 1){
				perString = "组织者";
			}else{
				perString = "普通会员";
			}
			// The group name goes to the number row and the permission label to the add row.
			refreshValue(group, perString);
		}
		add.setOnClickListener(this);
		
		item_content = (LinearLayout) findViewById(R.id.item_content);
		itemTv = (EditText) findViewById(R.id.item_tv);
		commit = (Button) findViewById(R.id.commit);
		itemTv.setText(card);
		promTv = (TextView) findViewById(R.id.tv);
		space =  findViewById(R.id.space);
		line = findViewById(R.id.line);
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitMemberData();
			}
		});
		if(type == 0){
			commit.setVisibility(View.INVISIBLE);
			promTv.setVisibility(View.VISIBLE);
			item_content.setVisibility(View.GONE);
			space.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
		}else{
			item_content.setVisibility(View.VISIBLE);
			commit.setVisibility(View.VISIBLE);
			promTv.setVisibility(View.INVISIBLE);
			space.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			// The permission row shows only when the logged-in id ends with presidentId and
			// differs from user_id, so members never see it on their own record.
			if(landerUserId.endsWith(presidentId) && !landerUserId.equals(user_id)){
				add.setVisibility(View.VISIBLE);
			}else{
				add.setVisibility(View.GONE);
			}
			// Runs only in member mode, the only mode that uses permissionList; it appends, so it
			// runs once per initView.
			initList();
		}
		loadData();
	}
	/**
	 * 初始化权限
	 */
	private 	void initList(){
		// For example, index 1 yields a bean named with the organiser label and id "1".
		for(int i =0;i<permissionData.length;i++){
			MyMoveMentConditionBean bean = new MyMoveMentConditionBean();
			bean.setName(permissionData[i]);
			bean.setId(""+permissioNum[i]);
			permissionList.add(bean);
		}
	}
	
	@Override
	public void loadData() {
		// The progress bar is hidden at the end of the thread whether or not the request
		// succeeded.
		showProgressBar();
		new Thread(){
			public void run() {
				if(type == 0){
					BasicBSONObject jsonObeject =  DataBaseHelper.getActivitySetting(club_id);
					if(jsonObeject != null ){
						// ok == 1 marks success; info carries both numbers, and refreshValue puts
						// join_limit in the number row and airborne in the add row.
						if(jsonObeject.getInt("ok") == 1){
							BasicBSONObject obj = (BasicBSONObject) jsonObeject.get("info");
							join_limit = obj.getInt("join_limit");
							airborne = obj.getInt("airborne");
							refreshValue(""+join_limit, ""+airborne);
						}
					}
				}else{
					BasicBSONObject jsonObeject =  DataBaseHelper.getAllGroup(club_id);
					if(jsonObeject != null && jsonObeject.getInt("ok") == 1){
						BasicBSONList list = (BasicBSONList) jsonObeject.get("list");
						if(list != null && list.size()>0){
							// Each entry becomes a bean of group name and group_id; an entry whose
							// fields throw is skipped and the rest are kept.
							for (Object object : list) {
								BasicBSONObject obj = (BasicBSONObject) object;
								if(obj != null){
									try {
										MyMoveMentConditionBean bean = new MyMoveMentConditionBean();
										bean.setName(obj.getString("name"));
										bean.setId(obj.getString("group_id"));
										groupList.add(bean);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				
				hiddenProgressBar();
			};
		}.start();
	}
	
	/**
	 * tag goes to the number row and tag1 to the add row; posting to the UI thread lets worker
	 * threads call this.
	 */
	private void refreshValue(final String tag,final String tag1){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				addTv.setText(tag1);
				numberTv.setText(tag);
			}
		});
	}
	/**
	 * 提交活动设置
	 */
	private void commitSetData(final int limit,final int air){
		new Thread(){
			@Override
			public void run() {
				// The server takes both values, so the field being edited carries its new value
				// and the other keeps its current one.
				BasicBSONObject jsonObeject =  DataBaseHelper.setActivitySetting(club_id,limit,air);
				MLog.i("提交设置", String.valueOf(jsonObeject));
				if(jsonObeject != null && jsonObeject.getInt("ok") == 1){
					// Fields change only after the server confirms, so a failed submit leaves the
					// old values in place.
					join_limit = limit;
					airborne = air;
					refreshValue(""+join_limit, ""+airborne);
				}else{
					ToastUtil.show(ClubMoveSetActivity.this, "提交失败");
				}
			}
		}.start();
	}
	/**
	 * 提交成员资料
	 */
	private void commitMemberData(){
		new Thread(){
			@Override
			public void run() {
				// The card text is read when commit is pressed, so edits made just before are
				// included.
				card = itemTv.getText().toString();
				BasicBSONObject jsonObeject =  DataBaseHelper.editMember(club_id, group_id, permission, user_id, card);
				if(jsonObeject != null && jsonObeject.getInt("ok") == 1){
					ToastUtil.show(ClubMoveSetActivity.this, "提交成功");
				}else if(jsonObeject != null){
					ToastUtil.show(ClubMoveSetActivity.this, jsonObeject.getString("error"));
				}
				// The result and the finish happen whether or not the edit succeeded; a null
				// response shows no message.
				setResult(RESULT_OK);
				finish();
			}
		}.start();
	}
	private int permission = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 113 is handled; the request code is not checked.
		if(113 == resultCode){
			if(data != null){
				String str = data.getStringExtra("resultStr");
				String resultId = data.getStringExtra("resultId");
				// A missing viewType defaults to 20, so such a result is treated as a permission
				// choice.
				int viewType = data.getIntExtra("viewType", 20);
				if(type == 0){
					if(str == null || str.length() < 1){
						ToastUtil.show(this, "请输入正确的数字！");
						return;
					}else{
						boolean is = Constants.isStartNumeric(str);
						if(!is){
							ToastUtil.show(this, "请输入正确的数字！");
							return;
						}
						try {
							// Example: with join_limit 3 and result "5", commitSetData(5,
							// airborne) runs; a result of "3" returns with no request. A parse
							// failure is swallowed.
							if(editMode == 0){
								int newNum = Integer.parseInt(str);
								if(join_limit == newNum){
									return;
								}
								commitSetData(newNum, airborne);
							}else{
								int newNum = Integer.parseInt(str);
								if(airborne == newNum){
									airborne = Integer.parseInt(str);
									return;
								}
								commitSetData(join_limit, newNum);
							}
						} catch (Exception e) {
						}
						return;
					}
				}else{
					// 21 is the group selector: the name is shown and group_id stored. Anything
					// else is the permission selector, whose resultId is parsed to a code, e.g.
					// "5" gives 5. Nothing is sent until commit.
					if(viewType == 21){
						numberTv.setText(str);
						this.group_id = resultId;
					}else{
						addTv.setText(str);
						if(resultId != null){
							permission = Integer.parseInt(resultId);
						}
					}
				}
			}
		}
		// The type 0 paths return before this line.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	
	@Override
	public void onClick(View v) {
		// In type 0, both rows use viewType 23 and pass the current number. In member mode, the
		// list and current label are passed with viewType 20 for permission or 21 for group, the
		// values onActivityResult checks.
		Intent intent = new Intent(this, ClubMovePublishSeletorActivity.class);
		if(v == add || v == number){
			if(type == 0){
				intent.putExtra("viewType", 23);
				if(v == add){
					editMode = 1;
					intent.putExtra("resultStr", ""+airborne);
				}else{
					editMode = 0;
					intent.putExtra("resultStr", ""+join_limit);
				}
			}else{
				if(v == add){
					intent.putExtra("list", permissionList);
					intent.putExtra("resultStr", ""+addTv.getText());
					intent.putExtra("viewType", 20);
				}else{
					intent.putExtra("list", groupList);
					intent.putExtra("resultStr", ""+numberTv.getText());
					intent.putExtra("viewType", 21);
				}
				
			}
			startActivityForResult(intent,1145);
		}
	}
	
	
	
	
	
	
}
