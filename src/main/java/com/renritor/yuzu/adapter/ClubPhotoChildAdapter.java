/*
 * Lays out a flat list of club photo beans as a grid, three per list row. getCount turns the photo
 * count into a row count, and getView maps row N to list indices 3N, 3N+1 and 3N+2. It fills each
 * slot's name text and image and hides the slots past the end of the list. A tap on a slot hands
 * its flat list index to the callback registered through setItemOnClick. Without a callback, taps
 * do nothing.
 */
package com.renritor.yuzu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.view.PhotoWithTextImageView;

import java.util.ArrayList;

public class ClubPhotoChildAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<ClubPhotoBean> list = null;
	private ClubPhotoChildAdapterItemOnClick itemOnClick;

	public ClubPhotoChildAdapter(LayoutInflater inflater,
			ArrayList<ClubPhotoBean> beans) {
		this.list = beans;
		this.inflater = inflater;
	}

	

	public void setItemOnClick(ClubPhotoChildAdapterItemOnClick itemOnClick) {
		this.itemOnClick = itemOnClick;
	}



	// each row shows up to three photos
	@Override
	public int getCount() {
		// Rounds the row count up so a partial last row still gets a row. For example, 7 photos
		// give 7/3 = 2 full rows plus 1 for the remainder, so 3 rows; 6 photos give 2 and 0 photos
		// give 0.
		int count = list.size();
		if(count%3>0){
			return count/3+1;
		}else{
			return count/3;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the three slot views on the row view, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		PhotoWithTextImageView one_photo, two_photo, three_photo;
		
	}
	
	private int pos = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.yuzu_clubphotofragmentchildlistitem, null);
			viewHolder.one_photo = (PhotoWithTextImageView) convertView
					.findViewById(R.id.one_photo);
			viewHolder.two_photo = (PhotoWithTextImageView) convertView.findViewById(R.id.two_photo);
			viewHolder.three_photo = (PhotoWithTextImageView) convertView
					.findViewById(R.id.three_photo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClubPhotoBean bean1 = null;
		ClubPhotoBean bean2 = null;
		ClubPhotoBean bean3 = null;
		// Reads in order and stops at the first index past the end; the exception is swallowed, so
		// the remaining beans stay null. Example: with 7 photos, row 2 reads index 6, then get(7)
		// throws, leaving bean2 and bean3 null.
		try{
			bean1 = list.get(position*3+0);
			bean2 = list.get(position*3+1);
			bean3 = list.get(position*3+2);
		}catch(Exception e){
			
		}
		// INVISIBLE rather than GONE keeps an empty slot's width, so a short last row stays
		// aligned with the full rows above it.
		if(bean1!=null){
			
			viewHolder.one_photo.name_text.setText(bean1.getName());
			viewHolder.one_photo.setImgUrl(bean1.getHeadurl(), 1);
			
			viewHolder.one_photo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.one_photo.setVisibility(View.INVISIBLE);
		}
		if(bean2!=null){
			
			viewHolder.two_photo.name_text.setText(bean2.getName());
			
			viewHolder.two_photo.setImgUrl(bean2.getHeadurl(), 1);
			viewHolder.two_photo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.two_photo.setVisibility(View.INVISIBLE);
		}
		if(bean3!=null){
			
			viewHolder.three_photo.name_text.setText(bean3.getName());
			
			viewHolder.three_photo.setImgUrl(bean3.getHeadurl(), 1);
			viewHolder.three_photo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.three_photo.setVisibility(View.INVISIBLE);
		}
		
		// The listeners are set again on every bind because a recycled view may now show a
		// different row. Each one reports the flat index, so row 2's first slot reports 6.
		viewHolder.one_photo.setOnClickListener(new View.OnClickListener() {
			 

			@Override
			public void onClick(View v) {
				
				if(itemOnClick!=null){
					itemOnClick.ItemOnclick(position*3);
				}
			}
		});
		viewHolder.two_photo.setOnClickListener(new View.OnClickListener() {
			 

			@Override
			public void onClick(View v) {
				
				if(itemOnClick!=null){
					itemOnClick.ItemOnclick(position*3+1);
				}
				
			}
		});
		viewHolder.three_photo.setOnClickListener(new View.OnClickListener() {
			 

			@Override
			public void onClick(View v) {
				if(itemOnClick!=null){
					itemOnClick.ItemOnclick(position*3+2);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Receives the index into the adapter's photo list, not the row position.
	 */
	public interface ClubPhotoChildAdapterItemOnClick{
		void ItemOnclick(int position);
	}

}
