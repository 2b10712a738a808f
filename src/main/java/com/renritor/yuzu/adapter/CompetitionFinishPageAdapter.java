/*
 * Renders each group entry the user has signed up for as a list row with the group name, a
 * teammate block for doubles groups, a review-state badge and an add section. getView reuses the
 * ViewHolder kept in a recycled row's tag and then rebinds every field from the bean at that
 * position. Taps on the state badge and the add button go to the registered FinishPageItemClick
 * with the row position and type 0 or 1, so setListenner has to be called before rows can be
 * tapped.
 */
package com.renritor.yuzu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.CompetitionSelectGroupBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;

import java.util.ArrayList;

public class CompetitionFinishPageAdapter extends MBaseAdapter {

	/**
	 * Supplies the layout inflater and the resources used for badge drawables and colors.
	 */
	Activity activity = null;
	/**
	 * Stored as given, not copied, so changes the caller makes show up once the list view is
	 * refreshed; it must be non-null because getCount reads its size.
	 */
	ArrayList<CompetitionSelectGroupBean> list = null;
	public CompetitionFinishPageAdapter(Activity activity,
			ArrayList<CompetitionSelectGroupBean> list) {
		super();
		this.list = list;
		this.activity = activity;
		// The paddings are converted from dp once, here, and reused on every bind. dip2px
		// rounds them to whole pixels.
		left_padding = Constants.dip2px(activity, (float) 20);
		top_padding =  Constants.dip2px(activity, (float) 5);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	FinishPageItemClick listenner;
	public void setListenner(FinishPageItemClick listenner){
		this.listenner = listenner;
	}
	
	public FinishPageItemClick getListenner(){
		return listenner;
	}
	
	/**
	 * Badge paddings in whole pixels, computed once in the constructor from 20dp and 5dp.
	 */
	int left_padding ,top_padding;
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		MLog.e("View", "start");
		ViewHolder holder;
		View view;
		// With no recycled row, the layout is inflated and its child views are looked up once and
		// stored in the tag; a recycled row reuses that holder.
		if (convertView == null) {
			MLog.e("View", "---------------------------1");
			holder = new ViewHolder();
			MLog.e("View", "---------------------------2");
			view = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_finish_page_item, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.state = (TextView) view.findViewById(R.id.state);
			holder.teammate = (TextView) view.findViewById(R.id.teammate);
			holder.teammate_idcard = (TextView) view.findViewById(R.id.teammate_idcard);
			holder.teammate_content = (LinearLayout)view.findViewById(R.id.teammate_content);
			holder.add_content = (LinearLayout)view.findViewById(R.id.add_content);
			holder.add = (Button) view.findViewById(R.id.add);
			holder.signin_meg = (TextView) view.findViewById(R.id.signin_meg);
			view.setTag(holder);
		} else {
			MLog.e("View", "else---------------------------1");
			holder = (ViewHolder) convertView.getTag();
			MLog.e("View", "else---------------------------2");
			view = convertView;
		}
		final CompetitionSelectGroupBean bean = list.get(position);
		MLog.e("View", "---------------------------3");
		holder.name.setText(bean.getGroup());
		MLog.e("View", "---------------------------4");
		// A group name containing the men's, women's or mixed doubles marker shows the teammate
		// block, and any other group hides it, so a recycled row never keeps the block by mistake.
		if (bean.getGroup().contains("男双") || bean.getGroup().contains("女双") ||bean.getGroup().contains("混双")) {
			holder.teammate_content.setVisibility(View.VISIBLE);
			// The teammate is read by key: "name" for the label and "id_number" for the ID line,
			// which is shown only when that value is non-null and non-empty.
			if (bean.getTeammate() != null) {
				holder.teammate.setText(bean.getTeammate().getString("name"));
				if (bean.getTeammate().getString("id_number") != null && !bean.getTeammate().getString("id_number").equals("")) {
					holder.teammate_idcard.setVisibility(View.VISIBLE);
					holder.teammate_idcard.setText(bean.getTeammate().getString("id_number"));
				}else{
					holder.teammate_idcard.setVisibility(View.GONE);
				}
			}else{
				// The texts are cleared with no teammate so a recycled row does not keep showing
				// the previous row's teammate.
				holder.teammate.setText("");
				holder.teammate_idcard.setText("");
				holder.teammate_idcard.setVisibility(View.GONE);
			}
		}else{
			holder.teammate_content.setVisibility(View.GONE);
		}
		
		// The final position is captured so a tap reports this row; type 0 means the state badge.
		holder.state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listenner.onCLikckItem(position,0);
			}
		});
		
		// State mapping: 0 submit (green trapezoid), 1 under review, -1 rejected (red trapezoid),
		// 2 approved, 3 registration successful; any other value leaves the recycled row's earlier
		// text and style.
		if (bean.getState() == 0) {
			holder.state.setText("提交  ");
			holder.state.setBackground(activity.getResources().getDrawable(R.drawable.green_trapezoid));
			holder.state.setTextColor(activity.getResources().getColor(R.color.white));
		}else if (bean.getState() == 1) {
			holder.state.setText("审核中  ");
			holder.state.setBackgroundColor(activity.getResources().getColor(R.color.tran1));
			holder.state.setTextColor(activity.getResources().getColor(R.color.shop_price_text));
		}
		else if (bean.getState() == -1) {
			holder.state.setText("被驳回  ");
			holder.state.setBackground(activity.getResources().getDrawable(R.drawable.red_trapezoid));
			holder.state.setTextColor(activity.getResources().getColor(R.color.white));
		}else if (bean.getState() == 2) {
			holder.state.setText("审核通过  ");
			holder.state.setBackgroundColor(activity.getResources().getColor(R.color.tran1));
			holder.state.setTextColor(activity.getResources().getColor(R.color.green));
		}else if (bean.getState() == 3) {
			holder.state.setText("报名成功 ");
			holder.state.setBackgroundColor(activity.getResources().getColor(R.color.tran1));
			holder.state.setTextColor(activity.getResources().getColor(R.color.green));
		}
		// Padding is set after the background because setting a background drawable can replace
		// the view's padding with the drawable's own, giving 20dp on the left and 5dp on the other
		// sides.
		holder.state.setPadding(left_padding, top_padding, top_padding, top_padding);
		if (bean.isShowAdd()) {
			holder.add_content.setVisibility(View.VISIBLE);
		}else{
			holder.add_content.setVisibility(View.GONE);
		}
		// The add button keeps its listener even when disabled; type 1 means the add button.
		holder.add.setEnabled(bean.isAdd_button_enable());
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listenner.onCLikckItem(position,1);
			}
		});
		MLog.e("View", "end");
		return view;
	}
	
	/**
	 * Child views found once per inflated row and kept in that row's tag.
	 */
	static class ViewHolder {
		TextView name , state, teammate,teammate_idcard;
		LinearLayout teammate_content,add_content;
		Button add;
		TextView signin_meg;
	
	}


	/**
	 * Callback for row taps: position is the list index, and type is 0 for the state badge or 1
	 * for the add button.
	 */
	public interface FinishPageItemClick{
		public void onCLikckItem(int position,int type);
	}
}
