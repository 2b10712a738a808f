/*
 * Shows a list of BSON rows in three layouts chosen by each row's "type" value: 0 is a blank
 * spacer, 1 a divider and 2 a text row. A text row shows "item_name", shows its divider and arrow
 * only when "isline" and "isarrow" are true, and shows "describe" only when that field exists. The
 * nested TextWatcher writes non-empty text into the row named by the EditText's position tag and
 * keeps the cursor at the end of the text.
 */
package com.renritor.yuzu.adapter.secondhand;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.inter.OnTextChangeListener;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

public class SelectListAdapter extends MBaseAdapter {
	
	Activity activity;
	ArrayList<BasicBSONObject> list;
	
	public SelectListAdapter(Activity activity,ArrayList<BasicBSONObject> list){
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	@Override
	public int getViewTypeCount() {
		// Covers type values 0 to 2. A higher "type" in the list is outside the range Android
		// accepts.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getInt("type");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			if(getItemViewType(position) == 0){
				convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}else if(getItemViewType(position) == 1){
				convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);
			}else if(getItemViewType(position) == 2){
				convertView = activity.getLayoutInflater().inflate(R.layout.zyl_public_second_commodity_tv, null);
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);
				holder.item_describe = (TextView) convertView.findViewById(R.id.item_describe);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Types 0 and 1 are static layouts with nothing to bind.
		if(getItemViewType(position) == 2){
			BasicBSONObject ob = list.get(position);
			holder.item_name.setText(ob.getString("item_name"));
			if(ob.getBoolean("isline", false)){
				holder.line.setVisibility(View.VISIBLE);
			}else{
				holder.line.setVisibility(View.GONE);
			}
			
			if(ob.getBoolean("isarrow", false)){
				holder.arrow.setVisibility(View.VISIBLE);
			}else{
				holder.arrow.setVisibility(View.GONE);
			}
			
			// The test checks whether the field exists, not its value. An empty "describe" still
			// leaves the view visible, just blank.
			if(ob.containsField("describe")){
				holder.item_describe.setVisibility(View.VISIBLE);
				holder.item_describe.setText(ob.getString("describe"));
			}else{
				holder.item_describe.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}
	
	
	public class MyWatcher extends OnTextChangeListener{
		public MyWatcher(View view) {
			super(view);
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			// Empty text is skipped, so clearing the field leaves the last non-empty text stored
			// in the row.
			if(arg0.toString().length()>0){
				EditText et = (EditText) getView();
				int index = (Integer) et.getTag();
				list.get(index).put("item_descrebe", arg0.toString());
				// Puts the cursor after the last character of the new text.
				et.setSelection(arg0.toString().length());
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
				int arg3) {
			// Before each change the cursor moves to the end of the old text. For example, with
			// "abc" the selection is set to 3.
			EditText et = (EditText) getView();
			et.setSelection(cs.toString().length());
		}

		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2,
				int arg3) {
		}
	}

	class ViewHolder{
		LinearLayout line;
		TextView item_describe;
		ImageView arrow;
		TextView item_name;
		EditText item_edit;
		LinearLayout select_content;
		TextView unit;
	}

}
