/*
 * Renders a list of competition types that mixes three row kinds: empty spacer rows, divider lines
 * and named entries. Each entry has a description and a coloured name badge. The bean's type
 * number picks the row kind through getItemViewType, and getView uses that kind to inflate the
 * layout and then to bind the text.
 */
package com.renritor.yuzu.adapter.competition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionTypeBean;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CompetitionTypeAdapter extends MBaseAdapter {
	
	Activity activity;
	ArrayList<CompetitionTypeBean> list;

	public CompetitionTypeAdapter(ArrayList<CompetitionTypeBean> list,Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public int getItemViewType(int position) {
		// Types 0 and 1 map to themselves and every type above 2 folds into view type 2; for
		// example type 4 gives view type 2.
		if(list.get(position).getType()>2){
			return 2;
		}else{
			return list.get(position).getType();
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	
	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		ViewHolder holder;
		// The layout is chosen only when a new view is inflated. A reused view is bound as the
		// kind it was first inflated as.
		if(convertview == null){
			holder = new ViewHolder();
			if(getItemViewType(position) == 0){
				convertview = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}else{
				if(getItemViewType(position) == 1){
					convertview = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);
				}else{
					if(getItemViewType(position) == 2){
						convertview = activity.getLayoutInflater().inflate(R.layout.zyl_competition_type_item, null);
						// Only the entry layout fills the holder fields. Spacer and line rows
						// carry a holder whose fields stay null, which is why binding below runs
						// only for type 2 and above.
						holder.name = (TextView) convertview.findViewById(R.id.name_tv);
						holder.describe = (TextView) convertview.findViewById(R.id.describe_tv);
					}
				}
			}
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		CompetitionTypeBean bean = list.get(position);
		if(bean.getType()>= 2){
			holder.name.setText(bean.getName());
			holder.describe.setText(bean.getDescribe());
			// Types 2 and 5 share the deep green badge, 3 gets light green and 4 gets red. Other
			// types keep whatever background the reused view already had.
			if(bean.getType() == 2 || bean.getType() == 5){
				holder.name.setBackgroundResource(R.drawable.zyl_edit_type_deepgreen);
			}else if(bean.getType() == 3){
				holder.name.setBackgroundResource(R.drawable.zyl_edit_type_lightgreen);
			}else if(bean.getType() == 4){
				holder.name.setBackgroundResource(R.drawable.zyl_edit_type_red);
			}
		}

		return convertview;
	}

	class ViewHolder{
		TextView name;
		TextView describe;
	}
	
}
