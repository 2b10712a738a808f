/*
 * Binds a list of BSON objects into four row layouts for a personal-center style screen, choosing
 * each layout from the item's "viewType" key. getView picks the layout for that type, and convert
 * fills it from the same item, so both depend on getItemViewType reading the item the same way.
 * Editable rows write user input back into their item through XTextWatcher, so the list itself
 * holds the entered values. Every element of the list is cast to BasicBSONObject.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;

import java.util.List;

import org.bson.BasicBSONObject;

public class UsrsaCenterAdapter extends XAdapter<Object>{
	
	public UsrsaCenterAdapter(Context context, List<Object> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The case chosen here must match the case convert takes, since both read the same
		// viewType; Android also requires each type to be below getViewTypeCount, here 4.
		XViewHolder mViewHolder = null;
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
			break;
		case 1:
			//Person center item
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_person_center_item_layout, position);
			break;
		case 2:
			//user add service goods
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_addgoods_item_layout, position);
			break;
		case 3:
			//user withdraw cash records
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_withdrawcash_item_layout, position);
			break;
		}
		convert(mViewHolder, position, getItem(position));
		return mViewHolder.getConvertView();
	}
	
	@Override
	public void convert(final XViewHolder holder, final int position, Object item) {
		int type = getItemViewType(position);
		BasicBSONObject comb = (BasicBSONObject)getItem(position);
		switch (type) {
		case 0:
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)holder.getView(R.id.mBlankRow).getLayoutParams();
			Log.e("height", comb.getInt("height", 5)+"");
			// Height is stored in dp, 5 when absent, and converted to pixels; changing the
			// existing params object in place resizes the blank row.
			mLayoutParams.height = Constants.dip2px(context, comb.getInt("height", 5));
			break;
		case 1:
			holder.setText(R.id.item_name, comb.getString("title"));
			if(comb.containsField("desc") && !TextUtils.isEmpty(comb.getString("desc"))){
				holder.setText(R.id.describe, Html.fromHtml(comb.getString("desc")));
			}
			ImageView mItemImg = (ImageView)holder.getView(R.id.item_img);
			// The image is shown only when "resId" exists, so rows without an icon don't keep one
			// from a recycled view.
			mItemImg.setVisibility(comb.containsField("resId")?View.VISIBLE:View.GONE);
			if(comb.containsField("resId")){
				mItemImg.setImageResource(comb.getInt("resId"));
			}
			holder.getView(R.id.message_tip_view).setVisibility(comb.getBoolean("mark", false)?View.VISIBLE:View.GONE);
			// The divider is shown whenever a "line" key exists, whatever its value.
			holder.getView(R.id.lineView).setVisibility(comb.containsField("line")?View.VISIBLE:View.GONE);
			break;
		case 2:{
			EditText mEditText = (EditText)holder.getView(R.id.mEditText);
			// The watcher is kept as a tag on the EditText so that, when the row is recycled for
			// another item, the previous item's watcher is removed first; otherwise typing would
			// also write into the old item, and the setText below would overwrite the old item's
			// "value".
			Object oldWatcher = mEditText.getTag(R.id.mEditText);
			if(oldWatcher instanceof TextWatcher){
				mEditText.removeTextChangedListener((TextWatcher)oldWatcher);
			}
			holder.setText(R.id.mTextView, comb.getString("title"));
			if(comb.containsField("value")){
				holder.setText(R.id.mEditText, comb.getString("value"));
			}
			// The watcher is attached only after the stored value is set, so restoring the text
			// doesn't trigger a write back.
			XTextWatcher mWatcher = new XTextWatcher(comb);
			mEditText.addTextChangedListener(mWatcher);
			mEditText.setTag(R.id.mEditText, mWatcher);
			break;
		}
		case 3:
			holder.setText(R.id.mUsrsaTitle, comb.getString("des"));
			// "ct" is in seconds and is multiplied by 1000 for a millisecond time, e.g. 1500000000
			// becomes 1500000000000.
			holder.setText(R.id.mUsrsaTime, ""+Constants.getFormatTimeYear(comb.getLong("ct")*1000));
			// A "change" containing a minus sign, such as "-20.00", gets the first color; anything
			// else gets the second.
			if(comb.getString("change").contains("-")){
				holder.setText(R.id.mCashNum, Html.fromHtml("<font color='#0aB090'>"+comb.getString("change")+"</font>"));
			}else{
				holder.setText(R.id.mCashNum, Html.fromHtml("<font color='#ff8400'>"+comb.getString("change")+"</font>"));
			}
			break;
		default:
			break;
		}
	}

	private class XTextWatcher implements android.text.TextWatcher {

		private BasicBSONObject item;
		
		public XTextWatcher(BasicBSONObject item){
			this.item = item;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is stored too, so clearing the field clears "value".
			item.put("value", s.toString());
		}
		
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Null items fall back to type 0, as does any item without a "viewType" key.
		BasicBSONObject bObja = (BasicBSONObject)getItem(position);
		return bObja!=null?bObja.getInt("viewType", 0):0;
	}

}
