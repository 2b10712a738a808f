/*
 * Footer row for a list that switches between loading, no-more-data, hidden and retry states by
 * toggling one label, a progress spinner and the clickable row. Only the two addDataFail variants
 * enable the row. A tap then puts the footer back into the loading state and notifies the
 * registered ListFooterListener so its owner can request the data again. Every state method uses
 * the views looked up in init, so the constructor must inflate the layout before any of them runs.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class ListFooterView extends LinearLayout {
	public interface ListFooterListener{
		void footerFail();
	}
	private View view;
	public ListFooterListener footerListener;
	private ProgressBar progressBar;
	private TextView txType;
	private LinearLayout item;
	/**
	 * Shows the loading state before calling back, because hasMoreData disables the row again and
	 * so a second tap is ignored while the retry runs.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hasMoreData();
			if (footerListener != null) {
				footerListener.footerFail();
			}
		}
	};

	public ListFooterView(Context context) {
		super(context);
		view = inflate(context, R.layout.view_list_footer, null);
		init();
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	public void setFooterListener(ListFooterListener footerListener){
		this.footerListener = footerListener;
	}
	private void init(){
		txType = (TextView) view.findViewById(R.id.list_footer_tx);
		item = (LinearLayout) view.findViewById(R.id.list_footer_item);
		progressBar = (ProgressBar) view.findViewById(R.id.list_footer_progress);
		item.setOnClickListener(onClickListener);
		// Starts disabled; only a failure state makes the footer tappable.
		item.setEnabled(false);
	}
	
	public void setFoolterBg(int id){
		if(item!=null){
			item.setBackgroundColor(getResources().getColor(id));
		}
	}

	public void hasMoreData() {
		view.setVisibility(View.VISIBLE);
		item.setEnabled(false);
		txType.setVisibility(View.VISIBLE);
		txType.setText("加载中...");
		progressBar.setVisibility(View.VISIBLE);
	}

	public void noMoreData() {
		view.setVisibility(View.VISIBLE);
		item.setEnabled(false);
		txType.setVisibility(View.VISIBLE);
		txType.setText("无更多数据");
		progressBar.setVisibility(View.GONE);
	}
	public void noData(){
		view.setVisibility(View.GONE);
		item.setEnabled(false);
		txType.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	public void addDataFail() {
		view.setVisibility(View.VISIBLE);
		item.setEnabled(true);
		txType.setVisibility(View.VISIBLE);
		txType.setText("重新加载");
		progressBar.setVisibility(View.GONE);
	}
	public void addDataFail(String msg) {
		view.setVisibility(View.VISIBLE);
		item.setEnabled(true);
		txType.setVisibility(View.VISIBLE);
		txType.setText(msg);
		progressBar.setVisibility(View.GONE);
	}
	public LinearLayout getItem() {
		return item;
	}
}
