/*
 * Shows a competition's match schedule grouped by court number, with one tab for matches not yet
 * played and one for finished matches. The schedule for each tab is fetched on a background thread
 * through DataBaseHelper and cached as a BSON map in plan_info or plan_over_info. refreshSelect
 * turns that map's keys into a row of court chips, and tapping a chip runs dealData, which fills
 * the list adapter with that court's matches. Tapping a match in the unplayed tab opens a bottom
 * menu whose four actions launch other screens with data taken from the tapped row. onResume
 * reloads the checked tab and clears the other tab's cache, so switching tabs fetches it again.
 */
package com.renritor.yuzu.activity.competition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionReFereeAcivity;
import com.renritor.yuzu.adapter.competition.CompetitionPlanAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition.CompetitionPlanBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

@SuppressLint("NewApi")
public class CompetitionPlanActivity extends BaseActivity {

	RelativeLayout title_bar;

	TextView no_space_hint,no_space_list_hint;

	RadioGroup radioGroup;
	RadioButton rb1, rb2;
	
	LinearLayout batch_set_judgment;

	/**
	 * Both ids come from the launching Intent's extras and are forwarded to every screen this
	 * activity opens.
	 */
	String club_id, competition_id;

	/**
	 * plan_info and plan_over_info map court numbers, as string keys, to BasicBSONLists of
	 * matches; judge_info maps court numbers to objects whose "name" is shown on the batch referee
	 * row.
	 */
	BasicBSONObject plan_over_info, plan_info,judge_info;

	ImageView add_item;
	LinearLayout item_content;
	/**
	 * These three values are copied from the last tapped row; judge_page starts as "" so the
	 * score-entry action does nothing until a row has been tapped.
	 */
	String schedule_id,set_judge,judge_page="";
	IphoneBottomlist iphone_list;

	HorizontalScrollView selector;

	ListView listView;
	CompetitionPlanAdapter adapter;
	/**
	 * Backs the adapter and is swapped wholesale by dealData; it is emptied when a court has no
	 * matches or a load fails.
	 */
	ArrayList<CompetitionPlanBean> list = new ArrayList<>();
	
	YZMDialog dialog;

	/**
	 * The layout and both ids are set before super.onCreate runs, and initView follows it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zyl_competiton_plan);
		competition_id = getIntent().getStringExtra("competition_id");
		club_id = getIntent().getStringExtra("club_id");
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		title_bar.setBackgroundColor(Color.parseColor("#FF8D30"));

		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CompetitionPlanActivity.this.finish();
			}
		});
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnRigh.setText("搜索");
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		
		selector = (HorizontalScrollView) findViewById(R.id.image_selector);

		radioGroup = (RadioGroup) findViewById(R.id.rg);
		rb1 = (RadioButton) findViewById(R.id.lift_rb);
		rb2 = (RadioButton) findViewById(R.id.right_rb);

		rb1.setText("未进行");
		rb2.setText("已结束");

		// On each tab change, place_num is reset to -1 so refreshSelect picks the first court; the
		// cached map is reused when present, otherwise it is fetched.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				no_space_list_hint.setVisibility(View.GONE);
				no_space_hint.setVisibility(View.GONE);
				if (rb1.getId() == arg1) {
					rb1.getPaint().setFakeBoldText(true);
					rb2.getPaint().setFakeBoldText(false);
					place_num=-1;
					adapter.setIslive(true);
					adapter.notifyDataSetChanged();
					if(plan_info!=null){
						refreshSelect(plan_info);
					}else{
						loadlivingData();
					}
					
				} else if (rb2.getId() == arg1) {
					rb1.getPaint().setFakeBoldText(false);
					rb2.getPaint().setFakeBoldText(true);
					place_num=-1;
					adapter.setIslive(false);
					adapter.notifyDataSetChanged();
					if(plan_over_info!=null){
						refreshSelect(plan_over_info);
					}else{
						loadoverData();
					}
				}
			}
		});
		no_space_hint = (TextView) findViewById(R.id.no_space_hint);
		no_space_list_hint= (TextView) findViewById(R.id.no_space_list_hint);
		add_item = (ImageView) findViewById(R.id.add_image);
		item_content = (LinearLayout) findViewById(R.id.photo_content);

		RelativeLayout add_image_content = (RelativeLayout) findViewById(R.id.add_image_content);
		add_image_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Joins the court numbers in selectList with commas, e.g. [1, 3, 5] gives "1,3,5";
				// selectList is filled from map keys, so indexOf finds each entry's own position
				// and only the first has no leading comma.
				Intent it=new Intent(CompetitionPlanActivity.this,CompetitionPlaceDealAcivity.class);
				String xm="";
				for(int i:selectList){
					if(selectList.indexOf(i)==0){
						xm=""+i;
					}else{
						xm+=","+i;
					}
				}
				
				it.putExtra("competition_id", competition_id);
				it.putExtra("competition_xm", xm);
				startActivityForResult(it, 144);
			}
		});
		add_image_content.setSelected(false);

		iphone_list = new IphoneBottomlist(this, (FrameLayout) this
				.getWindow().getDecorView());

		ArrayList<BottomPopWindowBean> list = new ArrayList<BottomPopWindowBean>();
		
		BottomPopWindowBean b1 = new BottomPopWindowBean("调整顺序", 1);
		BottomPopWindowBean b2 = new BottomPopWindowBean("变更场地", 2);
		BottomPopWindowBean b3 = new BottomPopWindowBean("设置裁判", 3);
		BottomPopWindowBean b4 = new BottomPopWindowBean("录入比分", 4);

		list.add(b1);
		list.add(b2);
		list.add(b3);
		list.add(b4);

		iphone_list.setDataSource(this, list);

		iphone_list
				.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {

					@Override
					public void setOnItemClickListener(
							BottomPopWindowBean wpbean) {
						// Every menu action needs the unplayed schedule; it is encoded to BSON
						// bytes and passed as the "bs" extra.
						if(plan_info==null){
							return;
						}
						byte[] bs=BSON.encode(plan_info);
						if (wpbean.getType() == 1) {
							// 调整顺序
							if(place_num<0){
								return;
							}
							Intent it=new Intent(CompetitionPlanActivity.this,CompetitionPlanAdjustActivity.class);
							it.putExtra("competition_id", competition_id);
							it.putExtra("place_num", place_num);
							it.putExtra("bs", bs);
							startActivity(it);
						} else if (wpbean.getType() == 2) {
							// 变更场地
							if(schedule_id==null||schedule_id.isEmpty()){
								return;
							}
							Intent it=new Intent(CompetitionPlanActivity.this,CompetitionPlanPlaceChangeActivity.class);
							it.putExtra("bs", bs);
							it.putExtra("competition_id", competition_id);
							it.putExtra("schedule_id", schedule_id);
							it.putExtra("place_num", place_num);
							startActivity(it);
						} else if (wpbean.getType() == 3) {
							// 设置裁判
							if(set_judge==null||set_judge.isEmpty()){
								return;
							}
							set_judge=set_judge.toLowerCase();
							String judgePath=set_judge.replace("zhongyulian://selectjudge/", "");
							try{
								String[] xms=judgePath.split("/");
								Intent it=new Intent(CompetitionPlanActivity.this,CompetitionReFereeAcivity.class);
								it.putExtra("competition_id", xms[0]);
								it.putExtra("club_id", xms[1]);
								it.putExtra("competitionType", Integer.parseInt(xms[2]));
								it.putExtra("duizhenid", xms[3]);
								it.putExtra("changnum", Integer.parseInt(xms[4]));
								startActivityForResult(it, 144);
							}catch(Exception e){
								
							}
						}else if (wpbean.getType() == 4) {
							if(judge_page==null||judge_page.isEmpty()){
								return;
							}
							// 录入比分
							Intent it=new Intent(CompetitionPlanActivity.this,CompetitionDetailsActivity.class);
							it.putExtra("webdetail", judge_page);
							startActivityForResult(it, 144);
						
						}
					}
				});

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Finished-tab taps still update the three captured values but show no menu.
				CompetitionPlanBean bean=CompetitionPlanActivity.this.list.get(position);
				schedule_id=bean.getSchedule_id();
				set_judge=bean.getSet_judge();
				judge_page=bean.getJudge_page();
				if(radioGroup.getCheckedRadioButtonId()==rb1.getId()){
					iphone_list.setVisibility(true);
				}
			}
		});
		
		

		adapter = new CompetitionPlanAdapter(this, this.list);

		listView.setAdapter(adapter);
		setBatchJudge();
		radioGroup.check(rb1.getId());
	}
	
	/**
	 * Labels the batch referee row and wires it to open the batch referee screen.
	 */
	private void setBatchJudge(){
		batch_set_judgment=(LinearLayout) findViewById(R.id.batch_set_judgment);
		TextView nameTxt=(TextView) batch_set_judgment.findViewById(R.id.nameText);
		nameTxt.setText("批量设置裁判");
		TextView descTxt=(TextView) batch_set_judgment.findViewById(R.id.descText);
		descTxt.setText("");
		batch_set_judgment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotosetBatchJudge();
			}
		});
	}
	/**
	 * Opens the referee screen in batch mode for the current place_num, which is -1 when no court
	 * is selected.
	 */
	private void gotosetBatchJudge(){
		Intent it=new Intent(this,CompetitionReFereeAcivity.class);
		it.putExtra("competition_id", competition_id);
		it.putExtra("isbatch", true);
		it.putExtra("club_id", club_id);
		it.putExtra("place", place_num);
		startActivityForResult(it, 144);
	}

	/**
	 * Reloads on every return to this screen, so changes made in the launched screens appear. On
	 * first start, the radioGroup.check call in initView has already started a load, so the data
	 * is fetched twice.
	 */
	protected void onResume() {
		loadData();
		super.onResume();
	}
	
	@Override
	public void loadData(){
		no_space_list_hint.setVisibility(View.GONE);
		no_space_hint.setVisibility(View.GONE);
		if(radioGroup.getCheckedRadioButtonId()==rb1.getId()){
			plan_over_info=null;
			loadlivingData();
		}else{
			plan_info=null;
			loadoverData();
		}
	}

	/**
	 * A response with "ok" > 0 counts as success. The maps are stored on the worker thread, and
	 * the chips are rebuilt on the UI thread only if the unplayed tab is still checked. On failure
	 * the error is toasted and the chips, list and batch row are cleared. super.loadData runs
	 * right after the thread starts, without waiting for the fetch to finish.
	 */
	protected void loadlivingData() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				BasicBSONObject bsonObject=DataBaseHelper.getCompetitionPlanlist(competition_id);
				MLog.i("bsonObject", bsonObject.toString());
				hiddenProgressBar();
				if(bsonObject.getInt("ok")>0){
					plan_info=(BasicBSONObject) bsonObject.get("list");
					judge_info=(BasicBSONObject) bsonObject.get("judge_info");
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(radioGroup.getCheckedRadioButtonId()==rb1.getId()){
								refreshSelect(plan_info);
							}
						}
					});
				}else{
					ToastUtil.show(CompetitionPlanActivity.this, bsonObject.getString("error"));
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							no_space_list_hint.setVisibility(View.GONE);
							no_space_hint.setVisibility(View.GONE);
							batch_set_judgment.setVisibility(View.GONE);
							TextView descTxt=(TextView) batch_set_judgment.findViewById(R.id.descText);
							descTxt.setText("");
							selectList.clear();
							item_content.removeAllViews();
							list.clear();
							adapter.notifyDataSetChanged();
						}
					});
					
				}
			}
		});
		
		super.loadData();
	}

	/**
	 * Works like loadlivingData but fetches no judge_info. If the "list" cast fails,
	 * plan_over_info keeps its previous value, which may be null, and refreshSelect then shows
	 * whatever it holds.
	 */
	protected void loadoverData() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				BasicBSONObject bsonObject=DataBaseHelper.getCompetitionPlanOverlist( competition_id);
				hiddenProgressBar();
				if(bsonObject.getInt("ok")>0){
					try{
						plan_over_info=(BasicBSONObject)bsonObject.get("list");
					}catch(Exception e){
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(radioGroup.getCheckedRadioButtonId()==rb2.getId()){
								refreshSelect(plan_over_info);
							}
						}
					});
						
					
				}else{
					ToastUtil.show(CompetitionPlanActivity.this, bsonObject.getString("error"));
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							no_space_list_hint.setVisibility(View.GONE);
							no_space_hint.setVisibility(View.GONE);
							batch_set_judgment.setVisibility(View.GONE);
							TextView descTxt=(TextView) batch_set_judgment.findViewById(R.id.descText);
							descTxt.setText("");
							selectList.clear();
							item_content.removeAllViews();
							list.clear();
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		super.loadData();
	}
	/**
	 * -1 means no court is selected; otherwise it holds the selected court's number.
	 */
	int place_num=-1;
	//场地号选择
	private void dealData() {
		place_num=-1;
		for(int i=0;i<item_content.getChildCount();i++){
			TextView view=(TextView) item_content.getChildAt(i).findViewById(R.id.item_name);
			if(view.isSelected()){
				place_num=selectList.get(i);
				break;
			}
		}
		
		if(place_num<0){
			return;
		}
		
		setTotalJudge();
		
		BasicBSONObject pp =null;
		if(radioGroup.getCheckedRadioButtonId()==rb1.getId()){
			pp=plan_info;
		}else{
			pp=plan_over_info;
		}
		
		
		// A court missing from the map empties the list instead of keeping the previous court's
		// matches.
		if(pp==null||pp.containsField(""+place_num)==false){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					list.removeAll(list);
					adapter.notifyDataSetChanged();
				}
			});
			
			return;
		}
		
		// Each match object is copied into a bean, with vs1, vs2 and result kept as BSON. The
		// beans are built in temp and swapped into list in one UI-thread step, so the adapter
		// never sees a half-filled list.
		BasicBSONList listb=(BasicBSONList) pp.get(""+place_num);
		
		final ArrayList<CompetitionPlanBean> temp=new ArrayList<>();
		for(Object object : listb){
			CompetitionPlanBean b=new CompetitionPlanBean();
			BasicBSONObject bson=(BasicBSONObject) object;
			b.setJoin_group(bson.getString("join_group"));
			b.setJudge_id(bson.getString("judge_id"));
			b.setJudge_name(bson.getString("judge_name"));
			b.setSchedule_id(bson.getString("schedule_id"));
			b.setType(bson.getString("type"));
			b.setJudge_page(bson.getString("judge_page"));
			b.setSet_judge(bson.getString("set_judge"));
			b.setVs1((BasicBSONList) bson.get("vs1"));
			b.setVs2((BasicBSONList) bson.get("vs2"));
			b.setIndex(bson.getInt("index"));
			b.setResult((BasicBSONObject) bson.get("result"));
			temp.add(b);
		}
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				list.removeAll(list);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});
		
		
	}
	
	

	/**
	 * Court numbers parsed from the current map's keys, index-aligned with the chips in
	 * item_content.
	 */
	ArrayList<Integer> selectList = new ArrayList<>();
	/**
	 * Rebuilds the chip row from the map's keys, each of which must be numeric or parseInt throws.
	 * Each chip shows the court number enlarged above its match count; key "3" with four matches
	 * reads "3号场" then "4场比赛". An empty map shows both hints and hides the batch row, which
	 * otherwise appears only on the unplayed tab. The chip is then chosen by simulating a click,
	 * which runs dealData.
	 */
	private void refreshSelect(BasicBSONObject b){
		TextView descTxt=(TextView) batch_set_judgment.findViewById(R.id.descText);
		descTxt.setText("");
		selectList.clear();
		item_content.removeAllViews();
		if(b!=null){
			Set<String> keys=b.keySet();
			Iterator<String> iterator = keys.iterator();
			if(keys.size()==0){
				no_space_hint.setVisibility(View.VISIBLE);
				no_space_list_hint.setVisibility(View.VISIBLE);
				batch_set_judgment.setVisibility(View.GONE);
			}else{
				if(rb1.getId()==radioGroup.getCheckedRadioButtonId()){
					batch_set_judgment.setVisibility(View.VISIBLE);
				}else{
					batch_set_judgment.setVisibility(View.GONE);
				}
				
				no_space_hint.setVisibility(View.GONE);
				no_space_list_hint.setVisibility(View.GONE);
			}
			
			
		    while(iterator.hasNext()){
		    	String key=iterator.next();
		    	selectList.add(Integer.parseInt(key));
		    	Spanned name=Html.fromHtml("<font ><big><big>"+key+"</big></big></font>号场<br/>"+((BasicBSONList)b.get(key)).size()+"场比赛");
		    	addItemInSelect(name);
		    }
		}
		
		if(item_content.getChildCount()>0){
			// Reselects the previous court when it is still present; an index of 0 or a court that
			// is gone falls back to the first chip.
			if(place_num>0){
				int index=-1;
				for(int i=0;i<selectList.size();i++){
					if(selectList.get(i)==place_num){
						index=i;
					}
				}
				if(index>0){
					item_content.getChildAt(index).findViewById(R.id.item_name).callOnClick();
				}else{
					item_content.getChildAt(0).findViewById(R.id.item_name).callOnClick();
				}
			}else{
				item_content.getChildAt(0).findViewById(R.id.item_name).callOnClick();
			}
			
		}
		
	
	}
	/**
	 * Inflates one court chip. A click clears every chip's selected state, marks this chip and
	 * loads its matches. A long press looks up the court by the chip's current position and asks
	 * to delete it.
	 */
	private void addItemInSelect(Spanned name) {
		final View item_view = getLayoutInflater().inflate(
				R.layout.zyl_competition_plan_select_item, null);

		final TextView item_name = (TextView) item_view
				.findViewById(R.id.item_name);

		item_name.setText(name);

		
		item_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				for(int i=0;i<item_content.getChildCount();i++){
					TextView view=(TextView) item_content.getChildAt(i).findViewById(R.id.item_name);
					view.setSelected(false);
				}
				item_name.setSelected(true);
				dealData();
			
			}
		});
		item_name.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showdialog(selectList.get(item_content.indexOfChild(item_view)));
				return true;
			}
		});
		item_content.addView(item_view);

	}
	
	
	/**
	 * One dialog is reused, but its confirm listener is replaced on each call so it deletes the
	 * court passed in this time.
	 */
	private void showdialog(final int place){
		if (dialog == null) {
			dialog = new YZMDialog(this);
		}
		dialog.setConfirm("确定", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				deletePlace(place);
			}
		});
		dialog.setTitle("系统提示");
		dialog.setMessage("确认删除"+place+"号场地么？");
		dialog.show();
	}
	
	/**
	 * On success this calls loadData, which shows its own progress bar and refreshes the chips.
	 * The progress bar is hidden here only on failure.
	 */
	private void deletePlace(final int place){
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				BasicBSONObject bsonObject=DataBaseHelper.deletePlace( competition_id,place);
				if(bsonObject.getInt("ok")>0){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							loadData();
						}
					});
				}else{
					hiddenProgressBar();
					ToastUtil.show(CompetitionPlanActivity.this, bsonObject.getString("error"));
				}
			}
		});
	}
	/**
	 * Puts the batch referee name for place_num into the batch row, or blanks it when judge_info
	 * has no entry for that court.
	 */
	private void setTotalJudge(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(judge_info!=null&&judge_info.containsField(""+place_num)){
					BasicBSONObject bv=(BasicBSONObject) judge_info.get(""+place_num);
					TextView descTxt=(TextView) batch_set_judgment.findViewById(R.id.descText);
					descTxt.setText(bv.getString("name"));
				}else{
					TextView descTxt=(TextView) batch_set_judgment.findViewById(R.id.descText);
					descTxt.setText("");
				}
			}
		});
	}
}
