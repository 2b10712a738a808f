/*
 * Backs an editable list of post pieces, where each ForumPostBean row is a plain caption, an image
 * with a caption or a video with a caption, each with its own EditText and remove button.
 * getItemViewType picks the layout, getView binds the bean and routes clicks to
 * mBaseAdapterListener, and MyWatcher writes typed text straight back into the list. focusETIndex
 * is shared by the touch listener, which records the row last tapped, and getView, which restores
 * focus to that row after views are recycled. Subclasses supply setOnTouchView to react to every
 * touch on a caption.
 */
package com.renritor.yuzu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ForumPostBean;
import com.renritor.yuzu.inter.OnTextChangeListener;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public abstract class ForumPostAdapter extends MBaseAdapter {

	/**
	 * Held by reference from the constructor: MyWatcher writes edits into these beans, so the
	 * caller sees the finished text in the same list.
	 */
	ArrayList<ForumPostBean> list;
	Activity activity;
	/**
	 * Position of the caption that should hold focus, with -1 meaning none; set by a tap on a
	 * caption or by setFocusETIndex, and read on every bind.
	 */
	int focusETIndex = -1;

	public ForumPostAdapter(Activity activity, ArrayList<ForumPostBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public void setFocusETIndex(int focusETIndex) {
		this.focusETIndex = focusETIndex;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, so a bean's own view type has to be 0, 1
		// or 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		// Image content overrides the bean's own view type, so such a bean always gets the image
		// layout (1).
		if (list.get(position).isImageContent()) {
			return 1;
		}
		return list.get(position).getViewType();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// 0: text
			if (getItemViewType(position) == 0) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.zyl_forum_post_footer, null);
				holder.cancel = (ImageView) convertView
						.findViewById(R.id.cancel);
				holder.content = (EditText) convertView
						.findViewById(R.id.content);
				// Each caption gets one watcher when it is inflated; the watcher finds its row
				// through the tag set later in getView, not a captured position, so it stays
				// correct after recycling.
				holder.content.addTextChangedListener(new MyWatcher(
						holder.content));
			}
			// 1: image
			else if (getItemViewType(position) == 1) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.zyl_forum_post_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.cancel = (ImageView) convertView
						.findViewById(R.id.cancel);
				holder.content = (EditText) convertView
						.findViewById(R.id.content);
				holder.image_content = (FrameLayout) convertView
						.findViewById(R.id.image_content);
				holder.content.addTextChangedListener(new MyWatcher(
						holder.content));
			} 
			// 2: video
			else if(getItemViewType(position) == 2) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.zyl_forum_post_video_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.video_View = (VideoView) convertView.findViewById(R.id.video_View);
				holder.cancel = (ImageView) convertView
						.findViewById(R.id.cancel);
				holder.content = (EditText) convertView
						.findViewById(R.id.content);
				holder.check_video = (TextView) convertView
						.findViewById(R.id.check_video);
				holder.image_content = (FrameLayout) convertView
						.findViewById(R.id.image_content);
				holder.content.addTextChangedListener(new MyWatcher(
						holder.content));
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ForumPostBean bean = list.get(position);

		if (getItemViewType(position) == 1) {
			holder.image_content.setVisibility(View.VISIBLE);
			// Only positive angles are passed on, so 0 or a negative angle means no rotation.
			int angle = 0;
			if (bean.getAngle() > 0) {
				angle = bean.getAngle();
			}
			if (!(bean.getPath().startsWith("http://"))) {
				ImageLoadUtils.loadImage(
						ImageLoadUtils.getLoalFilePath(bean.getPath()),
						holder.image, angle);
			} else {

				ImageLoadUtils.loadImage(
						ImageLoadUtils.getAliLink(bean.getPath(), 150, 120),
						holder.image, angle);
			}
			holder.image_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Event code 1 reports a tap on the image area; 2 marks the video area and 0
					// the remove button.
					mBaseAdapterListener
							.onItemOnclick(position, null, 1);
				}
			});

		}

		if (getItemViewType(position) == 2) {

			int angle = 0;
			if (bean.getAngle() > 0) {
				angle = bean.getAngle();
			}
			// An empty path shows the plain image view with no video and no play label, a local
			// path plays in the VideoView, and a remote one shows a 150 by 120 still; each branch
			// sets all three visibilities because a recycled row may carry the other state.
			if (!TextUtils.isEmpty(bean.getPath())) {

				if (!bean.getPath().startsWith("http://")) {
					holder.image.setVisibility(View.GONE);
					holder.video_View.setVisibility(View.VISIBLE);
					holder.check_video.setVisibility(View.VISIBLE);
					try {
						holder.video_View.setVideoURI(Uri.parse(bean.getPath()));
					} catch (Exception e) {
					}
				} else {
					holder.check_video.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);
					holder.video_View.setVisibility(View.GONE);
					ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(
							bean.getPath(), 150, 120), holder.image, angle);
				}
			} else {
				holder.check_video.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);
				holder.video_View.setVisibility(View.GONE);
			}

			holder.image_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBaseAdapterListener
							.onItemOnclick(position, null, 2);
				}
			});

		}

		// Every row type shows the remove button, which reports code 0 with the row position.
		holder.cancel.setVisibility(View.VISIBLE);
		holder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mBaseAdapterListener.onItemOnclick(position, null, 0);

			}
		});
		// The tag is set before the caption is refilled, so any text change fired by the refill is
		// written by MyWatcher to this row's bean and not to the row the recycled view showed
		// before.
		holder.content.setTag(position);
		// The bean's content goes to the caption through Constants.dealMotions only when
		// isMayLoad() is true.
		if (isMayLoad()) {
			Constants.dealMotions(activity, holder.content, bean.getContent());
		}
		holder.content.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lifting records the row; returning false lets the EditText still
				// handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					focusETIndex = (Integer) v.getTag();
				}
				setOnTouchView(v, event);
				return false;
			}
		});
		// Focus follows focusETIndex rather than the view, because a recycled EditText would
		// otherwise keep focus for a row it no longer shows; all other rows clear focus.
		if (focusETIndex != -1 && focusETIndex == position) {
			if (!holder.content.isFocused()) {
				holder.content.requestFocus();
			}
		} else {
			holder.content.clearFocus();
		}
		return convertView;
	}

	/**
	 * For the text type only cancel and content are filled; image, video_View, check_video and
	 * image_content stay null there, which is why they are only touched for types 1 and 2.
	 */
	class ViewHolder {
		ImageView image;
		EditText content;
		ImageView cancel;
		VideoView video_View;
		TextView check_video;
		FrameLayout image_content;
	}

	/**
	 * OnTextChangeListener holds the EditText passed in here, and afterTextChanged reads that
	 * view's position tag as the index into list.
	 */
	public class MyWatcher extends OnTextChangeListener {

		public MyWatcher(View view) {
			super(view);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every change is written back, so clearing a caption also clears the bean's content.
			int position = (Integer) ((EditText) getView()).getTag();
			list.get(position).setContent(s.toString());
		}
	}

	/**
	 * Called on every touch of any caption, after focusETIndex has been updated on a finger lift.
	 */
	public abstract void setOnTouchView(View v, MotionEvent event);
}
