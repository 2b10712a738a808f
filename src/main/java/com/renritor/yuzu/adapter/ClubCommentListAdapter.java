/*
 * Shows a club comment thread in which each ClubMoveMentDetailBean becomes either a section title
 * row or a comment row with an avatar, a title and an HTML body in a WebView. Both kinds live in
 * one inflated layout, and isRow picks which of the two containers is visible. A recycled view can
 * therefore switch between the kinds without a second view type.
 */
package com.renritor.yuzu.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMoveMentDetailBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class ClubCommentListAdapter extends MBaseAdapter {
	ArrayList<ClubMoveMentDetailBean> list = null;

	LayoutInflater inflater = null;

	public ClubCommentListAdapter(LayoutInflater inflater,
			ArrayList<ClubMoveMentDetailBean> list) {
		super();
		this.list = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_clubcommentlistitem,
					null);
			holder.comment_content = (LinearLayout) convertView
					.findViewById(R.id.comment_content);
			holder.comment_title = (LinearLayout) convertView
					.findViewById(R.id.comment_title);
			holder.comment_webview = (WebView) convertView
					.findViewById(R.id.comment_webview);
			holder.comment_headview = (ImageView) convertView
					.findViewById(R.id.comment_headview);
			holder.web_comment_title = (TextView) convertView
					.findViewById(R.id.web_comment_title);
			holder.title_view = (TextView) convertView
					.findViewById(R.id.title_view);
			// A transparent WebView background lets the row's own background show behind the
			// loaded HTML.
			holder.comment_webview.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClubMoveMentDetailBean item = list.get(index);
		// Each branch sets the visibility of both containers, because a recycled view may last
		// have shown the other kind of row.
		if (!item.isRow()) {
			holder.comment_content.setVisibility(View.VISIBLE);
			holder.comment_title.setVisibility(View.GONE);
			holder.comment_content.setVisibility(View.VISIBLE);
			holder.web_comment_title.setText(item.getTitlestr());
			// ImageLoadUtils loads the avatar from the bean's URL into the recycled ImageView.
			ImageLoadUtils.loadImage(item.getHeadUrl(), holder.comment_headview);
			// The message is wrapped by Constants.getWebViewMessage and loaded with
			// Constants.webBaseUrl as the base URL, so relative links and images in the HTML
			// resolve against it. The history URL is null.
			holder.comment_webview
					.loadDataWithBaseURL(Constants.webBaseUrl,
							Constants.getWebViewMessage(item.getMessagestr()),
							"text/html", "UTF-8", null);
		} else {
			holder.comment_content.setVisibility(View.GONE);
			holder.comment_title.setVisibility(View.VISIBLE);
			// A title row fills only the title text, and the comment's WebView and avatar stay
			// hidden.
			holder.title_view.setText(item.getTitlestr());
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout comment_content;
		LinearLayout comment_title;
		WebView comment_webview;
		ImageView comment_headview;
		TextView web_comment_title;
		TextView title_view;
	}
}
