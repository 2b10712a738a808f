/*
 * Lists join requests as rows with avatar, name and one of three status panels chosen by the
 * bean's type: 1 for waiting, 2 for passed and 3 for refused. The accept and refuse buttons hand
 * the row position and true or false to the CheckClickListener given through
 * setCheckClicklistener. That listener has to be set before any button can be tapped.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberManagerBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

/**
 * @content：俱乐部成员信息适配器
 */
public class ClubMemberInfoAdapter extends MBaseAdapter {
	ArrayList<ClubMemberManagerBean> arrayList;
	Activity mActivity;
	/**
	 * Receives the tapped row's position, with isCheck true for accept and false for refuse.
	 */
	public interface CheckClickListener{
		public void onButtonClick(int position,boolean isCheck);
	}
	CheckClickListener checkClicklistener;
	public void setCheckClicklistener(CheckClickListener checkClicklistener){
		this.checkClicklistener = checkClicklistener;
	}
	/**
	 * Keeps the caller's list reference and uses the activity for inflating rows.
	 */
	public ClubMemberInfoAdapter(ArrayList<ClubMemberManagerBean> arrayList,Activity mActivity) {
		this.arrayList = arrayList;
		this.mActivity = mActivity;
	}

	class ViewHolder {
		CircleImageView headerImage;
		TextView name;
		LinearLayout checkWait,checkPass,checkRefuse;
		Button accept,refuse;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Final copy of the position, captured by the two click listeners below.
		final int pos = position;
		if(convertView == null){
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.club_member_info_list_item, null);
			holder = new ViewHolder();
			holder.headerImage = (CircleImageView) convertView.findViewById(R.id.header);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkWait = (LinearLayout) convertView.findViewById(R.id.check_wait);
			holder.accept = (Button) convertView.findViewById(R.id.accept_bn);
			holder.refuse = (Button) convertView.findViewById(R.id.refuse_bn);
			holder.checkPass = (LinearLayout) convertView.findViewById(R.id.check_pass);
			holder.checkRefuse = (LinearLayout) convertView.findViewById(R.id.check_refruse);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			
		}
		// Listeners are set again on every bind, so a recycled row reports the position it now
		// shows instead of the one it was created for.
		holder.accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkClicklistener.onButtonClick(pos, true);
			}
		});
		holder.refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkClicklistener.onButtonClick(pos, false);
			}
		});
		ClubMemberManagerBean info = arrayList.get(position);
		holder.name.setText(info.getName());
		ImageLoadUtils.loadImage(info.getHeaderImage(), holder.headerImage);
		int type = info.getType();
		// Exactly one panel is visible for types 1 to 3; any other type leaves the three panels as
		// the previous bind of this view left them.
		switch (type) {
		case 1:
			holder.checkWait.setVisibility(View.VISIBLE);
			holder.checkPass.setVisibility(View.GONE);
			holder.checkRefuse.setVisibility(View.GONE);
			break;
		case 2:
			holder.checkWait.setVisibility(View.GONE);
			holder.checkPass.setVisibility(View.VISIBLE);
			holder.checkRefuse.setVisibility(View.GONE);
			break;
		case 3:
			holder.checkWait.setVisibility(View.GONE);
			holder.checkPass.setVisibility(View.GONE);
			holder.checkRefuse.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return convertView;
	}
	
}
