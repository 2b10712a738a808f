/*
 * Shows a list of club activities, one row per MoveMentMessageBean. Each row has the title, the
 * organizer, a start-to-end time range, the signup count, a per-person amount and a status label.
 * The label's colour depends on the bean's numeric state flag. Child views are cached in a
 * ViewHolder tag so that recycled rows only rebind their text.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MoveMentMessageBean;

import java.util.ArrayList;

public class ClubMapMoveMentAdapter extends MBaseAdapter {

	private Activity activity;

	LayoutInflater inflater = null;

	ArrayList<MoveMentMessageBean> list = null;

	public ClubMapMoveMentAdapter(Activity activity,
			ArrayList<MoveMentMessageBean> list) {
		this.list = list;
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated and their child lookups stored in the tag; recycled rows take the
		// holder back from it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_clubmapmovementlistitem,
					null);

			viewHolder.title = ((TextView) convertView.findViewById(R.id.title));
			viewHolder.orgizer = ((TextView) convertView.findViewById(R.id.orgizer));
			viewHolder.movetime = ((TextView) convertView.findViewById(R.id.movetime));
			viewHolder.signupNum = ((TextView) convertView.findViewById(R.id.signupNum));
			viewHolder.personNum = ((TextView) convertView.findViewById(R.id.personNum));
			viewHolder.signupState = ((TextView) convertView.findViewById(R.id.signupState));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MoveMentMessageBean mb = list.get(position);
		viewHolder.title.setText(mb.getTitle());
		viewHolder.orgizer.setText("组织者："+mb.getOrganizer());
		// Start and end times are joined with a hyphen, e.g. 18:00 and 20:00 give
		// 活动时间：18:00-20:00.
		viewHolder.movetime.setText("活动时间："+mb.getStime()+"-"+mb.getEtime());
		viewHolder.signupNum.setText("报名人数："+mb.getPersonNumebr());
		viewHolder.personNum.setText("人均："+mb.getPayed());
		Spanned text=null;
		// State flags 2 and 4 render the status in green; every other flag, including unexpected
		// ones, renders it in red.
		if(mb.getMovementstateFlag()==4||mb.getMovementstateFlag()==2){
		text =Html.fromHtml("<font color='#02B713'>"
				+ mb.getMovementstate() + "</font>");
		}else{
		text =Html.fromHtml("<font color='#C80000'>"
				+ mb.getMovementstate() + "</font>");
		}
		viewHolder.signupState.setText(text);
		return convertView;
	}

	/**
	 * Child views of one activity row, looked up once at inflation.
	 */
	class ViewHolder {
		TextView title;
		TextView orgizer;
		TextView movetime;
		TextView signupNum;
		TextView personNum;
		TextView signupState;
	}

}
