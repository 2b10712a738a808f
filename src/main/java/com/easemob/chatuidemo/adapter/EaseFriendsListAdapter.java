/*
 * Shows a list of User contacts, one row each, with a round avatar and a name. getView looks each
 * row's username up in EaseMobUtils.userHash. A stored BSON profile supplies the display name and
 * avatar link; otherwise the raw username is shown. Rows reuse inflated views through a ViewHolder
 * kept in the view's tag.
 */
package com.easemob.chatuidemo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

/**
 * @describe : 好友列表适配器
 */
public class EaseFriendsListAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	/**
	 * Held by reference, not copied: changes the caller makes to this list appear once the list
	 * view is refreshed.
	 */
	ArrayList<User> contactList = null;
	private Activity mActivity;

	public EaseFriendsListAdapter(Activity activity, ArrayList<User> contactList) {
		this.contactList = contactList;

		this.mActivity = activity;

		inflater = this.mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public User getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.yuzu_ease_friend_listitem, null);
			viewHolder.cavatar = (CircleImageView) convertView
					.findViewById(R.id.cavatar);
			viewHolder.name = (TextView) convertView.findViewById(com.renritor.yuzu.R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String sender = getItem(position).getUsername();

		// A username with no entry in the shared map falls back to the username as text and a null
		// image link, so a recycled row is rewritten rather than left with another contact's name.
		BasicBSONObject bson = EaseMobUtils.userHash.get(sender);
		if (bson != null) {
			viewHolder.name.setText(bson.getString("name"));
			ImageLoadUtils.loadImage(bson.getString("avatar"),
					viewHolder.cavatar);
		} else {
			viewHolder.name.setText(sender);
			ImageLoadUtils.loadImage(null, viewHolder.cavatar);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		CircleImageView cavatar;
	}

}
