/*
 * Renders a list of ClubMoveMentEndBean items, each drawn as either a header row or a detail row
 * from one shared item layout. getView inflates that layout only when no recycled view is passed
 * in, caches its child views in a ViewHolder stored as the view's tag, and reuses them on later
 * calls. For each bean, isRow() picks which of the two sub-layouts is visible and which background
 * color is applied. setRightTitle formats the right-hand text for header rows and for detail rows
 * flagged as changed. The list is kept by reference, so getCount and getView always read its
 * current contents.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMoveMentEndBean;

import java.util.ArrayList;

public class ClubMovementEndAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ClubMoveMentEndBean> list = null;

	private Activity activity;
	
	/**
	 * The inflater is fetched once here, and the activity is kept so getView can resolve color
	 * resources. list must not be null, because getCount calls size() on it.
	 */
	public ClubMovementEndAdapter(Activity activity,
			ArrayList<ClubMoveMentEndBean> list) {
		this.list = list;
		inflater = activity.getLayoutInflater();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Every position returns null here and 0 from getItemId, so a caller that needs a bean must
	 * index the list it passed in.
	 */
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
		ViewHolder holder = null;
		// With no recycled view, a fresh row is inflated and every child is looked up once; the
		// holder is stored as the tag so that recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.yuzu_clubmovementendlistitem, null);
			holder.title_view = (RelativeLayout) convertView
					.findViewById(R.id.title_view);
			holder.message_view = (RelativeLayout) convertView
					.findViewById(R.id.message_view);
			holder.title_leftTitle = (TextView) convertView
					.findViewById(R.id.title_leftTitle);
			holder.title_rightTitle = (TextView) convertView
					.findViewById(R.id.title_rightTitle);
			holder.leftTitle = (TextView) convertView
					.findViewById(R.id.leftTitle);
			holder.middleTitle = (TextView) convertView
					.findViewById(R.id.middleTitle);
			holder.rightTitle = (TextView) convertView
					.findViewById(R.id.rightTitle);
			holder.descTitle = (TextView) convertView
					.findViewById(R.id.descTitle);
			holder.arrow_view = (ImageView) convertView
					.findViewById(R.id.arrow_view);
			holder.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.mainLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClubMoveMentEndBean bean = list.get(position);

		// Both branches set the visibility of both sub-layouts and the background, because a
		// recycled view may last have shown the other kind of row and would otherwise keep its
		// state.
		if (bean.isRow()) {
			holder.message_view.setVisibility(View.GONE);
			holder.title_view.setVisibility(View.VISIBLE);
			holder.title_leftTitle.setText(bean.getTitlestr());
			setRightTitle(bean, holder.title_rightTitle);
			holder.mainLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.tran1));
		} else {
			holder.mainLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.white));
			holder.message_view.setVisibility(View.VISIBLE);
			holder.title_view.setVisibility(View.GONE);
			holder.leftTitle.setText(bean.getTitlestr());
			// A changed detail row gets the same brace stripping and money suffix as a header row,
			// while other detail rows show the raw right-hand text.
			if (bean.isIschanged()) {
				setRightTitle(bean, holder.rightTitle);
			} else {
				holder.rightTitle.setText(bean.getRightTitlestr());
			}
			// The middle text is shown only when it is longer than one character, so null, empty
			// and one-character values all hide it: "A" is hidden and "AB" is shown.
			if (bean.getMiddletitle() != null
					&& bean.getMiddletitle().length() > 1) {
				holder.middleTitle.setText(bean.getMiddletitle());
				holder.middleTitle.setVisibility(View.VISIBLE);
			} else {
				holder.middleTitle.setVisibility(View.GONE);
			}
			// The description follows the same rule as the middle text, so a one-character message
			// is hidden as well.
			if (bean.getMessagestr() != null
					&& bean.getMessagestr().length() > 1) {
				holder.descTitle.setText(bean.getMessagestr());
				holder.descTitle.setVisibility(View.VISIBLE);
			} else {
				holder.descTitle.setVisibility(View.GONE);
			}
			if (bean.isIsshow()) {
				holder.arrow_view.setVisibility(View.VISIBLE);

			} else {
				holder.arrow_view.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views that are looked up once per inflated row and reused through the view's
	 * tag.
	 */
	class ViewHolder {
		RelativeLayout title_view;
		RelativeLayout message_view;

		TextView title_leftTitle;
		TextView title_rightTitle;

		TextView leftTitle;
		TextView middleTitle;
		TextView rightTitle;

		TextView descTitle;

		ImageView arrow_view;

		LinearLayout mainLayout;
	}

	// Strips the braces from the right title and appends the currency unit for money values
	private void setRightTitle(ClubMoveMentEndBean bean,
			TextView rightTitle) {
		// Every "{" and "}" is removed, so "{12.5}" becomes "12.5". getRightTitlestr() must not be
		// null, or replace throws a NullPointerException.
		String str = bean.getRightTitlestr().replace("{", "").replace("}", "");
		rightTitle.setText(new SpannableString(str));
		// append adds the unit after the stripped text, so "12.5" is shown as "12.5元".
		if (bean.isMoney()) {
			rightTitle.append("元");
		}
	}

}
