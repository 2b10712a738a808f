/*
 * Builds a service-rating form from a list of BSON objects: a blank spacer, a title header, the
 * rated user's avatar with a fixed prompt, a star bar, a comment box and an anonymous toggle,
 * picked per item by its "viewType" key. getView inflates the layout for that type and convert
 * fills it. The star bar and comment box write user input back into the item's "value" key through
 * XOnRatingBarChangeListener and XTextWatcher, so whoever holds the list reads the rating and
 * comment from it. The toggle only displays the stored "value".
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.RoundedImageView;

import java.util.List;

import org.bson.BasicBSONObject;

public class UsrsaCommentAdapter  extends XAdapter<Object>{
	
	public UsrsaCommentAdapter(Context context, List<Object> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layouts 0–5 here match getViewTypeCount of 6; convert switches on the same type, so a
		// new type needs a case in both methods.
		XViewHolder mViewHolder = null;
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
			break;
		case 1:
			mViewHolder = new XViewHolder(context, convertView, parent, 
					R.layout.zyl_usrsa_order_detail_title_layout, position);
			break;
		case 2:
			mViewHolder = new XViewHolder(context, convertView, parent, 
					R.layout.zyl_usrsa_order_detail_userinfo_layout, position);
			break;
		case 3:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_comment_stars_layout, position);
			break;
		case 4:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_order_detail_edit_layout, position);
			break;
		case 5:
			mViewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_comment_anonymous_layout, position);
			break;
		}
		convert(mViewHolder, position, getItem(position));
		return mViewHolder.getConvertView();
	}
	
	@Override
	public void convert(XViewHolder holder, final int position, Object item) {
		int type = getItemViewType(position);
		final BasicBSONObject comb = (BasicBSONObject)getItem(position);
		switch (type) {
		case 0:{
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)holder.getView(R.id.mBlankRow).getLayoutParams();
			mLayoutParams.height = Constants.dip2px(context, comb.getInt("height", 5));
			break;
		}
		case 1:
			holder.setText(R.id.mOrderNum, comb.getString("title"));
			// The order state view in this layout is always hidden in this form.
			holder.getView(R.id.mOrderState).setVisibility(View.GONE);
			break;
		case 2:
			// "desc" must be a nested BSON object holding "avatar"; the cast assumes it.
			ImageLoadUtils.loadImage(((BasicBSONObject)comb.get("desc")).getString("avatar"), (RoundedImageView)holder.getView(R.id.mUsrsaHead));
			holder.setText(R.id.mUsrsaName, "请对我的服务打分");
			holder.getView(R.id.mOrderOpt1).setVisibility(View.GONE);
			holder.getView(R.id.mOrderOpt).setVisibility(View.GONE);
			break;
		case 3:{
			holder.setText(R.id.mPfenText, comb.getString("title"));
			RatingBar mRatingBar = (RatingBar)holder.getView(R.id.mRatingBar);
			// A new listener is set before setRating so that, on a recycled bar, the rating
			// restored below reaches the current item rather than the previous one; the listener
			// writing the same value back is harmless.
			mRatingBar.setOnRatingBarChangeListener(new XOnRatingBarChangeListener(comb));
			// Stars are restored from the stored value. When the value is 0 or absent,
			// the bar is cleared.
			mRatingBar.setRating(comb.getInt("value", 0));
			break;
		}
		case 4:{
			((EditText)holder.getView(R.id.mOrderEdit)).setHint(comb.getString("desc"));
			EditText mOrderEdit = (EditText)holder.getView(R.id.mOrderEdit);
			// The previous watcher, tagged on the view, is removed so edits don't reach the item
			// this recycled row showed before.
			Object oldWatcher = mOrderEdit.getTag(R.id.mOrderEdit);
			if(oldWatcher instanceof TextWatcher){
				mOrderEdit.removeTextChangedListener((TextWatcher)oldWatcher);
			}
			XTextWatcher mTextWatcher = new XTextWatcher(comb);
			mOrderEdit.addTextChangedListener(mTextWatcher);
			mOrderEdit.setTag(R.id.mOrderEdit, mTextWatcher);
			// The new watcher is already attached, so this setText writes the same value back into
			// "value"; an empty or missing value leaves the field's text as it is.
			if(comb.containsField("value") && !TextUtils.isEmpty(comb.getString("value"))){
				holder.setText(R.id.mOrderEdit, comb.getString("value"));
			}
			break;
		}
		case 5:{
			RadioButton mAnonyCheck = (RadioButton)holder.getView(R.id.mAnonyCheck);
			// The checkbox only shows the stored flag, which is false when absent.
			mAnonyCheck.setChecked(comb.getBoolean("value", false));
			break;
		}
		}
	}

	private class XOnRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener{

		private BasicBSONObject data;
		
		public XOnRatingBarChangeListener(BasicBSONObject data){
			this.data = data;
		}
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
			if(rating>0){
				// Ratings below 1 are raised to 1 and others rounded, e.g. 0.5 → 1, 2.5 → 3, 3.4 →
				// 3; a rating of 0 leaves "value" unchanged, so clearing the bar never stores 0.
				data.put("value", Integer.valueOf(rating<1.0f?1:Math.round(rating)));
			}
		}
		
	}
	
	private class XTextWatcher implements TextWatcher {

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
			// Empty text is stored too, so clearing the comment clears "value".
			item.put("value", s.toString());
		}
		
	}
	
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		BasicBSONObject bObja = (BasicBSONObject)getItem(position);
		return bObja!=null?bObja.getInt("viewType", 0):0;
	}

}
