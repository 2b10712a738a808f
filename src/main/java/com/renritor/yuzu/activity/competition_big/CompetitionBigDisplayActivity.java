/*
 * Shows a competition registration summary decoded from BSON intent extras, either for review and
 * submission or as a finished-registration screen. onCreate reads the extras and either joins the
 * shared Constants.activities list or, in finished mode, finishes every activity in it. initView
 * then builds the title bar, list header, status banner, message footer and buttons according to
 * state and game_style. initBaseData turns the "list" records into header fields and adapter rows.
 * Submitting writes the note and apply flag into the records and posts them on a worker thread;
 * the reply leads to payment (request 146) or to a finished-mode copy of this screen, while
 * editing returns through request 157.
 */
package com.renritor.yuzu.activity.competition_big;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.competition_big.team.CompetitionMyTeamActivity;
import com.renritor.yuzu.adapter.competition_big.CompetitionBigApplyShowAdapter;
import com.renritor.yuzu.bean.competition_big.CompetitionBigBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionBigDisplayActivity extends BaseActivity{
	/**
	 * Decoded from the "bs2" extra; its "list" array of event records drives the state, header and
	 * rows, and is replaced when an edit returns.
	 */
	private BasicBSONObject bsonObject;
	private String competition_id;
	/**
	 * Value 1 shows the team row and member list and hides the ID number; value 2 is the only
	 * style that gets the submit button and that actually commits.
	 */
	private int game_style;
	ListView listView;
	ArrayList<CompetitionBigBean> dataList = new ArrayList<CompetitionBigBean>();
	CompetitionBigApplyShowAdapter adapter;
	LinearLayout fragment_footer;
	LinearLayout fragment_head;
	ImageView person_header;
	TextView person_name;
	ImageView person_sex;
	TextView person_id_card;
	TextView person_phone;
	LinearLayout warnBanner;
	ImageView warn_image;
	TextView warn_text;
	ImageView arrow_right;
	LinearLayout teamView;
	View team_line;
	TextView team_name;
	/**
	 * 0 selects the female icon, anything else the male one; changed only in initBaseData when a
	 * member whose name contains the manager name has a "sex" field.
	 */
	private int manageSex = 1;
	EditText meg;
	String team_id;
	
	
	int roundWidth = 0;
	/**
	 * Stays -1 in finished mode because setState is skipped there; -1 and 1 give the "修改" button,
	 * 0 gives the message footer and, for game_style 2, the submit button.
	 */
	int state = -1;
	
	/**
	 * True when opened after a submission with nothing to pay: the title reads "报名成功", no banner,
	 * footer or buttons are built, and this instance is not tracked in Constants.activities.
	 */
	boolean isfinish = false;
	boolean jianxiang;
	
	/**
	 * Forwarded to the edit and finished screens and shown as the group-name row when game_style
	 * is not 1.
	 */
	String project_group = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView and initView both run before super.onCreate at the end of this method, so
		// BaseActivity's own setup happens after the views exist.
		setContentView(R.layout.yuzu_competition_big_apply_layout);
		this.competition_id = getIntent().getStringExtra("competition_id");
		this.game_style = getIntent().getIntExtra("game_style", 0);
		this.team_id = getIntent().getStringExtra("team_id");
		// The modify button later forwards these same raw bytes rather than re-encoding
		// bsonObject.
		this.bsonObject = (BasicBSONObject) BSON.decode(getIntent().getByteArrayExtra("bs2"));
		try {
			BasicBSONObject bs = (BasicBSONObject) BSON.decode( getIntent().getByteArrayExtra("bs"));
		} catch (Exception e) {
		}
		
		jianxiang = bsonObject.getBoolean("jianxiang", false);
		isfinish = getIntent().getBooleanExtra("isfinish", false);
		this.project_group = getIntent().getStringExtra("project_group");
		
		if(this.bsonObject == null){
			finish();
		}
		// Tracked instances form a chain of registration screens; the finished-mode instance is
		// not in the list, so it survives while finishing all the others.
		if(!isfinish){
			if(Constants.activities != null)
				Constants.activities.add(this);
		}
		else{
			//finish掉打起的所有页面，跳到报名成功页
			if(Constants.activities != null){
				for(Activity act : Constants.activities){
					act.finish();
				}
			}
		}
		// initView reads isfinish, game_style, project_group and bsonObject, so every extra must
		// be read first.
		initView();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		this.roundWidth = Constants.dip2px(this, 5.0F);

		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		if(isfinish){
			//报名成功的界面
			ivTitleName.setText("报名成功");
		}
		else{
			ivTitleName.setText("报名信息");
		}
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		fragment_footer = (LinearLayout) findViewById(R.id.fragment_footer);
		fragment_head = (LinearLayout) findViewById(R.id.fragment_head);
		
		listView = (ListView) findViewById(R.id.listView);
		
		adapter = new CompetitionBigApplyShowAdapter(this, dataList);
		
		// setState must run before setWarnViewState and the footer checks below, which all branch
		// on state.
		if(!isfinish)
			setState();//在这个方法中获取到state
		setListHeader();
		listView.setAdapter(adapter);
		
		if(!isfinish){
			addWarnBanner();
			setWarnViewState();//设定提醒框状态
			if(state == 0){
				setListviewFooter();//尾部的留言
			}
		}
		
		//基础数据
		initBaseData();
		
		// Example: game_style 2 with state 0 gets the message footer and submit button; state 1
		// gets only the "修改" button; state 3 gets banner text only.
		if((game_style == 2) && (state == 0) && !isfinish){
			setButtonFooter();
		}
		else if(((state == 1)|| (state == -1)) && !isfinish){
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setText("修改");
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The edit screen is CompetitionBigMainActivity for style 2, else
					// CompetitionMyTeamActivity with team_id; either gets the original bs and bs2
					// bytes plus ismodify, and replies under 157.
					Intent intent = new Intent();
					if(game_style == 2){
						intent.setClass(CompetitionBigDisplayActivity.this, CompetitionBigMainActivity.class);
					}
					else{
						intent.setClass(CompetitionBigDisplayActivity.this, CompetitionMyTeamActivity.class);
						intent.putExtra("team_id", team_id);
					}
					intent.putExtra("competition_id", competition_id);
					intent.putExtra("game_style", game_style);
					intent.putExtra("project_group", project_group);
					intent.putExtra("state", state);
					intent.putExtra("bs", getIntent().getByteArrayExtra("bs"));
					intent.putExtra("bs2", getIntent().getByteArrayExtra("bs2"));
					intent.putExtra("ismodify", true);
					startActivityForResult(intent, 157);
				}
			});
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave the screen as it is, and super is not reached for them.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		
		if(requestCode == 157){
			//修改报名信息
			bsonObject = (BasicBSONObject) BSON.decode(data.getByteArrayExtra("bs2"));
			initBaseData();
		}
		else if(requestCode == 146){
			//从支付页面过来
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The EditText is prefilled from the "note" of join entries; when several carry one, the last
	 * visited note is shown.
	 */
	private void setListviewFooter(){
		View footer = this.getLayoutInflater().inflate(R.layout.zyl_leave_message_layout, null);
		meg = (EditText) footer.findViewById(R.id.meg);
		listView.addFooterView(footer);
		
		BasicBSONList list;
		list = (BasicBSONList) bsonObject.get("list");
		if(list == null){
			return;
		}
		BasicBSONObject eventObject;
		BasicBSONList player;
		for (Object object : list) {
			eventObject = (BasicBSONObject) object;
			if(eventObject.containsField("join") == true){
				player = (BasicBSONList) eventObject.get("join");
				for (Object object2 : player) {
					BasicBSONObject playerObject = (BasicBSONObject) object2;
					if(playerObject.containsField("note")){
						meg.setText(playerObject.getString("note"));//预留回显
					}
				}
			}
		}
		
	}

	/**
	 * The button goes into fragment_footer outside the ListView, so it stays visible while the
	 * list scrolls.
	 */
	private void setButtonFooter(){
		View btnView = this.getLayoutInflater().inflate(R.layout.yuzu_orange_button_item, null);
		Button button = (Button) btnView.findViewById(R.id.grouping);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交以前拿到留言，放进去
				BasicBSONList list = (BasicBSONList) bsonObject.get("list");
				// meg is set only by setListviewFooter, which runs for state 0, the same state
				// that builds this button.
				String meg_str = "";//留言
				if(meg != null)
					meg_str = meg.getText().toString();
				if(list != null){
					MLog.i("commitList", list.toString());
					BasicBSONObject eventObject;
					BasicBSONList player;//对应一人或对对，甚至多人
					
					// The same message is written into every player entry and into each event
					// record, overwriting any earlier note.
					for (Object object : list) {
						eventObject = (BasicBSONObject) object;
						if(eventObject.containsField("join") == true){
							player = (BasicBSONList) eventObject.get("join");
							for (Object object2 : player) {
								BasicBSONObject playerObject = (BasicBSONObject) object2;
								playerObject.put("note", meg_str == null ? "" : meg_str);
							}
						}
						eventObject.put("note", meg_str == null ? "" : meg_str);
					}
					
					
					
					// For other styles a non-null list is annotated but not sent; a missing list
					// just closes the screen.
					if(game_style == 2)
						commitData(bsonObject);//传总数据
				}
				else{
					finish();
				}
			}
		});
		button.setText("提交");
		fragment_footer.addView(btnView);
	}
	
	private void commitData(BasicBSONObject bsonObject){
		// apply is set to 1 on the records of the list object itself, so bsonObject is changed in
		// place before sending.
		BasicBSONList bsonList = (BasicBSONList) bsonObject.get("list");
		for (Object object : bsonList) {
			((BasicBSONObject) object).put("apply", 1);//设定为提交报名
		}
		
		saveAllMeg(bsonList);//异步请求数据
	}
	
	/**
	 * The progress bar is shown before the worker thread starts, and the request runs on that
	 * thread, off the main thread.
	 */
	private void saveAllMeg(final BasicBSONList bsonList){
		showProgressBar();
		new Thread(){
			
			@Override
			public void run() {
				BasicBSONObject getInfo = 
						DataBaseHelper.commitApplyInfo(competition_id, bsonList);
				MLog.i("保存信息后", getInfo.toString());
				hiddenProgressBar();
				// An "ok" below 1 shows the returned "error" text; a successful reply without
				// "need_pay" does nothing further and leaves this screen open.
				if(getInfo.getInt("ok") < 1 ){
					//出错
					ToastUtil.show(CompetitionBigDisplayActivity.this, getInfo.getString("error"));
				}
				else{
					if(getInfo.containsField("need_pay")){
						//有需要支付的金额
						float charge = Constants.getRealFloat(getInfo.getString("need_pay"));
						if(charge > 0)
							gotoPay((BasicBSONList)getInfo.get("list"), charge);//跳入支付流程
						else
							gotoFinishPay(getInfo);//无需付款，跳入确认界面
					}
				}
			}
		}.start();
		
	}
	
	/**
	 * Starts a new instance of this activity with the reply as bs2 and isfinish true; its onCreate
	 * then finishes every tracked screen, this one included.
	 */
	private void gotoFinishPay(BasicBSONObject getInfo){
		//无钱要付，跳入确认界面
		Intent intent = new Intent();
		intent.setClass(CompetitionBigDisplayActivity.this, CompetitionBigDisplayActivity.class);
		intent.putExtra("game_style", game_style);
		intent.putExtra("competition_id", competition_id);
		intent.putExtra("bs2", BSON.encode(getInfo));
		intent.putExtra("project_group", project_group);
		intent.putExtra("isfinish", true);
		
		startActivity(intent);
	}
	
	/**
	 * Called from the worker thread, so the intent is built and started on the UI thread; the
	 * reply list is wrapped under "list" as the "bs" extra.
	 */
	private void gotoPay(final BasicBSONList bsonList, final float charge){
		//需要付款
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(CompetitionBigDisplayActivity.this, CompetitionBigpayActvity.class);
				BasicBSONObject obj = new BasicBSONObject();
				obj.put("list", bsonList);
				intent.putExtra("bs", BSON.encode(obj));
				intent.putExtra("charge", charge);
				intent.putExtra("competition_id", competition_id);
				intent.putExtra("game_style", game_style);
				
				startActivityForResult(intent, 146);//支付流程的请求码
			}
		});
	}
	
	
	/**
	 * The ID-number field and team row are shown or hidden here by game_style, before initBaseData
	 * fills them.
	 */
	private void setListHeader(){
		View headerView = this.getLayoutInflater().inflate(R.layout.zyl_competition_big_header, null);
		team_line = headerView.findViewById(R.id.team_line);
		teamView = (LinearLayout) headerView.findViewById(R.id.teamView);
		person_header = (ImageView) headerView.findViewById(R.id.header);
		person_name = (TextView) headerView.findViewById(R.id.name);
		person_sex = (ImageView) headerView.findViewById(R.id.sex);
		person_id_card = (TextView) headerView.findViewById(R.id.id_card);
		if(game_style == 1)
			person_id_card.setVisibility(View.GONE);//不显示身份证号
		person_phone = (TextView) headerView.findViewById(R.id.phone);
		team_name = (TextView) headerView.findViewById(R.id.team_name);
		
		if(game_style == 1){
			team_line.setVisibility(View.VISIBLE);
			teamView.setVisibility(View.VISIBLE);
		}
		else{
			team_line.setVisibility(View.GONE);
			teamView.setVisibility(View.GONE);
		}
		
		listView.addHeaderView(headerView);
	}
	
	/**
	 * Example: record states 2, 3, 1, 0 stop at 1; states 2, 3 give 3; an empty list or missing
	 * "state" fields give 0.
	 */
	private void setState(){
		//设定现在的状态，遇到-1、0、1即停止，否则取最后一个
		int sh = 0;
		BasicBSONList list;
		BasicBSONObject record;
		list = (BasicBSONList) bsonObject.get("list");
		for (Object object : list) {
			record = (BasicBSONObject) object;
			sh = record.getInt("state", 0);
			if(sh == -1 || sh == 0 || sh == 1){
				break;
			}
		}
		
		state = sh;
	}
	
	/**
	 * Only the first record fills the header; an empty or missing list leaves the header and rows
	 * unchanged.
	 */
	private void initBaseData(){
		BasicBSONList list;
		list = (BasicBSONList) bsonObject.get("list");
		
		if(list == null){
			return;
		}
		
		if(list.isEmpty()){
			return;
		}
		
		BasicBSONObject main = (BasicBSONObject) list.get(0);
		
		ImageLoadUtils.loadImage(main.getString("club_avatar"), person_header);//头像
		String name = main.getString("club_manager");
		person_name.setText(name);
		person_phone.setText(main.getString("club_phone"));//电话
		person_id_card.setText(main.getString("club_number"));//身份证号码
		team_name.setText(main.getString("club_name"));
		
		BasicBSONList joinList = (BasicBSONList) main.get("join");
		
		BasicBSONObject join;
		ArrayList<CompetitionBigBean> tempList = new ArrayList<CompetitionBigBean>();
		// One separator bean is shared by every line row; row types are 1 line, 2 title, 3 item
		// and 4 group name.
		CompetitionBigBean bean = new CompetitionBigBean();
		bean.setOperation_type(1);//横线
		CompetitionBigBean title = new CompetitionBigBean();
		title.setOperation_type(2);//标题
		tempList.add(title);
		// Team layout: title, line, then one member row plus a line for each join entry of the
		// first record only.
		if(game_style == 1){
			title.setItem_name("队员列表");
			tempList.add(bean);//横线
			//系列赛
			for (Object object : joinList) {
				join = (BasicBSONObject) object;
				
				CompetitionBigBean temp = new CompetitionBigBean();
				temp.setItem_name(join.getString("name"));
				String name2 = join.getString("name");
				// A substring match, so the last matching member decides manageSex; "女" gives 0
				// and any other sex 1.
				if(name2.contains(main.getString("club_manager")) && join.containsField("sex")){
					//可能是领队
					if(join.getString("sex").equals("女"))
						manageSex = 0;
					else manageSex = 1;
				}
				temp.setOperation_type(3);
				temp.setLogoICon(join.getString("avatar"));
				tempList.add(temp);
				
				tempList.add(bean);//横线
			}
		}
		else{
			//非系列赛
			title.setItem_name("报名情况");
			
			CompetitionBigBean temp2 = new CompetitionBigBean();//保存一下组名，显示
			temp2.setItem_name(project_group);
			temp2.setOperation_type(4);//组名
			tempList.add(temp2);
			tempList.add(bean);//横线
			
			// One row per event record, labelled by join_group; names containing "双" with exactly
			// two join entries also show the second entry's name as partner.
			for (Object object : list) {
				//自己所有的组别出来
				BasicBSONObject eventObject = (BasicBSONObject) object;
				CompetitionBigBean temp = new CompetitionBigBean();
				temp.setItem_name(eventObject.getString("join_group"));
				
				if(eventObject.getString("join_group").contains("双")){
					//是双，为每一个组下的one对加一个伴侣数值
					if(eventObject.containsField("join")){
						BasicBSONList temp_join_list = (BasicBSONList) eventObject.get("join");
						if(temp_join_list.size() == 2){
							BasicBSONObject temp_2_join = (BasicBSONObject) temp_join_list.get(1);
							temp.setItem_desc("搭档："+temp_2_join.getString("name"));
						}
					}
				}
				
				temp.setOperation_type(3);
				tempList.add(temp);
				
				tempList.add(bean);//横线
			}
		}
		
		if(manageSex == 0)
			person_sex.setImageResource(R.drawable.movement_apply_member_wuman);//女领队
		else
			person_sex.setImageResource(R.drawable.movement_apply_member_man);//男领队
		
		reFresh(tempList);
	}
	
	/**
	 * Both icons are hidden first, so only state -1 shows them; state 0 hides the whole banner and
	 * other unlisted states keep the layout's default text.
	 */
	private void setWarnViewState(){
		warn_image.setVisibility(View.GONE);
		arrow_right.setVisibility(View.GONE);
		switch (state) {
		case -1:
			//不通过
			warn_image.setVisibility(View.VISIBLE);
			arrow_right.setVisibility(View.VISIBLE);
			warn_text.setText(Html.fromHtml("<font color='#F24141'>未通过</font>"));
			
			warnBanner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The rejection screen gets the first record's "opt_note", or an empty string
					// when it has none.
					Intent intent = new Intent(CompetitionBigDisplayActivity.this, CompetitionRejectReasonActivity.class);
					
					//提取信息，将信息输出到此页面
					BasicBSONList list;
					list = (BasicBSONList) bsonObject.get("list");
					
					String note = "";
					if(list != null && list.size() > 0){
						BasicBSONObject temp = (BasicBSONObject) list.get(0);
						if(temp.containsField("opt_note"))
							note = temp.getString("opt_note");
					}
					
					intent.putExtra("content_str", note);
					startActivity(intent);
				}
			});
			
			break;
		case 0:
			//未审核
			warnBanner.setVisibility(View.GONE);
			warn_text.setText(Html.fromHtml("<font color='#333333'>报名中</font>"));
			
			break;
		case 1:
			//审核中
			warn_text.setText(Html.fromHtml("<font color='#333333'>正在审核...</font>"));
			break;
		case 3:
			warn_text.setText(Html.fromHtml("<font color='#1CB194'>已通过审核</font>"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The adapter holds this same dataList, so clearing, refilling and notifying on the UI thread
	 * is what updates the visible rows.
	 */
	private void reFresh(final ArrayList<CompetitionBigBean> tempList){
		runUIThread(new Runnable() {
			
			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Passes its eight arguments straight to the matching CompetitionBigBean constructor.
	 */
	private CompetitionBigBean getBean(boolean isLogo, boolean isLeft, String logoIcon, String title, String totalString, boolean isSex, String sexIcon, int style){
		return new CompetitionBigBean(isLogo, isLeft, logoIcon, title, totalString, isSex, sexIcon, style);
	}
	
	/**
	 * Must run before setWarnViewState, which uses the banner views assigned here.
	 */
	private void addWarnBanner(){
		//添加一个warnBanner
		warnBanner = (LinearLayout) getLayoutInflater().inflate(R.layout.zyl_competition_big_warn_banner, null);
		warn_image = (ImageView) warnBanner.findViewById(R.id.warn_image);
		warn_text = (TextView) warnBanner.findViewById(R.id.warn_text);
		arrow_right = (ImageView) warnBanner.findViewById(R.id.arrow_right);
		
		fragment_head.addView(warnBanner);//加在fragment_head中
	}
	
	@Override
	protected void onDestroy() {
		// Only non-finished instances were added to the shared list, so only they remove
		// themselves.
		if(!isfinish)
			if(Constants.activities != null)
				Constants.activities.remove(this);
		super.onDestroy();
	}
	
	

}
