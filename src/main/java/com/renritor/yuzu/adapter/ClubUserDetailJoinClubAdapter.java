/*
 * Lists the clubs a user has joined, one row per ClubMyAccountBean, with the club logo and a
 * two-line label of club name and join count. getView uses the usual holder-in-tag recycling, and
 * the inflater is taken once from the activity in the constructor.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class ClubUserDetailJoinClubAdapter extends MBaseAdapter{

	private Activity mActivity;
	LayoutInflater inflater = null;
	// * Item 的数据集
	ArrayList<ClubMyAccountBean> list = null;

	public ClubUserDetailJoinClubAdapter(Activity activity, ArrayList<ClubMyAccountBean> list) {
		super();
		this.list = list;
		this.mActivity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so callers must read beans from the list
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_user_detail_join_club_item, null);
			holder.clubLogo = (ImageView) convertView.findViewById(R.id.clubLogo);
			holder.textName = (TextView) convertView.findViewById(R.id.textName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClubMyAccountBean bean = list.get(position);

		// The br and small tags put the count on a second, smaller grey line below the club name,
		// for example a join time of 5 gives a second line with 5 in the middle.
		holder.textName.setText(Html.fromHtml(bean.getClub_name()
				+ "<br/><small><font color='#999999'>共参加 " + bean.getJoin_time()
				+ " 次活动</font></small>"));
		// The logo is requested at 100 by 100 through getAliLink.
		ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getClub_logo(), 100, 100), holder.clubLogo);
		return convertView;
	}

	class ViewHolder {
		ImageView clubLogo;
		TextView textName;
	}

}
