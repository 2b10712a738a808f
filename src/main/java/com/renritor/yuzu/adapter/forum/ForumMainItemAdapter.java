/*
 * Adapts a list of forum beans into list rows of six kinds, picking the row's layout by each
 * bean's viewType, from 0 to 5. When no view can be recycled, getView inflates the layout for the
 * bean's type and caches its child views in a ViewHolder stored as the view's tag. It then binds
 * that type's data: two header tiles for type 2, four radio labels for type 3, a post card with up
 * to three images, author details and a like button for type 4, and an image banner for type 5.
 * Tile clicks and radio changes go to the two listener interfaces the host registers. The like
 * button calls TopicManager.likeTopic and writes the new count back into the bean and the row.
 */
package com.renritor.yuzu.adapter.forum;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.forum.ForumItemBean;
import com.renritor.yuzu.manager.clubuserinfo.TopicManager;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ForumMainItemAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	Activity activity;
	ArrayList<ForumItemBean> dataList;
	ForumChangeListener xForumChangeListener = null;
	ForumHeadItemListener xForumHeadItemListener = null;
	/**
	 * Holds 100 only until the constructor replaces it with the computed thumbnail height used for
	 * every type-4 image.
	 */
	int height = 100;
	/**
	 * Nine HTML non-breaking-space entities; when run through Html.fromHtml before a pinned title,
	 * they push the text right while top_textview is visible.
	 */
	private String trimstr = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

	public ForumMainItemAdapter(Activity activity, ArrayList<ForumItemBean> dataList) {
		this.activity = activity;
		this.dataList = dataList;
		inflater = activity.getLayoutInflater();
		// Takes a third of the screen width left after two 15dp margins and two 10dp gaps. For
		// example, with screenWidth 1080 and dip2px giving 45 and 30, the result is (1080 - 90 -
		// 60) / 3 = 310px.
		height = (Constants.screenWidth - Constants.dip2px(inflater.getContext(), 15) * 2
				- Constants.dip2px(inflater.getContext(), 10) * 2) / 3;

	}

	public void setForumChangeListener(ForumChangeListener xForumChangeListener) {
		this.xForumChangeListener = xForumChangeListener;
	}

	public void setForumHeadItemListener(ForumHeadItemListener xForumHeadItemListener) {
		this.xForumHeadItemListener = xForumHeadItemListener;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return super.getItemId(position);
	}

	/**
	 * ListView recycles a view only into rows of the same type, so each bean's viewType must lie
	 * in 0..5 to match getViewTypeCount.
	 */
	public int getItemViewType(int position) {
		return dataList.get(position).getViewType();
	}

	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * Only the fields that the row's layout has are filled; the rest stay null for that view type.
	 */
	class ViewHolder {

		TextView tag;
		LinearLayout space;
		TextView title;
		TextView nameText;
		TextView city_text;
		CircleImageView headView;
		ImageView sex;
		TextView descText;
		TextView level, numText;
		TextView dan_grading;
		TextView zan;
		TextView rnNum, postNum;
		TextView top_textview;
		LinearLayout zan_click;
		ImageView dan_grading_image;
		View imgLayout, space1, space2;
		TextView time, discribe;
		View leftView, rightView;
		ImageView img_forum_1, img_forum_2, img_forum_3, video_play_view;
		CircleImageView icon_logo;
		TextView last_pername;
		ImageView mCover;

		RadioGroup selector_view;
		RadioButton rank_button, rank_button1, rank_button2, rank_button3;
		ImageView head_ad_banner;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ForumItemBean bean = dataList.get(position);
		final int viewType = bean.getViewType();
		ViewHolder holder = null;
		View view = convertView;
		// A recycled convertView already has a holder for this same type, because the ListView
		// keys recycling on getItemViewType.
		if (view == null) {
			holder = new ViewHolder();

			if (viewType == 0) {
				view = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);

			} else if (viewType == 1) {
				view = inflater.inflate(R.layout.yuzu_competition_line_layout, null);

			} else if (viewType == 2) {
				view = inflater.inflate(R.layout.zyl_forummain_item_layout1, null);
				holder.leftView = view.findViewById(R.id.leftView);
				holder.rightView = view.findViewById(R.id.rightView);
			} else if (viewType == 3) {
				view = inflater.inflate(R.layout.zyl_forummain_selector_layout, null);
				holder.rank_button = (RadioButton)view.findViewById(R.id.rank_button);
				holder.rank_button1 = (RadioButton)view.findViewById(R.id.rank_button1);
				holder.rank_button2 = (RadioButton)view.findViewById(R.id.rank_button2);
				holder.rank_button3 = (RadioButton)view.findViewById(R.id.rank_button3);
				holder.selector_view = (RadioGroup) view.findViewById(R.id.selector_view);
				// Background and text colour are applied once at inflation and are kept when the
				// view is recycled.
				holder.rank_button.setBackgroundResource(R.drawable.radio_bottom_drawable);
				holder.rank_button1.setBackgroundResource(R.drawable.radio_bottom_drawable);
				holder.rank_button2.setBackgroundResource(R.drawable.radio_bottom_drawable);
				holder.rank_button3.setBackgroundResource(R.drawable.radio_bottom_drawable);
				holder.rank_button.setTextColor(activity.getResources().getColorStateList(R.color.zyl_text_black_green_color));
				holder.rank_button1.setTextColor(activity.getResources().getColorStateList(R.color.zyl_text_black_green_color));
				holder.rank_button2.setTextColor(activity.getResources().getColorStateList(R.color.zyl_text_black_green_color));
				holder.rank_button3.setTextColor(activity.getResources().getColorStateList(R.color.zyl_text_black_green_color));
			}else if (viewType == 4) {
				view = inflater.inflate(R.layout.zyl_forum_post_item_list_layout, null);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.city_text = (TextView) view.findViewById(R.id.city_text);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.level = (TextView) view.findViewById(R.id.level);
				holder.nameText = (TextView) view.findViewById(R.id.nameText);
				holder.headView = (CircleImageView) view.findViewById(R.id.headView);
				holder.postNum = (TextView) view.findViewById(R.id.postNum);
				holder.top_textview = (TextView) view.findViewById(R.id.top_textview);
				holder.rnNum = (TextView) view.findViewById(R.id.rnNum);
				holder.imgLayout = view.findViewById(R.id.imgLayout);
				holder.img_forum_1 = (ImageView) view.findViewById(R.id.img_forum_1);
				holder.img_forum_2 = (ImageView) view.findViewById(R.id.img_forum_2);
				holder.img_forum_3 = (ImageView) view.findViewById(R.id.img_forum_3);
				holder.sex = (ImageView) view.findViewById(R.id.sex);
				holder.discribe = (TextView) view.findViewById(R.id.discribe);
				holder.dan_grading = (TextView) view.findViewById(R.id.dan_grading);
				holder.zan_click = (LinearLayout) view.findViewById(R.id.zan_click);
				holder.zan = (TextView) view.findViewById(R.id.zan);
				holder.dan_grading_image = (ImageView) view.findViewById(R.id.dan_grading_image);
				holder.video_play_view = (ImageView) view.findViewById(R.id.video_play_view);
				holder.space1 = view.findViewById(R.id.space1);
				holder.space2 = view.findViewById(R.id.space2);

			}  else if (viewType == 5) {
				view = inflater.inflate(R.layout.zyl_head_ad_banner, null);
				holder.head_ad_banner = (ImageView) view.findViewById(R.id.head_ad_banner);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Types 0 and 1 are static layouts with nothing to bind.
		if (viewType > 1) {

			if (viewType == 2) {
				BasicBSONObject leftObj = null;
				BasicBSONObject rightObj = null;
				// Two entries fill both tiles and one entry fills only the left. Any other size,
				// or a null list, leaves both objects null, so setHeadItem hides both tiles.
				if (bean.getcObject() != null) {
					if (bean.getcObject().size() == 2) {
						leftObj = (BasicBSONObject) bean.getcObject().get(0);
						rightObj = (BasicBSONObject) bean.getcObject().get(1);
					} else if (bean.getcObject().size() == 1) {
						leftObj = (BasicBSONObject) bean.getcObject().get(0);
					}

				}

				setHeadItem(leftObj, holder.leftView);
				setHeadItem(rightObj, holder.rightView);
				if (holder.leftView != null) {
					// The listener is rebuilt on every bind because it captures this row's
					// position; side 0 means the left tile and 1 the right.
					holder.leftView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if (xForumHeadItemListener != null) {
								xForumHeadItemListener.onItemClick(position, 0);
							}
						}
					});
				}

				if (holder.rightView != null) {
					holder.rightView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if (xForumHeadItemListener != null) {
								xForumHeadItemListener.onItemClick(position, 1);
							}
						}
					});
				}
			}
			if (viewType == 3&&bean.getcObject()!=null) {
				// Labels are set only when there are exactly four entries; with any other count, a
				// recycled view keeps its old labels.
				if (bean.getcObject().size()==4) {
					holder.rank_button.setText(""+bean.getcObject().get(0));
					holder.rank_button1.setText(""+bean.getcObject().get(1));
					holder.rank_button2.setText(""+bean.getcObject().get(2));
					holder.rank_button3.setText(""+bean.getcObject().get(3));
				}
				// Setting a listener replaces the one from the view's previous binding. The
				// checked button maps to an index from 0 to 3 for the host.
				holder.selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							if (checkedId == R.id.rank_button) {
								if (xForumChangeListener != null) {
									xForumChangeListener.onCheckedChanged(0);
								}
								
							}else if (checkedId == R.id.rank_button1) {
								if (xForumChangeListener != null) {
									xForumChangeListener.onCheckedChanged(1);
								}
							}
							else if (checkedId == R.id.rank_button2) {
								if (xForumChangeListener != null) {
									xForumChangeListener.onCheckedChanged(2);
								}
							}
							else if (checkedId == R.id.rank_button3) {
								if (xForumChangeListener != null) {
									xForumChangeListener.onCheckedChanged(3);
								}
							}
						}
					});
			}

			// The anonymous like-callback below needs an effectively final reference to this row's
			// holder.
			final ViewHolder finalHolder = holder;
			if (viewType == 4) {
				
				if (!TextUtils.isEmpty(bean.getDiscribe_str())) {
					holder.discribe.setVisibility(View.VISIBLE);
					holder.discribe.setText(bean.getDiscribe_str());
				}else {
					holder.discribe.setVisibility(View.GONE);
				}

				// The video marker is hidden first so that a recycled row never keeps it; it is
				// shown again below only for single-image video posts.
				if (holder.video_play_view != null) {
					holder.video_play_view.setVisibility(View.GONE);
				}
				
				// Shows the post time after "发帖：" and the last reply time after "最后回复：".
				holder.time.setText("发帖："+bean.getTime()+"    最后回复："+bean.getRt());
				holder.zan.setText(bean.getZan());
				holder.city_text.setText(bean.getCity());
				holder.postNum.setText(bean.getRn_1());
				holder.rnNum.setText(bean.getWn_1());
				// One params object is shared by all three images. Width 0 with weight 1 splits
				// the row equally, and the height matches the third computed in the constructor,
				// so each cell is roughly square.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1.0f);
				holder.img_forum_1.setLayoutParams(params);
				holder.img_forum_2.setLayoutParams(params);
				holder.img_forum_3.setLayoutParams(params);

				// All three images are hidden before the loop shows only as many as there are
				// URLs, so a recycled row keeps no stale images.
				holder.img_forum_1.setVisibility(View.GONE);
				holder.img_forum_2.setVisibility(View.GONE);
				holder.img_forum_3.setVisibility(View.GONE);
				
				if (bean.getcObject() != null && bean.getcObject().size() > 0) {
					holder.imgLayout.setVisibility(View.VISIBLE);
					BasicBSONList imageList = new BasicBSONList();
					BasicBSONList viewList = new BasicBSONList();
					int i = 0;
					// Only the first three entries are used. The spacers follow the count: one
					// image hides both, two show space1, and three show both. For example, five
					// URLs give three visible images with both spacers shown.
					for (Object str : bean.getcObject()) {
						if (i > 2) {
							break;
						}
						if (i == 0) {
							holder.img_forum_1.setVisibility(View.VISIBLE);
							// A placeholder drawable is shown until the loader fills the view.
							holder.img_forum_1.setImageResource(R.drawable.default_club_logo);
							imageList.add("" + str);
							viewList.add(holder.img_forum_1);
							holder.space1.setVisibility(View.GONE);
							holder.space2.setVisibility(View.GONE);
							// The view's tag holds the URL string that was queued for it.
							holder.img_forum_1.setTag(""+str);
						}
						if (i == 1) {
							holder.img_forum_2.setVisibility(View.VISIBLE);
							holder.img_forum_2.setImageResource(R.drawable.default_club_logo);
							imageList.add("" + str);
							viewList.add(holder.img_forum_2);
							holder.space1.setVisibility(View.VISIBLE);
							holder.space2.setVisibility(View.GONE);
							holder.img_forum_2.setTag(""+str);
						}
						if (i == 2) {
							holder.img_forum_3.setVisibility(View.VISIBLE);
							imageList.add("" + str);
							viewList.add(holder.img_forum_3);
							holder.space1.setVisibility(View.VISIBLE);
							holder.space2.setVisibility(View.VISIBLE);
							holder.img_forum_3.setTag(""+str);
						}
						i++;
					}

					// An OutOfMemoryError during loading is swallowed, so the row is still
					// returned without its images.
					try {
						ImageLoadUtils.LoadImageByArray(imageList, viewList, 10, 5);
					} catch (OutOfMemoryError e) {
					}
					// The play marker needs exactly one image and has_video set.
					if (bean.getcObject().size() == 1) {
						// 是否有视频
						if (bean.isHas_video()) {
							holder.video_play_view.setVisibility(View.VISIBLE);
						}
					}
				} else {
					holder.imgLayout.setVisibility(View.GONE);
				}

				// A positive up value marks the post as pinned; the badge is shown and the title
				// is padded with trimstr.
				if (bean.getUp() > 0) {
					holder.top_textview.setVisibility(View.VISIBLE);
					holder.title.setText(Html.fromHtml(trimstr + bean.getTitle()));
				} else {
					holder.top_textview.setVisibility(View.GONE);
					holder.title.setText(bean.getTitle());
				}

				if (bean.getUserInfo() != null) {

					// The avatar URL is passed through getAliLink with a 100 by 100 size before
					// loading.
					ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getUserInfo().getString("avatar"), 100, 100),
							holder.headView);
					holder.nameText.setText(bean.getUserInfo().getString("name"));
					// A getUserSex result of 0 selects the woman icon; any other value selects the
					// man icon.
					holder.sex.setImageResource(
							Constants.getUserSex(bean.getUserInfo().getString("sex")) == 0 ? R.drawable.movement_apply_member_wuman
									: R.drawable.movement_apply_member_man);
					String level = bean.getUserInfo().getString("lv");
					String grade = bean.getUserInfo().getString("grade");
					// The grade shows only when it is non-empty and does not contain "段位".
					// Otherwise it becomes INVISIBLE rather than GONE, so the layout keeps its
					// space.
					if (!TextUtils.isEmpty(grade) && !grade.contains("段位")) {
						holder.dan_grading.setVisibility(View.VISIBLE);
						holder.dan_grading_image.setVisibility(View.VISIBLE);
						holder.dan_grading.setText(""+bean.getUserInfo().getString("grade"));
						ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getUserInfo().getString("grade_img"), 50, 50),
								holder.dan_grading_image);
					}else{
						holder.dan_grading.setVisibility(View.INVISIBLE);
						holder.dan_grading_image.setVisibility(View.INVISIBLE);
					}
					
					// When the user info has a city, it overrides the bean's city set above.
					if(bean.getUserInfo().containsField("city"))
					{
						holder.city_text.setText(bean.getUserInfo().getString("city"));
					}
					
					if (!TextUtils.isEmpty(level)) {
						holder.level.setText(level);
						holder.level.setVisibility(View.VISIBLE);
					}else{
						holder.level.setVisibility(View.INVISIBLE);
					}

				} else {
					// Without user info, the author fields are cleared so a recycled row does not
					// show the previous author.
					holder.headView.setImageDrawable(null);
					holder.sex.setImageDrawable(null);
					holder.nameText.setText("");
					holder.level.setVisibility(View.INVISIBLE);
					holder.dan_grading.setVisibility(View.INVISIBLE);
					holder.dan_grading_image.setVisibility(View.INVISIBLE);
				}
				holder.zan_click.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {

						// likeTopic reports true when the topic is now liked and false when the
						// like was removed.
						TopicManager.likeTopic(bean.getBbs_id(), new Observer<Boolean>() {

							@Override
							public void onSubscribe(Disposable d) {

							}

							@Override
							public void onNext(Boolean t) {
								// For example, "7" becomes "8" on true and "6" on false, while "0"
								// on false stays "0", so the count never goes negative.
								int zanNum=Utils.stringToInt(bean.getZan());
								if (t) {
									bean.setZan(""+(zanNum+1));
									ToastUtils.show("点赞成功");
								} else {
									if (zanNum>0) {
										bean.setZan(""+(zanNum-1));
									}else{
										bean.setZan("0");
									}
									ToastUtils.show("取消点赞");
								}
								// Writes to the holder captured at bind time, since the bean
								// already holds the updated count.
								finalHolder.zan.setText(bean.getZan());

							}

							@Override
							public void onError(Throwable e) {
								// Only a toast is shown; the bean's count is left unchanged on
								// failure.
								ToastUtils.show("点赞失败");
							}

							@Override
							public void onComplete() {

							}
						});
					}
				});
			}

			if (viewType == 5) {
				// For ad rows, the bean's userInfo holds the ad data: its image and link type.
				final BasicBSONObject ad_info = bean.getUserInfo();
				// link_type is parsed as a float and then cast, so the fraction is dropped; for
				// example, 2.0 becomes 2.
				final int type = (int) Constants.getRealFloat(ad_info.getString("link_type"));
				// A width of 0 and the ad height converted from dp are passed to getAliLink. This
				// local height shadows the field used for post thumbnails.
				int width = 0;

				int height = Constants.dip2px(activity, Constants.AdHeight);
				String url = ImageLoadUtils.getAliLink(ad_info.getString("img"), width, height);
					MLog.e("alink", "" + url);
				ImageLoadUtils.LoadImageByScreenWith(url, holder.head_ad_banner, -1,0);
				holder.head_ad_banner.setVisibility(View.VISIBLE);
				
				holder.head_ad_banner.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						//banner点击次数
						MobclickAgent.onEvent(activity, "ad_position_6");
						// The ad's link type and its full data decide what the click opens.
						Constants.pictureOptition(activity, type, ad_info);
					}
				});

			}
		}
		return view;

	}

	/**
	 * Fills one header tile from a BSON object, or hides the tile when the object is null. The
	 * object's own viewType field, defaulting to 0, picks which fields are read.
	 */
	private void setHeadItem(BasicBSONObject object, View view) {
		if (object != null) {
			view.setVisibility(View.VISIBLE);

			TextView descText = (TextView) view.findViewById(R.id.descText);
			TextView toadyText = (TextView) view.findViewById(R.id.toadyText);
			TextView nameText = (TextView) view.findViewById(R.id.nameText);
			TextView numText = (TextView) view.findViewById(R.id.numText);
			ImageView icon_logo = (ImageView) view.findViewById(R.id.icon_logo);
			// Both text lines are made visible again because a tile that earlier showed kind 2
			// would have hidden them.
			descText.setVisibility(View.VISIBLE);
			toadyText.setVisibility(View.VISIBLE);
			// Kind 0 shows total_num followed by "话题", plus a new_number badge only when that
			// field is present and non-empty.
			if (object.getInt("viewType", 0) == 0) {
				descText.setText(object.getString("total_num") + "话题");
				if (object.containsField("new_number") && !TextUtils.isEmpty(object.getString("new_number"))) {
					numText.setVisibility(View.VISIBLE);
					numText.setText(object.getString("new_number"));
				} else {
					numText.setVisibility(View.GONE);
				}

				nameText.setText(object.getString("name"));
				ImageLoadUtils.loadImage(object.getString("image2"), icon_logo);
			} else if (object.getInt("viewType", 0) == 2) {
				nameText.setText(object.getString("name"));
				icon_logo.setImageResource(object.getInt("image"));
				descText.setVisibility(View.GONE);
				toadyText.setVisibility(View.GONE);

			} else {
				descText.setText(object.getString("desc1"));
				toadyText.setText(object.getString("desc2"));
				nameText.setText(object.getString("name"));
				ImageLoadUtils.loadImage(object.getString("image"), icon_logo);
			}

		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * pos is the adapter position of the header row, and side is 0 for the left tile or 1 for the
	 * right.
	 */
	public interface ForumHeadItemListener {

		public void onItemClick(int pos, int side);
	}
	
	/**
	 * pos is the index, from 0 to 3, of the radio button that became checked.
	 */
	public interface ForumChangeListener {
		
		public void onCheckedChanged(int pos);
	}
}
