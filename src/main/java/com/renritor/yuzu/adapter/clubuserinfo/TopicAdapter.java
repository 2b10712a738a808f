/*
 * Shows a list of topics. Each row has a date column, title, author line, like and comment counts,
 * and either a video cover or an image grid, and handles taps for the detail page, sharing and
 * liking. onBindViewHolder fills each row from the inherited list and calls setTimeAndLine.
 * setTimeAndLine compares the row's date with its neighbours, so a run of same-day topics shows
 * its date once at the top and a divider only after the last row. Liking goes through
 * TopicManager.likeTopic and updates the item's count in place, and opening a topic goes through
 * goToDetail, which needs a non-empty URL.
 */
package com.renritor.yuzu.adapter.clubuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.topic.TopicInfo;
import com.renritor.yuzu.manager.clubuserinfo.TopicManager;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class TopicAdapter extends BaseRecyleAdapter<TopicInfo> {

    private Activity activity;

    public TopicAdapter(Context context) {
        super(context);
        // The Activity is used for Glide, the grid adapter, sharing, the login redirect and
        // starting the detail page, so context must be an Activity or this cast throws.
        this.activity = (Activity) context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicListHolder(inflater.inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopicListHolder topicListHolder = (TopicListHolder) holder;
        if (topicListHolder != null) {
            final TopicInfo topicInfo = list.get(position);
            topicListHolder.mItemTopicType.setText(topicInfo.getType_name());
            topicListHolder.mItemTopicTitle.setText(topicInfo.getTitle());
            // The author line is the topic's time text, two spaces, then the poster's name.
            topicListHolder.mItemTopicTimeName.setText(topicInfo.getCt() + "  " + topicInfo.getName());
            // Like and comment counts go through Utils.getFormatCount rather than being shown as
            // raw numbers.
            topicListHolder.mItemTopicLikeText.setText(Utils.getFormatCount(topicInfo.getZan()));
            topicListHolder.mItemTopicCommentText.setText(Utils.getFormatCount(topicInfo.getRn_1()));
            topicListHolder.mItemTopicTitle.setText(topicInfo.getTitle());
            // This must run on every bind: it sets visibility in every branch, which resets rows
            // the RecyclerView reuses.
            setTimeAndLine(topicInfo, position, topicListHolder.mItemTopicMon, topicListHolder.mItemTopicDay, topicListHolder.mItemTopicLine);

            ArrayList<ImageInfo> images = topicInfo.getImages();
            // A null or empty image list hides the whole media frame. The inner video and grid
            // views keep whatever state they had, but they are not visible.
            if (images != null && images.size() > 0) {//有图片
                topicListHolder.mItemTopicImagesFl.setVisibility(View.VISIBLE);
                // For a video topic, the first image's bigImageUrl is the cover and the grid is
                // hidden. Otherwise all images go into the nine-cell grid through a
                // NineGridViewClickAdapter.
                if (topicInfo.isHas_video()) {//有视频

                    topicListHolder.mItemTopicVideoFl.setVisibility(View.VISIBLE);
                    topicListHolder.mItemTopicImages.setVisibility(View.GONE);
                    GlideApp.with(activity).load(images.get(0).bigImageUrl)
                            .placeholder(R.drawable.ic_default_color)
                            .into(topicListHolder.mItemTopicVideoImage);
                } else {
                    topicListHolder.mItemTopicVideoFl.setVisibility(View.GONE);
                    topicListHolder.mItemTopicImages.setVisibility(View.VISIBLE);
                    topicListHolder.mItemTopicImages.setAdapter(new NineGridViewClickAdapter(activity, images));
                }
            } else {
                topicListHolder.mItemTopicImagesFl.setVisibility(View.GONE);
            }

            // Tapping the row opens the detail page, and the share area passes the same bound item
            // to Utils.shareTopic.
            topicListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDetail(topicInfo);
                }
            });
            topicListHolder.mItemTopicShareClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.shareTopic(activity, topicInfo);
                }
            });
            topicListHolder.mItemTopicLikeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to login, and no like request is made.
                    if (!Constants.IsUserLogin()) {
                        Constants.gotoLogin(activity);
                    } else {
                        // The result decides the direction: true means a like was added and false
                        // means it was removed, as the two toasts show.
                        TopicManager.likeTopic(topicInfo.getBbs_id(), new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // The count changes on the shared TopicInfo, so later rebinds show
                                // it too. For example, 5 with true becomes 6, 5 with false becomes
                                // 4, and 0 with false stays 0.
                                int count = topicInfo.getZan();
                                if (aBoolean) {
                                    topicInfo.setZan(++count);
                                    ToastUtils.show("点赞成功");
                                } else {
                                    if (count > 0) {
                                        topicInfo.setZan(--count);
                                    } else {
                                        topicInfo.setZan(0);
                                    }
                                    ToastUtils.show("取消点赞");
                                }
                                //修改点赞数量
                                topicListHolder.mItemTopicLikeText.setText(Utils.getFormatCount(topicInfo.getZan()));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the count is left as it was and only a toast is
                                // shown.
                                ToastUtils.show("点赞失败");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 访问吐槽详情
     */
    private void goToDetail(TopicInfo bean) {
        // A null or empty URL makes the tap do nothing. Otherwise the URL, viewType 1 and the
        // topic's type id go to WebContentDetailActivity, and any exception during launch is
        // swallowed.
        try {
            if (!TextUtils.isEmpty(bean.getUrl())) {
                Intent intent = new Intent();
                intent.setClass(activity, WebContentDetailActivity.class);
                intent.putExtra("webdetail", bean.getUrl());
                intent.putExtra("viewType", 1);
                intent.putExtra("type_id", bean.getType_id());
                activity.startActivity(intent);
            }
        } catch (Exception e) {

        }
    }


    /**
     * 设置时间和分割线的显示
     */
    private void setTimeAndLine(TopicInfo topicInfo, int position, TextView monthView, TextView dayView, View line) {
        // Year, month and day are all compared below, so the same month and day in different years
        // counts as a different date.
        int cDay = topicInfo.getDay();
        int cMon = topicInfo.getMonth();
        int cYear = topicInfo.getYear();
        // Both texts are set on every bind, even when they end up hidden, so showing them again
        // needs only a visibility change.
        monthView.setText(String.valueOf(cMon));
        dayView.setText(String.valueOf(cDay));
        //上面的显示
        if ((position - 1) >= 0) {//不是第一条
            // If the row above has the same date, the month and day are
            // hidden. A null entry counts as a different date.
            TopicInfo previous = list.get(position - 1);
            if (previous != null) {
                int previousDay = previous.getDay();
                int previousMon = previous.getMonth();
                int previousYear = previous.getYear();
                // Both views are set in each branch because a reused holder may still carry GONE
                // from an earlier row.
                if (previousYear == cYear && previousMon == cMon && previousDay == cDay) {
                    //一样的日期
                    monthView.setVisibility(View.GONE);
                    dayView.setVisibility(View.GONE);
                } else {
                    //不一样的日期
                    monthView.setVisibility(View.VISIBLE);
                    dayView.setVisibility(View.VISIBLE);
                }
            } else {
                monthView.setVisibility(View.VISIBLE);
                dayView.setVisibility(View.VISIBLE);
            }
        } else {//第一条
            // The first row always shows its date.
            monthView.setVisibility(View.VISIBLE);
            dayView.setVisibility(View.VISIBLE);
        }

        //下面的显示
        if ((position + 1) < list.size()) {//已经不是最后一条了
            // The divider shows below a row only where the date changes, the next entry is null,
            // or the list ends. For example, with dates 5 Mar, 5 Mar, 6 Mar, row 0 hides its line,
            // row 1 shows it, and row 2 shows it as the last row.
            TopicInfo next = list.get(position + 1);
            if (next != null) {
                int nextDay = next.getDay();
                int nextMon = next.getMonth();
                int nextYear = next.getYear();
                if (nextYear == cYear && nextMon == cMon && nextDay == cDay) {
                    //一样的日期
                    line.setVisibility(View.GONE);
                } else {
                    //不一样的日期
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                line.setVisibility(View.VISIBLE);
            }
        } else {//最后一条
            line.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the topic row views, looked up once per inflated row so binding only sets text,
     * visibility, images and listeners.
     */
    private class TopicListHolder extends RecyclerView.ViewHolder {
        private TextView mItemTopicDay;
        private TextView mItemTopicMon;
        private TextView mItemTopicType;
        private TextView mItemTopicTitle;
        private FrameLayout mItemTopicImagesFl;
        private NineGridView mItemTopicImages;
        private ImageView mItemTopicVideo;
        private LinearLayout mItemTopicLikeClick;
        private ImageView mItemTopicLikeImage;
        private TextView mItemTopicLikeText;
        private LinearLayout mItemTopicCommentClick;
        private TextView mItemTopicCommentText;
        private LinearLayout mItemTopicShareClick;
        private TextView mItemTopicShareText;
        private View mItemTopicLine;
        private TextView mItemTopicTimeName;
        private FrameLayout mItemTopicVideoFl;
        private ImageView mItemTopicVideoImage;


        public TopicListHolder(View view) {
            super(view);
            mItemTopicDay = (TextView) view.findViewById(R.id.item_topic_day);
            mItemTopicMon = (TextView) view.findViewById(R.id.item_topic_mon);
            mItemTopicType = (TextView) view.findViewById(R.id.item_topic_type);
            mItemTopicTitle = (TextView) view.findViewById(R.id.item_topic_title);
            mItemTopicImagesFl = (FrameLayout) view.findViewById(R.id.item_topic_images_fl);
            mItemTopicImages = (NineGridView) view.findViewById(R.id.item_topic_images);
            mItemTopicVideo = (ImageView) view.findViewById(R.id.item_topic_video);
            mItemTopicLikeClick = (LinearLayout) view.findViewById(R.id.item_topic_like_click);
            mItemTopicLikeImage = (ImageView) view.findViewById(R.id.item_topic_like_image);
            mItemTopicLikeText = (TextView) view.findViewById(R.id.item_topic_like_text);
            mItemTopicCommentClick = (LinearLayout) view.findViewById(R.id.item_topic_comment_click);
            mItemTopicCommentText = (TextView) view.findViewById(R.id.item_topic_comment_text);
            mItemTopicShareClick = (LinearLayout) view.findViewById(R.id.item_topic_share_click);
            mItemTopicShareText = (TextView) view.findViewById(R.id.item_topic_share_text);
            mItemTopicLine = view.findViewById(R.id.item_topic_line);
            mItemTopicTimeName = (TextView) view.findViewById(R.id.item_topic_time_name);
            mItemTopicVideoFl = (FrameLayout) view.findViewById(R.id.item_topic_video_fl);
            mItemTopicVideoImage = (ImageView) view.findViewById(R.id.item_topic_video_image);
        }
    }
}
