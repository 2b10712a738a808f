/*
 * Lists sign-up items by showing each bean's name and description, and always hides the partner
 * block, spacer and check mark. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.competition.CompetitionInterSignBean;

import java.util.ArrayList;

public class CompetitionInterApplyAdapter extends MBaseAdapter {

	Activity activity;
	ArrayList<CompetitionInterSignBean> list;

	public CompetitionInterApplyAdapter(Activity activity,
			ArrayList<CompetitionInterSignBean> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so callers can read the tapped item directly.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompetitionInterSignBean bean = list.get(position);
		
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(
					R.layout.yuzu_competition_signin_project_item, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.partner = (TextView) view.findViewById(R.id.partner);

			holder.checked_image = (ImageView) view.findViewById(R.id.checked_image);
			
			holder.partner_content = (LinearLayout) view.findViewById(R.id.partner_content);
			
			holder.space = view.findViewById(R.id.space);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		holder.title.setText(bean.getName());
		
		// These three are hidden on every bind whatever the bean holds, so this list never shows a
		// partner or selection mark.
		holder.partner_content.setVisibility(View.GONE);
		holder.space.setVisibility(View.GONE);
		holder.checked_image.setVisibility(View.GONE);
		// A null description leaves whatever text the recycled row last showed.
		if (bean.getDescribe() != null ) {
			holder.content.setText(bean.getDescribe());
		}

		return view;
	}

	/**
	 * Child views found once per inflated row and reused through the row's tag.
	 */
	class ViewHolder {
		TextView title, content, partner;
		ImageView checked_image;
		LinearLayout partner_content;
		View space;
	}
}
