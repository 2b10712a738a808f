/*
 * Fills a grid of share-board cells from a list of ClubMemberBean items, each cell showing a name
 * and, when set, an icon. A load flag is kept for callers; endLoadData clears it, and reloadData
 * sets it again and asks the grid to redraw.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberBean;

import java.util.ArrayList;

public class ShareGridAdapter extends MBaseAdapter {

	private ArrayList<ClubMemberBean> dataList;
	private Context context;
	private int res;
	/**
	 * Starts true; only setMayLoad, endLoadData and reloadData change it.
	 */
	private boolean isMayLoad = true;

	public ShareGridAdapter(Context context, int reslayout,
			ArrayList<ClubMemberBean> dataList) {
		this.dataList = dataList;
		this.res = reslayout;
		this.context = context;
	}

	@Override
	public boolean isMayLoad() {
		return isMayLoad;
	}

	@Override
	public void setMayLoad(boolean isMayLoad) {
		this.isMayLoad = isMayLoad;
	}

	@Override
	public void endLoadData() {
		setMayLoad(false);
	}

	@Override
	public void reloadData() {
		setMayLoad(true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	class ViewHolder {
		ImageView headView;
		TextView name_title;
	}

	private int RoundX = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates the layout id passed to the constructor, so that layout must contain both
			// share-board views looked up below.
			convertView = LayoutInflater.from(context).inflate(res, null);

			holder.headView = (ImageView) convertView
					.findViewById(R.id.umeng_socialize_shareboard_image);
			holder.name_title = (TextView) convertView
					.findViewById(R.id.umeng_socialize_shareboard_pltform_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClubMemberBean bean = dataList.get(position);

		holder.name_title.setText(bean.getName());

		// getSex() is used as a drawable resource id; zero or a negative value leaves the
		// ImageView unchanged.
		if (bean.getSex() > 0) {
			holder.headView.setImageResource(bean.getSex());
		}

		return convertView;
	}

}
