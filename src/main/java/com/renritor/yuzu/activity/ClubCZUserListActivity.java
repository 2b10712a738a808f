/*
 * Lets the user choose which account to recharge and returns that choice to the caller with result
 * code 114. There are three ways to choose: pick a row from the stored list that getData loads,
 * search the club by phone number with searchContact, or pick a friend in FriendsActivity and look
 * that user up with querySingleOneInfo. Worker threads fetch the data, and every change to the
 * shared list and every view update is posted back to the UI thread. A row clicked in the list
 * (bean) takes precedence over the looked-up fields when backActivity builds the result.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubCZMemberListAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.activity.FriendsActivity;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 充值账户用户列表
 * @ClassName: ClubCZUserListActivity 
 */
public class ClubCZUserListActivity extends BaseActivity {
	private ListView listView;
	private ClubCZMemberListAdapter adapter=null;
	/**
	 * Backs the adapter; it is only emptied and refilled inside runOnUiThread, right before
	 * notifyDataSetChanged.
	 */
	private ArrayList<ClubMemberBean> list=new ArrayList<ClubMemberBean>();
	/**
	 * The row clicked in the list; while non-null, backActivity returns it and ignores the
	 * looked-up fields below.
	 */
	private ClubMemberBean bean=null;
	private View headView;
	private ImageButton search;
	private EditText edit_note=null;
	/**
	 * Filled by querySingleOneInfo with the fields that follow; backActivity returns them only
	 * when bean is null and phone is non-null.
	 */
	private String phone=null; 
	//头像
	private String headurl=null;
	//用户姓名
	private String name=null;
	//用户id
	private String user_id=null;
	//性别  1表示男 0表示女
	private int sex=0;
	
	//查询联系人的线性布局
	private LinearLayout select_view;
	//搜索历史文本
	private TextView histry_text;
	
	//俱乐部id
	private String club_id=null;
	//俱乐部名称
	private String club_name=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_cz_userlist);
		club_id=getIntent().getStringExtra("club_id");
		club_name=getIntent().getStringExtra("club_name");
		initView();
	}
	
	@Override
	public void initView() {
		ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(XBackTextView)this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(XBackTextView)this.findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("充值账户");
		
		listView=(ListView)this.findViewById(R.id.listView);
		// The header becomes position 0 of the ListView, so every adapter row sits one position
		// later than its index in list.
		headView=getLayoutInflater().inflate(R.layout.yuzu_club_cz_userlist_head, null);
		search=(ImageButton)headView.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchContact();
			}
		});
		edit_note=(EditText)headView.findViewById(R.id.edit_note);
		select_view=(LinearLayout)headView.findViewById(R.id.select_view);
		histry_text=(TextView)headView.findViewById(R.id.histry_text);
		// Added before setAdapter, the order older Android versions require for header views.
		listView.addHeaderView(headView);
		
		adapter=new ClubCZMemberListAdapter(getLayoutInflater(), list);
		listView.setAdapter(adapter);
		edit_note.setHint("输入要充值账户的手机号");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置0是列表头
				if (position < 1) {
					return;
				}
				// Position 1 maps to list index 0 because of the header.
				bean=list.get(position-1);
				backActivity();
			}
		});
		
		select_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(ClubCZUserListActivity.this, FriendsActivity.class);
				intent.putExtra("viewType", 1);
				// 114 is the request code that onActivityResult checks for.
				startActivityForResult(intent, 114);
			}
		});
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backActivity();
			}
		});
		getData();
	}
	
	/**
	 * 获取充值账户列表
	 */
	private void getData() {
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				// Reads the stored czuserlist record off the UI thread; a null record leaves the
				// list empty but still hides the progress bar.
				BasicBSONObject file_url=SqlBaseHelper.getSQLData("czuserlist");
				if (file_url != null) {
					BasicBSONList list=(BasicBSONList)file_url.get("list");
					dealData(list);
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only the friend picker's 114 request is handled, and a null Intent is ignored.
		if (requestCode == 114 && data != null) {
			querySingleOneInfo(data.getStringExtra("userid"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回到前面页面，携带数据
	 */
	private void backActivity() {
		// Posted because querySingleOneInfo calls this from a worker thread; from the UI thread it
		// runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If neither bean nor phone is set, the activity finishes without setResult, so
				// the caller gets the default cancelled result.
				if (bean != null) {
					Intent intent=new Intent();
					intent.putExtra("sex", bean.getSex());
					intent.putExtra("phone", bean.getPhone().trim());
					intent.putExtra("headurl", bean.getHeadurl());
					intent.putExtra("name", bean.getName());
					intent.putExtra("user_id", bean.getMember_id());
					ClubCZUserListActivity.this.setResult(114, intent);
				}else if (phone != null) {
					Intent intent=new Intent();
					intent.putExtra("sex", sex);
					intent.putExtra("phone", phone.trim());
					intent.putExtra("headurl", headurl);
					intent.putExtra("user_id", user_id);
					intent.putExtra("name", name);
					ClubCZUserListActivity.this.setResult(114, intent);
				}
				finish();
			}
		});
	}
	
	/**
	 * 处理解析充值账户列表
	 * @param array
	 */
	@Override
	public void dealData(BasicBSONList array) {
		// Parses rows from the local store, where sex is already an int and the avatar key is
		// headurl; called from getData's worker thread.
		int len=array.size();
		final ArrayList<ClubMemberBean> tempList=new ArrayList<ClubMemberBean>();
		for (int i = 0; i < len; i++) {
			BasicBSONObject object=(BasicBSONObject)array.get(i);
			ClubMemberBean bean=new ClubMemberBean();
			bean.setHeadurl(object.getString("headurl"));
			bean.setName(object.getString("name"));
			bean.setSex(object.getInt("sex"));
			bean.setPhone(object.getString("phone").trim());
			bean.setMember_id(object.getString("user_id"));
			bean.setViewType(0);
			
			// Tags the row whose phone matches the logged-in user's as 自己; any exception here is
			// swallowed, so the row is still added untagged.
			try {
				if(Constants.userInfo.getString("phone").trim().equals(object.getString("phone").trim())){
					bean.setIdentity("自己");
				}
			} catch (Exception e) {
			}
			tempList.add(bean);
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// removeAll on itself empties the list, and the refill and notify happen in the
				// same UI-thread step.
				list.removeAll(list);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 处理解析服务器返回的成员列表 
	 * @param array
	 */
	private void dealData_(BasicBSONList array) {
		// Server rows nest the fields under user_info, use avatar instead of headurl, and give sex
		// as text: 女 maps to 0, and any other value, such as 男, maps to 1.
		int len=array.size();
		final ArrayList<ClubMemberBean> tempList=new ArrayList<ClubMemberBean>();
		for (int i = 0; i < len; i++) {
			BasicBSONObject object=(BasicBSONObject)array.get(i);
			object=(BasicBSONObject)object.get("user_info");
			ClubMemberBean bean=new ClubMemberBean();
			bean.setHeadurl(object.getString("avatar"));
			bean.setName(object.getString("name"));
			bean.setSex(object.getString("sex").equals("女")?0:1);
			bean.setPhone(object.getString("phone").trim());
			bean.setMember_id(object.getString("user_id"));
			bean.setViewType(0);
			
			// Compares the logged-in phone as stored with the trimmed row phone.
			if(Constants.userInfo.getString("phone").equals(object.getString("phone").trim())){
				bean.setIdentity("自己");
			}
			tempList.add(bean);
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.removeAll(list);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 设置搜索历史
	 */
	private void setHistryText(final boolean isVisible) {
		// False uses INVISIBLE, so the text keeps its layout space.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!isVisible) {
					histry_text.setVisibility(View.INVISIBLE);
				} else {
					histry_text.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 查询某个用户的信息
	 * @param user_id 用户id
	 */
	private void querySingleOneInfo(final String user_id) {
		showProgressBar();
		new Thread() {
			public void run() {
				// Cleared first so that values from an earlier pick cannot be returned for this
				// user.
				phone=null;
				headurl=null;
				sex=0;
				name=null;
				BasicBSONObject result = DataBaseHelper.getUserOtherMessage(user_id);
				// An ok value above 0 means success; otherwise a failure toast is shown and
				// nothing is returned.
				if (result.getInt("ok") > 0) {
					BasicBSONObject user_extend = (BasicBSONObject) result.get("user_extend");
					BasicBSONObject user_info=null;
					try {
						// Any exception leaves user_info null, so phone stays null and the
						// cannot-recharge branch below runs.
						user_info=(BasicBSONObject) user_extend.get("user_info");
					} catch (Exception e) {
					}
					if(user_info!=null){
						phone=user_info.getString("phone");
						headurl=user_info.getString("avatar");
						sex=user_info.getString("sex").equals("女")?0:1;
						name=user_info.getString("name");
						ClubCZUserListActivity.this.user_id=user_info.getString("user_id");
					}
					// 用户未添加手机，无法充值
					if (phone == null || phone.length() < 1 || !Constants.isMobileNO(phone)) {
						if (ClubCZUserListActivity.this.user_id == null || ClubCZUserListActivity.this.user_id.length() < 1
								|| phone == null || phone.length() < 1) {
							phone = null;
							ClubCZUserListActivity.this.user_id=null;
							ToastUtil.show(ClubCZUserListActivity.this, "该用户尚无法充值！");
						} else {
							// The phone is shown in the input box before the result is returned; a
							// user with an id is recharged by it (see ClubYuBiAccountCZActivity).
							setUserInfo();
							backActivity();
						}
					} else {
						setUserInfo();
						backActivity();
					}
				} else {
					ToastUtil.show(ClubCZUserListActivity.this, "查询用户信息失败！");
				}
				// Reached on every branch, so the progress bar is always hidden.
				hiddenProgressBar();
			};
		}.start();
	}

	/**
	 * 将查询到的手机号显示到输入框
	 */
	private void setUserInfo() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs later on the UI thread and reads the phone field as it is then.
				edit_note.setText(""+phone);
			}
		});
	}

	/**
	 * 按手机号搜索用户
	 */
	public void searchContact() {
		// This local phone hides the field, so a search never changes what backActivity returns.
		String phone=edit_note.getText().toString();
		if (phone == null || phone.length() < 1 || !Constants.isMobileNO(phone)) {
			ToastUtil.show(this,"请输入正确的手机号！");
		}else{
			//查询联系人
			select_view.setVisibility(View.GONE);
			histry_text.setVisibility(View.GONE);
			showProgressBar();
			new Thread() {
				public void run() {
					// Looks up the phone within this club; on success dealData_ replaces the list
					// shown, including any stored rows.
					BasicBSONObject result=DataBaseHelper.getUserList(phone,club_id);
					if (result.getInt("ok") > 0) {
						BasicBSONList array=(BasicBSONList)result.get("list");
						dealData_(array);
					} else {
						ToastUtil.show(ClubCZUserListActivity.this, "查询失败！");
					}
					hiddenProgressBar();
				};
			}.start();
		}
	}
}
