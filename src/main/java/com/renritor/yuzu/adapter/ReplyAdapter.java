/*
 * Binds a feedback conversation's replies to a list, one row per reply, using two row layouts: one
 * for replies whose type is "dev_reply" and one for every other reply. getItemViewType and getView
 * apply the same type test, so a recycled row handed back by the list carries the layout that
 * matches the reply it is about to show. Each row shows the reply text, a sending spinner and
 * failure icon for non-dev replies, and a timestamp only where a long gap follows the reply.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReplyAdapter extends MBaseAdapter {

	private Activity mContext;
	private Conversation mComversation;
	/**
	 * Must equal the number of distinct values getItemViewType can return, here VIEW_TYPE_DEV and
	 * VIEW_TYPE_USER.
	 */
	private int VIEW_TYPE_COUNT = 2;
	private final int VIEW_TYPE_DEV = 0;
	private final int VIEW_TYPE_USER = 1;

	public ReplyAdapter(Activity context, Conversation conversation) {
		mContext = context;
		mComversation = conversation;
	}

	
	
	@Override
	public int getCount() {
		return mComversation.getReplyList().size();
	}

	@Override
	public Object getItem(int position) {

		return mComversation.getReplyList().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {

		Reply reply = mComversation.getReplyList().get(position);
		// This test must stay in step with the one in getView that picks the layout, or a recycled
		// row could arrive with the wrong layout.
		if ("dev_reply".equals(reply.type)) {
			return VIEW_TYPE_DEV;
		} else {
			return VIEW_TYPE_USER;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;

		Reply reply = mComversation.getReplyList().get(position);
		// Only a fresh row is inflated and searched for its child views; the holder stored as the
		// tag spares recycled rows those findViewById calls.
		if (view == null) {
			if ("dev_reply".equals(reply.type)) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.custom_fb_dev_reply, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.custom_fb_user_reply, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.replyContent = (TextView) view
					.findViewById(R.id.fb_reply_content);
			viewHolder.replyProgressBar = (ProgressBar) view
					.findViewById(R.id.fb_reply_progressBar);
			viewHolder.replyStateFailed = (ImageView) view
					.findViewById(R.id.fb_reply_state_failed);
			viewHolder.replyData = (TextView) view
					.findViewById(R.id.fb_reply_date);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.replyContent.setText(reply.content);
		// Status views are set only for non-dev replies: "not_sent" shows the failure icon,
		// "sending" shows the spinner, and any other status hides both.
		if (!"dev_reply".equals(reply.type)) {
			if ("not_sent".equals(reply.status)) {
				viewHolder.replyStateFailed.setVisibility(View.VISIBLE);
			} else {
				viewHolder.replyStateFailed.setVisibility(View.GONE);
			}
			if ("sending".equals(reply.status)) {
				viewHolder.replyProgressBar.setVisibility(View.VISIBLE);
			}else{
				viewHolder.replyProgressBar.setVisibility(View.GONE);
			}
		}
		// set reply  data
		if (position + 1 < mComversation.getReplyList().size()) {
			Reply nextReply = mComversation.getReplyList().get(position + 1);
			if(nextReply.created_at - reply.created_at > 100000){
				Date date = new Date(reply.created_at);
				// Formats with the device's default locale and time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateStr = format.format(date);
				viewHolder.replyData.setText(dateStr);
				viewHolder.replyData.setVisibility(View.VISIBLE);
			}else{
				viewHolder.replyData.setVisibility(View.GONE);
			}	
		}else{
			viewHolder.replyData.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		TextView replyContent;
		TextView replyData;
		ProgressBar replyProgressBar;
		ImageView replyStateFailed;
	}
}
