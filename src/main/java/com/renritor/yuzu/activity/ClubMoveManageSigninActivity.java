/*
 * Shows one activity's member list in either sign-up mode (type 0) or sign-in mode (type 1),
 * loading it from DataBaseHelper on a background thread. dealApplyData or dealSignInList turns the
 * BSON reply into beans in datalist, with type 0 beans acting as section headers. refresh then
 * copies datalist into viewlist, the list the adapter draws, on the UI thread. Row actions come
 * back through OnSignInListenner and lead to an edit screen, a single sign-in or a waiting-member
 * delete. In sign-in mode, changeSignInWay toggles a batch bar whose finish button signs in every
 * selected row at once.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMoveManageSigninAdapter;
import com.renritor.yuzu.bean.ClubMoveManageSigninBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 页面：活动管理==>签到
 * */
public class ClubMoveManageSigninActivity extends BaseActivity{
	/**
	 * Owned by the adapter and changed only inside refresh's UI-thread runnable, so datalist can
	 * be rebuilt on worker threads without touching what the list is drawing.
	 */
	private ArrayList<ClubMoveManageSigninBean> viewlist = new ArrayList<ClubMoveManageSigninBean>();//显示数据列表
	/**
	 * Rows in display order, headers included; list click positions and adapter callback positions
	 * index straight into this list.
	 */
	private ArrayList<ClubMoveManageSigninBean> datalist = new ArrayList<ClubMoveManageSigninBean>();
	/**
	 * Every parsed sign-in member, signed or not; refreshSign rebuilds datalist and signInList
	 * from it after each change.
	 */
	private ArrayList<ClubMoveManageSigninBean> temp = new ArrayList<ClubMoveManageSigninBean>();
	/**
	 * The members not yet signed in; changeSignInWay switches their row type between 3 and 4 when
	 * batch mode is left or entered.
	 */
	private ArrayList<ClubMoveManageSigninBean> signInList = new ArrayList<ClubMoveManageSigninBean>();
	private ClubMoveManageSigninAdapter adapter;
	private OnSignInListenner listenner;
	private String club_id,activity_id,club_name;
	private int type;//管理类型 0:已报名管理  1:签到管理
	private ListView listView;
	/**
	 * Server counts for sign-up mode; apply is adjusted locally in onActivityResult, and a limit
	 * of 0 is shown as unlimited.
	 */
	private int apply,limit;
	private ClubMemberInfoActivity.CheckLisenner checkLisenner;
	/**
	 * Header row of the joined section, kept as a field so onActivityResult can rewrite its count
	 * text without reloading.
	 */
	ClubMoveManageSigninBean TagBean = new ClubMoveManageSigninBean();
	TextView emptyView, selected_people;
	Button finishButton;
	int mainSize;
	private LinearLayout batchSignInContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_move_manage_signin);
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		activity_id = getIntent().getStringExtra("movement_id");
		type = getIntent().getIntExtra("type", 0);
		// A missing or empty club_id closes the screen.
		if(club_id == null || club_id.length()<1){
			finish();
		}
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);//标题
		ivTitleBtnLeft = (XBackTextView)this.findViewById(R.id.ivTitleBtnLeft);//返回按键
		ivTitleBtnRigh = (XBackTextView)this.findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) this.findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);

		emptyView = (TextView) this.findViewById(R.id.reminder);

		if(type == 0){//已报名
			ivTitleName.setText("报名管理");
			ivTitleBtnRigh.setVisibility(View.GONE);
			emptyView.setText("暂无人员报名");
		}else{//签到
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setText("批量签到");
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeSignInWay();
				}
			});
			ivTitleName.setText("签到管理");
			emptyView.setText("暂无签到信息");
		}

		ivTitleBtnLeft.setVisibility(View.VISIBLE);

		batchSignInContent = (LinearLayout) findViewById(R.id.batch_sign_in);
		finishButton = (Button) findViewById(R.id.finish_button);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each selected row goes into modifiList, and its user id is mapped to 1 in the
				// payload sent to the server; changeSignInWay then leaves batch mode and clears
				// all selections.
				ArrayList<ClubMoveManageSigninBean> modifiList = new ArrayList<ClubMoveManageSigninBean>();
				BasicBSONObject signList = new BasicBSONObject();
				for(ClubMoveManageSigninBean bean: datalist){
					if (bean.isSelect()) {
						modifiList.add(bean);
						signList.put(bean.getUserId(), 1);
					}
				}
				commitSignIn(signList, modifiList);
				changeSignInWay();
			}
		});
		selected_people = (TextView) findViewById(R.id.selected_people);

		listenner = new OnSignInListenner();
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In sign-up mode a tap offers to call the member, using the number stored from
				// the "phone" field; header rows carry no number, so they only show the toast.
				if(type == 0){
					try{
						String tel = datalist.get(position).getPhoto();//电话
						if(tel == null || tel.length()<1){
							ToastUtil.show(ClubMoveManageSigninActivity.this, "该用户无电话信息");
							return ;
						}
						Constants.showTelPhoneDialog(ClubMoveManageSigninActivity.this,tel,"您确定要给该会员打电话吗？");
					}catch(Exception e){}

				}else if(type == 1){
					// In sign-in mode a tap only toggles selection while the batch bar is visible,
					// and header rows (type 0) are never selectable.
					if(batchSignInContent.getVisibility() != View.VISIBLE)
						return;
					ClubMoveManageSigninBean bean = datalist.get(position);
					if (bean.getType() == 0)
						return;
					if (bean.isSelect()) {
						bean.setSelect(false);
					} else {
						bean.setSelect(true);
					}
					refresh();
				}
			}});
		adapter = new ClubMoveManageSigninAdapter(ClubMoveManageSigninActivity.this,viewlist);
		adapter.setListenner(listenner);
		listView.setAdapter(adapter);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClubMoveManageSigninActivity.this.finish();
			}
		});
		loadData();
	}

	@Override
	public void loadData() {
		super.loadData();

		showProgressBar();

		// The server calls block, so they run on a plain thread; view changes go through
		// runOnUiThread, either here or inside refresh.
		new Thread(){
			@Override
			public void run() {
				if(type == 0){
					BasicBSONObject data = DataBaseHelper.getApplyManageList(club_id,activity_id);
					// Any reply other than ok == 1 leaves datalist empty, so the empty-state text
					// is shown.
					if(data.getInt("ok") == 1){
						BasicBSONObject list = (BasicBSONObject) data.get("list");
						apply = list.getInt("apply");
						limit = list.getInt("limit");
						BasicBSONList join = (BasicBSONList) list.get("join");
						BasicBSONList waiting = (BasicBSONList) list.get("waiting");
						dealApplyData(join,waiting);
					}
				}else{
					BasicBSONObject obj = DataBaseHelper.getMoveMentMemberList(activity_id);
					if(obj.getInt("ok") == 1){
						BasicBSONList list = (BasicBSONList) obj.get("list");
						dealSignInList(list);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (datalist.size() > 0) {
							emptyView.setVisibility(View.GONE);
						} else
							emptyView.setVisibility(View.VISIBLE);
					}
				});
				hiddenProgressBar();
			}
		}.start();
	}

	/**
	 * Every selection is cleared first, so rows chosen before cancelling do not survive into the
	 * next batch. Only unsigned rows change type, to 4 when entering batch mode and back to 3 when
	 * leaving it; headers and signed rows keep their type.
	 */
	private void changeSignInWay() {
		for(ClubMoveManageSigninBean bean: datalist){
			bean.setSelect(false);
		}

		if (batchSignInContent.getVisibility() == View.VISIBLE) {
			batchSignInContent.setVisibility(View.GONE);
			for(ClubMoveManageSigninBean bean: signInList){
				bean.setType(3);
			}
			ivTitleBtnRigh.setText("批量签到");
			ivTitleBtnLeft.setVisibility(View.VISIBLE);
		} else {
			batchSignInContent.setVisibility(View.VISIBLE);
			for(ClubMoveManageSigninBean bean: signInList){
				bean.setType(4);
			}
			ivTitleBtnRigh.setText("取消批量");
			ivTitleBtnLeft.setVisibility(View.GONE);
		}
		refresh();
	}

	/**
	 * Builds a joined header, then one type 1 row per joined member, then a waiting header
	 * followed by type 2 rows. For example, apply 5 and limit 10 give the header "已报名会员(5/10)". A
	 * section is skipped entirely when its list is empty.
	 */
	private void dealApplyData(BasicBSONList join, BasicBSONList waiting){
		if(join.size()>0){

			//首先添加一个“已报名”的title选项
			TagBean = new ClubMoveManageSigninBean();
			TagBean.setType(0);
			if (limit == 0) {
				TagBean.setName("已报名会员("+apply + "/无限制 )");
			} else {
				TagBean.setName("已报名会员("+apply + "/" + limit + ")");
			}
			datalist.add(TagBean);

			Iterator it = join.iterator();
			while(it.hasNext()){
				ClubMoveManageSigninBean bean = new ClubMoveManageSigninBean();
				bean.setType(1);
				BasicBSONObject mem = (BasicBSONObject) it.next();

				bean.setUserId(mem.getString("user_id"));
				// A non-blank card is appended to the name in brackets; a blank or missing card
				// leaves the plain name.
				if(mem.containsField("card")){
					if(mem.getString("card") != null && mem.getString("card").trim().length() > 0){
						bean.setName(mem.getString("name") + "(" + mem.getString("card") +")");
					}else{
						bean.setName(mem.getString("name"));
					}
				}else {
					bean.setName(mem.getString("name"));
				}
				if(mem.containsField("balance")){
					bean.setBalance(mem.getDouble("balance"));
				}
				if(mem.containsField("free_times")){
					bean.setFree_times(mem.getInt("free_times"));
				}
				bean.setHeaderImage(mem.getString("avatar"));
				// The group label defaults to membership fee and becomes the coin label only when
				// is_yubi is present and true.
				if(type == 0){
					bean.setGroup("会费");
					if (mem.containsField("is_yubi") && mem.getBoolean("is_yubi")) {
						bean.setGroup("羽币");
					}
				}else{
					bean.setGroup(mem.getString("group"));
				}
				// "男" maps to 1 and any other non-null value to 0; a null sex leaves the bean's
				// default.
				String sex = mem.getString("sex");
				if(sex != null){
					if(sex.equals("男")){
						bean.setSex(1);
					}else{
						bean.setSex(0);
					}
				}
				new StringBuilder();
				// The per-sex counts go into the edit screen's extras and later let
				// onActivityResult adjust apply.
				int manNum = mem.getInt("join_man");
				bean.setManNum(manNum);
				bean.setWomanNum(mem.getInt("join_women"));
				bean.setPhoto(mem.getString("phone"));
				datalist.add(bean);
			}
		}
		// The waiting header is appended after all joined rows, so it is the last type 0 bean;
		// deleteWaiting relies on that order.
		if(waiting.size()>0){
			ClubMoveManageSigninBean bean = new ClubMoveManageSigninBean();
			bean.setType(0);
			bean.setName("候补会员");
			datalist.add(bean);
			Iterator it = waiting.iterator();
			while(it.hasNext()){
				ClubMoveManageSigninBean tbean = new ClubMoveManageSigninBean();
				tbean.setType(2);
				BasicBSONObject mem = (BasicBSONObject) it.next();

				tbean.setUserId(mem.getString("user_id"));
				tbean.setName(mem.getString("name"));
				tbean.setHeaderImage(mem.getString("avatar"));
				tbean.setGroup(mem.getString("group"));
				String sex = mem.getString("sex");
				if(sex != null){
					if(sex.equals("男")){
						tbean.setSex(1);
					}else{
						tbean.setSex(0);
					}
				}
				tbean.setPhoto(mem.getString("phone"));
				datalist.add(tbean);
			}
		}
		refresh();
	}

	/**
	 * When the reply has ok == 1, each bean is marked signed and refreshSign moves it from the
	 * unsigned section to the signed one. The toast shows the reply's "error" field as the
	 * message.
	 */
	private void commitSignIn(final BasicBSONObject obj, final ArrayList<ClubMoveManageSigninBean> modifiList){
		super.loadData();
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				BasicBSONObject ops = DataBaseHelper.batchUserInfo(activity_id, obj);
				if(ops.getInt("ok") == 1){
					for (ClubMoveManageSigninBean bean: modifiList) {
						bean.setSignin(true);
					}
					refreshSign();
					ToastUtil.show(ClubMoveManageSigninActivity.this, ops.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}

	/**
	 * Counts the selected rows and shows the count in orange, e.g. two selected beans show "已选择
	 * 2人". The list copy and redraw are posted to the UI thread, so this can be called from worker
	 * threads.
	 */
	private void refresh(){
		int chooseNum = 0;
		for (ClubMoveManageSigninBean bean: datalist) {
			if (bean.isSelect())
				chooseNum++;
		}
		final Spanned chooseNumSpa = Html.fromHtml("已选择  <font color='#f39821'>" + chooseNum + "</font>人");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewlist.removeAll(viewlist);
				viewlist.addAll(datalist);
				if (listView.getAdapter() == null)
					listView.setAdapter(adapter);
				selected_people.setText(chooseNumSpa);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Posted to the UI thread because the adapter callback chain may reach it off the main thread;
	 * pos is the datalist index of the waiting member.
	 */
	public void showDeleteDialog(final String user_id, final int pos) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final YZMDialog mDialog = new YZMDialog(ClubMoveManageSigninActivity.this);
				mDialog.setTitle("删除");
				mDialog.setMessage("你是否删除该候补会员");
				mDialog.setConfirm("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						deleteWaiting(user_id, pos);
					}
				});
				mDialog.show();
			}
		});
	}

	/**
	 * pos must still point at the same row when the reply arrives. After removing it, if no type 2
	 * row remains, the last row must be the waiting header added last by dealApplyData, so it is
	 * removed too. The toast and refresh run whether or not the delete succeeded.
	 */
	private void deleteWaiting(final String user_id, final int pos){
		showProgressBar();
		new Thread(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject data = DataBaseHelper.cancelAttention(club_id, activity_id, user_id);
				if (data.getInt("ok") == 1) {
					datalist.remove(pos);
					boolean show = true;
					for (ClubMoveManageSigninBean bean: datalist) {
						if (bean.getType() == 2) {
							show = false;
							break;
						}
					}
					// 没有候补会员时去掉最后的“候补会员”标题
					if (show)
						datalist.remove(datalist.size()-1);
				}
				ToastUtil.show(ClubMoveManageSigninActivity.this, data.getString("error"));
				refresh();
				hiddenProgressBar();
			}
		}).start();
	}

	/**
	 * Here type is the adapter's row action code, which shadows the activity field: 0 opens the
	 * sign-up edit screen, 1 signs in one member, and 2 asks to delete a waiting member.
	 */
	public class OnSignInListenner implements ClubMoveManageSigninAdapter.SignInListenner{
		@Override
		public void onSignIn(int type, int position) {
			if (type == 0) {
				MLog.i("已报名管理pos", position+"");
				final ClubMoveManageSigninBean bean = datalist.get(position);
				Intent i = new Intent(ClubMoveManageSigninActivity.this,ClubMoveManageApplyChangeActivity.class);
				i.putExtra("activity_id", activity_id);
				i.putExtra("club_id", club_id);
				i.putExtra("user_id", bean.getUserId());
				i.putExtra("join_man", bean.getManNum());
				i.putExtra("join_women",bean.getWomanNum());
				i.putExtra("pos", position);
				// The position travels as "pos" so onActivityResult can find the same datalist
				// row.
				startActivityForResult(i, 1123);
			}else if (type == 1) {
				MLog.i("签到pos", position+"");
				ClubMoveManageSigninBean bean = datalist.get(position);
				String userId = bean.getUserId();
				BasicBSONObject obj = new BasicBSONObject();
				obj.put(userId, 1);
				ArrayList<ClubMoveManageSigninBean> modifiList = new ArrayList<ClubMoveManageSigninBean>();
				modifiList.add(bean);
				commitSignIn(obj, modifiList);
			}else if(type == 2){
				final ClubMoveManageSigninBean bean = datalist.get(position);
				showDeleteDialog(bean.getUserId(),position);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any OK result is applied to the row at "pos". For
		// example, apply 10 and a row going from 2 men and 1 woman to 1 man and 0 women gives 10 -
		// 2 + 1 - 1 + 0 = 8. A row whose count drops to zero or below is removed, then the header
		// text is redrawn from the new apply.
		if(resultCode == RESULT_OK ){
			int pos = data.getIntExtra("pos", 0);
			ClubMoveManageSigninBean bean = datalist.get(pos);
			int beforeManNum = bean.getManNum();
			int beforeWmnNum = bean.getWomanNum();
			int backManNum = data.getIntExtra("backManNum", 0);
			int backWomanNum = data.getIntExtra("backWomanNum", 0);
			apply = apply - beforeManNum + backManNum - beforeWmnNum + backWomanNum;
			bean.setManNum(backManNum);
			bean.setWomanNum(backWomanNum);
			if (bean.getManNum() + bean.getWomanNum() <= 0) {
				datalist.remove(bean);
			}
			if (limit == 0) {
				TagBean.setName("已报名会员("+apply + "/无限制 )");
			} else {
				TagBean.setName("已报名会员("+apply + "/" + limit + ")");
			}
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Parses each member into a type 3 row in temp; the group label comes from "type_name", and a
	 * card is stored only when the field exists.
	 */
	private void dealSignInList(BasicBSONList list){
		Iterator it = list.iterator();
		while(it.hasNext()){
			ClubMoveManageSigninBean bean = new ClubMoveManageSigninBean();
			bean.setType(3);
			BasicBSONObject obj = (BasicBSONObject) it.next();
			bean.setUserId(obj.getString("user_id"));
			bean.setName(obj.getString("name"));
			bean.setHeaderImage(obj.getString("avatar"));
			bean.setGroup(obj.getString("type_name"));
			if(obj.containsField("card")){
				bean.setCard(obj.getString("card"));
			}
			String sex = obj.getString("sex");
			if(sex != null){
				if(sex.equals("男")){
					bean.setSex(1);
				}else{
					bean.setSex(0);
				}
			}
			if(obj.containsField("balance")){
				bean.setBalance(obj.getDouble("balance"));
			}
			BasicBSONObject joinInfo = (BasicBSONObject) obj.get("join_info");
			bean.setManNum(joinInfo.getInt("joinMan"));
			bean.setWomanNum(joinInfo.getInt("joinWomen"));
			bean.setNumber("男"+joinInfo.getInt("joinMan")+"人，女"+joinInfo.getInt("joinWomen")+"人");

			if(joinInfo.containsField("state")){
				// The state string is parsed as a float and truncated, so "1" and "1.0" both count
				// as signed; a missing state counts as not signed.
				int state = (int)Float.parseFloat(joinInfo.getString("state"));
				if(state == 1){
					bean.setSignin(true);
				}else{
					bean.setSignin(false);
				}
			}else{
				bean.setSignin(false);
			}
			temp.add(bean);
		}
		refreshSign();
	}

	/**
	 * Each unsigned bean is inserted at index 0, so unsigned rows appear in reverse of temp order,
	 * while signed rows keep temp order. For example, temp A (unsigned), B (unsigned), C (signed)
	 * gives [未签到2人, B, A, 签到1人, C], and signInList becomes [A, B]. A header is added only when its
	 * section has at least one member.
	 */
	private void refreshSign() {
		datalist.clear();
		signInList.clear();
		for(ClubMoveManageSigninBean bean: temp){
			if(!bean.isSignin()){
				datalist.add(0, bean);
				signInList.add(bean);
			}
		}
		int count = datalist.size();
		if(count > 0){
			ClubMoveManageSigninBean bean = new ClubMoveManageSigninBean();
			bean.setType(0);
			bean.setName("未签到"+count+"人");
			datalist.add(0,bean);
		}
		if(count < temp.size()){
			ClubMoveManageSigninBean bean = new ClubMoveManageSigninBean();
			bean.setType(0);
			bean.setName("签到"+(temp.size()-count)+"人");
			datalist.add(bean);
		}
		for(ClubMoveManageSigninBean bean: temp){
			if(bean.isSignin())
				datalist.add(bean);
		}
		refresh();
	}
}
