/*
 * Lists club lineups in a ListView, each row showing the club name, an optional leader line and a
 * status text. The enable flag decides what the list shows. When it is false, getCount reports
 * zero rows, so the list is empty. Calling setEnable refreshes the list. When enabled, the status
 * text is green if it equals "已设置名单" and orange otherwise.
 */
package com.renritor.yuzu.adapter.teamcompetition;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.competition.CompetitionTeamLineupBean;

import java.util.ArrayList;

public class CompetitionTeamEnterListAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private Activity mActivity;
	private ArrayList<CompetitionTeamLineupBean> dataList = null;

	/**
	 * Starts true. Both getCount and getView read it.
	 */
	private boolean enable = true;
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		// Refreshes the list so that the new row count and colours take effect at once.
		notifyDataSetChanged();
	}

	public CompetitionTeamEnterListAdapter(Activity mActivity,ArrayList<CompetitionTeamLineupBean> dataList) {
		this.mActivity = mActivity;
		mLayoutInflater = mActivity.getLayoutInflater();
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		if(!enable){
			// Returning zero hides every row while the list stays attached.
			return 0;
		}
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		// The bean is read before the view is reused, so a position past the end of dataList
		// throws here.
		final CompetitionTeamLineupBean mbean=dataList.get(position);
		if (convertView == null) {
			mHolder = new ViewHolder();

			convertView = mLayoutInflater
					.inflate(R.layout.yuzu_competition_enterlist_item, null);
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			mHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			mHolder.leader = (TextView) convertView.findViewById(R.id.leader);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.title.setText(mbean.getClub_name());

		// The leader line shows only for a non-null, non-empty manager name. For example, a
		// manager "A" is shown as "领队：A".
		if(mbean.getClub_manager()!=null && !mbean.getClub_manager().equals("")){
			mHolder.leader.setVisibility(View.VISIBLE);
			mHolder.leader.setText("领队："+mbean.getClub_manager());
		}else{
			mHolder.leader.setVisibility(View.GONE);
		}

		//未启用
		if(!enable){
			// Colours are set in both branches because a recycled row keeps whatever colours it
			// was last given.
			mHolder.title.setTextColor(Color.parseColor("#DCDCDC"));
			mHolder.leader.setTextColor(Color.parseColor("#DCDCDC"));
			mHolder.content.setTextColor(Color.parseColor("#DCDCDC"));
			mHolder.content.setText(mbean.getDescribe());
		}//启用
		else{
			mHolder.title.setTextColor(Color.parseColor("#000000"));
			// The leader colour comes from a resource, while title and content use fixed black.
			mHolder.leader.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
			mHolder.content.setTextColor(Color.parseColor("#000000"));
			//字体颜色改变
			Spanned spanned;
			// When enabled, the description must be non-null, or this equals call throws. The font
			// tag wraps the description text as is.
			if(mbean.getDescribe().equals("已设置名单")) {
				spanned = Html.fromHtml("<font color='#28D65B'>"
						+ mbean.getDescribe() + "</font>");
			}else{
				spanned=Html.fromHtml("<font color='#FF8D30'>"
						+ mbean.getDescribe() + "</font>");
			}

			mHolder.content.setText(spanned);
		}

		return convertView;
	}

	class ViewHolder {
		TextView title, content,leader;
		ImageView arrow;
	}


	/**
	 * 显示或隐藏View,默认隐藏是Invisible
	 * @param status
	 */
	private void showOrHiddenView(ViewHolder mHolder,boolean status) {
		// If status is false, the views become INVISIBLE and keep their space, so the row height
		// does not change.
		mHolder.title.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
		mHolder.leader.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
		mHolder.content.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
		mHolder.arrow.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
	}
}
