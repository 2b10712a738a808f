/*
 * Binds a user's activities to rows showing the title, the status text, a time badge, the date,
 * the club, the address and three count fields. The status code chooses the time badge background
 * and whether the counts are highlighted in green or left plain. The status text colour is set
 * twice, and the later if chain below the counts decides what is finally shown.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MoveMentMessageBean;

import java.util.ArrayList;

public class MyMoveMentAcitityAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<MoveMentMessageBean> list = null;
	private Activity activity;
	public MyMoveMentAcitityAdapter(Activity activity,
			ArrayList<MoveMentMessageBean> list) {
		this.list = list;
		inflater = activity.getLayoutInflater();
		this.activity = activity;

	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null and 0, so callers must take beans from the list they passed in.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the nine view lookups happen only for a new row; a recycled row reuses the
		// holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.yuzu_mainlistviewitem, null);
			holder.textName = (TextView) convertView
					.findViewById(R.id.textName);
			holder.textState = (TextView) convertView
					.findViewById(R.id.textState);
			holder.textTime1 = (TextView) convertView
					.findViewById(R.id.textTime1);
			holder.textTime2 = (TextView) convertView
					.findViewById(R.id.textTime2);
			holder.textCLub = (TextView) convertView.findViewById(R.id.textCLub);
			holder.textAdrress = (TextView) convertView
					.findViewById(R.id.textAdrress);
			holder.textFee = (TextView) convertView.findViewById(R.id.textFee);
			holder.textSignNum = (TextView) convertView
					.findViewById(R.id.textSignNum);
			holder.textFrees = (TextView) convertView.findViewById(R.id.textFrees);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoveMentMessageBean bean = list.get(position);
		holder.textName.setText(bean.getTitle());
		// Codes 1, 2, 5, 6 and 7 use the highlighted time badge and codes 3 and 4 the normal one;
		// any other code sets neither the badge nor the state text here.
		switch (bean.getStatus_code()) //根据状态值显示不同的颜色
        {
        case 1:
						holder.textTime1
								.setBackgroundResource(R.drawable.icon_movement_time_back);
						holder.textState.setText(Html.fromHtml("<font color='#ee5e39'>"
								+ bean.getMove_status() + "</font>"));
            break;
        case 2:
						holder.textTime1
								.setBackgroundResource(R.drawable.icon_movement_time_back);
						holder.textState.setText(Html.fromHtml("<font color='#0ab090'>"
								+ bean.getMove_status() + "</font>"));
            break;
        case 3:
						holder.textTime1
								.setBackgroundResource(R.drawable.icon_movement_time_back_normal);
						holder.textState.setText(bean.getMove_status());
            break;
        case 4:
						holder.textTime1
								.setBackgroundResource(R.drawable.icon_movement_time_back_normal);
						holder.textState.setText(bean.getMove_status());
            break;
        case 5:
						holder.textTime1
								.setBackgroundResource(R.drawable.icon_movement_time_back);
						holder.textState.setText(Html.fromHtml("<font color='#0ab090'>"
								+ bean.getMove_status() + "</font>"));
            break;
        case 6:
						holder.textTime1
								.setBackgroundResource(R.drawable.icon_movement_time_back);
						holder.textState.setText(Html.fromHtml("<font color='#0ab090'>"
								+ bean.getMove_status() + "</font>"));
            break;
        case 7:
						holder.textTime1
								.setBackgroundResource(R.drawable.icon_movement_time_back);
						holder.textState.setText(Html.fromHtml("<font color='#0ab090'>"
								+ bean.getMove_status() + "</font>"));
            break;
        default:
            break;
        }
		holder.textTime1.setText(bean.getStime());
		// Builds the date from separate month and day values, for example month 6 and day 9 give
		// "6月9日".
		holder.textTime2.setText(bean.getMonth() + "月" + bean.getDay() + "日");
		holder.textCLub.setText(bean.getClub_name());
		holder.textAdrress.setText(bean.getAddress());
		// Codes 3 and 4 show the fee, sign-up count and coupon count as plain text; every other
		// code wraps each value in a green font tag parsed by Html.fromHtml.
		if (bean.getStatus_code() == 3 || bean.getStatus_code() == 4) {
			holder.textFee.setText("会费  " + bean.getPayed());
			holder.textSignNum.setText("报名人数  " + bean.getSignup_num());
			holder.textFrees.setText("活动券  "+  bean.getFreetimes());
		} else {
			holder.textFee.setText(Html.fromHtml("会费 " + "<font color='#0ab090'>"
					+ bean.getPayed() + "</font>"));
			holder.textSignNum.setText(Html.fromHtml("报名人数 "
					+ "<font color='#0ab090'>" + bean.getSignup_num() + "</font>"));
			holder.textFrees.setText(Html.fromHtml("活动券 "
					+ " <font color='#0ab090'>" + bean.getFreetimes() + "</font>"));
		}


			// This replaces the state text set inside the switch, so only the switch's badge
			// background survives it. Code 1 ends orange, 2 green, and every other code grey, so
			// code 5, for example, gets the highlighted badge but grey state text.
			if (bean.getStatus_code() == 1) {
				holder.textState.setText(Html.fromHtml("<font color='#ee5e39'>"
						+ bean.getMove_status() + "</font>"));
			} else if (bean.getStatus_code() == 2) {
				holder.textState.setText(Html.fromHtml("<font color='#0ab090'>"
						+ bean.getMove_status() + "</font>"));
			} else {
				holder.textState.setText(Html
						.fromHtml("<font color='#737373'>"
								+ bean.getMove_status() + "</font>"));
			}
		
		return convertView;
	}

	/**
	 * Cached child views of one activity row.
	 */
	class ViewHolder {
		TextView textName, textState,textTime1, textTime2, textCLub, textAdrress,
				textFrees, textFee,textSignNum;
	}
}
