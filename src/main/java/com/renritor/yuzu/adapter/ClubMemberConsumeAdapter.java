/*
 * Binds a list of ClubMemberConsumeBean entries to rows built from yuzu_clubaccountlistitem,
 * showing each entry's title, time and balance.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberConsumeBean;
import com.renritor.yuzu.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 俱乐部余额明细适配器
 */
public class ClubMemberConsumeAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ClubMemberConsumeBean> list = null;

	/**
	 * Holds a row's three TextViews in the row's tag, so reused rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView title, time, money;
	}

	private Activity activity;

	public ClubMemberConsumeAdapter(Activity activity,
			ArrayList<ClubMemberConsumeBean> list) {
		// The list is held by reference, not copied, so getCount and getView read whatever it
		// contains when they are called.
		this.list = list;
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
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
		return 0l;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder item = null;
		// A null view means there is no row to reuse, so one is inflated and its holder stored;
		// otherwise the stored holder is fetched.
		if (view == null) {
			item = new ViewHolder();
			view = this.inflater.inflate(R.layout.yuzu_clubaccountlistitem,
					null);
			item.title = (TextView) view.findViewById(R.id.title);
			item.time = (TextView) view.findViewById(R.id.time);
			item.money = (TextView) view.findViewById(R.id.money);
			view.setTag(item);
		} else {
			item = (ViewHolder) view.getTag();
		}
		// index must lie in 0 to getCount()-1, or list.get throws.
		ClubMemberConsumeBean bean = list.get(index);
		item.title.setText(bean.getTitle());
		item.time.setText(bean.getTime());
		// type 0 and other types are shown in different colours
		if (bean.getType() == 0) {
			// Both branches set a colour because a reused row keeps the colour of the entry it
			// showed before.
			item.money.setTextColor(ResourceUtil.getColor(activity,
					R.color.maincolor1));
		} else {
			item.money.setTextColor(ResourceUtil.getColor(activity,
					R.color.maincolor2));
		}
		item.money.setText(bean.getBlance());
		return view;
	}

}
