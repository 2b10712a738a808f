/*
 * Binds VideoListInfo items into rows for a user's video list, each with an inline player,
 * counters and action buttons. onBindViewHolder fills a VideoListHolder from list.get(position)
 * and wires listeners that start playback, open VideoDetailsActivity through openVideoDetail,
 * toggle a like, share, or confirm and run delVideo. Like and delete results arrive through RxJava
 * Observers that change the item or the shared list and then notify the adapter. The progress
 * dialog in mBar is created by showProgressBar and released by hiddenProgressBar.
 */
package com.renritor.yuzu.adapter.clubuserinfo;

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
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.video.details.VideoDetailsActivity;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.dialog.TipDialog;
import com.renritor.yuzu.fragment.clubuserinfo.VideoUserFragment;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.view.customplayer.CustomPlayerView;
import com.renritor.yuzu.view.dialog.MProgressBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import xin.jzvd.JZMediaSystem;
import xin.jzvd.JZUtils;
import xin.jzvd.JzManager;
import xin.jzvd.Jzvd;

public class VideoUserAdapter extends BaseRecyleAdapter<VideoListInfo> {

    private Activity activity;
    /**
     * Null when the one-argument constructor is used; the detail screen is then launched from the
     * activity, and the player is not registered with JzManager.
     */
    private VideoUserFragment fragment;
    /**
     * Null whenever no progress dialog is held; hiddenProgressBar resets it so the next
     * showProgressBar builds a fresh one.
     */
    private MProgressBar mBar;

    /**
     * The context must be an Activity, since it is cast and later used to launch screens and
     * dialogs; any other Context throws ClassCastException here.
     */
    public VideoUserAdapter(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public VideoUserAdapter(Context context, Fragment fragment) {
        super(context);
        this.activity = (Activity) context;
        // The fragment must be a VideoUserFragment, because its tagUser field is read when a
        // player is registered.
        this.fragment = (VideoUserFragment) fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_user_video, parent, false);
        return new VideoListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final VideoListHolder videoListHolder = (VideoListHolder) holder;
        final VideoListInfo videoListInfo = list.get(position);
        // Called on every bind because holders are recycled, so the player must be pointed at this
        // row's video each time.
        videoListHolder.mItemVideoHomePlayer.setUp(videoListInfo.getVideo_path(), videoListInfo.getTitle(), 0, JZMediaSystem.class);
        videoListHolder.mItemVideoHomePlayer.setVideoListInfo(videoListInfo);
        GlideApp.with(activity).load(videoListInfo.getVideo_cover_path()).centerCrop().into(videoListHolder.mItemVideoHomePlayer.thumbImageView);
        // The timeline is treated as seconds and converted to milliseconds with long arithmetic,
        // so large values cannot overflow int: 95 becomes 95000.
        videoListHolder.mItemVideoHomeDuration.setText(JZUtils.stringForTime(videoListInfo.getTimeline() * 1000L));
        videoListHolder.mItemVideoHomeLikeText.setText(Utils.getReplyCount(videoListInfo.getDigg_count()));
        videoListHolder.mItemVideoHomeCommentText.setText(Utils.getReplyCount(videoListInfo.getComment_count()));
        videoListHolder.mItemVideoHomeViewCount.setText(Utils.getPlayCount(videoListInfo.getPlay_times()));

        int repost_count = videoListInfo.getRepost_count();
        // With no reposts, a fixed share label is shown instead of a count.
        if (repost_count == 0) {
            videoListHolder.mItemVideoHomeShareText.setText("分享");
        } else {
            videoListHolder.mItemVideoHomeShareText.setText(Utils.getReplyCount(repost_count));
        }

        likeButtonState(videoListHolder.mItemVideoHomeLikeImage, videoListInfo.isDigg());

        // The delete button appears only when the logged-in user's id equals the video's owner id.
        // Every branch sets visibility, because a recycled holder would otherwise keep the
        // previous row's state.
        if (Constants.userInfo != null) {
            String user_id = Constants.userInfo.getString("user_id");
            if (user_id != null && user_id.equals(videoListInfo.getUser_id())) {
                videoListHolder.mItemVideoUserDelClick.setVisibility(View.VISIBLE);
            } else {
                videoListHolder.mItemVideoUserDelClick.setVisibility(View.GONE);
            }
        } else {
            videoListHolder.mItemVideoUserDelClick.setVisibility(View.GONE);
        }

        videoListHolder.mItemVideoHomeDetailClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is started by simulating a start-button click only when no player is
                // current or this player's state is 0, so an already running video is not
                // restarted before the detail screen opens.
                if (Jzvd.CURRENT_JZVD == null || videoListHolder.mItemVideoHomePlayer.state == 0) {
                    videoListHolder.mItemVideoHomePlayer.startButton.performClick();
                }
                // position is the value captured at bind time. It stays correct after deletions
                // only because delVideo rebinds the remaining rows.
                openVideoDetail(videoListHolder.mItemVideoHomeFl, videoListInfo, false, position);
                if (fragment != null) {
                    // Hands this row's player to JzManager under the fragment's tag, for use by
                    // the opened detail screen.
                    JzManager.getInstance().setJzvdStd(fragment.tagUser, videoListHolder.mItemVideoHomePlayer);
                }
            }
        });

        videoListHolder.mItemVideoHomeCommentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the detail click, commenting requires login. A guest is sent to login and
                // returns before any playback starts.
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(activity);
                    return;
                }
                if (Jzvd.CURRENT_JZVD == null || videoListHolder.mItemVideoHomePlayer.state == 0) {
                    videoListHolder.mItemVideoHomePlayer.startButton.performClick();
                }
                openVideoDetail(videoListHolder.mItemVideoHomeFl, videoListInfo, true, position);
                if (fragment != null) {
                    JzManager.getInstance().setJzvdStd(fragment.tagUser, videoListHolder.mItemVideoHomePlayer);
                }
            }
        });

        videoListHolder.mItemVideoHomeLikeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(activity);
                    return;
                }
                // Optimistic update: the icon and count change at once, but videoListInfo keeps
                // its old values until onNext. For example, digg_count 10 with isDigg false shows
                // 11. If isDigg is true and the count is 0, the text is left unchanged.
                likeButtonState(videoListHolder.mItemVideoHomeLikeImage, !videoListInfo.isDigg());
                if (videoListInfo.isDigg()) {
                    if (videoListInfo.getDigg_count() > 0) {
                        videoListHolder.mItemVideoHomeLikeText.setText(Utils.getReplyCount(videoListInfo.getDigg_count() - 1));
                    }
                } else {
                    videoListHolder.mItemVideoHomeLikeText.setText(Utils.getReplyCount(videoListInfo.getDigg_count() + 1));
                }
                // Requests the opposite of the stored like state.
                VideoListManager.likeVideo(videoListInfo.getVideo_id(), !videoListInfo.isDigg(), new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Adopts the state the request returned, then adjusts the stored count by
                        // one, never letting it go below zero.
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
                        // The item was not changed, so rebinding every row redraws the icon and
                        // count from the stored values and undoes the optimistic update.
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
            public void onClick(View view) {
                Utils.shareVideo(activity, videoListInfo);
            }
        });

        videoListHolder.mItemVideoUserDelClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TipDialog(activity).setTitle("确定删除视频？").setOnConfirmClickListener("删除", new TipDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClickListener(View view) {
                        // Deletion runs only after the dialog's confirm button is pressed;
                        // cancelling leaves the list untouched.
                        delVideo(videoListInfo, position);
                    }
                }).setCancelText("取消").show();
            }
        });
    }

    /**
     * Looks up each child view once per inflated row, so binds do not repeat findViewById.
     */
    private class VideoListHolder extends RecyclerView.ViewHolder {

        private FrameLayout mItemVideoHomeFl;
        private CustomPlayerView mItemVideoHomePlayer;
        private TextView mItemVideoHomeDuration;
        private TextView mItemVideoHomeViewCount;
        private LinearLayout mItemVideoHomeDetailClick;
        private LinearLayout mItemVideoHomeLikeClick;
        private ImageView mItemVideoHomeLikeImage;
        private TextView mItemVideoHomeLikeText;
        private LinearLayout mItemVideoHomeCommentClick;
        private TextView mItemVideoHomeCommentText;
        private LinearLayout mItemVideoHomeShareClick;
        private TextView mItemVideoHomeShareText;
        private FrameLayout mItemVideoUserDelClick;

        public VideoListHolder(View itemView) {
            super(itemView);
            mItemVideoHomeFl = itemView.findViewById(R.id.item_video_home_fl);
            mItemVideoHomePlayer = itemView.findViewById(R.id.item_video_home_player);
            mItemVideoHomeViewCount = itemView.findViewById(R.id.item_video_home_view_count);
            mItemVideoHomeDuration = itemView.findViewById(R.id.item_video_home_duration);
            mItemVideoHomeDetailClick = itemView.findViewById(R.id.item_video_home_detail_click);
            mItemVideoHomeLikeClick = itemView.findViewById(R.id.item_video_home_like_click);
            mItemVideoHomeLikeImage = itemView.findViewById(R.id.item_video_home_like_image);
            mItemVideoHomeLikeText = itemView.findViewById(R.id.item_video_home_like_text);
            mItemVideoHomeCommentClick = itemView.findViewById(R.id.item_video_home_comment_click);
            mItemVideoHomeCommentText = itemView.findViewById(R.id.item_video_home_comment_text);
            mItemVideoHomeShareClick = itemView.findViewById(R.id.item_video_home_share_click);
            mItemVideoHomeShareText = itemView.findViewById(R.id.item_video_home_share_text);
            mItemVideoUserDelClick = itemView.findViewById(R.id.item_video_user_del_click);
        }
    }

    /**
     * Holds the position of the row whose detail screen was opened most recently.
     */
    private int item;

    private void openVideoDetail(View view, VideoListInfo videoListInfo, boolean isComment, int position) {
        // Utils.isNoPauseVideo is set before the launch, so the flag is already set when the
        // detail screen starts.
        Utils.isNoPauseVideo = true;
        Intent intent = new Intent(activity, VideoDetailsActivity.class);
        intent.putExtra("item", position);
        intent.putExtra("video_info", videoListInfo);
        intent.putExtra("from", "user_info");
        intent.putExtra("isOpenCommentDialog", isComment);
        // The row's frame is the shared element, under the transition name "VideoPlayer", which
        // animates into the detail screen.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, view, "VideoPlayer");
        if (fragment != null) {
            // Launching through the fragment routes the result for request code 1001 to the
            // fragment rather than to the activity.
            fragment.startActivityForResult(intent, 1001, activityOptions.toBundle());
        } else {
            activity.startActivityForResult(intent, 1001, activityOptions.toBundle());
        }
        item = position;
    }

    private void likeButtonState(ImageView imageView, boolean isSelect) {
        if (isSelect) {
            // The drawable alone shows whether the video is liked; this method changes no data.
            imageView.setImageResource(R.drawable.liked);
        } else {
            imageView.setImageResource(R.drawable.ico_detail_approval);
        }
    }

    //删除视频
    private void delVideo(VideoListInfo videoListInfo, final int postion) {
        // The dialog stays up until onError or onComplete hides it.
        showProgressBar();
        VideoListManager.delVideoData(videoListInfo.getVideo_id(), new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // Removes the item at its bind-time index, animates the removal, then rebinds all
                // remaining rows so their captured positions match the new indices. Deleting index
                // 2 of 5 leaves 4 rows, and the former row 3 is rebound with position 2.
                list.remove(postion);
                VideoUserAdapter.this.notifyItemRemoved(postion);
                notifyItemRangeChanged(0, list.size());
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list is unchanged. The dialog is dismissed and the exception
                // message is shown as a toast.
                hiddenProgressBar();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }

    /**
     * 关闭进度条
     */
    public void hiddenProgressBar() {
        // Dismissing and clearing the reference makes a second call a no-op.
        if (mBar != null) {
            mBar.dismiss();
            mBar = null;
        }
    }

    /**
     * 显示进度条
     */
    public void showProgressBar() {
        // Reuses a held dialog and resets its message. The dialog is shown only when the activity
        // is not finishing and it is not already visible.
        if (mBar == null) {
            mBar = new MProgressBar(activity);
        }
        mBar.setMessage(ResourceUtil.getString(activity, R.string.loading));
        if (!activity.isFinishing()) {
            if (!mBar.isShowing()) {
                mBar.show();
            }
        }
    }
}
