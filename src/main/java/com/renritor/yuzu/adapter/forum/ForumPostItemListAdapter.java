/*
 * Binds forum post rows in a list: each call to getView reuses or inflates a row and fills it from
 * the ForumItemBean at that position. It shows the title, any description, timestamps, counters,
 * up to three thumbnails and the author's profile. The search key and load tag are set from
 * outside through setters. The search key makes getView highlight matches in the title. Because
 * rows are recycled, every branch sets the visibility of each optional view it touches, so
 * leftovers from a previous post do not show.
 */
package com.renritor.yuzu.adapter.forum;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.bean.forum.ForumItemBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

import org.bson.types.BasicBSONList;

public class ForumPostItemListAdapter extends MBaseAdapter{

	LayoutInflater inflater = null;
	ArrayList<ForumItemBean> list = null;

	private String curTag = "";

	private final String CURSELECTEDTAG = "推荐热帖";
	private String searchKey = "";

	public ForumPostItemListAdapter(LayoutInflater inflater, ArrayList<ForumItemBean> arrayList) {
		this.list = arrayList;
		this.inflater = inflater;
		// Width of one thumbnail: screen width minus two 15dp margins and two 10dp gaps, split
		// three ways. For example, with a 1080px screen where dip2px returns 45 and 30, this gives
		// (1080 - 90 - 60) / 3 = 310px. The inflater's context must be non-null for the dp
		// conversion.
		height = (Constants.screenWidth - 2 * Constants.dip2px(inflater.getContext(), 15) - 2 * Constants.dip2px(inflater.getContext(), 10)) / 3;

	}

	/**
	 * Stores the tag in curTag. getView does not read it.
	 */
	public void setCurLoadTag(String curLoadTag) {
		this.curTag = curLoadTag;
	}

	/**
	 * An empty or null key turns off title highlighting in getView.
	 */
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	@Override
	public int getCount() {
		// Row count comes straight from the list passed to the constructor, so edits to that list
		// show after the host refreshes the adapter.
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

	/**
	 * Default that the constructor always overwrites with the computed thumbnail width.
	 */
	int height = 100;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder = null;

		// First use of a row inflates the layout and caches every child view in a ViewHolder
		// stored as the view's tag. Recycled rows read the holder back and skip the findViewById
		// calls.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.zyl_forum_post_item_list_layout, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.city_text = (TextView) convertView.findViewById(R.id.city_text);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.headView = (CircleImageView) convertView.findViewById(R.id.headView);
			holder.postNum = (TextView) convertView.findViewById(R.id.postNum);
			holder.top_textview = (TextView) convertView.findViewById(R.id.top_textview);
			holder.has_video = (TextView) convertView.findViewById(R.id.has_video);
			holder.rnNum = (TextView) convertView.findViewById(R.id.rnNum);
			holder.imgLayout = convertView.findViewById(R.id.imgLayout);
			holder.img_forum_1 = (ImageView) convertView.findViewById(R.id.img_forum_1);
			holder.img_forum_2 = (ImageView) convertView.findViewById(R.id.img_forum_2);
			holder.img_forum_3 = (ImageView) convertView.findViewById(R.id.img_forum_3);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.video_play_view = (ImageView) convertView.findViewById(R.id.video_play_view);
			holder.discribe = (TextView) convertView.findViewById(R.id.discribe);
			holder.dan_grading = (TextView) convertView.findViewById(R.id.dan_grading);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.dan_grading_image = (ImageView) convertView.findViewById(R.id.dan_grading_image);
			holder.space1 = convertView.findViewById(R.id.space1);
			holder.space2 = convertView.findViewById(R.id.space2);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		ForumItemBean forumItemBean = list.get(position);


		// String.replace swaps every occurrence of the key for a colored font span, and
		// Html.fromHtml renders it. For example, key "ab" in "xaby" becomes x<font…>ab</font>y.
		if (!TextUtils.isEmpty(searchKey) && forumItemBean.getTitle()!= null && forumItemBean.getTitle().contains(searchKey)) {
			holder.title.setText(Html.fromHtml( forumItemBean.getTitle().replace(searchKey, "<font color='#0aB090'>" + searchKey + "</font>")));
		} else {
			holder.title.setText(forumItemBean.getTitle());
		}


		if (!TextUtils.isEmpty(forumItemBean.getDiscribe_str())) {
			holder.discribe.setVisibility(View.VISIBLE);
			holder.discribe.setText(forumItemBean.getDiscribe_str());
		} else {
			holder.discribe.setVisibility(View.GONE);
		}

		// Builds the posted and last-reply label from getTime and getRt, with a fixed run of
		// spaces between them.
		holder.time.setText("发帖：" + forumItemBean.getTime() + "    最后回复：" + forumItemBean.getRt());
		holder.zan.setText(forumItemBean.getZan());


		// Default city from the post. It is replaced further down when the user info carries a
		// "city" field.
		holder.city_text.setText(forumItemBean.getCity() );

		holder.postNum.setText(forumItemBean.getRn_1());
		holder.rnNum.setText(forumItemBean.getWn_1());



		//设置九宫格的高度
		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(0,height, 1.0f);

		// One shared params object gives all three thumbnails equal weight and the computed
		// height. All are hidden first so a recycled row shows only this post's images.
		holder.img_forum_1.setLayoutParams(params);
		holder.img_forum_2.setLayoutParams(params);
		holder.img_forum_3.setLayoutParams(params);
		holder.img_forum_1.setVisibility(View.GONE);
		holder.img_forum_2.setVisibility(View.GONE);
		holder.img_forum_3.setVisibility(View.GONE);

		// 缩略图 取前3个
		if (forumItemBean.getcObject() != null && forumItemBean.getcObject().size() > 0) {

			holder.imgLayout.setVisibility(View.VISIBLE);

			int index = 0;
			BasicBSONList urls = new BasicBSONList();
			BasicBSONList imgViews = new BasicBSONList();

			// Only the first three entries are used. The spacer state left by the last slot
			// reached decides the gaps: one image hides both spacers, two show space1, three show
			// both.
			for (Object image_object : forumItemBean.getcObject()) {
				if (index > 2) {
					break;
				}
				if (index == 0) {
					holder.img_forum_1.setVisibility(View.VISIBLE);
					holder.img_forum_1.setImageResource(R.drawable.default_club_logo);
					// Each URL is added to urls alongside its view in imgViews at the same index.
					// This keeps the two lists paired for the batch load below, and setTag keeps
					// the URL on the view.
					urls.add("" + image_object);

					imgViews.add(holder.img_forum_1);
					holder.space1.setVisibility(View.GONE);
					holder.space2.setVisibility(View.GONE);
					holder.img_forum_1.setTag("" + image_object);
				}
				if (index == 1) {
					holder.img_forum_2.setVisibility(View.VISIBLE);
					holder.img_forum_2.setImageResource(R.drawable.default_club_logo);
					urls.add("" + image_object);

					imgViews.add(holder.img_forum_2);
					holder.space1.setVisibility(View.VISIBLE);
					holder.space2.setVisibility(View.GONE);
					holder.img_forum_2.setTag("" + image_object);
				}
				if (index == 2) {
					holder.img_forum_3.setVisibility(View.VISIBLE);
					urls.add("" + image_object);

					imgViews.add(holder.img_forum_3);
					holder.space1.setVisibility(View.VISIBLE);
					holder.space2.setVisibility(View.VISIBLE);
					holder.img_forum_3.setTag("" + image_object);
				}
				index = index + 1;
			}

			ImageLoadUtils.LoadImageByArray(urls, imgViews, 10,5);

			// The play overlay appears only for a video post that has exactly one thumbnail.
			if (forumItemBean.getcObject().size() == 1 && forumItemBean.isHas_video()) {

				holder.video_play_view.setVisibility(View.VISIBLE);
			} else {

				holder.video_play_view.setVisibility(View.GONE);
			}

		} else {

			holder.video_play_view.setVisibility(View.GONE);
			holder.imgLayout.setVisibility(View.GONE);
		}

		// Html.fromHtml collapses plain spaces, so &nbsp; is used to indent the title past the
		// badges. One badge gets 10 spaces, and both badges get 10 + 10 + 6 = 26.
		String trimstr = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		// The badge branches rebuild the title from the plain title text, without the search
		// highlight. Only the final branch leaves the earlier highlighted text in place, which its
		// condition checks for. The video badge's left margin is changed here, so each branch that
		// shows the badge sets the margin again.
		if (forumItemBean.getUp() > 0 && forumItemBean.isHas_video()) {//置顶 有视频
			holder.top_textview.setVisibility(View.VISIBLE);
			holder.has_video.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams has_video_layoutParams = (LinearLayout.LayoutParams) holder.has_video.getLayoutParams();
			has_video_layoutParams.leftMargin = Constants.dip2px(YZApplication.getInstance(), 5);

			holder.title.setText(Html.fromHtml(trimstr + trimstr + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + forumItemBean.getTitle()));

		} else if (forumItemBean.getUp() > 0) {//置顶
			holder.top_textview.setVisibility(View.VISIBLE);
			holder.has_video.setVisibility(View.GONE);

			holder.title.setText(Html.fromHtml(trimstr + forumItemBean.getTitle()) );

		} else if (forumItemBean.isHas_video()) {//有视频

			holder.top_textview.setVisibility(View.GONE);
			holder.has_video.setVisibility(View.VISIBLE);

			holder.title.setText(Html.fromHtml(trimstr + forumItemBean.getTitle()));
			LinearLayout.LayoutParams has_video_layoutParams = (LinearLayout.LayoutParams) holder.has_video.getLayoutParams();
			has_video_layoutParams.leftMargin = Constants.dip2px(YZApplication.getInstance(), 0);
		} else {
			holder.top_textview.setVisibility(View.GONE);
			holder.has_video.setVisibility(View.GONE);

			// Resets the plain title unless the highlighted version set above applies to this
			// post.
			if (TextUtils.isEmpty(searchKey) || forumItemBean.getTitle() == null || !forumItemBean.getTitle().contains(searchKey)) {
				holder.title.setText(forumItemBean.getTitle());
			}
		}

		if (forumItemBean.getUserInfo() != null) {

			String avatar = forumItemBean.getUserInfo().getString("avatar");
			// Requests a 100x100 version of the avatar through getAliLink before loading it into
			// the round view.
			String showAvatar = ImageLoadUtils.getAliLink(avatar, 100, 100);
			ImageLoadUtils.loadImage(showAvatar, holder.headView);
			// A sex value that getUserSex maps to 0 gets the female icon, and any other value gets
			// the male one.
			holder.sex.setImageResource(Constants.getUserSex(forumItemBean.getUserInfo().getString("sex")) == 0 ? R.drawable.movement_apply_member_wuman : R.drawable.movement_apply_member_man);
			holder.nameText.setText(forumItemBean.getUserInfo().getString("name"));
			String lv = forumItemBean.getUserInfo().getString("lv");
			String grade = forumItemBean.getUserInfo().getString("grade");
			// The rank label and icon show only when the grade is non-empty and lacks the literal
			// "段位". Otherwise they are INVISIBLE, so they still keep their layout space.
			if (!TextUtils.isEmpty(grade) && !grade.contains("段位")) {
				holder.dan_grading.setVisibility(View.VISIBLE);
				holder.dan_grading_image.setVisibility(View.VISIBLE);
				holder.dan_grading.setText(forumItemBean.getUserInfo().getString("grade"));
				ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(forumItemBean.getUserInfo().getString("grade_img"), 50, 50), holder.dan_grading_image);
			} else {
				holder.dan_grading.setVisibility(View.INVISIBLE);
				holder.dan_grading_image.setVisibility(View.INVISIBLE);
			}
			if (forumItemBean.getUserInfo().containsField("city")) {
				holder.city_text.setText(forumItemBean.getUserInfo().getString("city"));
			}
			if (!TextUtils.isEmpty(lv)) {
				holder.level.setText(lv);
				holder.level.setVisibility(View.VISIBLE);
			} else {
				holder.level.setVisibility(View.INVISIBLE);
			}

		} else {
			// Without user info, the avatar, sex icon and name are cleared so a recycled row does
			// not keep another author's profile.
			holder.headView.setImageDrawable(null);
			holder.sex.setImageDrawable(null);
			holder.nameText.setText("");
			holder.level.setVisibility(View.INVISIBLE);
			holder.dan_grading.setVisibility(View.INVISIBLE);
			holder.dan_grading_image.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches child views per row. Fields are package-private and set only in getView.
	 */
	class ViewHolder {
		TextView title, city_text, time, level, nameText, postNum, rnNum, has_video, top_textview, dan_grading;
		View imgLayout;
		CircleImageView headView;
		ImageView img_forum_1, img_forum_2, img_forum_3, sex, video_play_view, dan_grading_image;
		TextView discribe, zan;
		View space1;
		View space2;

	}


}
