/*
 * Shows a read-only summary of a competition being created, as a ListView of label and value rows.
 * Each constructor runs initView, which inflates the layout, builds the adapter over arrayList and
 * adds a footer whose finish button is hidden. The adapter is attached only later, in setHeadView,
 * after the header has been added. setDataSource merges the given map into resultMap, and dealData
 * rebuilds the rows from it: putBeanIntoList formats each known key, and the finished list is
 * swapped into arrayList on the UI thread.
 */
package com.renritor.yuzu.view.competition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.competition_edit.CompetitionResultAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.inter.CompetitionDataListener;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.CompetitionBaseView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionEditResultView extends CompetitionBaseView{
	Context context;
	ListView listView;
	CompetitionDataListener listener;
	/**
	 * Adapter data: a separator entry (view type 1) at each end, with content rows (view type 0)
	 * between them.
	 */
	ArrayList<CompetitionDataBean> arrayList = new ArrayList<CompetitionDataBean>();
	CompetitionResultAdapter adpter;
	public CompetitionEditResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CompetitionDataListener getListener() {
		return listener;
	}

	public CompetitionEditResultView(Context context) {
		super(context);
		initView(context);
	}
	
	public void setArrayList(ArrayList<CompetitionDataBean> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	protected void initView(Context context) {
		super.initView(context);
		inflater.inflate(R.layout.zyl_competition_create_listview, this);
		listView = (ListView) findViewById(R.id.listView);
		adpter = new CompetitionResultAdapter(inflater,arrayList);
		initListFooter();
	}
	
	@Override
	public void setHeadView(View headView){
		// The header is added before setAdapter, which ListView on older Android versions
		// requires.
		listView.addHeaderView(headView);
		listView.setAdapter(adpter);
		 super.setHeadView(headView);
	}

	@SuppressLint("NewApi")
	private void initListFooter() {
		View footer = inflater.inflate(R.layout.zyl_competition_edit_footer, null);
		TextView head_text = (TextView)footer.findViewById(R.id.add_group);
		TextView remindTxt = (TextView)footer.findViewById(R.id.team_edit_remind);
		Button next = (Button)footer.findViewById(R.id.next);
		// The finish button starts hidden; a click on it only moves to the next page.
		next.setVisibility(View.GONE);
		next.setText("完成创建");
		next.setBackgroundResource(R.drawable.yuzu_competition_next_button);
		listView.addFooterView(footer);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showNextPage();
			}
		});
	}

	@Override
	public void setDataSource(HashMap<String, Object> map) {
		// putAll merges, so keys from earlier calls that are absent from this map still produce
		// rows.
		ivTextViewRigh.setEnabled(true);
		resultMap.putAll(map);
		dealData();
	}

	@Override
	public void showNextPage() {
		super.showNextPage();
	}

	@Override
	public void showPreviousPage() {
		super.showPreviousPage();
	}
	
	private void dealData(){
		final ArrayList<CompetitionDataBean> temp = new ArrayList<CompetitionDataBean>();
		CompetitionDataBean bean_fore = new CompetitionDataBean();
		// The same separator object is added at both the start and the end of the list.
		bean_fore.setViewType(1);
		temp.add(bean_fore);
		putBeanIntoList("赛事名称","name",temp);
		putBeanIntoList("比赛类型","game_style",temp);
		putBeanIntoList("比赛开始时间","bt",temp);
		putBeanIntoList("报名截止时间","bet",temp);
		putBeanIntoList("比赛地点","play_address",temp);
		putBeanIntoList("报名费","charge",temp);
		
		Object style = findValuesByKey("game_style");
		if(style != null){
			// The value is cast to Integer; a team competition and an individual competition get
			// different follow-up rows, and any other value gets neither.
			int gameStyle = (Integer)style;
			// 2: individual competition, 1: team competition
			if(gameStyle == 2){
				putBeanIntoList("可报项目","item",temp);
			}else if(gameStyle == 1){
				putBeanIntoList("比赛赛制","item",temp);
				putBeanIntoList("计分规则","wuyulunbi",temp);
			}
		}
		putBeanIntoList("是否允许非俱乐部成员报名","no_member_join",temp);
		putBeanIntoList("比赛说明","description",temp);
		temp.add(bean_fore);

		// Only content rows are collected, so the last one can be found past the trailing
		// separator.
		ArrayList<CompetitionDataBean> tempSort = new ArrayList<CompetitionDataBean>();
		for(int i=0;i<temp.size();i++){
			if(temp.get(i).getViewType() == 0){
				tempSort.add(temp.get(i));
			}
		}

		// the last content row is drawn without a divider line
		if(tempSort.size() > 0){
			CompetitionDataBean item = tempSort.get(tempSort.size()-1);
			item.setLine(false);
		}
		
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// The list is cleared in place so the adapter keeps working on the same list
				// object.
				arrayList.removeAll(arrayList);
				arrayList.addAll(temp);
				adpter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void runUIThread(Runnable runnable){
		super.runUIThread(runnable);
	}
	
	private Object findValuesByKey(String key){
		// Returns null both for a missing key and for a key mapped to null; putBeanIntoList skips
		// the row in either case.
		if(resultMap.containsKey(key)){
			return resultMap.get(key);
		}
		return null;
	}

	private void putBeanIntoList(String item,String key,ArrayList<CompetitionDataBean> list){
		CompetitionDataBean bean = new CompetitionDataBean();
		bean.setViewType(0);
		bean.setLine(true);
		bean.setShowTwoContent(false);
		Object value = findValuesByKey(key);
		// A row is added only when the key has a value; each row starts with a divider line and a
		// single content column.
		if(value != null){
			bean.setItem_name(item);

			if (key.equals("charge")) {
				bean.setItem_desc(value+"元");
			}
			else if (key.equals("bet")) {
				// The stored time is in seconds and is multiplied by 1000 for milliseconds; each
				// '-' in the formatted text then becomes '/'.
				String timeString = Constants.getFormatTime(Long.parseLong(value + "") * 1000);
				timeString = timeString.replace('-', '/');
				bean.setItem_desc(timeString);
			} else if (key.equals("bt")) {
				String timeString = Constants.getFormatTime(Long.parseLong(value + "") * 1000);
				timeString = timeString.replace('-', '/');
				bean.setItem_desc(timeString);
			}else if(key.equals("game_style")){
				// Compared as floats, so 2 and 2.0 both match; any other value leaves the
				// description unset but the row is still added.
				if(Constants.getRealFloat(value+"") == 2.0F){
					bean.setItem_desc("个人赛");

				}else if(Constants.getRealFloat(value+"") == 1.0F){
					bean.setItem_desc("团队赛");

				}
			}else if(key.equals("item")){
				// The label decides how the list is read: for "可报项目" every entry is joined as
				// name（item_type） with commas, so entries A/x and B/y give "A（x）,B（y）".
				if(item!=null&&item.equals("可报项目")) {
					bean.setShowTwoContent(true);
					String desc = "";
					BasicBSONList value_list = (BasicBSONList) value;
					if (value_list != null) {
						for (int i = 0; i < value_list.size(); i++) {
							BasicBSONObject body = (BasicBSONObject) value_list.get(i);
							String name = body.getString("name");
							String item_type = body.getString("item_type");
							if (i > 0) {
								desc += "," + name + "（" + item_type + "）";
							} else {
								desc += name + "（" + item_type + "）";
							}
						}
					}
					bean.setItem_desc(desc);
				}else if(item!=null&&item.equals("比赛赛制")){
					// For the team format only the first entry's item_type is shown; an empty list
					// leaves the description unset.
					bean.setShowTwoContent(false);
					BasicBSONList value_list = (BasicBSONList) value;
					if (value_list != null) {
						if(value_list.size()>0){
							BasicBSONObject body = (BasicBSONObject) value_list.get(0);
							String item_type = body.getString("item_type");
							bean.setItem_desc(item_type);
						}
					}
				}
			}else if(key.equals("wuyulunbi")){
				// The scoring rule row appears only for value 1; any other value returns without
				// adding a row.
				if(Constants.getRealInt(value + "")==1) {
					bean.setItem_desc("五羽轮比");
				}else{
					return;
				}
			}else if(key.equals("no_member_join")){
				// Value 1 shows allowed, and any other value shows not allowed.
				bean.setItem_desc(Constants.getRealInt(value+"")==1?"允许":"不允许");
			}else
				bean.setItem_desc(value + "");
			list.add(bean);
		}
	}
	
	@Override
	public boolean checkResultData(boolean showTip) {
		// Always reports the data as valid, whatever showTip is.
		return true;
	}


}
