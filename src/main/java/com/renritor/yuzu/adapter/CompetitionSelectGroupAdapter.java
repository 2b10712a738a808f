/*
 * Shows the selectable groups as radio-button rows that mirror each bean's checked flag. For a
 * checked doubles group it shows either an add-teammate prompt or the chosen teammate's name with
 * a modify action. Rows are recycled through a ViewHolder in the view tag and rebound from the
 * bean every time. Taps on add and modify go to the registered RadioButtonListenner with the
 * position and type 0 or 1; the adapter only reads beans, so changing a selection is the caller's
 * job, followed by a refresh.
 */
package com.renritor.yuzu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.CompetitionSelectGroupBean;
import com.renritor.yuzu.util.MLog;

import java.util.ArrayList;

public class CompetitionSelectGroupAdapter extends MBaseAdapter {

	Activity activity = null;
	ArrayList<CompetitionSelectGroupBean> list = null;
	public CompetitionSelectGroupAdapter(Activity activity,
			ArrayList<CompetitionSelectGroupBean> list) {
		super();
		this.list = list;
		this.activity = activity;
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

	RadioButtonListenner listenner;
	public void setListenner(RadioButtonListenner listenner){
		this.listenner = listenner;
	}
	
	public RadioButtonListenner getListenner(){
		return listenner;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			
			view = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_select_group_item, null);
			holder.rb = (RadioButton) view.findViewById(R.id.rb);
			holder.double_content = (LinearLayout) view.findViewById(R.id.double_content);
			holder.member_selected = (LinearLayout) view.findViewById(R.id.member_selected);
			holder.add_team_member = (TextView) view.findViewById(R.id.add_team_member);
			holder.team_member_name = (TextView) view.findViewById(R.id.team_member_name);
			holder.team_member_modifi = (TextView) view.findViewById(R.id.team_member_modifi);
			holder.selected = (ImageView) view.findViewById(R.id.selected);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final CompetitionSelectGroupBean bean = list.get(position);
		MLog.i("checked", bean.isChecked() + "");
		// The checked state and the selected mark come from the bean on every bind, which keeps
		// recycled rows from showing another row's selection.
		holder.rb.setChecked(bean.isChecked());
		holder.rb.setText(bean.getGroup());
		if (bean.isChecked()) {
			holder.selected.setVisibility(View.VISIBLE);
		}else{
			holder.selected.setVisibility(View.GONE);
		}
		// Same three doubles markers as the finish page; the teammate block shows only when a
		// doubles group is also checked.
		if (bean.getGroup().contains("男双") || bean.getGroup().contains("女双") ||bean.getGroup().contains("混双")) {
			if (bean.isChecked()) {
				holder.double_content.setVisibility(View.VISIBLE);
				// A null teammate and an empty one are handled alike: the add prompt shows, and
				// the name and modify action are hidden.
				if (bean.getTeammate() == null) {
					holder.add_team_member.setVisibility(View.VISIBLE);
					holder.member_selected.setVisibility(View.GONE);
					
					holder.team_member_name.setVisibility(View.GONE);
					holder.team_member_modifi.setVisibility(View.GONE);
				} else {
					if (bean.getTeammate().isEmpty()) {
						holder.add_team_member.setVisibility(View.VISIBLE);
						holder.member_selected.setVisibility(View.GONE);
						
						holder.team_member_name.setVisibility(View.GONE);
						holder.team_member_modifi.setVisibility(View.GONE);
					}else{
						// A non-empty teammate shows its "name" value with the modify action in
						// place of the add prompt.
						holder.add_team_member.setVisibility(View.GONE);
						holder.member_selected.setVisibility(View.VISIBLE);
						holder.team_member_name.setVisibility(View.VISIBLE);
						holder.team_member_modifi.setVisibility(View.VISIBLE);
						holder.team_member_name.setText(bean.getTeammate().getString("name"));
					}
				}
				
			}else{
				holder.double_content.setVisibility(View.GONE);
			}
		}else{
			holder.double_content.setVisibility(View.GONE);
		}
		
		// Listeners are reassigned on every bind so they capture this row's position; type 0 is
		// add and 1 is modify.
		holder.add_team_member.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listenner.onRbClick(position, 0);
			}
		});
		holder.team_member_modifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listenner.onRbClick(position, 1);
			}
		});
		return view;
	}
	
	class ViewHolder {
		RadioButton rb;
		LinearLayout double_content,member_selected;
		TextView add_team_member,team_member_name,team_member_modifi;
		ImageView selected;
	
	}

	

	/**
	 * Callback for teammate actions: position is the list index, and type is 0 for add or 1 for
	 * modify.
	 */
	public interface RadioButtonListenner{
		public void onRbClick(int position,int type);
	}
}
