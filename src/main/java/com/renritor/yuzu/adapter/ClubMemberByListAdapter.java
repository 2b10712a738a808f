/*
 * Binds ClubMemberBean entries to list rows that show the name with a type-name label, an optional
 * line of balance and Yubi, sex icons and a selection mark. setEditAble sets an adapter-wide edit
 * mode. Within that mode, each bean's own isEditable and isSelected decide whether its row shows a
 * checked or unchecked mark.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberBean;

import java.util.ArrayList;

/**
 * 俱乐部成员列表适配器
 */
public class ClubMemberByListAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<ClubMemberBean> list = null;
	private int pos = 0;
	/**
	 * Adapter-wide edit mode; false hides the selection mark on every row regardless of the bean
	 * flags.
	 */
	private boolean isEditable = false;

	public void setEditAble(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public ClubMemberByListAdapter(LayoutInflater layoutinflater, ArrayList<ClubMemberBean> arraylist) {
		list = arraylist;
		inflater = layoutinflater;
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
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup viewgroup) {

		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.yuzu_clubmemberbylistlistitem, null);
			holder.selected = (ImageView) view.findViewById(R.id.selected);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.other_message = (TextView) view.findViewById(R.id.other_message);
			holder.flag_view = (ImageView) view.findViewById(R.id.flag_view);
			holder.sex_view = (ImageView) view.findViewById(R.id.sex_view);
			holder.sex_view1 = (ImageView) view.findViewById(R.id.sex_view1);
			holder.other_view = (LinearLayout) view.findViewById(R.id.other_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ClubMemberBean cm = list.get(pos);
		// The plain name set here stays only when isShowDesc is true; the else branch replaces it
		// with the type-prefixed name.
		holder.name.setText(cm.getName());
		
		holder.other_message.setVisibility(View.VISIBLE);
		 
		// With a description, type name T, balance 10 and Yubi 5 give 【T】余额：10，羽币：5 in the extra
		// line, and the inline sex icon is hidden in favour of other_view.
		if (cm.isShowDesc()) {
			holder.sex_view.setVisibility(View.GONE);
			holder.other_view.setVisibility(View.VISIBLE);
			holder.other_message.setText("【"+cm.getType_name()+"】" +
							"余额："+cm.getUserYue()+"，羽币："+cm.getUserYubi());
			
		}else {
			holder.sex_view.setVisibility(View.VISIBLE);
			holder.name.setText("【"+cm.getType_name()+"】"+cm.getName());
			holder.other_view.setVisibility(View.GONE);
		}
		

		if (isEditable) {
			if (cm.isEditable()) {
				holder.selected.setVisibility(View.VISIBLE);
				if (cm.isSelected()) {
					holder.selected.setImageResource(R.drawable.check_button);
				} else {
					holder.selected.setImageResource(R.drawable.uncheck_button);
				}
			} else {
				holder.selected.setVisibility(View.GONE);
			}
		} else {

			holder.selected.setVisibility(View.GONE);

		}
		// Sex 0 picks the female icon and any other value the male one; both icons are set, so
		// whichever layout is visible matches.
		if (cm.getSex() == 0) {
			holder.sex_view.setImageResource(R.drawable.list_nv);
			holder.sex_view1.setImageResource(R.drawable.list_nv);
		} else {
			holder.sex_view.setImageResource(R.drawable.list_nan);
			holder.sex_view1.setImageResource(R.drawable.list_nan);
		}
		
		return view;
	}

	class ViewHolder {
		ImageView selected;
		TextView name;
		TextView other_message;
		ImageView flag_view, sex_view,sex_view1;
		LinearLayout other_view;
	}
}
