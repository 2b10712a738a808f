/*
 * Binds a list of BSON rows to a form-style list in which each row's "type" value, from 0 to 4,
 * selects one of five layouts: a blank spacer, a divider, an editable field, a tappable text row
 * and a row of selectable options. The rows are not copied, so edits go straight into the caller's
 * objects. A TextWatcher on each edit field stores typed text in that row's "item_describe" and
 * "value" fields, but only while isStart is true. Taps on an option are reported through the
 * inherited mBaseAdapterListener with the option index and its label. Each edit field's tag holds
 * its current position, which links the watcher and the touch listener to the right list entry.
 */
package com.renritor.yuzu.adapter.secondhand;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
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

public class PublicCommodityAdapter extends MBaseAdapter {
	Activity activity;
	ArrayList<BasicBSONObject> list;
	// position of the edit row last touched, so its focus survives rebinding
	int focusETIndex = -1;
	/**
	 * While false, text changes are not written back, including those caused by setText during
	 * binding. Callers set it to true once edits should be recorded.
	 */
	public boolean isStart = false;
	public PublicCommodityAdapter(Activity activity,ArrayList<BasicBSONObject> list){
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
		// Must stay above the largest "type" value in the list. Android requires getItemViewType
		// to return a value from 0 to this count minus one.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getInt("type");
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled convertView always comes from the same view type, so the holder fields found
		// at inflate time match the row being bound.
		if(convertView == null){
			holder = new ViewHolder();
			if(getItemViewType(position) == 0){
				convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}else if(getItemViewType(position) == 1){
				convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);
			}else if(getItemViewType(position) == 2){
				convertView = activity.getLayoutInflater().inflate(R.layout.zyl_public_second_commodity_et, null);
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);
				holder.item_edit = (EditText) convertView.findViewById(R.id.item_edit);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.unit = (TextView) convertView.findViewById(R.id.unit);
				// The watcher is attached once per inflated view. It finds its row through the tag
				// refreshed at each bind, so a recycled field writes to its current position.
				holder.item_edit.addTextChangedListener(new MyWatcher(holder.item_edit));
			}else if(getItemViewType(position) == 3){
				convertView = activity.getLayoutInflater().inflate(R.layout.zyl_public_second_commodity_tv, null);
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);
				holder.item_describe = (TextView) convertView.findViewById(R.id.item_describe);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			}else if(getItemViewType(position) == 4){
				convertView = activity.getLayoutInflater().inflate(R.layout.zyl_public_second_commodity_selecter, null);
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.select_content = (LinearLayout) convertView.findViewById(R.id.select_content);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BasicBSONObject ob = list.get(position);
		// Types 0 and 1 are static layouts with nothing to bind.
		if(getItemViewType(position)>=2){
			holder.item_name.setText(ob.getString("item_name"));
			if(getItemViewType(position) <4){
				if(ob.getBoolean("isline", false)){
					holder.line.setVisibility(View.VISIBLE);
				}else{
					holder.line.setVisibility(View.GONE);
				}
				if(getItemViewType(position)==3){
					if(ob.getString("key").equals("type_id")){
						holder.arrow.setVisibility(View.GONE);
					}else{
						holder.arrow.setVisibility(View.VISIBLE);
					}
					// Concatenation turns a missing value into the text "null", which is not
					// empty. Only a value that is an empty string therefore gets the hint colour.
					if(TextUtils.isEmpty(""+ob.get("value"))){
						holder.item_describe.setTextColor(activity.getResources().getColor(R.color.hint_color_text));
					}else{
						holder.item_describe.setTextColor(activity.getResources().getColor(R.color.black));
					}
					holder.item_describe.setText(ob.getString("item_describe"));
				}else if(getItemViewType(position) ==2){
					holder.item_edit.setHint(ob.getString("hint"));
					// Rebinding a recycled view replaces the tag with the new position. The
					// watcher and the touch listener both read this tag.
					holder.item_edit.setTag(position);
					// Returning false leaves the touch to the EditText itself, so it still takes
					// focus and places the cursor.
					holder.item_edit.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							focusETIndex = (Integer)view.getTag();
							return false;
						}
					});
					// For example, key "phone" allows digits only, "sell_price" and "buy_price"
					// allow digits with a decimal point, and any other key gets plain text.
					if(ob.getString("key").equals("phone")){
						holder.item_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					}else if(ob.getString("key").equals("sell_price")||ob.getString("key").equals("buy_price")){
						holder.item_edit.setInputType(InputType.TYPE_CLASS_NUMBER |
								InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}else{
						holder.item_edit.setInputType(InputType.TYPE_CLASS_TEXT );
					}
					// This setText fires the watcher. When isStart is true, the watcher writes the
					// same text back into "item_describe" and "value".
					if(ob.containsField("item_describe") && !TextUtils.isEmpty(ob.getString("item_describe"))){
						holder.item_edit.setText(ob.getString("item_describe"));
					}else{
						holder.item_edit.setText("");
					}
					holder.unit.setText(ob.getString("unit"));
					// Only the last touched row keeps focus. Every other bound field drops it, so
					// a recycled view does not carry focus into another position.
					if(focusETIndex !=-1 && focusETIndex ==position){
						if(!holder.item_edit.isFocused()){
							holder.item_edit.requestFocus();
						}
					}else{
						holder.item_edit.clearFocus();
					}
				}
			}else if(getItemViewType(position)==4){
				// With no "select" field the default is -1, which matches no child, so no option
				// appears selected.
				int select = ob.getInt("select", -1);
				for(int i=0;i<holder.select_content.getChildCount();i++){
					// Assumes every child of select_content is a TextView. Its label is captured
					// here and passed out on click.
					final String name =((TextView)( holder.select_content.getChildAt(i))).getText().toString();
					final int optionIndex = i;
					holder.select_content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mBaseAdapterListener.onItemOnclick(position, null,new Object[]{optionIndex,name});
						}
					});
					// Clear first, because a recycled view keeps the selected state from its
					// previous row.
					holder.select_content.getChildAt(i).setSelected(false);
					if(select ==i){
						holder.select_content.getChildAt(i).setSelected(true);
					}
				}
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
			if(arg0.toString().length()>=0){
				if(isStart == true){
					EditText et = (EditText) getView();
					// The position is read from the tag at the time of the change, not when the
					// watcher was built.
					int index = (Integer) et.getTag();
					list.get(index).put("item_describe", arg0.toString());
					list.get(index).put("value", arg0.toString());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2,
				int arg3) {
		}
	}

	/**
	 * The fields are shared by all row types. Only those used by the inflated layout are set, and
	 * the rest stay null.
	 */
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
