/*
 * Shows every venue in a competition plan with its match count and moves one match, given by
 * schedule_id, to the venue the user taps. onCreate decodes the plan from the intent's "bs" bytes,
 * then loadData builds one Bean per venue key and marks the match's current venue. A tap checks
 * only that row and calls commitData at once with the venue number. commitData calls
 * DataBaseHelper.changePlace on a worker thread and finishes the activity when "ok" is above zero.
 */
package com.renritor.yuzu.activity.competition;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionPlanPlaceChangeActivity extends BaseActivity {

	String competition_id;
	String schedule_id;
	/**
	 * Venue the match is on now; it is -1 when the intent has no "place_num".
	 */
	int place_num;
	BasicBSONObject plan_info;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.zyl_place_change_layout);
		competition_id = getIntent().getStringExtra("competition_id");
		schedule_id = getIntent().getStringExtra("schedule_id");
		place_num = getIntent().getIntExtra("place_num", -1);
		byte[] plan = getIntent().getByteArrayExtra("bs");
		try{
			plan_info = (BasicBSONObject)BSON.decode(plan);
		}catch(Exception e){
			finish();
		}
		// initView, and through it loadData, runs after the decode; if the decode threw, plan_info
		// stays null and loadData adds nothing.
		initView();
	}
	
	ListView listView;	
	ArrayList<Bean> list = new ArrayList<CompetitionPlanPlaceChangeActivity.Bean>();
	PlaceChangeAdapter adapter;
	@Override
	public void initView() {
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("场地变更");
		ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Single selection: only the tapped row is checked, e.g. tapping position 1 of
				// three rows gives false, true, false.
				for(int i=0;i<list.size();i++){
					if(position == i){
						list.get(i).isChecked = true;
					}else{
						list.get(i).isChecked = false;
					}
				}
				adapter.notifyDataSetChanged();
				// The change is submitted right after the tap, with no separate confirm step.
				commitData(list.get(position).place);
			}
		});
		adapter = new PlaceChangeAdapter();
		listView.setAdapter(adapter);
		super.initView();
		loadData();
	}

	@Override
	public void loadData() {
		if(plan_info != null){
			final ArrayList<Bean> temp = new ArrayList<Bean>();
			// One row per plan key, in the key order of the BSON object.
			for(String key : plan_info.keySet()){
				BasicBSONList readyPlay = (BasicBSONList)plan_info.get(key);
				Bean bean = new Bean();
				// The match count is the size of that venue's list, e.g. key "2" holding 4 entries
				// gives the name "2号场" and the count text "4场比赛" in two colours.
				bean.competition_num = Html.fromHtml("<font color='#FE9D4D'>"+readyPlay.size()+"</font><font color='#A4A4A4'>场比赛</font>");
				bean.name = ""+key+"号场";
				bean.place = Constants.getRealInt(key);
				// The row for the venue the match is on now starts checked.
				if(bean.place == place_num){
					bean.isChecked = true;
				}
				temp.add(bean);
			}
			runUIThread(new Runnable() {
				@Override
				public void run() {
					list.removeAll(list);
					list.addAll(temp);
					adapter.notifyDataSetChanged();
				}
			});
			
		}
	}

	private void commitData(final int place){
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				// "ok" above zero means the move was accepted; otherwise the reply's "error" text
				// is shown and the screen stays open.
				final BasicBSONObject object = DataBaseHelper.changePlace(competition_id, schedule_id, place);
				hiddenProgressBar();
				if(object.getInt("ok")>0){
					finish();
				}else{
					ToastUtil.show(CompetitionPlanPlaceChangeActivity.this, object.getString("error"));
				}
			}
		});
	}
	
	/**
	 * Row model: the styled match count, the venue label, whether the row is checked and the
	 * numeric venue.
	 */
	class Bean{
		Spanned competition_num;
		String name = "";
		boolean isChecked = false;
		int place = -1;
	}
	
	/**
	 * Reads the outer activity's list directly, so getCount always matches the rows that loadData
	 * and the click handler work on.
	 */
	class PlaceChangeAdapter extends MBaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given and keeps its child views in a
			// ViewHolder tag, so recycled rows skip findViewById.
			if(view == null){
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.zyl_change_place_item, null);
				holder.checked = (ImageView) view.findViewById(R.id.checked);
				holder.session = (TextView) view.findViewById(R.id.session);
				holder.competition_num = (TextView) view.findViewById(R.id.competition_num);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			
			Bean bean = list.get(position);
			if(bean.isChecked){
				holder.checked.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the check icon's space, so the text does not
				// shift between rows.
				holder.checked.setVisibility(View.INVISIBLE);
			}
			holder.session.setText(bean.name);
			holder.competition_num.setText(bean.competition_num);
			
			return super.getView(position, view, parent);
		}
		
		class ViewHolder{
			ImageView checked;
			TextView session;
			TextView competition_num;
		}
	}
	

}
