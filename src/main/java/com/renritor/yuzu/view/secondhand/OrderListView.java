/*
 * Shows a titled ListView of orders backed by OrderListAdapter, with an optional two-option toggle
 * strip at the top and a count badge inside it. initView inflates the shared layout and wires the
 * title-bar menu. setListviewData refreshes rows on the UI thread, and addSelectView builds the
 * toggle once and reports the chosen side to a CheckedListener.
 */
package com.renritor.yuzu.view.secondhand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.secondhand.SecondUtil;
import com.renritor.yuzu.adapter.secondhand.OrderListAdapter;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.types.BasicBSONList;

@SuppressLint("NewApi")
public class OrderListView extends LinearLayout {

	Context context;
	LayoutInflater inflater;
	public XBackTextView ivTitleBtnLeft;
	public XBackTextView ivTitleBtnRigh;
	public TextView ivTitleName,shop_tip_view;
	BasicBSONList list = new BasicBSONList();
	OrderListAdapter adapter;

	private MSwipeRefreshLayout mSwipeRefreshLayout = null;
	private ListView listView = null;

	private FrameLayout bottom_content, top_content;
	public TextView tap;
	private SecondPopMenuView xSecondPopMenuView;
	public RelativeLayout mainTopbar;


	public OrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView(context);
	}

	public OrderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public OrderListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initView(context);
	}

	public OrderListView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zyl_linner_listview, this);
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		// The listener reads xSecondPopMenuView at click time, so it uses the menu created at the
		// end of initView. showMineItem or setIvTitleBtnRighOnClick replace this listener.
		ivTitleBtnRigh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xSecondPopMenuView != null) {
					xSecondPopMenuView.showPopMenuView(v, false, false);
				}
			}
		});
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		shop_tip_view = (TextView) findViewById(R.id.shop_tip_view);
		mSwipeRefreshLayout.setEnabled(false);
		mSwipeRefreshLayout.swipeBaseSetting();
		listView = (ListView) findViewById(R.id.listView);
		bottom_content = (FrameLayout) findViewById(R.id.bottom_content);
		top_content = (FrameLayout) findViewById(R.id.top_content);
		adapter = new OrderListAdapter(context,list);
		listView.setAdapter(adapter);
		// The context must be an Activity; it is cast here and again in setListviewData.
		xSecondPopMenuView = new SecondPopMenuView((Activity) context);
		SecondUtil.showTipMessage(shop_tip_view);
	}

	public void setIvTitleBtnLeftByImage(int resId) {
		ivTitleBtnLeft.setImageResource(resId);
	}

	public void setIvTitleBtnLeftByText(String txt) {
		ivTitleBtnLeft.setText(txt);
	}

	public void setonItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Replaces the default menu listener with one that calls the two-argument showPopMenuView.
	 */
	public void showMineItem() {
		ivTitleBtnRigh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(xSecondPopMenuView!=null)
				xSecondPopMenuView.showPopMenuView(v,false);			
			}
		});
	}

	public void setIvTitleBtnLeftOnClick(OnClickListener onClickListener) {
		ivTitleBtnLeft.setOnClickListener(onClickListener);
	}

	public void setIvTitleBtnRighByImage(int resId) {
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setImageResource(resId);
	}

	public void setIvTitleBtnRighByText(String txt) {
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText(txt);
	}

	public void setIvTitleBtnRighOnClick(OnClickListener onClickListener) {
		ivTitleBtnRigh.setOnClickListener(onClickListener);
	}

	public void setIvTitleName(String title) {
		ivTitleName.setText(title);
	}

	/**
	 * Same effect as setonItemClickListener.
	 */
	public void setonitemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * On the UI thread, the given list's entries replace the adapter's rows; they are read when
	 * the runnable runs, not at call time.
	 */
	public void setListviewData( BasicBSONList list) {
		final BasicBSONList templist = list;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				OrderListView.this.list.clear();
				OrderListView.this.list.addAll(templist);
				adapter.notifyDataSetChanged();
			}
		});
		

	}

	/**
	 * Builds the toggle only once: if top_content already has a child, the call returns and the
	 * new labels and listener are ignored. The left label starts selected. Tapping the unselected
	 * label selects it, deselects the other and reports 0 for left or 1 for right; tapping the
	 * selected one does nothing. This is also where tap is set for the badge methods.
	 */
	public void addSelectView(String left_text, String right_text, final CheckedListener changeListener) {
		if (top_content.getChildCount() > 0)
			return;
		View common_check = inflater.inflate(R.layout.zyl_common_check_content, null);
		top_content.setVisibility(VISIBLE);
		tap = (TextView) common_check.findViewById(R.id.tap);
		final TextView rank_button = (TextView) common_check.findViewById(R.id.left_text);
		final TextView rank_button1 = (TextView) common_check.findViewById(R.id.right_text);
		rank_button.setText(left_text);
		rank_button.setSelected(true);
		rank_button1.setText(right_text);
		rank_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!rank_button.isSelected()){
					rank_button1.setSelected(false);
					rank_button.setSelected(true);
	                changeListener.check(0);
				}
			}
		});

		rank_button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!rank_button1.isSelected()){
					rank_button.setSelected(false);
					rank_button1.setSelected(true);
                   changeListener.check(1);
				}
			}
		});
		top_content.addView(common_check);
	}

	public interface CheckedListener {
		public void check(int type);
	}
	
	/**
	 * Does nothing until addSelectView has set tap.
	 */
	public void setRemaindNum(String num){
		if(tap!=null){
		tap.setVisibility(View.VISIBLE);
		tap.setText(num);
		}
	}
	
	public void hideRemaindNum(){
		if(tap!=null)
			tap.setVisibility(View.GONE);
			
}
	
	/**
	 * Delegates to the adapter, so itemPosition is an adapter position.
	 */
	public Object getItem(int itemPosition){
		return adapter.getItem(itemPosition);
	}
	
	public void setAdapterDealInterface(OrderListAdapter.OnDealAdapterInter adapterIn){
		adapter.setAdapterInter(adapterIn);
	}
	
	
}
