/*
 * Builds a row of equal-width filter headers, one for each non-empty BSON list in the data source.
 * Each header starts labelled with the "name" of its list's first entry, and tapping it opens a
 * dropdown PopupWindow listing that list. Picking an entry marks it as the only "selected" one,
 * adds the header index as "position", passes the entry to the listener, relabels the header and
 * closes the popup. headViewList and popList are filled in the same order as dataList, and each
 * header's string tag holds its index.
 */
package com.renritor.yuzu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ZYLRankFilterAdapter;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

@SuppressLint("InflateParams")
public class RankFilterView extends LinearLayout {
	private Context xContext = null;
	
	private RankFilterViewListener xRankFilterViewListener;
	
	private LayoutInflater inflater;
	
	private ArrayList<View> headViewList = new ArrayList<View>();
	private ArrayList<PopupWindow> popList = new ArrayList<PopupWindow>();
	private ArrayList<BasicBSONList> dataList = null;
	
	private int itemWidth = 0;
	private LinearLayout xLayout = null;
	
	public RankFilterView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public RankFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public RankFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		xContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zyl_rank_filter_view_main_layout, this);
		xLayout = (LinearLayout) findViewById(R.id.mLayout);
	}
	
	/**
	 * Rebuilds everything from scratch; open popups are dismissed before they are dropped. A null
	 * or empty list leaves the row empty and keeps the previous dataList.
	 */
	public void setDataSource(ArrayList<BasicBSONList> list) {
		headViewList.clear();
		closePopupWindow();
		popList.clear();
		xLayout.removeAllViews();
		
		if(list == null || list.size() < 1) {
			return;
		}
		// Removes null and empty sublists from the caller's own list, so every remaining sublist
		// has an entry 0.
		clearDataList(list);
		
		// If every sublist was removed, nothing is built and dataList keeps its old value.
		if(list != null && list.size() >= 1) {
			this.dataList = list;
			setDataSource();
		}
	}
	
	private void setDataSource() {
		// Width 0 with weight 1 splits the row equally. The same params object is shared by all
		// headers.
		LinearLayout.LayoutParams xParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		xParam.weight = 1.0F;
		for(int positon = 0; positon < dataList.size(); positon++) {
			BasicBSONList list = dataList.get(positon);
			BasicBSONObject obj = (BasicBSONObject) list.get(0);
			
			LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.zyl_rank_filter_title_item_layout, null);
			// The index is stored as a string and parsed back in onClick to choose the matching
			// popup from popList.
			itemView.setTag("" + positon);
			TextView selectText = (TextView) itemView.findViewById(R.id.xSelectText);
			selectText.setText(obj.getString("name"));
			itemView.setOnClickListener(new OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					int realI = Constants.getRealInt("" + itemView.getTag());
					PopupWindow popupWindow = popList.get(realI);
					// The popup is sized to one header's share of the row, for example 900 / 3 =
					// 300 px.
					popupWindow.setWidth(getWidth() / dataList.size());
					popupWindow.showAsDropDown(itemView, 0, 0);
					TextView selectText = (TextView) itemView.findViewById(R.id.xSelectText);
					// The highlight colour is reset in onDismiss.
					selectText.setTextColor(Color.parseColor("#0aB090"));
				}
			});
			
			itemView.setLayoutParams(xParam);
			headViewList.add(itemView);
			xLayout.addView(itemView);
			
			PopupWindow xPopupWindow = initPopupWindow(itemView, list, positon);
			popList.add(xPopupWindow);
		}
	}
	
	private PopupWindow initPopupWindow(final LinearLayout itemView, final BasicBSONList list, final int position) {
		LinearLayout star_condition_layout = (LinearLayout) inflater.inflate(R.layout.mypinner_dropdown, null);
		ListView dropDownList = (ListView) star_condition_layout.findViewById(R.id.listView);
		final ZYLRankFilterAdapter datAdapter = new ZYLRankFilterAdapter(xContext, list);
		dropDownList.setAdapter(datAdapter);
		
		// The view passed to the constructor is replaced below by the dropdown layout. Outside
		// touch and focus let a touch elsewhere dismiss the popup.
		final PopupWindow popupWindow = new PopupWindow(itemView);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.yuzu_rank_filter_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(star_condition_layout);
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Dismissal by any route restores the header's background and its text colour.
				itemView.setBackgroundResource(R.drawable.yuzu_rank_filter_bg);
				TextView selectText = (TextView) itemView.findViewById(R.id.xSelectText);
				selectText.setTextColor(Color.parseColor("#333333"));
			}
		});
		
		dropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long arg3) {
				MLog.e("dfafda", ">>>>>>>>>>>>");
				
				resetSelectList(list, itemPosition, datAdapter);
				
				BasicBSONObject object = (BasicBSONObject) list.get(itemPosition);
				
				if(xRankFilterViewListener != null) {
					// "position" is written into the shared entry only when a listener is set. Its
					// value is the header index, so the listener can tell which filter changed.
					object.put("position", position);
					xRankFilterViewListener.filterCallBack(object);
				}
				
				TextView selectText = (TextView) itemView.findViewById(R.id.xSelectText);
				selectText.setText(object.getString("name"));
				popupWindow.dismiss();
			}
		});
		
		datAdapter.notifyDataSetChanged();
		
		return popupWindow;
	}
	
	/**
	 * Sets "selected" to true for the tapped entry and to false for all the others, then redraws
	 * the list.
	 */
	private void resetSelectList(BasicBSONList list, int position, ZYLRankFilterAdapter datAdapter) {
		int length = list.size();
		for(int i = 0; i < length; i++) {
			BasicBSONObject object = (BasicBSONObject) list.get(i);
			object.put("selected", position == i ? true : false);
		}
		datAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Null and empty sublists are collected first and then removed together, so the list is never
	 * modified while it is being iterated.
	 */
	private void clearDataList(ArrayList<BasicBSONList> list) {
		ArrayList<BasicBSONList> xList = new ArrayList<BasicBSONList>();
		for(BasicBSONList temp : list) {
			if(temp == null || temp.size() <= 0) {
				xList.add(temp);
			}
		}
		list.removeAll(xList);
	}
	
	/**
	 * Dismisses every popup the view currently holds.
	 */
	public void closePopupWindow() {
		int size = popList.size();
		for(int i = 0; i < size; i++) {
			popList.get(i).dismiss();
		}
	}
	
	public void setRankFilterViewListener(RankFilterViewListener xRankFilterViewListener) {
		this.xRankFilterViewListener = xRankFilterViewListener;
	}
	
	public interface RankFilterViewListener {
		public void filterCallBack(BasicBSONObject object);
	}
}
