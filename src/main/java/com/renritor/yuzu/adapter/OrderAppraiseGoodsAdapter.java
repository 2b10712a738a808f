/*
 * Lists the goods of an order for review. Each row shows the product image, name and spec, up to
 * four local photos, and either an already-reviewed label (state 1) or an editor with commit and
 * add-photo buttons. Button taps go to the listener set by setListener, with the row position and
 * an action code: 1 for commit, 0 for add photo. MyWatcher writes typed text back into the bean at
 * the position stored in the EditText's tag. focusETIndex keeps focus on the last touched row when
 * rows are rebound. setListener has to be called before any button is tapped.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.OrderAppraiseGoodsBean;
import com.renritor.yuzu.inter.OnTextChangeListener;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class OrderAppraiseGoodsAdapter extends MBaseAdapter {
	Activity activity;
	ArrayList<OrderAppraiseGoodsBean> list;
	OnCommitAppraiseListener listener;
	/**
	 * The activity supplies the layout inflater and the UI thread on which decoded photos are set.
	 */
	public OrderAppraiseGoodsAdapter(Activity activity, ArrayList<OrderAppraiseGoodsBean> orderAppraiseGoodsList) {
		super();
		this.activity = activity;
		list = orderAppraiseGoodsList;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	public interface OnCommitAppraiseListener{
		/**
		 * The second argument is 1 when the commit button is tapped and 0 when the add-photo
		 * button is tapped.
		 */
		void commitAppraise(final int position, final int state);
	}
	
	public void setListener(OnCommitAppraiseListener listener) {
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=activity.getLayoutInflater().inflate(R.layout.yuzu_order_appraise_goods_item, null);
			holder.commodity_image=(ImageView)convertView.findViewById(R.id.commodity_image);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.standard=(TextView)convertView.findViewById(R.id.standard);
			
			holder.not_appraise_content=(LinearLayout)convertView.findViewById(R.id.not_appraise_content);
			holder.appraise_et=(EditText)convertView.findViewById(R.id.appraise_et);
			holder.commit=(TextView)convertView.findViewById(R.id.commit);
			
			holder.already_appraise=(TextView)convertView.findViewById(R.id.already_appraise);
			
			holder.add = (ImageView) convertView.findViewById(R.id.add);
			holder.im1 = (ImageView) convertView.findViewById(R.id.im1);
			holder.im2 = (ImageView) convertView.findViewById(R.id.im2);
			holder.im3 = (ImageView) convertView.findViewById(R.id.im3);
			holder.im4 = (ImageView) convertView.findViewById(R.id.im4);
			
			// The watcher is attached once per inflated view, not on every bind. It reads the
			// position from the EditText's tag on each change, so it follows whichever row the
			// view currently shows.
			holder.appraise_et.addTextChangedListener(new MyWatcher(holder.appraise_et));
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		OrderAppraiseGoodsBean bean=list.get(position);
		holder.name.setText(bean.getName());
		holder.standard.setText(bean.getNorms());
		ImageLoadUtils.loadImage(bean.getImage(), holder.commodity_image);
		
		// Each call starts its own background decode, so rebinding a row starts four new decodes.
		setImage(bean.getPath1(), holder.im1);
		setImage(bean.getPath2(), holder.im2);
		setImage(bean.getPath3(), holder.im3);
		setImage(bean.getPath4(), holder.im4);
		
		holder.commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.commitAppraise(position, 1);
			}
		});
		
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.commitAppraise(position, 0);
			}
		});
		
		// State 1 means the item is already reviewed, which hides the editor and buttons.
		if(bean.getState()==1){
			holder.already_appraise.setVisibility(View.VISIBLE);
			holder.not_appraise_content.setVisibility(View.GONE);
		}else{
			holder.already_appraise.setVisibility(View.GONE);
			holder.not_appraise_content.setVisibility(View.VISIBLE);
		}
		
		// The tag has to be updated before setText. setText fires the watcher, which reads the tag
		// and stores the text at that index, so with the new tag the bean's own content is written
		// back to itself rather than into the bean of the row this view showed before.
		holder.appraise_et.setTag(position);
		holder.appraise_et.setText(list.get(position).getEt_content());

		holder.appraise_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On touch release the touched row's position is remembered, so that row takes
					// focus again after the list rebinds.
					focusETIndex = (Integer) v.getTag();
				}
				// Returning false leaves the touch to the EditText's own handling, so the cursor
				// and keyboard behave normally.
				return false;
			}
		});
		// 对焦控制
		if (focusETIndex != -1 && focusETIndex == position) {
			if (!holder.appraise_et.isFocused()) {
				holder.appraise_et.requestFocus();
			}
		} else {
			holder.appraise_et.clearFocus();
		}
		return convertView;
	}
	
	public class MyWatcher extends OnTextChangeListener {
		public MyWatcher(View view) {
			super(view);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is written back too, so clearing the field clears the bean's stored
			// content.
			EditText et = (EditText) getView();
			// The position comes from the tag set during getView, so the text goes to the bean of
			// the row on screen.
			int index = (Integer) et.getTag();
			list.get(index).setEt_content(s.toString());
			// The cursor is moved to the end of the text, and only for non-empty text.
			if (s.toString().length() > 0) {
				et.setSelection(s.toString().length());
			}
		}

		/**
		 * Before each change the cursor is placed at the end of the current text.
		 */
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			((EditText) getView()).setSelection(arg0.toString().length());
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}
	}

	/**
	 * -1 means no row has been touched yet, so every bound EditText clears its focus.
	 */
	int focusETIndex = -1;
	class ViewHolder{
		ImageView commodity_image;
		TextView name;
		TextView standard;
		
		LinearLayout not_appraise_content;
		EditText appraise_et;
		TextView commit;
		
		TextView already_appraise;//已评论
		
		ImageView add;
		
		ImageView im1;
		ImageView im2;
		ImageView im3;
		ImageView im4;
	}
	
	/**
	 * Each call tags the ImageView with a fresh token and then decodes the file off the main
	 * thread with Constants.getLocalImage. The bitmap is set on the UI thread only if the tag is
	 * still that token. If the view was rebound in the meantime, a newer call has replaced the
	 * tag, and the older bitmap is dropped instead of overwriting the newer row's photo.
	 */
	private void setImage(final String filepath,final ImageView view){
		final Object token = new Object();
		view.setTag(token);
		new Thread(){
			public void run(){
				final Bitmap map=Constants.getLocalImage(filepath, 100.0F, 100.0F);
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (view.getTag() == token) {
							view.setImageBitmap(map);
						}
					}
				});
			}
		}.start();
	}
}
