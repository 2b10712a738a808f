/*
 * Shows the details screen for one video passed in through the intent. It moves the player that is
 * already playing into this screen, fills the header with author, text and counts, and pages in
 * the comment list below it. initIntent must supply videoListInfo before initData uses it, and
 * initView must create the views before initListener and initData touch them. Like and follow taps
 * update the header at once, then correct it from the server reply, and they change videoListInfo
 * in place. Every way out sets isExit and returns item with RESULT_OK, so onPause leaves the
 * player alone while the screen closes.
 */
package com.renritor.yuzu.activity.video.details;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.video.details.DetailsCommentsAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.video.details.CommentsInfo;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.dialog.CommentBoxDialog;
import com.renritor.yuzu.manager.fans.FansOrAnnentionManager;
import com.renritor.yuzu.manager.video.VideoCommentManager;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.view.customplayer.CustomPlayerView;
import com.renritor.yuzu.view.swipeback.GestureLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.smarx.notchlib.NotchScreenManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

import xin.jzvd.Jzvd;
import xin.jzvd.JzvdStd;

public class VideoDetailsActivity extends BaseActivity{
    private ImageView mVideoDetailBack;
    private ImageView mVideoDetailsIcon;
    private TextView mVideoDetailsTitle;
    private TextView mVideoDetailsTime;
    private TextView mVideoDetailsConcern;
    private TextView mVideoDetailsContent;
    private TextView mVideoDetailsPlayNumber;
    private TextView mVideoDetailsReplies;
    private RecyclerView mVideoDetailsCommentRlv;
    private TextView mVideoDetailsCommentBox;
    /**
     * Swipe-to-close container. Whether it may intercept a swipe is switched by the app bar offset
     * and the comment list scroll state set up in initView.
     */
    private GestureLayout mVideoDetailsButtonLl;
    private ImageView mVideoDetailsShare;
    private FrameLayout mVideoDetailsFl;
    private ImageView mVideoDetailsClose;
    /**
     * Created in initView and fed by getCommentData and showCommentDialog. onConfigurationChanged
     * also reads its reply dialog.
     */
    private DetailsCommentsAdapter detailsCommentsAdapter;
    private TextView mVideoDetailsErro;
    private ProgressBar mVideoDetailsProgress;
    //等级
    private TextView mVideoDetailsLv;
    /**
     * Used only for load-more paging. Pull-to-refresh stays off, and load-more is enabled only
     * once the first page returns items.
     */
    private SmartRefreshLayout mVideoDetailsCommentRefresh;
    private AppBarLayout mVideoDetailsAppbar;
    //点赞
    private TextView mVideoDetailsLikeCount;
    //转发
    private TextView mVideoDetailsShareCount;
    //video没有封面占位图
    private ImageView mVideoDetailVideoBg;
    //传递过来的数据
    private VideoListInfo videoListInfo;
    //当前item
    private int item;
    //判断是否要打开评论框
    private boolean isOpenCommentDialog = false;
    //当前页数
    private int page = 1;
    //退出
    private boolean isExit = false;
    //评论是否加载完成
    private boolean isLoaded = false;

    /**
     * Reads the extras that the opening screen put on the intent. With no intent, videoListInfo
     * stays null and initData closes the screen.
     */
    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // The video to show. Its fields are read everywhere and changed in place by the like
            // and follow handlers.
            videoListInfo = (VideoListInfo) intent.getSerializableExtra("video_info");
            // Position of this video in the caller's list, handed back unchanged in the result of
            // every exit path. It is -1 when the extra is absent.
            item = intent.getIntExtra("item",-1);
            // Read but not used anywhere else in this class.
            isOpenCommentDialog = intent.getBooleanExtra("isOpenCommentDialog",false);
        }
    }

    /**
     * Inflates the layout, looks up the views, and sets up the comment list and the gesture rules
     * for swipe-to-close.
     */
    @Override
    protected void initView() {
        // Hides the status bar and allows drawing into the notch area before the content view is
        // set, so the layout is measured full-screen.
        Utils.hideStatusBar(this);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        setContentView(R.layout.activity_video_details);
        mVideoDetailsButtonLl = findViewById(R.id.video_details_button_ll);
        mVideoDetailsFl = findViewById(R.id.video_details_fl);
        mVideoDetailBack = findViewById(R.id.video_detail_back);
        mVideoDetailsIcon = findViewById(R.id.video_details_icon);
        mVideoDetailsTitle = findViewById(R.id.video_details_title);
        mVideoDetailsTime = findViewById(R.id.video_details_time);
        mVideoDetailsContent = findViewById(R.id.video_details_content);
        mVideoDetailsPlayNumber = findViewById(R.id.video_details_play_number);
        mVideoDetailsReplies = findViewById(R.id.video_details_replies);
        mVideoDetailsCommentRlv = findViewById(R.id.video_details_comment_rlv);
        mVideoDetailsCommentBox = findViewById(R.id.video_details_comment_box);
        mVideoDetailsShare = findViewById(R.id.video_details_share);
        mVideoDetailsClose = findViewById(R.id.video_details_close);
        mVideoDetailsErro = findViewById(R.id.video_details_erro);
        mVideoDetailsProgress = findViewById(R.id.video_details_progress);
        mVideoDetailsLv = findViewById(R.id.video_details_lv);
        mVideoDetailsConcern = findViewById(R.id.video_details_concern);
        mVideoDetailsCommentRefresh = findViewById(R.id.video_details_comment_refresh);
        mVideoDetailsAppbar = findViewById(R.id.video_details_appbar);
        mVideoDetailsLikeCount = findViewById(R.id.video_details_like_count);
        mVideoDetailsShareCount = findViewById(R.id.video_details_share_count);
        mVideoDetailVideoBg = findViewById(R.id.video_detail_video_bg);
        // Load-more starts disabled and is turned on in getCommentData only after page 1 returns
        // at least one comment. The auto flag lets it fire when the list reaches its end.
        mVideoDetailsCommentRefresh.setEnableRefresh(false);
        mVideoDetailsCommentRefresh.setEnableLoadMore(false);
        mVideoDetailsCommentRefresh.setEnableAutoLoadMore(true);
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(this);
        commentLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mVideoDetailsCommentRlv.setLayoutManager(commentLayoutManager);
        //提高性能
        mVideoDetailsCommentRlv.setHasFixedSize(true);
        mVideoDetailsCommentRlv.setItemAnimator(new DefaultItemAnimator());
        detailsCommentsAdapter = new DetailsCommentsAdapter(this);
        mVideoDetailsCommentRlv.setAdapter(detailsCommentsAdapter);
        // Pins the header by clearing the scroll flags of the app bar's first child, so it cannot
        // collapse while there are no comments to scroll.
        banAppBarScroll(false);
        // Starts as if the list is at the top with interception on, so a swipe can close the
        // screen right away.
        mVideoDetailsButtonLl.setTop(true);
        mVideoDetailsButtonLl.setIntercept(true);

        // An offset of 0 means the app bar is fully expanded. Any collapse turns interception off
        // so vertical drags scroll the comments instead of closing the screen.
        mVideoDetailsAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    mVideoDetailsButtonLl.setTop(true);
                } else {
                    mVideoDetailsButtonLl.setTop(false);
                    mVideoDetailsButtonLl.setIntercept(false);
                }
            }
        });

        // Once the list stops scrolling, the gesture layout checks again whether it may take over
        // the swipe.
        mVideoDetailsCommentRlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否在顶部
                    mVideoDetailsButtonLl.isCanIntercept();
                }
            }
        });

        // Called when a swipe-to-close completes. It ends the screen exactly like the back and
        // close buttons.
        mVideoDetailsButtonLl.setOnFinishListener(new GestureLayout.OnFinishListener() {
            @Override
            public void onViewSwipeFinished(View view) {
                //这里退出一些逻辑
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Set before finishing so the onPause that follows does not call
                    // goOnPlayOnPause.
                    isExit = true;
                    Intent mIntent = new Intent();
                    // Returns the list position to the caller with RESULT_OK.
                    mIntent.putExtra("item",item);
                    setResult(Activity.RESULT_OK,mIntent);
                    finishAfterTransition();
                } else {
                    isExit = true;
                    Intent mIntent = new Intent();
                    mIntent.putExtra("item",item);
                    setResult(Activity.RESULT_OK,mIntent);
                    finish();
                }
            }
        });

    }

    /**
     * Attaches every click, load-more and network handler. Each handler reads videoListInfo
     * without a null check except the follow button, so initData's finish on null data is what
     * keeps them from running.
     */
    @Override
    protected void initListener() {
        super.initListener();
        // Posted so it runs after layout, when the gesture layout has a real height to give the
        // adapter for sizing its comment dialog.
        mVideoDetailsButtonLl.post(new Runnable() {
            @Override
            public void run() {
                detailsCommentsAdapter.setCommentDialogHeight(mVideoDetailsButtonLl.getHeight());
            }
        });
        mVideoDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition plays the shared-element return animation and exists from
                // LOLLIPOP on. Older versions just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isExit = true;
                    Intent mIntent = new Intent();
                    mIntent.putExtra("item",item);
                    setResult(Activity.RESULT_OK,mIntent);
                    finishAfterTransition();
                } else {
                    isExit = true;
                    Intent mIntent = new Intent();
                    mIntent.putExtra("item",item);
                    setResult(Activity.RESULT_OK,mIntent);
                    finish();
                }
            }
        });

        // Same exit path as the back arrow, including the result sent to the caller.
        mVideoDetailsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isExit = true;
                    Intent mIntent = new Intent();
                    mIntent.putExtra("item",item);
                    setResult(Activity.RESULT_OK,mIntent);
                    finishAfterTransition();
                } else {
                    isExit = true;
                    Intent mIntent = new Intent();
                    mIntent.putExtra("item",item);
                    setResult(Activity.RESULT_OK,mIntent);
                    finish();
                }
            }
        });

        mVideoDetailsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareVideo(VideoDetailsActivity.this,videoListInfo);
            }
        });

        // Opens the author's profile, passing the author id and a source tag in a BSON object.
        mVideoDetailsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户详情
                BasicBSONObject item = new BasicBSONObject();
                item.put("userid",videoListInfo.getUser_id());
                item.put("from","videolist");
                Constants.showUserDetail(VideoDetailsActivity.this, item);
            }
        });

        // Sends users who are not logged in to the login screen. Only logged-in users get the
        // comment input dialog.
        mVideoDetailsCommentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.IsUserLogin()){
                    Constants.gotoLogin(VideoDetailsActivity.this);
                } else {
                    showCommentDialog();
                }
            }
        });

        // Requests the page after the last one recorded. page only moves forward in
        // getCommentData's onComplete, so a failed load-more requests the same page again.
        mVideoDetailsCommentRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCommentData(page + 1);
            }
        });

        // Optimistic like toggle. The icon and count change before the request, using the state
        // opposite to the current isDigg, and the result then updates videoListInfo.
        mVideoDetailsLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.IsUserLogin()){
                    Constants.gotoLogin(VideoDetailsActivity.this);
                } else {
                    // Runs while videoListInfo still holds the old count, which is why
                    // likeButtonState adds or subtracts one itself.
                    likeButtonState(mVideoDetailsLikeCount,!videoListInfo.isDigg());
                    VideoListManager.likeVideo(videoListInfo.getVideo_id(), !videoListInfo.isDigg(), new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean isDigg) {
                            // The server's answer replaces the local flag. The count moves by one
                            // in the matching direction but never drops below 0.
                            videoListInfo.setDigg(isDigg);
                            if (isDigg) {
                                videoListInfo.setDigg_count(videoListInfo.getDigg_count() + 1);
                            } else {
                                if (videoListInfo.getDigg_count() > 0) {
                                    videoListInfo.setDigg_count(videoListInfo.getDigg_count() - 1);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Puts the count text back to the stored value, which the optimistic
                            // change never touched.
                            mVideoDetailsLikeCount.setText(Utils.getReplyCount(videoListInfo.getDigg_count()));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });

        // Retry tap after a failed first page: hides the error view, shows the spinner and
        // requests page 1 again.
        mVideoDetailsErro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LogE.isLog) {
                    LogE.e("wbb","重新加载");
                }
                mVideoDetailsErro.setVisibility(View.GONE);
                mVideoDetailsProgress.setVisibility(View.VISIBLE);
                getCommentData(1);
            }
        });

        // Login is checked first, then the label is flipped at once. Follow value 0 counts as not
        // followed. Any other value, such as 1 or 2, counts as followed, so the tap sends an
        // unfollow.
        mVideoDetailsConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin( VideoDetailsActivity.this);
                    return;
                }
                if (videoListInfo == null)
                    return;
                boolean isFollow = true;
                if (videoListInfo.getFollow() == 0) {
                    setFollowState(1);
                } else {
                    setFollowState(0);
                    isFollow = false;
                }
                FansOrAnnentionManager.addOrCancelAttention(VideoDetailsActivity.this, videoListInfo.getUser_id(), isFollow, new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer follow) {
                        // Stores the server's follow value. 1 and 2 both count as success for
                        // following, and any other value is reported as unfollowed.
                        videoListInfo.setFollow(follow);
                        if (follow == 1 || follow == 2) {
                            setFollowState(follow);
                            ToastUtils.show("关注成功");
                        } else {
                            setFollowState(follow);
                            ToastUtils.show("已取消关注");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the label goes back to the unchanged follow value in
                        // videoListInfo, and the error message is toasted.
                        setFollowState(videoListInfo.getFollow());
                        if (e != null) {
                            ToastUtils.show(e.getMessage() + "");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * Closes at once when no video came in. Otherwise it reuses the current player, binds the
     * header fields, and starts loading the first comment page.
     */
    @Override
    protected void initData() {
        super.initData();
        if (videoListInfo == null) {
            finish();
            return;
        }

        // Takes the player currently active in the Jzvd library, cast to the app's subclass. If
        // there is one, it is re-parented into this screen's frame and switched to details mode.
        final CustomPlayerView jzvdStdMp4 = (CustomPlayerView) Jzvd.CURRENT_JZVD;
        if (jzvdStdMp4 != null) {
            if (LogE.isLog) {
                LogE.e("wbb","player");
            }
            jzvdStdMp4.setContext(this);
            jzvdStdMp4.setVideoListInfo(videoListInfo);
            jzvdStdMp4.attachToContainer(jzvdStdMp4,mVideoDetailsFl);
            jzvdStdMp4.setVideoDetails(true);
        }

        // Loads the author avatar cropped to a circle.
        GlideApp.with(this).load(videoListInfo.getAvatar()).circleCrop().into(mVideoDetailsIcon);
        mVideoDetailsTitle.setText(videoListInfo.getName());
        mVideoDetailsContent.setText(videoListInfo.getTitle());
        mVideoDetailsPlayNumber.setText(Utils.getPlayCount(videoListInfo.getPlay_times()));
        mVideoDetailsReplies.setText(Utils.getReplyCount(videoListInfo.getComment_count()) + "回复");
        mVideoDetailsTime.setText(videoListInfo.getPost_time());
        mVideoDetailsLikeCount.setText(Utils.getReplyCount(videoListInfo.getDigg_count()));
        mVideoDetailsShareCount.setText(Utils.getReplyCount(videoListInfo.getRepost_count()));
        mVideoDetailsLv.setText("Lv" + videoListInfo.getLv());

        // The like icon shows the saved like state. likeButtonState and the like handler change it
        // later.
        if (videoListInfo.isDigg()) {
            //点赞过
            mVideoDetailsLikeCount.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,R.drawable.liked),
                    null,null,null);
        } else {
            mVideoDetailsLikeCount.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,R.drawable.ico_detail_approval),
                    null,null,null);
        }

        //是否要显示关注
        if (videoListInfo.getUser_id() != null && Constants.userInfo != null
                && videoListInfo.getUser_id().equals(Constants.userInfo.getString("user_id"))) {
            //自己
            mVideoDetailsConcern.setVisibility(View.GONE);
        } else {
            //别人的
            mVideoDetailsConcern.setVisibility(View.VISIBLE);
            // Labels the follow button from the stored follow value. The button is hidden when the
            // video belongs to the logged-in user.
            setFollowState(videoListInfo.getFollow());
        }

        // Spinner for the first page. It is hidden in getCommentData's onError or onComplete.
        mVideoDetailsProgress.setVisibility(View.VISIBLE);
        getCommentData(1);
    }

    /**
     * Loads one page of comments and updates the list, load-more and loading views. page_number 1
     * is the first load or a retry, and larger numbers come from load-more.
     */
    private void getCommentData(int page_number){
        VideoCommentManager.getVideoCommentListData(videoListInfo.getVideo_id(), null, page_number, new Observer<ArrayList<CommentsInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<CommentsInfo> commentsInfos) {
                // An empty or null result adds nothing. For page 1 this leaves load-more off and
                // the header pinned.
                if (commentsInfos != null && commentsInfos.size() > 0) {
                    // The first page passes true to addDataList and later pages pass false. Only
                    // the first non-empty page unpins the header and enables load-more.
                    if (page_number == 1) {
                        detailsCommentsAdapter.addDataList(commentsInfos,true);
                        //可以滑动
                        banAppBarScroll(true);
                        mVideoDetailsCommentRefresh.setEnableLoadMore(true);
                    } else {
                        detailsCommentsAdapter.addDataList(commentsInfos,false);
                        mVideoDetailsCommentRefresh.finishLoadMore();
                    }
                    detailsCommentsAdapter.notifyDataSetChanged();
                } else {
                    // An empty later page means the end of the comments, so load-more is stopped
                    // and turned off.
                    if (page_number > 1) {
                        mVideoDetailsCommentRefresh.finishLoadMore();
                        //关闭加载更多
                        mVideoDetailsCommentRefresh.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Page 1 failing shows the tappable error view. A failed later page only ends the
                // load-more animation with a failure state.
                mVideoDetailsProgress.setVisibility(View.GONE);
                if (page_number == 1) {
                    mVideoDetailsErro.setVisibility(View.VISIBLE);
                } else {
                    mVideoDetailsCommentRefresh.finishLoadMore(false);
                }
                // Marks loading as over even on failure, so onResume can clear a spinner that is
                // still showing.
                isLoaded = true;
            }

            @Override
            public void onComplete() {
                // page tracks the last page loaded past the first. Starting at 1, load-more asks
                // for 2, and on completion page becomes 2, so the next request is 3. A page-1
                // retry leaves it unchanged, and an error skips this because onComplete does not
                // follow onError.
                if (page_number > 1){
                    page ++;
                }
                mVideoDetailsProgress.setVisibility(View.GONE);
                isLoaded = true;
            }
        });
    }

    /**
     * Pauses playback through the library when the screen is covered, but not while this screen is
     * finishing, since isExit is set first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isExit) {
            JzvdStd.goOnPlayOnPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the spinner if the comment request already ended while it stayed visible.
        if (isLoaded && mVideoDetailsProgress.getVisibility() == View.VISIBLE) {
            mVideoDetailsProgress.setVisibility(View.GONE);
        }
    }

    //物理按钮监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player handles back first, and when it does, nothing else happens. Otherwise the key
        // finishes the screen the same way as the back arrow and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作
            if (JzvdStd.backPress(this)) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isExit = true;
                Intent mIntent = new Intent();
                mIntent.putExtra("item",item);
                setResult(Activity.RESULT_OK,mIntent);
                finishAfterTransition();
            } else {
                isExit = true;
                Intent mIntent = new Intent();
                mIntent.putExtra("item",item);
                setResult(Activity.RESULT_OK,mIntent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the adapter's reply dialog in landscape and shows it again when the device returns to
     * any other orientation, if the dialog exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (detailsCommentsAdapter != null && detailsCommentsAdapter.commentReplyDialog != null) {
                detailsCommentsAdapter.commentReplyDialog.dismiss();
            }
        } else {
            if (detailsCommentsAdapter != null && detailsCommentsAdapter.commentReplyDialog != null) {
                detailsCommentsAdapter.commentReplyDialog.show();
            }
        }
    }

    /**
     * Opens the comment input box. A successful send adds the new comment to the top of the list
     * locally instead of reloading.
     */
    private void showCommentDialog() {
        CommentBoxDialog dialog = new CommentBoxDialog(this);
        dialog.setOnSendClickListener(new CommentBoxDialog.SendListener() {
            @Override
            public void onSendClickListener(View view, String content) {
                //发送评论
                VideoCommentManager.addComment(videoListInfo.getVideo_id(), null, content, new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String comment_id) {
                        // Builds the local comment from the logged-in user's id, name and avatar,
                        // with zero counts and a fixed time label. The level and follow fields are
                        // copied from the video. With no user info, only the toast appears.
                        ToastUtils.show("评论成功");
                        if (Constants.userInfo != null) {
                            CommentsInfo commentsInfo = new CommentsInfo(comment_id, null, Constants.userInfo.getString("user_id"),
                                    videoListInfo.getVideo_id(),content,"刚刚",0,0,false,
                                    Constants.userInfo.getString("name"), Constants.userInfo.getString("avatar"), videoListInfo.getLv(),videoListInfo.getFollow());
                            // Scrolls to the top and inserts at position 0 so the new comment can
                            // be seen.
                            mVideoDetailsCommentRlv.smoothScrollToPosition(0);
                            detailsCommentsAdapter.addDataTop(commentsInfo,false);
                            detailsCommentsAdapter.notifyItemInserted(0);
                            detailsCommentsAdapter.notifyItemChanged(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error's message as a toast.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        });
        dialog.show();
    }

    /*
     * 开启或禁止 AppBar 的第一个子 View 跟随评论列表滚动
     */
    private void banAppBarScroll(boolean isScroll) {
        // Toggles whether the first child of the app bar collapses with the comment list.
        View firstView = mVideoDetailsAppbar.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) firstView
                .getLayoutParams();
        if (isScroll) {
            // With the scroll flag set, the header collapses as comments scroll. The params are
            // applied again so the change takes effect.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            firstView.setLayoutParams(params);
        } else {
            //防止滑动
            params.setScrollFlags(0);
        }
    }

    private void likeButtonState(TextView likeCount,boolean isClicked){
        // Shows the liked or unliked icon and a count one step from the stored value. For example,
        // with 10 stored, liking shows 11 and unliking shows 9. At 0, unliking leaves the text as
        // it is.
        if (isClicked) {
            likeCount.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,R.drawable.liked),
                    null,null,null);
            likeCount.setText(Utils.getReplyCount(videoListInfo.getDigg_count() + 1));
        } else {
            likeCount.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,R.drawable.ico_detail_approval),
                    null,null,null);
            if (videoListInfo.getDigg_count() > 0) {
                likeCount.setText(Utils.getReplyCount(videoListInfo.getDigg_count() - 1));
            }
        }
    }

    /**
     * Maps the follow value to the button label. 1 and 2 get their own followed labels, and any
     * other value, including 0, shows the follow prompt.
     */
    private void setFollowState(int follow) {
        if (follow == 1) {
            mVideoDetailsConcern.setText("已关注");
        } else if (follow == 2) {
            mVideoDetailsConcern.setText("互相关注");
        } else {
            mVideoDetailsConcern.setText("关注Ta");
        }
    }
}
