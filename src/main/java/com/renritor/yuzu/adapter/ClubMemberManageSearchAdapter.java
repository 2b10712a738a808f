/*
 * Shows club member search results as rows with avatar, name and phone number. Rows are inflated
 * once and their subviews cached in a ViewHolder tag. Each bind then fills them from the
 * ClubMemberManagerBean at that position.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberManagerBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubMemberManageSearchAdapter extends MBaseAdapter {

	class ViewHolder{
		CircleImageView header;
		ImageView rightBn;
		TextView memberName;
		TextView keyWord;
	}

	LayoutInflater inflater = null;
	ArrayList<ClubMemberManagerBean> list = null;
	private String keyWord = "";
	private Activity activity;
	/**
	 * Keeps the caller's list reference, which must not be null because getCount reads its size.
	 */
	public ClubMemberManageSearchAdapter(Activity activity, ArrayList<ClubMemberManagerBean> arraylist) {
		super();
		list = arraylist;
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
	}
	 
	public void setKeyWord(String keyWord) {
		this.keyWord=keyWord;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	 
	}

	@Override
	public long getItemId(int i) {
		return 0;
	 
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ClubMemberManagerBean manager=list.get(i);
		ViewHolder holder=null;
		if (view==null) {
			view=activity.getLayoutInflater().inflate(R.layout.yuzu_club_move_manage_search_item, null);
			holder=new ViewHolder();
			holder.header=(CircleImageView) view.findViewById(R.id.movement_apply_member_head);
			holder.keyWord=(TextView) view.findViewById(R.id.key_word);
			holder.memberName=(TextView) view.findViewById(R.id.member_name);
			holder.rightBn=(ImageView) view.findViewById(R.id.right_bn);
			view.setTag(holder);
		}else {
			holder=(ViewHolder) view.getTag();
		}
		ImageLoadUtils.loadImage(manager.getHeaderImage(), holder.header);
		// A non-blank card is appended in parentheses, so name Li with card A1 shows Li(A1); a
		// null or blank card shows the name alone.
		if (manager.getCard()!= null && manager.getCard().trim().length() > 0) {
			holder.memberName.setText(manager.getName() + "(" + manager.getCard() + ")");
		} else {
			holder.memberName.setText(manager.getName());
		}
		// The key_word view shows the member's phone number.
		holder.keyWord.setText(manager.getPhone());
		 
		return view;
	}
}
