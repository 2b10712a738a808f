/*
 * Runs a list-based form for creating, editing or deleting a PK competition, where every row is a
 * BSON object in dataList that the adapter draws by its viewType. initBaseData lays out the fixed
 * rows; when an id is passed, loadData fills them from the server and inserts match-up and stake
 * rows. Row clicks open pickers whose answers return through onActivityResult or popup listeners
 * and are written into the row at selectPosition. Picking singles or doubles and toggling betting
 * insert or remove rows in place, so later rows are reached relative to the clicked row or by
 * searching for a key or view type. commitData validates, builds the request and sends it on a
 * worker thread.
 */
package com.renritor.yuzu.activity.competition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionChooseMemberActivity;
import com.renritor.yuzu.activity.CompetitionSelectAddressActivity;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.friend.CompetitionFriendChooseMemberActivity;
import com.renritor.yuzu.adapter.competition.CompetitionCreatePKAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.view.CheckedTimeView;
import com.renritor.yuzu.view.CompetitionBottomXm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Relies on ListBaseActivity for the list view, inflater, title widgets, progress bar helpers and
 * runUIThread used throughout.
 */
public class CompetitionCreatePKAcivity extends ListBaseActivity {
	CompetitionCreatePKAdapter adapter = null;
	/**
	 * Rows behind the list; form rows carry name, key, viewType, mark (1 means required) and, once
	 * filled, value and desc. The field is never reassigned: it is cleared, refilled and edited in
	 * place, and each change is followed by notifyDataSetChanged.
	 */
	private BasicBSONList dataList = new BasicBSONList();
	/**
	 * Index of the last clicked row. reFreshSingleItem writes picker results into this row and the
	 * row insert/remove helpers count from it, so it must still point at the row that opened the
	 * picker when the result arrives.
	 */
	private int selectPosition = 0;
	CheckedTimeView mCheckedTimeView;
	CompetitionBottomXm mCompetitionBottomXm;

	/**
	 * Keys are referred to by index, so the order matters: 0 club, 1 address id, 2 start time, 3
	 * judge, 4 match type, 5 betting flag, 6 description, 7 stake name, 8 stake count, 9
	 * per-person limit, 10 address name (written only into the request), 11 stake description, 12
	 * stake type.
	 */
	private String[] key = { "club_id", "play_address_id", "bt", "judge", "game_item", "lot", "description","lot_name",
			"lot_max","lot_limit","play_address","lot_description","lot_type" };

	private String club_id = "";
	private String club_name="";

	/**
	 * Top row of view type 0; validation, the request builder and the loader all skip view type 0.
	 */
	private BasicBSONObject rowItemFive=null;
	/**
	 * Label of the last chosen match type; addOrRemoveMembers compares it with the two entries of
	 * competition_.
	 */
	private String competitionx = "";
	private String[] competition_ = { "单打", "双打" };
	/**
	 * List index of the match-up row waiting for a member pick, or -1 when the pick is for the
	 * judge row; onActivityResult treats any value above 0 as a player slot.
	 */
	private int itemPos_ = -1;// 参赛人
	/**
	 * Which side of the match-up row the pick fills: 0 for the first player, any other value for
	 * the second.
	 */
	private int leftOrRightPos = -1;
	private String competition_id = ""; // 赛事ID
	private Button mButton;
	private Button mCancel;
	/**
	 * Default stake description; its "压0注" phrase is the pattern putValueToResult rewrites with
	 * the real limit.
	 */
	private final String lot_desc="单人最多压0注，如压注方胜利将赢得与压注数等额的奖励，如果到开始时间，仍有余注没有压出，则由参赛选手自己认领。";
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * True for a competition not tied to a club. loadData sets it from user_person_game, and a
	 * returned club id longer than five characters clears it; it decides club versus friend member
	 * picking and is sent with the create request.
	 */
	public boolean isPerson = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty or absent id means create mode; a value switches the titles, shows the delete
		// button and makes loadData fetch the existing competition.
		competition_id = getIntent().getStringExtra("competition_id");
		if(!Constants.IsUserLogin()){
			ToastUtil.show(this, "请先登录！");
			finish();
		}
		initView();
	}

	@Override
	public void initView() {
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompetitionCreatePKAcivity.this.finish();
			}
		});
		
		adapter = new CompetitionCreatePKAdapter(this,this, dataList);
		// The footer with the submit and delete buttons is added before setAdapter, which older
		// ListView versions require.
		View view = inflater.inflate(R.layout.zyl_competition_single_button_layout, null);
		mButton = (Button) view.findViewById(R.id.mButton);
		mCancel = (Button) view.findViewById(R.id.mCancel);
		getListView().addFooterView(view);
		getListView().setAdapter(adapter);
		adapter.setCompetitionCreatePKAdapterListener(new CompetitionCreatePKAdapter.CompetitionCreatePKAdapterListener() {
			@Override
			public void memberSelected(int pos,int leftOrRight) {
				// gotoSelectMembers resets itemPos_ to -1, so the row index and side are stored
				// after that call; otherwise the returned member would be written into the judge
				// row.
				gotoSelectMembers();
				itemPos_=pos;
				leftOrRightPos = leftOrRight;
			}

			@Override
			public void lotTypeChelected(int pos, int lot_type) {
				try {
					BasicBSONObject item = (BasicBSONObject) adapter.getItem(pos);
					if(lot_type==0){//选择添加名称
						int viewType = adapter.getItemViewType(pos+1);
						BasicBSONObject itemNameObj =birthBaseItem("下注名称",key[7],2,1);
						if(viewType==8){
							dataList.remove(pos+1);
						}
						dataList.add(pos + 1,itemNameObj);
						adapter.notifyDataSetChanged();
					}else if(lot_type==1){
						BasicBSONObject itemBlankObj =birthBaseItem("","",8,0);// 占位
						BasicBSONObject itemClone = (BasicBSONObject) adapter.getItem(pos+1);
						if(itemClone.getString("key").equals(key[7])){
							dataList.remove(pos+1);
						}
						dataList.add(pos + 1,itemBlankObj);
						adapter.notifyDataSetChanged();
					}
					item.put("value", lot_type);
				} catch (Exception e) {
				}
			}

			@Override
			public void lotNumDeal(int lot_limit) {
				int pos = getLotType();
				if(pos==1){
					int personListPos = getPersonListPos();
					if(personListPos<0){
						return;
					}
					BasicBSONObject item1 = (BasicBSONObject) adapter.getItem(personListPos);
					BasicBSONObject item2 = (BasicBSONObject) adapter.getItem(personListPos+1);
					boolean hasTwoPerson=false;
					if(item2.getInt("viewType")==4){
						hasTwoPerson=true;
					}
					countUserYubi(item1,"first_user_id",lot_limit/2);
					countUserYubi(item1,"second_user_id",lot_limit/2);
					if(hasTwoPerson){
						countUserYubi(item2,"first_user_id",lot_limit/2);
						countUserYubi(item2,"second_user_id",lot_limit/2);
					}
					
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitData();
			}
		});
		
		if(TextUtils.isEmpty(competition_id)){
			ivTitleName.setText("创建PK赛");
			mButton.setText("确定创建");
			mCancel.setVisibility(View.GONE);
		}else{
			ivTitleName.setText("修改PK赛");
			mButton.setText("提交修改");
			mCancel.setVisibility(View.VISIBLE);
			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCompetitionData();
				}
			});
		}

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Recorded before dispatch because the pickers opened below write their results
				// back through selectPosition. Rows without a key, such as separators and match-up
				// rows, do nothing on click.
				selectPosition = position;
				BasicBSONObject item = (BasicBSONObject) adapter.getItem(position);
				if (!item.containsField("key")) {
					return;
				}
				if (item.getString("key").equals(key[0])) {
					// In edit mode a non-club competition keeps its club row fixed.
					if(!TextUtils.isEmpty(competition_id) && isPerson){
						ToastUtils.show("非俱乐部赛事不可更改！");
					}else{
						gotoSelectClubs(item);
					}
				} else if (item.getString("key").equals(key[1])) {
					gotoSelectAddress();
				} else if (item.getString("key").equals(key[2])) {
					mCheckedTimeView.setVisibility(true);
				} else if (item.getString("key").equals(key[3])) {
					// Only managers or administrators on a club competition may choose another
					// judge; everyone else keeps the current user that initBaseData placed there.
					if ((!Constants.isManager && !Constants.isAdminstrator) || isPerson) {
						ToastUtils.show("个人创建裁判只能选择自己！");
						return ;
					}else{
						gotoSelectMembers();
					}
				} else if (item.getString("key").equals(key[4])) {//对阵类型
					mCompetitionBottomXm.setVisibility(true);
				} else if (item.getString("key").equals(key[5])) {//允许押注
					// The checkbox is flipped first because addOrRemoveXiaZhuInfo reads the new
					// state from this row to decide whether to add or remove the stake rows.
					item.put("checked", !item.getBoolean("checked", false));
					adapter.notifyDataSetChanged();
					addOrRemoveXiaZhuInfo();
				} else if (item.getString("key").equals(key[6])) { // 比赛说明
					gotoEditDes(item);
				} else if (item.getString("key").equals(key[11])) { // 下注说明
					gotoEditDes(item);
				}
			}
		});

		initBaseData();
		initBottomView((ViewGroup) getWindow().getDecorView());
		loadData();
	}
	
	/**
	 * Returns false and sets that side's warning flag when the player's coin balance (fyubi for
	 * the first side, syubi for the second) is below lot_limit; otherwise returns true and clears
	 * the flag. A side with no user id passes. Example: fyubi 30 against a limit of 50 sets
	 * showleft to 1 and returns false. The key's first letter picks the side, so only keys
	 * starting with f or s are checked and any other key passes.
	 */
	private boolean countUserYubi(BasicBSONObject pk,String key, int lot_limit) {
		if(!pk.containsField(key) || TextUtils.isEmpty(pk.getString(key))){
			return true;
		}
		if(key.startsWith("f")){
			int syubi = pk.getInt("fyubi",0);
			if(syubi>=lot_limit){
				pk.removeField("showleft");
				return true;
			}else{
				pk.put("showleft", 1);//有错误
				return false;
			}
		}else if(key.startsWith("s")){
			int syubi = pk.getInt("syubi",0);
			if(syubi>=lot_limit){
				pk.removeField("showright");
				return true;
			}else{
				pk.put("showright", 1);//有错误
				return false;
			}
		}else{
			return true;
		}
	}

	/**
	 * Builds the fixed rows and installs them through reFreshData. The club row is added only for
	 * managers or administrators, so the index of every later row depends on the user's role.
	 */
	private void initBaseData() {
		BasicBSONList tempList = new BasicBSONList();
		rowItemFive = new BasicBSONObject();
		rowItemFive.put("viewType", 0);
		BasicBSONObject itemview5 = new BasicBSONObject();
		itemview5.put("viewType", 5);
		BasicBSONObject itemClubs = birthBaseItem("俱乐部", key[0], 1, 1);
		BasicBSONObject itemAddress = birthBaseItem("活动地点", key[1], 1, 1);
		BasicBSONObject itemStartTime = birthBaseItem("开始时间", key[2], 1, 1);
		BasicBSONObject itemJudgeMan = birthBaseItem("设置裁判", key[3], 1, 1);
		// The judge defaults to the logged-in user, so this required row is filled even when the
		// user may not change it.
		itemJudgeMan.put("value", Constants.userInfo.getString("user_id"));
		itemJudgeMan.put("desc", Constants.userInfo.getString("name"));
		
		BasicBSONObject itemCompetitionX = birthBaseItem("对阵类型", key[4], 1, 1);
		BasicBSONObject itemLot = birthBaseItem("允许押注", key[5], 3, 0);
		BasicBSONObject desBasicBSONObject = birthBaseItem("比赛说明", key[6], 1, 0);

		tempList.add(rowItemFive);
		if(Constants.isManager || Constants.isAdminstrator){
			tempList.add(itemClubs);
		}
		tempList.add(itemAddress);
		tempList.add(itemStartTime);
		// The same separator object is added four times, so a change made to one of these entries
		// would show in all four.
		tempList.add(itemview5);
		tempList.add(itemJudgeMan);
		tempList.add(itemview5);
		tempList.add(itemCompetitionX);
		tempList.add(itemview5);
		tempList.add(itemLot);
		tempList.add(itemview5);
		tempList.add(desBasicBSONObject);
		reFreshData(tempList);
	}

	/**
	 * 获取固定item指定key所在列的索引
	 */
	private int getKeyPositition(String requriedKey) {
		// Returns the index of the first row whose key equals requriedKey, or -1 when no row has
		// it.
		int size = dataList.size();
		int rst = -1;
		for (int i = 0; i < size; i++) {
			BasicBSONObject item = (BasicBSONObject) dataList.get(i);
			if (item.containsField("key") && item.getString("key").equals(requriedKey)) {
				rst = i;
				break;
			}
		}
		return rst;
	}

	/**
	 * Creates the time picker and the singles/doubles popup over the window's decor view; both
	 * stay hidden until a row click shows them.
	 */
	public void initBottomView(ViewGroup root_view) {
		mCheckedTimeView = new CheckedTimeView(this, root_view);
		mCheckedTimeView.setVisibility(false);
		
		mCheckedTimeView.setCheckedTimeViewListener(new CheckedTimeView.CheckedTimeViewListener() {

			@Override
			public void checkedTime() {
				mCheckedTimeView.setVisibility(false);
				try {
					// Stores the start time in seconds as value and the picker's text as desc; for
					// example 90000 ms becomes "90". If this throws, the row keeps its old value.
					reFreshSingleItem(mCheckedTimeView.getLongTime()/1000+"", mCheckedTimeView.getTimeStr());// 映射表数据
				} catch (Exception e) {
				}
			}
		});

		mCompetitionBottomXm = new CompetitionBottomXm(this, root_view);
		ArrayList<BottomPopWindowBean> data_list = new ArrayList<BottomPopWindowBean>();
		// Builds the two choices with ids 0 and 1, labelled from competition_.
		for (int i = 0; i < 2; i++) {
			String content = "";
			if (i == 0) {
				content = competition_[0];// 单打
			} else if (i==1) {
				content = competition_[1];// 双打
			}
			BottomPopWindowBean item = new BottomPopWindowBean(content, false, i);
			data_list.add(item);
		}
		mCompetitionBottomXm.setHeight(Constants.dip2px(this, 180));
		mCompetitionBottomXm.setDataSource(this, data_list);
		mCompetitionBottomXm.setExpText("对阵类型");
		mCompetitionBottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {
			@Override
			public void setOnItemClickListener(BottomPopWindowBean p) {
				mCompetitionBottomXm.setVisibility(false);
				competitionx = p.getItem_name();
				// The label is stored as both value and desc of the match type row, and then the
				// match-up rows below it are adjusted to fit.
				reFreshSingleItem(p.getItem_name(), p.getItem_name());// 映射表数据
				addOrRemoveMembers();
			}
		});

	}
	
	/***
	 * 加减名称和数量 (押注)
	 */
	private void addOrRemoveXiaZhuInfo() {
		// Called right after the betting row at selectPosition was toggled. When it is checked and
		// the next row is not a stake-type row (view type 7), five rows are inserted after it:
		// stake type (starting at 0), stake name, stake count, per-person limit and a prefilled
		// stake description. When it is unchecked and stake rows follow, they are removed.
		BasicBSONObject item = (BasicBSONObject) adapter.getItem(selectPosition);
		boolean checked = item.getBoolean("checked", false);
		if(checked){
			int viewType = adapter.getItemViewType(selectPosition + 1);
			// The view type 7 check keeps the block from being inserted twice.
			if(viewType!=7){
				BasicBSONObject itemXzType = birthBaseItem("下注类型",key[12],7,1);
				
				itemXzType.put("value", 0);
				
				BasicBSONObject itemXzName = birthBaseItem("下注名称",key[7],2,1);
				BasicBSONObject itemXzNum = birthBaseItem("下注数量",key[8],2,1);
				itemXzNum.put("inputtype", 1);
				BasicBSONObject item_coin_limit =  birthBaseItem("单人下注限额",key[9],2,1);
				item_coin_limit.put("inputtype", 1);
				item_coin_limit.put("key", key[9]);
				
				BasicBSONObject itemLotDes = birthBaseItem("下注说明",key[11],1,0);
				itemLotDes.put("desc", lot_desc);
				itemLotDes.put("value", lot_desc);
				itemLotDes.put("key", key[11]);
				
				// Inserted at consecutive offsets from the checkbox, so the block keeps the order
				// listed above.
				dataList.add(selectPosition + 1,itemXzType);
				dataList.add(selectPosition + 2,itemXzName);
				dataList.add(selectPosition + 3,itemXzNum);
				dataList.add(selectPosition + 4,item_coin_limit);
				dataList.add(selectPosition + 5,itemLotDes);
				adapter.notifyDataSetChanged();
			}
		}else{
			int viewType = adapter.getItemViewType(selectPosition + 1);
			if(viewType==7){
				// Reads the lot_type field of the row two below; a nonzero value means four rows
				// are removed instead of five.
				BasicBSONObject nextItem = (BasicBSONObject) adapter.getItem(selectPosition + 2);
				int type = nextItem.getInt(key[12],0);
				int len=5;
				if(type!=0){
					len=4;
				}
				// Every removal uses the same index because the remaining rows shift up after each
				// removal.
				for (int i = 0; i < len; i++) {
					dataList.remove(selectPosition + 1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	

	/**
	 * Keeps the rows after the match type row (selectPosition) in the shape the chosen type needs:
	 * a view type 6 header at +1, one match-up row (view type 4) at +2 for singles, and a second
	 * one at +3 for doubles. Existing rows are reused where possible, so players already picked
	 * stay in place.
	 */
	private void addOrRemoveMembers() {
		if (TextUtils.isEmpty(competitionx)) {
			return;
		}
		int viewType1 = adapter.getItemViewType(selectPosition + 2);
		int viewType2 = adapter.getItemViewType(selectPosition + 3);
		// When match-up rows already exist, only the second one is added or removed; switching
		// from doubles to singles drops the row at +3 along with its players.
		if (viewType1 == 4) {// 有矩阵
			if (viewType2 == 4) {// 已是双打
				if (!competitionx.equals(competition_[1])) {// 单打
					dataList.remove(selectPosition + 3);
				}
			} else {// 现在是单打
				if (competitionx.equals(competition_[1])) {// 变双打
					BasicBSONObject vsBottomTipItemTemp = new BasicBSONObject();
					vsBottomTipItemTemp.put("viewType", 4);
					dataList.add(selectPosition + 3, vsBottomTipItemTemp);
				}
			}
		} else {// 没有矩阵
			// With no match-up rows yet, the header and one or two empty rows are inserted.
			if (competitionx.equals(competition_[0])) {// 单打
				BasicBSONObject vsTopTipItemTemp = new BasicBSONObject();
				vsTopTipItemTemp.put("viewType", 6);
				dataList.add(selectPosition + 1, vsTopTipItemTemp);
				BasicBSONObject vsBottomTipItemTemp = new BasicBSONObject();
				vsBottomTipItemTemp.put("viewType", 4);
				dataList.add(selectPosition + 2, vsBottomTipItemTemp);
			} else if (competitionx.equals(competition_[1])) {// 双打
				BasicBSONObject vsTopTipItemTemp = new BasicBSONObject();
				vsTopTipItemTemp.put("viewType", 6);
				dataList.add(selectPosition + 1, vsTopTipItemTemp);
				BasicBSONObject vsBottomTipItemTemp = new BasicBSONObject();
				vsBottomTipItemTemp.put("viewType", 4);
				dataList.add(selectPosition + 2, vsBottomTipItemTemp);
				BasicBSONObject vsBottomTipItemTemp2 = new BasicBSONObject();
				vsBottomTipItemTemp2.put("viewType", 4);
				dataList.add(selectPosition + 3, vsBottomTipItemTemp2);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a form row; require goes into mark, and mark 1 makes checkDataVertify reject an empty
	 * value.
	 */
	private BasicBSONObject birthBaseItem(String name, String key, int itempType, int require) {
		BasicBSONObject itemBasicBSONObject = new BasicBSONObject();
		itemBasicBSONObject.put("name", name);
		itemBasicBSONObject.put("key", key);
		itemBasicBSONObject.put("viewType", itempType);
		itemBasicBSONObject.put("mark", require);
		return itemBasicBSONObject;
	}

	/**
	 * Replaces every row on the UI thread, where the adapter is notified in the same step.
	 */
	private void reFreshData(final BasicBSONList xlist) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(xlist);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, leaves the form unchanged.
		// Each request code matches one of the goto methods below.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			// Address, club and description results all go into the row at selectPosition, the row
			// that launched the picker; this is how both description rows can share code 150.
			if (requestCode == 156) {// 地址
				String address = data.getStringExtra("name");
				String address_id = data.getStringExtra("id");
				reFreshSingleItem(address_id, address);
			} else if (requestCode == 174) {// 选择俱乐部
				if(data!=null){
					club_id = data.getStringExtra("club_id");
					club_name = data.getStringExtra("club_name");
					// A club id longer than five characters is taken as a real club and makes the
					// competition a club one.
					if(!TextUtils.isEmpty(club_id) && club_id.length()>5){
						isPerson = false;
					}
					reFreshSingleItem(club_id, club_name);
				}
			} else if (requestCode == 150) {// 比赛说明
				if (data == null) {
					return;
				}
				String content = data.getStringExtra("content");
				reFreshSingleItem(content, content);// 映射表数据
			} else if (requestCode == 132) {// 选择成员返回
				if(data!=null){
					byte[] objR = data.getByteArrayExtra("user");
					// The picked member arrives BSON-encoded in the "user" byte array.
					BasicBSONObject user = (BasicBSONObject) BSON.decode(objR);
					
					// Index 0 holds the top row, so a match-up row index is above 0 and a value
					// above 0 means a player slot; otherwise the member goes to the selected row
					// as judge. Picking a player also records their coin balance and clears that
					// side's warning flag.
					if(itemPos_>0){
						BasicBSONObject item = (BasicBSONObject) adapter.getItem(itemPos_);
						if(leftOrRightPos==0){
							item.put("firstName", user.getString("user_name"));
							item.put("firstHead", user.getString("avatar"));
							item.put("firstsex", user.getInt("sex",1));
							item.put("fyubi", user.getInt("yubi",0));
							item.put("first_user_id", user.getString("user_id"));
							item.removeField("showleft");
						}else{
							item.put("secondName", user.getString("user_name"));
							item.put("secondHead", user.getString("avatar"));
							item.put("secondsex", user.getInt("sex",1));
							item.put("syubi", user.getInt("yubi",0));
							item.put("second_user_id", user.getString("user_id"));
							item.removeField("showright");
						}
						adapter.notifyDataSetChanged();
					}else{
						reFreshSingleItem(user.getString("user_id"), user.getString("user_name"));// 映射表数据
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * value is what putValueToResult usually sends and desc is kept for display; for the address
	 * row desc is also sent as the address name.
	 */
	private void reFreshSingleItem(String value, String desc) {
		BasicBSONObject item = (BasicBSONObject) adapter.getItem(selectPosition);
		item.put("value", value);
		item.put("desc", desc);
		adapter.notifyDataSetChanged();
	}

	private void gotoSelectAddress() {
		Intent intent = new Intent();
		intent.setClass(this, CompetitionSelectAddressActivity.class);
		// 156 is the request code that onActivityResult treats as an address result.
		startActivityForResult(intent, 156);
	}

	private void gotoEditDes(BasicBSONObject item) {
		Intent intent = new Intent();
		intent.setClass(this, CompetitionEditExpActivity.class);
		intent.putExtra("content", item.getString("value"));
		intent.putExtra("title", item.getString("name"));
		startActivityForResult(intent, 150);
	}

	private void gotoSelectClubs(BasicBSONObject item) {
		Intent intent = new Intent();
		intent.setClass(this, ChooseClubListActivity.class);
		intent.putExtra("club_id", item.getString("value"));
		intent.putExtra("name", "PK赛");
		intent.putExtra("viewType", 1);
		startActivityForResult(intent, 174);
	}

	/**
	 * 选择成员
	 * (俱乐部赛事从俱乐部成员中选择，否则从好友中选择)
	 */
	private void gotoSelectMembers() {
		// Clears itemPos_ so that a pick not started from a match-up row is applied to the judge
		// row; memberSelected sets it again after this call.
		itemPos_=-1;
		// "1" is the club id loadData assigns to non-club competitions, so it is treated like
		// having no club.
		if (!TextUtils.isEmpty(club_id) && !"1".equals(club_id)) {
			Intent smsIntent = new Intent();
			smsIntent.putExtra("club_id",club_id);
			smsIntent.putExtra("club_name",club_name);
			smsIntent.putExtra("viewType", 7);
			smsIntent.putExtra("pos", 0);
			smsIntent.setClass(this, CompetitionChooseMemberActivity.class);
			this.startActivityForResult(smsIntent, 132);
		}else{
			// A manager or administrator on a club competition must choose the club first;
			// everyone else picks from friends.
			if((Constants.isManager || Constants.isAdminstrator) && !isPerson){
				ToastUtil.show(this, "请先选择俱乐部！");
			}else{
				Intent smsIntent = new Intent();
				smsIntent.putExtra("viewType", 7);
				smsIntent.putExtra("pos", 0);
				smsIntent.setClass(this, CompetitionFriendChooseMemberActivity.class);
				this.startActivityForResult(smsIntent, 132);
			}
		}
	}
	
	
	/**
	 * Validation has to run first because checkDataVertify also sets lot_limit, which
	 * putValueToResult uses when rewriting the stake description.
	 */
	private void commitData() {
		if (checkDataVertify()) {
			showProgressBar();
			ThreadUtils.newThreadExe(new Runnable() {
				@Override
				public void run() {
					// The request is built and sent on the worker thread. A result with ok above 0
					// returns RESULT_OK to the caller, and a null result only hides the progress
					// bar.
					BasicBSONObject result =DataBaseHelper.createPKCompetition(
							isPerson,putValueToResult());
					hiddenProgressBar();
					if (result != null) {
						if(result.getInt("ok")>0){
							ToastUtil.show(CompetitionCreatePKAcivity.this, "保存成功！");
							backActivity();
						}else{
							ToastUtil.show(CompetitionCreatePKAcivity.this, result.getString("error"));
						}
					}
				}
			});
		}
	}
	
	/**
	 * Setting the result and finishing are posted to the UI thread because commitData calls this
	 * from its worker thread.
	 */
	private void backActivity(){
		runUIThread(new Runnable() {
			@Override
			public void run() {
				CompetitionCreatePKAcivity.this.setResult(RESULT_OK);
				CompetitionCreatePKAcivity.this.finish();
			}
		});
	}
	
	
	/**
	 * Deletes the competition being edited on a worker thread and closes the screen on success
	 * without setting a result.
	 */
	private void deleteCompetitionData(){
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject ok_obj = DataBaseHelper.deletePKCompetition(competition_id);
				hiddenProgressBar();
				if (ok_obj.getInt("ok") > 0) {
					ToastUtil.show(CompetitionCreatePKAcivity.this, "删除成功！");
					CompetitionCreatePKAcivity.this.finish();
				} else {
					ToastUtil.show(CompetitionCreatePKAcivity.this, ok_obj.getString("error"));
				}
			}
		});
	}

	/**
	 * 检查必填项目
	 */
	private boolean checkDataVertify() {
		// Walks the rows in order and stops with a toast at the first problem: a required row with
		// an empty value, a match-up row missing a player, or, in claim mode, a player short of
		// coins. Along the way it also stores the per-person limit in lot_limit.
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			BasicBSONObject item = (BasicBSONObject) dataList.get(i);
			int viewType = adapter.getItemViewType(i);
			// Top and separator rows carry no data. View type 6 headers have no mark or key, so
			// they pass the checks below.
			if (viewType == 0 || viewType == 5) {
				continue;
			}
			
			if (item.getInt("mark", 0) == 1 && TextUtils.isEmpty(item.getString("value"))) {
				ToastUtil.show(this, item.getString("name") + "不能为空！");
				return false;
			}
			// The per-person limit row's text is parsed into lot_limit here for later use by
			// putValueToResult.
			if (item.getString("key")!=null && item.getString("key").equals(key[9])) {
				lot_limit = Constants.getRealInt(item.getString("value"));
			}
			
			if(viewType==4){//筹码成员对阵
				// A match-up row fails when either side is empty; both players must be chosen.
				if (TextUtils.isEmpty(item.getString("first_user_id")) || TextUtils.isEmpty(item.getString("second_user_id"))) {
					ToastUtil.show(this, "请设置所有参赛人员！");
					return false;
				}else{
					//检查认领性 
					int pos = getLotType();
					// In claim mode each player's coins are compared with the stake count, which
					// is halved when the row is one of a doubles pair. Example: 100 stakes in
					// doubles means each player needs 50.
					if(pos==1){
						int xiazhu_max = getLotMax();
						BasicBSONObject item1 = (BasicBSONObject) adapter.getItem(i);
						BasicBSONObject item2 = (BasicBSONObject) adapter.getItem(i+1);
						boolean hasTwoPerson=false;
						if(item2.getInt("viewType")==4){
							hasTwoPerson=true;
							xiazhu_max = xiazhu_max/2;
						}else if(((BasicBSONObject) adapter.getItem(i-1)).getInt("viewType")==4){
							xiazhu_max = xiazhu_max/2;
						}
						boolean tag1 = countUserYubi(item1,"first_user_id",xiazhu_max);
						boolean tag2 = countUserYubi(item1,"second_user_id",xiazhu_max);
						boolean tag3 = true;
						boolean tag4 = true;
						if(hasTwoPerson){
							tag3 = countUserYubi(item2,"first_user_id",xiazhu_max);
							tag4 = countUserYubi(item2,"second_user_id",xiazhu_max);
						}
						adapter.notifyDataSetChanged();
						if(!tag1 || !tag2 || !tag3 || !tag4){
							ToastUtil.show(this, "有人羽币不足，无法创建比赛！");
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Flattens the rows into the request: each data row adds its value under its key, the betting
	 * checkbox becomes 1 or 0, and the stake type stays an int. Match-up rows add the first
	 * player's id to vs1 and the second's to vs2, so in doubles vs1 gets both first-side players
	 * and vs2 both second-side players.
	 */
	private BasicBSONObject putValueToResult() {
		BasicBSONObject rstItem = new BasicBSONObject();
		int size = dataList.size();
		BasicBSONList vs1=new BasicBSONList();
		BasicBSONList vs2=new BasicBSONList();
		rstItem.put("vs1", vs1);
		rstItem.put("vs2", vs2);
		for (int i = 0; i < size; i++) {
			BasicBSONObject item = (BasicBSONObject) dataList.get(i);
			int viewType = adapter.getItemViewType(i);
			if (viewType == 0 || viewType == 5 || viewType ==6) { // 忽略分隔项
				continue;
			}
			if (viewType == 3) {
				rstItem.put(item.getString("key"), item.getBoolean("checked") ? 1 : 0);
			}else if(viewType==4){
				vs1.add(item.getString("first_user_id"));
				vs2.add(item.getString("second_user_id"));
			}else if(viewType==7){
				// Defaults to 1 when the stake type row has no value.
				int lot_type=item.getInt("value",1);
				rstItem.put(item.getString("key"), lot_type);
			}else {
				// The address row also contributes its display name under play_address.
				if(item.getString("key").equals(key[1])){
					rstItem.put(key[10], item.getString("desc"));
				}
				if (item.getString("key").equals(key[11])) {
					String value = item.getString("value");
					// The description's "压N注" phrase is rewritten to show the per-person limit, as
					// coins in claim mode and as stakes otherwise. Example: with lot_limit 20 the
					// default "压0注" becomes "压20羽币" in claim mode and "压20注" otherwise. In claim
					// mode the second replacement also updates text that was already saved with
					// coins.
					if(getLotType()==1){
						value = value.replaceAll("压[0-9]+注", "压" + lot_limit+"羽币");
						value = value.replaceAll("压[0-9]+羽币", "压" + lot_limit+"羽币");
					}else{
						value = value.replaceAll("压[0-9]+注", "压" + lot_limit+"注");
					}
					rstItem.put(item.getString("key"), value);
				}else{
					rstItem.put(item.getString("key"), item.getString("value"));
				}
			}
		}
		// competition_id is included only in edit mode.
		if(!TextUtils.isEmpty(competition_id)){
			rstItem.put("competition_id", competition_id);
		}
		return rstItem;
	}

	@Override
	public void loadData() {
		// Only edit mode loads anything. The fetch and row filling run on a worker thread, and the
		// inserted rows are queued to the UI thread.
		if(!TextUtils.isEmpty(competition_id)){
			showProgressBar();
			ThreadUtils.newThreadExe(new Runnable() {
				@Override
				public void run() {
					BasicBSONObject rst = DataBaseHelper.getCompetitionDetails(competition_id);
					// On failure the form keeps its defaults and only the progress bar is hidden.
					if (rst.getInt("ok") > 0) {
						final BasicBSONObject competition_info = (BasicBSONObject) rst.get("competition_info");
						if(competition_info.containsField("user_person_game")){
							isPerson = competition_info.getInt("user_person_game")==1;
						}
						int i, size = dataList.size();
						// The stake count is used below to add the stake back onto each player's
						// shown balance.
						int xiazhu_num = Constants.getRealInt(competition_info.getString(key[8]));
						for (i = 0; i < size; i++) {
							BasicBSONObject item = (BasicBSONObject) dataList.get(i);
							int viewType = adapter.getItemViewType(i);
							if (viewType == 0 || viewType == 5 || viewType == 6) {
								continue;
							}
							// A non-club competition gets the "1" marker as club id and a fixed
							// label; a club competition takes its id and the locally stored club
							// name.
							if (item.getString("key").equals(key[0])) {
								if(isPerson){
									club_id="1";
									item.put("value", "1");
									item.put("desc", "非俱乐部PK赛");
								}else{
									club_id = competition_info.getString(item.getString("key"));
									item.put("value", competition_info.getString(item.getString("key")));
									item.put("desc", Constants.getLocalClubName(competition_info.getString(item.getString("key"))));
								}
							} else if(item.getString("key").equals(key[1]))	{
								item.put("value", competition_info.getString(key[1]));
								item.put("desc", competition_info.getString("play_address"));
							} else if(item.getString("key").equals(key[3])){
								BasicBSONObject judgeObj = (BasicBSONObject)competition_info.get("judge_detail");
								item.put("value", judgeObj.getString("user_id"));
								item.put("desc", judgeObj.getString("name"));
							} else if(item.getString("key").equals(key[2])){
								item.put("value", competition_info.getString(key[2]));
								// The start time is stored in seconds, so it is multiplied by 1000
								// before it is formatted as yyyy-MM-dd HH:mm.
								item.put("desc", format2.format(new Date(competition_info.getLong(key[2])*1000)));
							}else if (item.getString("key").equals(key[5])) {
								item.put("checked", competition_info.getInt(key[5],0)==1);
							}else{
								// The remaining keyed rows, such as match type and description,
								// take value and desc from the field with the same name.
								item.put("value", competition_info.getString(item.getString("key")));
								item.put("desc", competition_info.getString(item.getString("key")));
							}
						}
						//PK赛用户
						BasicBSONList vs1_detail = (BasicBSONList) competition_info.get("vs1_detail");
						BasicBSONList vs2_detail = (BasicBSONList) competition_info.get("vs2_detail");
						
						int lotPos = getKeyPositition(key[4]);
						int vsCount =vs1_detail.size();
						// With two match-up pairs the stake is split between them, and with stake
						// type 0 nothing is added back. Example: 100 stakes, two pairs and type 1
						// give 50 per player; with one pair the full count is added whatever the
						// type.
						if(vsCount == 2){
							xiazhu_num = xiazhu_num/2;
							if(competition_info.getInt(key[12],0)==0){
								xiazhu_num=0;
							}
						}
						BasicBSONList pkPosList = new BasicBSONList();
						for (int j = 0; j < vsCount; j++) {
							BasicBSONObject currentInfo1 = (BasicBSONObject) vs1_detail.get(j);
							BasicBSONObject currentInfo2 = (BasicBSONObject) vs2_detail.get(j);
							BasicBSONObject tempObj = new BasicBSONObject();
							tempObj.put("firstName", currentInfo1.getString("name"));
							tempObj.put("firstHead", currentInfo1.getString("avatar"));
							tempObj.put("firstsex", currentInfo1.getString("sex"));
							// The stake is added back so that a balance check in edit mode counts
							// coins already staked on this competition.
							tempObj.put("fyubi", currentInfo1.getInt("yubi",0)+xiazhu_num);//羽币加上压币
							tempObj.put("first_user_id", currentInfo1.getString("user_id"));
							
							tempObj.put("secondName", currentInfo2.getString("name"));
							tempObj.put("secondHead", currentInfo2.getString("avatar"));
							tempObj.put("secondsex", currentInfo2.getString("sex"));
							tempObj.put("syubi", currentInfo2.getInt("yubi",0)+xiazhu_num);//羽币加上压币
							tempObj.put("second_user_id", currentInfo2.getString("user_id"));
							tempObj.put("viewType", 4);
							pkPosList.add(tempObj);
						}
						// The view type 6 header goes first, matching the layout
						// addOrRemoveMembers expects below the match type row.
						if(vsCount>0){
							BasicBSONObject vsTopTipItemTemp = new BasicBSONObject();
							vsTopTipItemTemp.put("viewType", 6);
							pkPosList.add(0,vsTopTipItemTemp);
						}
						// Inserted directly after the match type row.
						putListToDataList(pkPosList,lotPos+1);
						
						runUIThread(new Runnable() {
							@Override
							public void run() {
								//下注数据填充
								BasicBSONList xzPosList = new BasicBSONList();
								// Looked up inside this runnable rather than on the worker thread,
								// because the match-up rows queued just above move the betting row
								// down.
								int xz_pos = getKeyPositition(key[5]);
								int lot = competition_info.getInt(key[5]);
								if(lot==1){
									BasicBSONObject xzType = birthBaseItem("下注类型",key[12],7,1);
									BasicBSONObject xzName = null;
									// Stake type 0 has a name row; other types get a view type 8
									// placeholder in that slot, the same layout that
									// lotTypeChelected keeps.
									if(competition_info.getInt(key[12],1)==0){
										 xzName = birthBaseItem("下注名称",key[7],2,1);
										 xzName.put("desc", competition_info.getString(key[7]));
										 xzName.put("value",competition_info.getString(key[7]));
									}else{
										xzName = birthBaseItem("","",8,0);// 没数据占位
									}
									
									xzType.put("value", competition_info.getInt(key[12],0));
									BasicBSONObject xzNum = birthBaseItem("下注数量", key[8], 2, 1);
									xzNum.put("desc", competition_info.getString(key[8]));
									xzNum.put("value", competition_info.getString(key[8]));
									xzNum.put("inputtype", 1);
									
									BasicBSONObject xzLimit = birthBaseItem("单人下注限额", key[9], 2, 1);
									xzLimit.put("desc", competition_info.getString(key[9]));
									xzLimit.put("value", competition_info.getString(key[9]));
									xzLimit.put("inputtype", 1);
									
									BasicBSONObject tishi = birthBaseItem("下注说明", key[11], 1, 0);
									tishi.put("desc", competition_info.getString(key[11]));
									tishi.put("value", competition_info.getString(key[11]));
									
									xzPosList.add(xzType);
									xzPosList.add(xzName);
									xzPosList.add(xzNum);
									xzPosList.add(xzLimit);
									xzPosList.add(tishi);
								}
								// An empty list inserts nothing, so a competition without betting
								// keeps only the checkbox.
								putListToDataList(xzPosList,xz_pos+1);
							}
						});
						
						hiddenProgressBar();
					} else {
						hiddenProgressBar();
					}
				}
			});
		}
	}
	
	/**
	 * The per-person limit parsed during validation; putValueToResult reads it when rewriting the
	 * stake description.
	 */
	int lot_limit=0;
	private void putListToDataList(final BasicBSONList tempList, final int position) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// Inserts at position only when there is something to add, but notifies the
				// adapter every time.
				if (tempList.size() > 0) {
					dataList.addAll(position, tempList);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	
	/**
	 * 判断是否为认领赛事
	 * @return 下注类型，未设置时为-1
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int getLotType(){
		// Returns the stake-type row's value, defaulting to 0, or -1 when the betting rows are
		// absent; 1 is the claim mode checked elsewhere. If several rows match, the last one wins.
		int rst=-1;
		for (BasicBSONObject item : (Iterable<BasicBSONObject>) (Iterable) dataList) {
			if (item.containsField("key") && item.getString("key").equals(key[12])) {
				rst = item.getInt("value",0);
			}
		}
		return rst;
	}
	
	/**
	 * 获取压注数量
	 * @return 压注数量，未设置时为-1
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int getLotMax(){
		// Parses the stake count row's text, or returns -1 when that row is absent.
		int rst=-1;
		for (BasicBSONObject item : (Iterable<BasicBSONObject>) (Iterable) dataList) {
			if (item.containsField("key") && item.getString("key").equals(key[8])) {
				rst = Constants.getRealInt(item.getString("value"));
			}
		}
		return rst;
	}
	
	private int getPersonListPos(){
		// Index of the first match-up row (view type 4), or -1 when no match type has been chosen
		// yet.
		int rst=-1;//从第一项开始查找
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			BasicBSONObject item = (BasicBSONObject) dataList.get(i);
			if(item.getInt("viewType")==4){
				rst = i;
				break;
			}
		}
		return rst;
	}
}
