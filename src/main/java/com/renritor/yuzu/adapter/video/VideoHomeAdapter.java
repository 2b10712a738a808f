/*
 * Fills a RecyclerView feed with two kinds of rows: an ad banner row and a video row. Banner rows
 * take their images from the ad cache entry keyed 11. Video rows bind a player, a cover image,
 * counters, the uploader and one optional featured comment. Taps on a video row start playback and
 * open the detail activity with a shared-element transition. Likes on the video or on its comment
 * are shown at once, sent to the server through an Observer, copied into the model when the reply
 * arrives, and undone on error by rebinding every row from the model.
 */
package com.renritor.yuzu.adapter.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.video.details.VideoDetailsActivity;
import com.renritor.yuzu.activity.video.type.VideoTypeActivity;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.video.details.CommentsInfo;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.lrccache.AdLrcCache;
import com.renritor.yuzu.manager.video.VideoCommentManager;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DensityUtil;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.banner.GlideBannerImageLoader;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.renritor.yuzu.view.customplayer.CustomPlayerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.bson.BasicBSONObject;

import xin.jzvd.JZMediaSystem;
import xin.jzvd.JZUtils;
import xin.jzvd.JzManager;
import xin.jzvd.Jzvd;

/**
 * Items come from the inherited list. Each item's layout type picks the holder class, so the three
 * overridden methods must agree on the BANNER check.
 */
public class VideoHomeAdapter extends BaseRecyleAdapter<VideoListInfo> {
    /**
     * Cast from the constructor's context, so building the adapter with a non-Activity context
     * fails with a ClassCastException.
     */
    private Activity activity;
    /**
     * Optional. When set, the detail screen is started through the fragment, so its result reaches
     * the fragment's onActivityResult instead of the activity's.
     */
    private Fragment fragment;
    /**
     * Position of the last row handed to openVideoDetail; it is written each time a detail screen
     * is launched.
     */
    private int item;

    /**
     * Leaves fragment null, so openVideoDetail falls back to starting the detail screen from the
     * activity.
     */
    public VideoHomeAdapter(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    public VideoHomeAdapter(Context context, Fragment fragment) {
        super(context);
        this.activity = (Activity) context;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is not treated as a banner, so it gets a DEFAULT holder; onBindViewHolder
        // then returns early for it.
        VideoListInfo info = list.get(position);
        // This must agree with onCreateViewHolder and onBindViewHolder, which both branch on
        // BANNER to choose the holder class.
        if (info != null && info.getTypeLayout() == VideoListInfo.BANNER) {
            return VideoListInfo.BANNER;
        }
        return VideoListInfo.DEFAULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Banner rows use their own layout; every other view type, including unknown ones, gets
        // the video row layout.
        if (viewType == VideoListInfo.BANNER) {
            return new BannerHodel(inflater.inflate(R.layout.item_video_home_banner, parent, false));
        } else {
            return new VideoListHolder(inflater.inflate(R.layout.item_video_home, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item instead of from the holder's class, which
        // keeps the casts below matched to onCreateViewHolder.
        if (getItemViewType(position) == VideoListInfo.BANNER) {
            BannerHodel hodel = (BannerHodel) holder;
            if (hodel != null) {
                // The images are set again on every bind, and start() runs each time the row is
                // rebound.
                hodel.mItemVideoHomeBanner.setImages(AdLrcCache.get().get(11));
                hodel.mItemVideoHomeBanner.start();
                hodel.mItemVideoHomeBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The click position indexes the same cached list that supplied the
                        // images, so the clicked URL matches the page shown.
                        Constants.pictureOptition(activity, 1, AdLrcCache.get().get(11).get(position).getUrl());
                    }
                });
            }
        } else {
            VideoListHolder videoListHolder = (VideoListHolder) holder;
            // Final so the click listeners below can capture it. For a null item the holder keeps
            // whatever a previous row bound into it.
            final VideoListInfo videoListInfo = list.get(position);
            if (videoListInfo == null) {
                return;
            }

            videoListHolder.mItemVideoHomePlayer.setUp(videoListInfo.getVideo_path(), "", 0, JZMediaSystem.class);
            videoListHolder.mItemVideoHomePlayer.setVideoListInfo(videoListInfo);

            // Width at least equal to height gets a 210 frame with a centre-cropped cover; taller
            // videos get 420 and a plain load. For example, 1280x720 takes the 210 branch and
            // 720x1280 the 420 branch. The image target is the screen width by dp2px of the same
            // height.
            if (videoListInfo.getWidth() >= videoListInfo.getHeight()) {
                Utils.setLayoutParams(videoListHolder.mItemVideoHomeFl, 210);
                GlideUtil.loadImageCenterCrop(activity,
                        videoListInfo.getVideo_cover_path(),
                        AppUtil.getWidth(activity),
                        DensityUtil.dp2px(210),
                        videoListHolder.mItemVideoHomePlayer.thumbImageView);
            } else {
                Utils.setLayoutParams(videoListHolder.mItemVideoHomeFl, 420);
                GlideUtil.loadImage(activity,
                        videoListInfo.getVideo_cover_path(),
                        AppUtil.getWidth(activity),
                        DensityUtil.dp2px(420),
                        videoListHolder.mItemVideoHomePlayer.thumbImageView);
            }
            // A blurred copy of the same cover fills the player's background view.
            GlideUtil.loadImageBlurTrans(activity, videoListInfo.getVideo_cover_path(), videoListHolder.mItemVideoHomePlayer.video_bg);
            GlideApp.with(activity).load(videoListInfo.getAvatar()).circleCrop().into(videoListHolder.mItemVideoHomeIcon);
            int repost_count = videoListInfo.getRepost_count();
            // With zero reposts the button shows the fixed label 分享 (share) in place of a count.
            if (repost_count == 0) {
                videoListHolder.mItemVideoHomeShareText.setText("分享");
            } else {
                videoListHolder.mItemVideoHomeShareText.setText(Utils.getReplyCount(repost_count));
            }

            videoListHolder.mItemVideoHomeTitle.setText(videoListInfo.getTitle());
            videoListHolder.mItemVideoHomeType.setText(videoListInfo.getType());
            // The timeline is in seconds and stringForTime takes milliseconds. Multiplying by
            // 1000L does the product in long, so 95 becomes 95000 without int overflow.
            videoListHolder.mItemVideoHomeDuration.setText(JZUtils.stringForTime(videoListInfo.getTimeline() * 1000L));
            videoListHolder.mItemVideoHomeName.setText(videoListInfo.getName());

            videoListHolder.mItemVideoHomeLikeText.setText(Utils.getReplyCount(videoListInfo.getDigg_count()));
            videoListHolder.mItemVideoHomeCommentText.setText(Utils.getReplyCount(videoListInfo.getComment_count()));
            videoListHolder.mItemVideoHomeViewCount.setText(Utils.getPlayCount(videoListInfo.getPlay_times()));

            // The level is followed by the suffix 级.
            videoListHolder.mItemVideoHomeLv.setText(videoListInfo.getLv() + "级");

            // Sets the icon from the model on each bind, so a recycled holder never keeps another
            // row's like icon.
            likeButtonState(videoListHolder.mItemVideoHomeLikeImage, videoListInfo.isDigg());

            // The featured comment is optional. Its block is set to GONE when absent, so a
            // recycled holder does not keep showing another video's comment.
            final CommentsInfo commentsInfo = videoListInfo.getCommentsInfo();
            if (commentsInfo != null) {
                videoListHolder.mItemVideoHomeCommentsClick.setVisibility(View.VISIBLE);
                GlideApp.with(activity).load(commentsInfo.getAvatar()).circleCrop().into(videoListHolder.mItemVideoHomeCommentsIcon);
                videoListHolder.mItemVideoHomeCommentsTitle.setText(commentsInfo.getName());
                videoListHolder.mItemVideoHomeCommentsContent.setText(commentsInfo.getContent());
                videoListHolder.mItemVideoHomeCommentsLikeCount.setText(Utils.getReplyCount(commentsInfo.getComment_digg()));
                videoListHolder.mItemVideoHomeCommentsLv.setText("Lv" + commentsInfo.getLv());
                likeButtonState(videoListHolder.mItemVideoHomeCommentsLikeIcon, commentsInfo.isDigg());
            } else {
                videoListHolder.mItemVideoHomeCommentsClick.setVisibility(View.GONE);
            }
            // Opens the category screen for this video's type, passed under the extra key
            // VideoType.
            videoListHolder.mItemVideoHomeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VideoTypeActivity.class);
                    intent.putExtra("VideoType", videoListInfo.getType());
                    activity.startActivity(intent);
                }
            });
            videoListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is started by simulating a start-button press when no player is
                    // current or this player's state is 0. Then the detail screen opens and the
                    // player is registered with JzManager for this activity. The same sequence is
                    // used for comment taps.
                    if (Jzvd.CURRENT_JZVD == null || videoListHolder.mItemVideoHomePlayer.state == 0) {
                        videoListHolder.mItemVideoHomePlayer.startButton.performClick();
                    }
                    // The position is captured at bind time, so it refers to where the row sat
                    // when it was last bound.
                    openVideoDetail(videoListHolder.mItemVideoHomeFl, videoListInfo, false, position);
                    JzManager.getInstance().setJzvdStd(activity, videoListHolder.mItemVideoHomePlayer);
                }
            });
            videoListHolder.mItemVideoHomeCommentClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commenting needs a logged-in user; otherwise the login screen opens and
                    // nothing else happens.
                    if (!Constants.IsUserLogin()) {
                        Constants.gotoLogin(activity);
                        return;
                    }
                    if (Jzvd.CURRENT_JZVD == null || videoListHolder.mItemVideoHomePlayer.state == 0) {
                        videoListHolder.mItemVideoHomePlayer.startButton.performClick();
                    }
                    // Passing true tells the detail screen to open its comment dialog.
                    openVideoDetail(videoListHolder.mItemVideoHomeFl, videoListInfo, true, position);
                    JzManager.getInstance().setJzvdStd(activity, videoListHolder.mItemVideoHomePlayer);
                }
            });
            videoListHolder.mItemVideoHomeLikeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Constants.IsUserLogin()) {
                        //判断是否登陆，如果没登陆跳转到登陆页
                        Constants.gotoLogin(activity);
                        return;
                    }
                    // Optimistic update: the icon and count change before the request, but the
                    // model keeps its old values until onNext. Example: not liked with 10 likes
                    // shows 11 now. Unliking with a count of 0 leaves the text as it is, so it
                    // never shows -1.
                    likeButtonState(videoListHolder.mItemVideoHomeLikeImage, !videoListInfo.isDigg());
                    if (videoListInfo.isDigg()) {
                        if (videoListInfo.getDigg_count() > 0) {
                            videoListHolder.mItemVideoHomeLikeText.setText(Utils.getReplyCount(videoListInfo.getDigg_count() - 1));
                        }
                    } else {
                        videoListHolder.mItemVideoHomeLikeText.setText(Utils.getReplyCount(videoListInfo.getDigg_count() + 1));
                    }
                    // Asks for the opposite of the current model state. The model is not touched
                    // yet, so a second tap before the reply sends the same request again.
                    VideoListManager.likeVideo(videoListInfo.getVideo_id(), !videoListInfo.isDigg(), new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // The server's answer becomes the model state, and the count moves by
                            // one to match it, never below 0. When the answer equals the request,
                            // the model ends up matching what the UI already shows.
                            videoListInfo.setDigg(aBoolean);
                            if (aBoolean) {
                                videoListInfo.setDigg_count(videoListInfo.getDigg_count() + 1);
                            } else {
                                if (videoListInfo.getDigg_count() > 0) {
                                    videoListInfo.setDigg_count(videoListInfo.getDigg_count() - 1);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the model still holds the old values, so rebinding every
                            // row puts the icon and count back.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });
            videoListHolder.mItemVideoHomeShareClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs no login, unlike liking and commenting.
                    Utils.shareVideo(activity, videoListInfo);
                }
            });
            videoListHolder.mItemVideoHomeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile screen takes a BSON object holding the uploader's user id and
                    // the source tag videolist.
                    BasicBSONObject object = new BasicBSONObject();
                    object.put("userid", videoListInfo.getUser_id());
                    object.put("from", "videolist");
                    Constants.showUserDetail(activity, object);
                }
            });
            videoListHolder.mItemVideoHomeCommentsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached even when the comment block is hidden, so it guards
                    // against the null comment captured at bind time.
                    if (commentsInfo == null) {
                        return;
                    }
                    BasicBSONObject object = new BasicBSONObject();
                    object.put("userid", commentsInfo.getUser_id());
                    object.put("from", "videolist");
                    Constants.showUserDetail(activity, object);
                }
            });
            videoListHolder.mItemVideoHomeCommentsLikeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Constants.IsUserLogin()) {
                        //判断是否登陆，如果没登陆跳转到登陆页
                        Constants.gotoLogin(activity);
                        return;
                    }
                    if (commentsInfo == null) {
                        return;
                    }
                    // Same optimistic flow as the video like: the UI flips first, the model
                    // changes in onNext, and an error rebinds all rows. The count is not shown
                    // below 0.
                    likeButtonState(videoListHolder.mItemVideoHomeCommentsLikeIcon, !commentsInfo.isDigg());
                    if (commentsInfo.isDigg()) {
                        if (commentsInfo.getComment_digg() > 0) {
                            videoListHolder.mItemVideoHomeCommentsLikeCount.setText(Utils.getReplyCount(commentsInfo.getComment_digg() - 1));
                        }
                    } else {
                        videoListHolder.mItemVideoHomeCommentsLikeCount.setText(Utils.getReplyCount(commentsInfo.getComment_digg() + 1));
                    }
                    // The comment is identified by its _id value, with the requested state being
                    // the opposite of the current one.
                    VideoCommentManager.likeComment(commentsInfo.get_id(), !commentsInfo.isDigg(), new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            commentsInfo.setDigg(aBoolean);
                            if (aBoolean) {
                                commentsInfo.setComment_digg(commentsInfo.getComment_digg() + 1);
                            } else {
                                if (commentsInfo.getComment_digg() > 0) {
                                    commentsInfo.setComment_digg(commentsInfo.getComment_digg() - 1);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Rebinding from the unchanged model undoes the optimistic icon and
                            // count change for the comment.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });
        }
    }

    /**
     * 点击详情
     *
     * @param view 转场动画view
     * @param info 视频内容
     */
    private void openVideoDetail(View view, VideoListInfo info, boolean isOpenCommentDialog, int item) {
        // A static flag in Utils raised before the detail screen starts; it is not reset here.
        Utils.isNoPauseVideo = true;
        // The detail screen reads the keys item, video_info and isOpenCommentDialog. putExtra
        // accepts info only because it is Serializable or Parcelable.
        Intent intent = new Intent(activity, VideoDetailsActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("video_info", info);
        intent.putExtra("isOpenCommentDialog", isOpenCommentDialog);
        // The shared element is the player's frame. The name VideoPlayer must match a transition
        // name in the detail screen's layout for the animation to link the two views.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "VideoPlayer");
        // Both branches use request code 1001, so whichever of the fragment or activity started
        // the screen receives its result under that code.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 1001, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 1001, options.toBundle());
        }
        this.item = item;
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no findViewById
     * calls.
     */
    private class VideoListHolder extends RecyclerView.ViewHolder {
        private ImageView mItemVideoHomeIcon;
        private TextView mItemVideoHomeLv;
        private TextView mItemVideoHomeName;
        private TextView mItemVideoHomeTitle;
        private FrameLayout mItemVideoHomeFl;
        private CustomPlayerView mItemVideoHomePlayer;
        private TextView mItemVideoHomeViewCount;
        private TextView mItemVideoHomeDuration;
        private TextView mItemVideoHomeType;
        private ConstraintLayout mItemVideoHomeCommentsClick;
        private ImageView mItemVideoHomeCommentsIcon;
        private TextView mItemVideoHomeCommentsLv;
        private TextView mItemVideoHomeCommentsTitle;
        private TextView mItemVideoHomeCommentsContent;
        private LinearLayout mItemVideoHomeCommentsLikeClick;
        private TextView mItemVideoHomeCommentsLikeCount;
        private ImageView mItemVideoHomeCommentsLikeIcon;
        private ConstraintLayout mItemVideoHomeDetailClick;
        private LinearLayout mItemVideoHomeLikeClick;
        private ImageView mItemVideoHomeLikeImage;
        private TextView mItemVideoHomeLikeText;
        private LinearLayout mItemVideoHomeCommentClick;
        private TextView mItemVideoHomeCommentText;
        private LinearLayout mItemVideoHomeShareClick;
        private TextView mItemVideoHomeShareText;
        private ImageView mItemVideoHomeBg;

        public VideoListHolder(View itemView) {
            super(itemView);
            mItemVideoHomeIcon = (ImageView) itemView.findViewById(R.id.item_video_home_icon);
            mItemVideoHomeLv = (TextView) itemView.findViewById(R.id.item_video_home_lv);
            mItemVideoHomeName = (TextView) itemView.findViewById(R.id.item_video_home_name);
            mItemVideoHomeTitle = (TextView) itemView.findViewById(R.id.item_video_home_title);
            mItemVideoHomeFl = (FrameLayout) itemView.findViewById(R.id.item_video_home_fl);
            mItemVideoHomePlayer = (CustomPlayerView) itemView.findViewById(R.id.item_video_home_player);
            mItemVideoHomeViewCount = (TextView) itemView.findViewById(R.id.item_video_home_view_count);
            mItemVideoHomeDuration = (TextView) itemView.findViewById(R.id.item_video_home_duration);
            mItemVideoHomeType = (TextView) itemView.findViewById(R.id.item_video_home_type);
            mItemVideoHomeCommentsClick = (ConstraintLayout) itemView.findViewById(R.id.item_video_home_comments_click);
            mItemVideoHomeCommentsIcon = (ImageView) itemView.findViewById(R.id.item_video_home_comments_icon);
            mItemVideoHomeCommentsLv = (TextView) itemView.findViewById(R.id.item_video_home_comments_lv);
            mItemVideoHomeCommentsTitle = (TextView) itemView.findViewById(R.id.item_video_home_comments_title);
            mItemVideoHomeCommentsContent = (TextView) itemView.findViewById(R.id.item_video_home_comments_content);
            mItemVideoHomeCommentsLikeClick = (LinearLayout) itemView.findViewById(R.id.item_video_home_comments_like_click);
            mItemVideoHomeCommentsLikeCount = (TextView) itemView.findViewById(R.id.item_video_home_comments_like_count);
            mItemVideoHomeCommentsLikeIcon = (ImageView) itemView.findViewById(R.id.item_video_home_comments_like_icon);
            mItemVideoHomeDetailClick = (ConstraintLayout) itemView.findViewById(R.id.item_video_home_detail_click);
            mItemVideoHomeLikeClick = (LinearLayout) itemView.findViewById(R.id.item_video_home_like_click);
            mItemVideoHomeLikeImage = (ImageView) itemView.findViewById(R.id.item_video_home_like_image);
            mItemVideoHomeLikeText = (TextView) itemView.findViewById(R.id.item_video_home_like_text);
            mItemVideoHomeCommentClick = (LinearLayout) itemView.findViewById(R.id.item_video_home_comment_click);
            mItemVideoHomeCommentText = (TextView) itemView.findViewById(R.id.item_video_home_comment_text);
            mItemVideoHomeShareClick = (LinearLayout) itemView.findViewById(R.id.item_video_home_share_click);
            mItemVideoHomeShareText = (TextView) itemView.findViewById(R.id.item_video_home_share_text);
            mItemVideoHomeBg = (ImageView) itemView.findViewById(R.id.item_video_home_bg);
        }
    }

    /**
     * The image loader is set once when the holder is created; images and the click listener are
     * set on each bind.
     */
    private class BannerHodel extends RecyclerView.ViewHolder {
        private Banner mItemVideoHomeBanner;

        public BannerHodel(@NonNull View itemView) {
            super(itemView);
            mItemVideoHomeBanner = (Banner) itemView.findViewById(R.id.item_video_home_banner);
            mItemVideoHomeBanner.setImageLoader(new GlideBannerImageLoader());
        }
    }

    /**
     * Shows the liked drawable when isDigg is true and the approval drawable otherwise. It is
     * shared by the video like and the comment like, for both binding and optimistic clicks.
     */
    private void likeButtonState(ImageView imageView, boolean isDigg) {
        if (isDigg) {
            imageView.setImageResource(R.drawable.liked);
        } else {
            imageView.setImageResource(R.drawable.ico_detail_approval);
        }
    }
}
