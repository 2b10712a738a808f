/*
 * Renders a detail list with two row kinds chosen by each bean's view type. Type 0 loads the
 * bean's message string as a URL into a WebView, and type 1 shows a comment with avatar, author,
 * time and an HTML-formatted body. Each kind keeps its own holder class in the view tag, so a
 * recycled view must come from the same type. getItemViewType and getViewTypeCount arrange this
 * for types 0 and 1.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMoveMentDetailBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubMovementDetailAdapter extends MBaseAdapter {
	class ViewHolder{
		CircleImageView headView;//头像
		TextView textName;
		TextView textTime;
		TextView textComment;
	}
	class TextViewHolder{
		WebView   textMessage;
	}
	LayoutInflater    inflater =null;
	ArrayList<ClubMoveMentDetailBean> list =null;
	private Activity activity;
	public ClubMovementDetailAdapter(Activity activity,ArrayList<ClubMoveMentDetailBean> list) {
		this.list =list;
		inflater = activity.getLayoutInflater();
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}
    @Override
    public int getItemViewType(int position) {
    	// Must return 0 or 1 to stay within getViewTypeCount.
    	ClubMoveMentDetailBean bean =list.get(position);
    	return bean.getViewType();
    }
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubMoveMentDetailBean bean =list.get(position);
		int type = bean.getViewType();
		if(type==0){//文章
			TextViewHolder textViewHolder = null;
			if(convertView==null){
				textViewHolder = new TextViewHolder();
				convertView = inflater.inflate(R.layout.yuzu_movement_detail_message, null);
				textViewHolder.textMessage = (WebView) convertView.findViewById(R.id.textMessage);
				convertView.setTag(textViewHolder);
			}else{
				textViewHolder = (TextViewHolder) convertView.getTag();
			}
			textViewHolder.textMessage.loadUrl(bean.getMessagestr());
		}else if(type==1){//评论
			ViewHolder viewHolder =null;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.yuzu_movement_detail_comment, null);
				viewHolder.headView = (CircleImageView) convertView.findViewById(R.id.headView);
				viewHolder.textName = (TextView) convertView.findViewById(R.id.textName);
				viewHolder.textTime = (TextView) convertView.findViewById(R.id.textTime);
				viewHolder.textComment = (TextView) convertView.findViewById(R.id.textComment);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoadUtils.loadImage(bean.getHeadUrl(),viewHolder.headView);//头像url
			viewHolder.textName.setText(bean.getTitlestr());
			viewHolder.textTime.setText(bean.getCommenttime());
			// setText first replaces any text from a previous binding with the colored author
			// prefix and full-width colon, then the parsed message is appended after it.
			viewHolder.textComment.setText(Html.fromHtml("<font color='#6DCCBA'>"+bean.getTitlestr()+"："+"</font>"));
			CharSequence charsequence = noTrailingwhiteLines(Html.fromHtml(bean.getMessagestr()));
			viewHolder.textComment.append(charsequence);
		}
		return convertView;
	}
	// 去掉末尾的换行符
	private CharSequence noTrailingwhiteLines(CharSequence charsequence){
		if(TextUtils.isEmpty(charsequence)){
			return charsequence;
		}
		while(charsequence.length()>0 && charsequence.charAt(charsequence.length()-1)=='\n'){
		    charsequence =charsequence.subSequence(0, charsequence.length()-1);
		}
		return charsequence;
	}

}
