/*
 * Shows a club's pending membership applications along with a toggle for whether joining needs
 * approval. loadData fetches the pending list and the approval flag on a background thread, builds
 * beans into temp, and posts them to datalist through refresh. The toggle follows isNeedChecked
 * via refreshIsNeedChecked. The adapter's approve and reject buttons reach CheckLisenner, which
 * calls submitApplications; on success the bean is marked type 2 (approved) or 3 (rejected).
 * Tapping a still-pending row opens ClubMemberManageApplyActivity, and its result writes a new
 * type back at the returned position.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberInfoAdapter;
import com.renritor.yuzu.bean.ClubMemberManagerBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 会员审核：待审核成员列表及审核开关
 *
 */
public class ClubMemberInfoActivity extends BaseActivity{
	/**
	 * checkLab is the header label, made visible only when the list is non-empty; emptyView is
	 * shown when it is empty.
	 */
	private TextView checkLab, emptyView;
	private LinearLayout header;//设置待审核会员表头显示
	private ClubMemberInfoAdapter adapter = null;
	private ListView listView;
	/**
	 * datalist backs the adapter and is changed only on the UI thread, while temp collects beans
	 * on the worker thread before being copied in.
	 */
	private ArrayList<ClubMemberManagerBean> datalist = new ArrayList<ClubMemberManagerBean>();
	private ArrayList<ClubMemberManagerBean> temp = new ArrayList<ClubMemberManagerBean>();
	private String club_id,club_name;
	private CheckLisenner checkLisenner;
	/**
	 * 0 means the toggle is off; any other value turns it on.
	 */
	private int isNeedChecked;//是否需要审核
	ToggleButton isOpenCheck;//是否打开审核
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubmanage);
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		// finish() does not return early, so initView and loadData still run for this instance.
		if (club_id == null || club_id.length() < 1) {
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
		int colorid = Color.parseColor("#000000");
		mainTopbar.setBackgroundColor(colorid);
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		checkLisenner = new CheckLisenner();
		// The header is added with addHeaderView before setAdapter, which shifts every list
		// position by one relative to datalist.
		header = (LinearLayout) getLayoutInflater().inflate(R.layout.club_member_info_header, null);
		checkLab = (TextView) header.findViewById(R.id.gym_null_row_text);
		checkLab.setText("待审核会员");
		checkLab.setVisibility(View.GONE);
		isOpenCheck = (ToggleButton) header.findViewById(R.id.is_open_check);
		ivTitleName.setText("会员审核");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				MLog.i("postion", ""+position);
				// 列表有表头，位置需减一
				if (position < 1) {
					return;
				}
				ClubMemberManagerBean bean = datalist.get(position-1);
				// Only pending applications (type 1) open the detail screen.
				if (bean.getType() != 1) {
					return;
				}
				Intent intent = new Intent(ClubMemberInfoActivity.this,
					ClubMemberManageApplyActivity.class);
				intent.putExtra("name", bean.getName());
				intent.putExtra("play_age", bean.getPlayAge());
				intent.putExtra("header", bean.getHeaderImage());
				intent.putExtra("sex", bean.getSex());
				intent.putExtra("user_id", bean.getUser_id());
				intent.putExtra("apply_id",bean.getApply_id());
				intent.putExtra("pos", (position-1));
				intent.putExtra("type", bean.getType());
				intent.putExtra("club_id", club_id);
				// onActivityResult does not check this request code, only the result code.
				startActivityForResult(intent, 99);
			}
		});
		// setChecked notifies this listener when the state changes, so refreshIsNeedChecked
		// turning the toggle on after a load also sends setMemberCheck(1). Once that succeeds, the
		// value is unchanged and the calls do not loop.
		isOpenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//设置需要审核
					setMemberCheck(1);
				}else{
					//设置不需要审核
					setMemberCheck(0);
				}
			}
		});
		adapter = new ClubMemberInfoAdapter(datalist, this);
		adapter.setCheckClicklistener(checkLisenner);
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.reminder);
		emptyView.setText("无待审核成员");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClubMemberInfoActivity.this.finish();
			}
		});
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	//处理activity返回值
    	if(resultCode == RESULT_OK){
	    	// A missing "pos" extra yields -1 and is ignored.
	    	int pos = data.getIntExtra("pos", -1);
	    	int type = data.getIntExtra("type", 1);
	    	
	    	if (pos < 0) {
				return;
			}
	    	datalist.get(pos).setType(type);
	    	adapter.notifyDataSetChanged();
    	}
    }
	/**
	 * 提交是否需要审核
	 * @param checkInt
	 */
	private void setMemberCheck(final int checkInt){
		showProgressBar();
		new Thread(){
			public void run() {
				BasicBSONObject object = DataBaseHelper.setIsMemberCheck(club_id, checkInt);
				MLog.i("提交是否审核", object.toString());
				// On failure isNeedChecked keeps its last confirmed value, so the refresh below
				// flips the toggle back.
				if (object.getInt("ok")==1) {
					isNeedChecked = checkInt;
				}else{
					ToastUtil.show(ClubMemberInfoActivity.this, object.getString("error"));
				}
				refreshIsNeedChecked();
				hiddenProgressBar();
			};
		}.start();
	}
	/**
	 * 请求待审核成员信息
	 * 请求审核标志
	 */
	@Override
	public void loadData() {
		showProgressBar();
		new Thread() {
			public void run() {
				// Both requests run one after the other on the same worker thread, and each reply
				// is handled separately below.
				BasicBSONObject object = DataBaseHelper.getMemberCheck(club_id);
				BasicBSONObject isNeedCheckedObj = DataBaseHelper.getIsMemberCheck(club_id);
				MLog.i("club_id", club_id);
				MLog.i("是否需要待审核会员", isNeedCheckedObj.toString());
				MLog.i("待审核会员", object.toString());
				if (object.getInt("ok") > 0) {
					final BasicBSONList list = (BasicBSONList) object.get("list");
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (list.size() > 0) {
								checkLab.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
							}else{
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					});
					for (Object object2 : list) {
						BasicBSONObject basicBSONObject = (BasicBSONObject) object2;
						ClubMemberManagerBean bean = new ClubMemberManagerBean();
						bean.setName(basicBSONObject.getString("user_name"));
						bean.setHeaderImage(basicBSONObject.getString("avatar"));
						bean.setApply_id(basicBSONObject.getString("apply_id"));
						bean.setUser_id(basicBSONObject.getString("user_id"));
						bean.setPlayAge(basicBSONObject.getString("play_age"));
						// "男" maps to sex 1 and any other value to 0.
						if (basicBSONObject.getString("sex").equals("男")) {
							bean.setSex(1);
						}else{
							bean.setSex(0);
						}
						// Every loaded application starts as pending (type 1).
						bean.setType(1);
						temp.add(bean);
					}
				}else{
					ToastUtil.show(ClubMemberInfoActivity.this, object.getString("error"));
				}
				// refresh is posted even when the list request failed, so the screen shows
				// whatever temp currently holds.
				refresh(temp);
				if (isNeedCheckedObj.getInt("ok") == 1) {
					isNeedChecked = isNeedCheckedObj.getInt("info");
				}else{
					ToastUtil.show(ClubMemberInfoActivity.this, isNeedCheckedObj.getString("error"));
				}
				refreshIsNeedChecked();
				hiddenProgressBar();
			}
		}.start();
	}
	 /**
	  * 调整是否需要审核
	  */
	private void refreshIsNeedChecked(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (isNeedChecked == 0) {
					isOpenCheck.setChecked(false);
				}else{
					isOpenCheck.setChecked(true);
				}
			}
		});
	}
	/**
	 * 同意  不同意审核申请
	 * @param isAgree
	 * @param position
	 */
	protected void submitApplications(final int isAgree,final int position) {
		showProgressBar();
		// The bean is captured before the thread starts, so the type update lands on the same
		// object the request was made for.
		final ClubMemberManagerBean bean = datalist.get(position);
		final String user_id = bean.getUser_id();
		final String apply_id = bean.getApply_id();
		new Thread() {
			
			public void run() {
				final BasicBSONObject object = DataBaseHelper.setPendingReview(club_id,isAgree,apply_id,user_id);
				MLog.i("提交待审核会员", object.toString());
				if (object.getInt("ok")==1) {
					// Approval marks the bean 2 and rejection marks it 3; the adapter redraw is
					// posted to the UI thread.
					if (isAgree == 1) {
						bean.setType(2);
					}else{
						bean.setType(3);
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}else{
					ToastUtil.show(ClubMemberInfoActivity.this, object.getString("error"));
				}
				hiddenProgressBar();
			};
		}.start();
	}
	/**
	 * 刷新数据表
	 */
	private void refresh(final ArrayList<ClubMemberManagerBean> tmps){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The adapter was built around datalist, so the list is emptied and refilled in
				// place rather than replaced.
				datalist.removeAll(datalist);
				datalist.addAll(tmps);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * isChecked true submits approval (1) and false submits rejection (0); the adapter's position
	 * is used directly as a datalist index, with no header offset.
	 */
	class CheckLisenner implements ClubMemberInfoAdapter.CheckClickListener{

		@Override
		public void onButtonClick(int position, boolean isChecked) {
			MLog.i("pos", ""+position);
			if (isChecked) {
				submitApplications(1,position);
			}else{
				submitApplications(0,position);
			}
		}
		
	}
}
