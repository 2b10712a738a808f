/*
 * Renders each ClubPhotoViewDetailsBean as one comment line: the name in one color, a colon, then
 * the content in black, all through Html.fromHtml. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubPhotoViewDetailsBean;

import java.util.ArrayList;

public class ClubPhotoViewDetailAdapter extends MBaseAdapter {
	Activity activity;
	ArrayList<ClubPhotoViewDetailsBean> list;

	public ClubPhotoViewDetailAdapter(Activity activity,
			ArrayList<ClubPhotoViewDetailsBean> list) {
		this.activity = activity;
		this.list = list;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.yuzu_club_photo_view_detail_listcontent, null);
			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.member_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Name and content are inserted into the markup as they are, so any tags in them are
		// interpreted. For example, name "A" with content "hi" renders as "A:hi".
		String string = "<font color='#0ab090'>" + list.get(position).getName()
				+ "</font>:" + "<font color='#000000'>"
				+ list.get(position).getContent() + "</font>";

		viewHolder.comment.setText(Html.fromHtml(string));

		return convertView;
	}

	class ViewHolder {
		TextView comment;
	}

}
