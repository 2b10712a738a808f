/*
 * Binds the goods of an order for an after-sale request: each row shows image, name, spec and
 * quantity, a check mark, add and reduce buttons, and a text field. Clicks go to the listener's
 * commitAppraise with the row position and an action code. MyWatcher saves typed text to the row's
 * bean, finding the row through the position tag on the field. focusETIndex records the field last
 * touched, so focus follows it across rebinds.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.OrderApplyAfterSaleServiceActivity;
import com.renritor.yuzu.bean.OrderAppraiseGoodsBean;
import com.renritor.yuzu.inter.OnTextChangeListener;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class OrderReturnGoodsAdapter extends MBaseAdapter {

	Activity activity;
	ArrayList<OrderAppraiseGoodsBean> list;
	/**
	 * Position of the row whose text field was last tapped; -1 means none.
	 */
	int focusETIndex = -1;
	OrderApplyAfterSaleServiceActivity.AddReduceListener listener;

	public OrderReturnGoodsAdapter(Activity activity,
			ArrayList<OrderAppraiseGoodsBean> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public void setListener(OrderApplyAfterSaleServiceActivity.AddReduceListener listener) {
		this.listener = listener;
	}

	public Object getItem(int position) {
		return super.getItem(position);
	}

	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_order_return_goods_item, null);
			vh.commodity_image = (ImageView)convertView.findViewById(R.id.commodity_image);
			vh.is_checked = (ImageView)convertView.findViewById(R.id.is_checked);
			vh.name = (TextView)convertView.findViewById(R.id.name);
			vh.standard = (TextView)convertView.findViewById(R.id.standard);
			vh.num = (TextView)convertView.findViewById(R.id.num);
			vh.add = (ImageView)convertView.findViewById(R.id.add);
			vh.reduce = (ImageView)convertView.findViewById(R.id.reduce);
			vh.edit_yubi = (EditText)convertView.findViewById(R.id.edit_yubi);
			// One watcher is attached per inflated field and stays with it through recycling. It
			// reads the current row from the field's tag rather than capturing a position.
			vh.edit_yubi.addTextChangedListener(new MyWatcher(vh.edit_yubi));
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		
		OrderAppraiseGoodsBean bean = list.get(position);
		vh.name.setText(bean.getName());
		vh.standard.setText(bean.getNorms());
		ImageLoadUtils.loadImage(bean.getImage(), vh.commodity_image);
		vh.num.setText(bean.getNum()+"");
		
		vh.reduce.setEnabled(bean.isReduceEnable());
		vh.add.setEnabled(bean.isAddEnable());
		
		// Must come before the setText below. setText fires MyWatcher, which writes to the bean at
		// the tagged position, so a stale tag from the recycled row would copy this text into
		// another line.
		vh.edit_yubi.setTag(position);
		
		// Action codes passed to commitAppraise are 2 for the check mark, 1 for add and 0 for
		// reduce. setListener must have been called before any row is clicked.
		vh.is_checked.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				listener.commitAppraise(position,2);
				
			}
		});
		if(bean.isChecked()){
			vh.is_checked.setImageResource(R.drawable.address_checked_only);
		}else{
			vh.is_checked.setImageResource(R.drawable.address_check_only);
		}
		vh.edit_yubi.setText(list.get(position).getEt_content());
		
		vh.add.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				listener.commitAppraise(position,1);
			}
		});
		vh.reduce.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				listener.commitAppraise(position,0);
			}
		});
		
		// Returning false leaves the touch to the field's own handling; the tap only records which
		// row is being edited.
		vh.edit_yubi.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					focusETIndex = (Integer)v.getTag();
				}
				return false;
			}
		});
		
		// Restores focus to the last tapped field after a rebind and clears it everywhere else, so
		// a recycled field does not keep focus for another position.
		if(focusETIndex != -1 && focusETIndex == position){
			if(!vh.edit_yubi.isFocused()){
				vh.edit_yubi.requestFocus();
			}
		}else{
			vh.edit_yubi.clearFocus();
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView commodity_image;
		ImageView is_checked;
		
		TextView name;
		TextView standard;
		
		TextView num;
		ImageView add;
		ImageView reduce;
		
		EditText edit_yubi;
	}
	
	public class MyWatcher extends OnTextChangeListener{

		public MyWatcher(View view) {
			super(view);
		}

		public void afterTextChanged(Editable s) {
			// Empty text is stored too, so clearing the field clears the bean's content. The
			// cursor is moved to the end after each change.
			EditText edit = (EditText)getView();
			int position = (Integer)edit.getTag();
			list.get(position).setEt_content(s.toString());
			if(s.toString().length() > 0){
				edit.setSelection(s.toString().length());
			}
		}

		/**
		 * Moves the cursor to the end of the old text before each change.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			EditText edit = (EditText)getView();
			edit.setSelection(s.toString().length());
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	public static interface OnAddReduceListener{
		void commitAppraise(int position,int what);
	}
}
