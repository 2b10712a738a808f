/*
 * Shows the members signed up for one club activity, split by whether an on-site fee has been
 * recorded, and lets a manager charge one person, charge a batch, or edit the amount to charge.
 * loadData fetches records on a worker thread, readDataToLocal turns them into beans in temp,
 * orderTempList sorts temp into chargeList and notChargeList, and createDataList rebuilds datalist
 * for the adapter. The state field, toggled by the right title button, picks normal (0) or batch
 * (1) mode, which decides how datalist is built, what the bottom button does and which totals
 * show.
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
import com.renritor.yuzu.adapter.ClubMoveManageChargeAdapter;
import com.renritor.yuzu.bean.ClubMoveManageSigninBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 现场收费管理
 */
public class ClubMoveManageChargeActivity extends BaseActivity{

	private ListView listView;
	private ClubMoveManageChargeAdapter adapter;
	private OnLotChargeListenner listenner;
	private ClubMemberInfoActivity.CheckLisenner checkLisenner;
	/**
	 * Backing list handed to the adapter; it is always rebuilt in place so the adapter keeps the
	 * same reference, and its positions are what the click handlers, the adapter callback and
	 * onActivityResult index into.
	 */
	private ArrayList<ClubMoveManageSigninBean> datalist = new ArrayList<ClubMoveManageSigninBean>();
	/**
	 * Every bean read from the server; the two groups below are rebuilt from it, so it keeps each
	 * bean's charge across mode switches and rebuilds.
	 */
	private ArrayList<ClubMoveManageSigninBean> temp = new ArrayList<ClubMoveManageSigninBean>();
	/**
	 * chargeList holds beans whose charge is above zero and notChargeList holds the rest, both
	 * refilled from temp, in temp's order, by orderTempList.
	 */
	private ArrayList<ClubMoveManageSigninBean> chargeList = new ArrayList<ClubMoveManageSigninBean>();
	private ArrayList<ClubMoveManageSigninBean> notChargeList = new ArrayList<ClubMoveManageSigninBean>();
	private String club_id,activity_id,club_name;
	ClubMoveManageSigninBean TagBean = new ClubMoveManageSigninBean();
	private int limit,apply;
	Button finishButton;
	TextView emptyView,selected_people;
	private LinearLayout batchSignInContent;
	int state = 0;//批量状态和普通状态
	/**
	 * Read once in initView; when false the settle button is hidden in normal mode, though batch
	 * mode still shows it as the confirm button.
	 */
	boolean accountManage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_move_manage_signin);
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		activity_id = getIntent().getStringExtra("movement_id");
		// finish() only asks for the screen to close and does not stop onCreate, so initView and
		// loadData still run.
		if (club_id == null || club_id.length() < 1)
			finish();
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);
		mainTopbar=(RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		emptyView = (TextView) findViewById(R.id.reminder);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("批量收费");
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between normal (0) and batch (1) mode, then rebuilds the rows and labels
				// for the new mode.
				if(state ==1)
					state = 0;
				else if(state == 0)
					state = 1;
				changeChargeWay();
			}
		});
		ivTitleName.setText("现场收费");
		// This permission check decides whether the settle button is visible in normal mode.
		accountManage = DataBaseHelper.IsManager("settlement_list");
		emptyView.setText("暂无现场收费信息");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		batchSignInContent = (LinearLayout) findViewById(R.id.batch_sign_in);
		batchSignInContent.setVisibility(View.VISIBLE);
		finishButton = (Button) findViewById(R.id.finish_button);
		finishButton.setText("去结算");
		if(accountManage)
			finishButton.setVisibility(View.VISIBLE);
		else
			finishButton.setVisibility(View.INVISIBLE);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In normal mode the button opens the cost settlement screen for this activity; in
				// batch mode it charges every selected row at its pay_money.
				if (state == 0) {
					Intent intent = new Intent(ClubMoveManageChargeActivity.this, ClubMoveCostSetActivity.class);
					intent.putExtra("club_id", club_id);
					intent.putExtra("club_name", club_name);
					intent.putExtra("movement_id", activity_id);
					startActivity(intent);
				}else{
					// Only datalist is scanned, and in batch mode it holds just uncharged beans,
					// so charged members can never be part of a batch.
					ArrayList<ClubMoveManageSigninBean> tempList = new ArrayList<ClubMoveManageSigninBean>();
					for (ClubMoveManageSigninBean bean : datalist){
						if (bean.isSelect())
							tempList.add(bean);
					}
					commitCharge(tempList);
				}
			}
		});
		selected_people = (TextView) findViewById(R.id.selected_people);
		listenner = new OnLotChargeListenner();
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		adapter = new ClubMoveManageChargeAdapter(this, datalist);
		adapter.setListenner(listenner);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps only toggle selection in batch mode; normal-mode actions arrive through
				// the adapter's listener instead.
				if (state == 1){
					ClubMoveManageSigninBean bean = datalist.get(position);
					if (bean.isSelect())
						bean.setSelect(false);
					else
						bean.setSelect(true);
					adapterAndTextRefresh();//适配器
				}
			}
		});
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadData();
	}

	@Override
	public void loadData() {
		super.loadData();
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				// Data is used only when ok is 1 and a "list" object exists; the member records
				// are its "join" array.
				BasicBSONObject result = DataBaseHelper.getSceneChargeList(club_id, activity_id);
				if (result.getInt("ok") == 1) {
					BasicBSONObject list = (BasicBSONObject) result.get("list");
					if (list != null) {
						final BasicBSONList join = (BasicBSONList) list.get("join");
						// Beans are built on the UI thread, the same thread that reads datalist
						// for the adapter and the click handlers.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								readDataToLocal(join);
							}
						});
					}
				}
				// Posted after the load runnable, and runnables posted this way run in order, so
				// this check sees the filled list; it also runs when the load failed, showing the
				// empty text.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (datalist.size() > 0)
							emptyView.setVisibility(View.GONE);
						else
							emptyView.setVisibility(View.VISIBLE);
					}
				});
				hiddenProgressBar();
			}
		}.start();
	}

	/**读取数据并且写到临时变量 (收费和非收费变量)*/
	private void readDataToLocal(BasicBSONList mList){
		for (Object obj : mList) {
			ClubMoveManageSigninBean bean = new ClubMoveManageSigninBean();
			BasicBSONObject basicSonObj = (BasicBSONObject) obj;
			// A non-blank card value is appended to the name, so name "X" with card "12" shows as
			// "X(12)"; a missing or blank card leaves the name alone.
			if (basicSonObj.containsField("card")){
				if (basicSonObj.getString("card") != null && basicSonObj.getString("card").trim().length() > 0)
					bean.setName(basicSonObj.getString("name") + "(" + basicSonObj.getString("card") + ")");
				else
					bean.setName(basicSonObj.getString("name"));
			}
			else
				bean.setName(basicSonObj.getString("name"));
			bean.setManNum(basicSonObj.getInt("join_man"));
			bean.setWomanNum(basicSonObj.getInt("join_women"));
			bean.setGroup(basicSonObj.getString("group"));
			bean.setHeaderImage(basicSonObj.getString("avatar"));
			bean.setUserId(basicSonObj.getString("user_id"));
			bean.setCharge(basicSonObj.getInt("charge"));
			bean.setPhoto(basicSonObj.getString("photo"));
			bean.setPay_money(basicSonObj.getInt("pay_money"));
			bean.setMember_id(basicSonObj.getString("member_id"));
			// Initial row type follows the charge, matching the split orderTempList makes: above
			// zero is 2 (charged), zero or less is 1 (not charged).
			if (bean.getCharge() > 0)
				bean.setType(2);
			else
				bean.setType(1);
			temp.add(bean);
		}
		orderTempList();
	}

	/**改变charge
	 * type == 3 包括被点击的人,type == 1 包括所有没收钱的人
	 * 点击按钮的记录 state == 0 代表普通状态，state == 1 代表批量批量收费状态
	 */
	private void changeChargeWay(){
		// Switching mode drops every selection, so a new batch starts empty and its totals start
		// at zero.
		for (ClubMoveManageSigninBean bean : temp)
			bean.setSelect(false);
		// Rows are rebuilt first so the type changes below reach exactly the beans now held by
		// datalist and the two groups.
		createDataList();
		if (state == 0){
			for (ClubMoveManageSigninBean bean : notChargeList)
				bean.setType(1);
			for (ClubMoveManageSigninBean bean : chargeList)
				bean.setType(2);
			ivTitleBtnRigh.setText("批量收费");
			finishButton.setText("去结算");
			ivTitleBtnLeft.setVisibility(View.VISIBLE);
			if(accountManage)
				finishButton.setVisibility(View.VISIBLE);
			else
				finishButton.setVisibility(View.INVISIBLE);
		}
		else if (state == 1){
			finishButton.setVisibility(View.VISIBLE);
			// Here datalist holds only uncharged beans, so only they become type 3 rows; charged
			// beans keep type 2.
			for (ClubMoveManageSigninBean bean : datalist)
				bean.setType(3);
			ivTitleBtnRigh.setText("取消批量");
			finishButton.setText("确认收费");
			ivTitleBtnLeft.setVisibility(View.GONE);
		}
		adapterAndTextRefresh();//适配器
	}

	/**提交所选人员的收费*/
	private void commitCharge(final ArrayList<ClubMoveManageSigninBean> modifiList){
		super.loadData();
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				BasicBSONList list = new BasicBSONList();
				// Each entry carries member_id and pay_money as member_money.
				for(ClubMoveManageSigninBean bean : modifiList){
					BasicBSONObject object = new BasicBSONObject();
					object.put("member_id", bean.getMember_id());
					object.put("member_money", bean.getPay_money());
					list.add(object);
				}
				BasicBSONObject result = DataBaseHelper.batchRecharge(club_id,activity_id,list);
				MLog.i("修改返回", result.toString());
				// On success each sent bean is marked charged with charge set to the amount sent,
				// e.g. pay_money 30 gives charge 30 and moves it to chargeList; a pay_money of 0
				// leaves charge at 0, so that bean stays uncharged. On failure beans are unchanged
				// and the server's error text goes to ToastUtil, but the rows are still rebuilt.
				if (result.getInt("ok") == 1){
					for(ClubMoveManageSigninBean bean : modifiList){
						bean.setType(2);
						bean.setCharge(bean.getPay_money());
					}
				}else
					ToastUtil.show(ClubMoveManageChargeActivity.this, result.getString("error"));
				// Re-sorting rewrites datalist, so it is posted to the UI thread where the adapter
				// reads it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						orderTempList();
					}
				});
				hiddenProgressBar();
			}
		}.start();
	}

	/**对所有的人员进行分组*/
	private void orderTempList(){
		// Both groups are cleared before refilling, so repeated calls never duplicate rows.
		chargeList.clear();
		notChargeList.clear();
		for (ClubMoveManageSigninBean bean : temp){
			if (bean.getCharge() > 0)
				chargeList.add(bean);
			else
				notChargeList.add(bean);
		}
		createDataList();
	}

	/**为listView的适配器数据源
	 * type = 0 代表已收费标题栏,type = 1 代表未收费的人
	 * type = 2 代表已收费的人,type = 3 代表批量状态下的人
	 * 包括了批量收费和普通两种状态的数据规整
	 */
	private void createDataList(){
		// removeAll(datalist) empties the list in place, keeping the adapter's reference valid.
		datalist.removeAll(datalist);
		if (state == 0){
			datalist.addAll(notChargeList);
			// Normal mode lists uncharged rows, then a type 0 header bean whose name carries the
			// count, e.g. "已收费2人", then charged rows, so a charged row sits at
			// notChargeList.size() + 1 + its index in chargeList; with no charged beans there is
			// no header. Batch mode lists uncharged rows only.
			if (chargeList.size() > 0){
				ClubMoveManageSigninBean bean1 = new ClubMoveManageSigninBean();
				bean1.setType(0);
				bean1.setName("已收费"  + chargeList.size() + "人");
				datalist.add(bean1);
				datalist.addAll(chargeList);
			}
		}else
			datalist.addAll(notChargeList);
		adapterAndTextRefresh();//适配器
	}

	/**数据源刷新，刷新适配器和统计文字*/
	private void adapterAndTextRefresh(){
		Spanned chooseNumSpa;
		if (state == 0){//已收费和共计多少钱 单一变量
			int usersize = 0;
			float money = 0;
			// Normal mode totals the recorded charge of every charged bean; charges 20 and 30 show
			// 2 people and 50.0, since a float prints with one decimal.
			usersize = chargeList.size();
			for(ClubMoveManageSigninBean bean : chargeList)
				money = money + bean.getCharge();
			chooseNumSpa = Html.fromHtml("已收费  <font color='#f39821'>" + usersize
					+ "</font>人,共计<font color='#f39821'>" + money + "</font>元");
		}else{//选择人数和共计多少钱 双重变量
			int chooseNum = 0;
			float charge = 0;
			// Batch mode counts selected rows and sums their pay_money, the same amounts a confirm
			// would send.
			for(ClubMoveManageSigninBean bean : datalist){
				if (bean.isSelect()){
					chooseNum++;
					charge = charge + bean.getPay_money();
				}
			}
			chooseNumSpa = Html.fromHtml("已选择  <font color='#f39821'>" + chooseNum
					+ "</font>人,共计<font color='#f39821'>" + charge +"</font>元");
		}
		// Posted to the UI thread so that the view updates always run there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				selected_people.setText(chooseNumSpa);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			// "pos" is the datalist index that was sent to the amount editor, with 0 as the
			// fallback; the result is matched on resultCode only, not on request code 190.
			int position = data.getIntExtra("pos", 0);
			ClubMoveManageSigninBean bean = datalist.get(position);
			if (bean == null)
				return;
			// Only pay_money changes; charge is untouched, so the row stays in its group until it
			// is actually charged.
			bean.setPay_money(data.getIntExtra("cost", bean.getPay_money()));
			adapterAndTextRefresh();//适配器
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**收费操作的回调*/
	public class OnLotChargeListenner implements ClubMoveManageChargeAdapter.LotChargeListenner{
		@Override
		public void onSignIn(int param, int position) {
			if (param == 0)//代表标题栏
				return;
			else if (param == 1){//收取该人员的费用
				// A single charge goes through the same batch call with a one-element list.
				ArrayList<ClubMoveManageSigninBean> modifiList = new ArrayList<ClubMoveManageSigninBean>();
				modifiList.add(datalist.get(position));
				commitCharge(modifiList);
			}else if (param == 2){//修改该人员的收费金额
				Intent intent = new Intent(ClubMoveManageChargeActivity.this, ClubMoveManageChargesSetActivity.class);
				intent.putExtra("pos", position);//待修改position
				intent.putExtra("cost", datalist.get(position).getPay_money());//应收金额
				// The editor sends pos and cost back as RESULT_OK extras, which onActivityResult
				// applies to this row.
				startActivityForResult(intent, 190);
			}
		}
	}

}
