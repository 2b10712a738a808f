/*
 * Drives a video search screen: the keyboard's search action or a tapped history entry starts a
 * paged query, a history list shows while the field is empty, and a results list holds inline
 * video players. searchVideoData is the only method that sends a query. A first page resets state,
 * records the query in history and shows a spinner. Later pages come from the load-more listener,
 * using the stored searchText and page fields. The outcome (results, an empty first page or an
 * error) decides which of the history list, results list and tip text is visible, and player
 * lifecycle follows scrolling, clearing, pausing, back presses, returns from the player screen and
 * destruction.
 */
package com.renritor.yuzu.activity.video.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.video.VideoHomeAdapter;
import com.renritor.yuzu.adapter.video.search.VideoSearchHistoryAdapter;
import com.renritor.yuzu.bean.video.search.VideoSearchHistoryInfo;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.manager.video.VideoListManager;
import com.renritor.yuzu.manager.video.VideoSearchManager;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import xin.jzvd.JzManager;
import xin.jzvd.Jzvd;
import xin.jzvd.JzvdStd;

/**
 * 视屏搜索
 */
public class VideoSearchActivity extends BaseActivity {
    private EditText mVideoSearchEt;
    private ImageView mVideoSearchClear;
    private TextView mVideoSearchClose;
    private SmartRefreshLayout mVideoSearchRefresh;
    private RecyclerView mVideoSearchRlv;
    private TextView mVideoSearchTip;
    private ProgressBar mVideoSearchProgress;
    private VideoHomeAdapter videoHomeAdapter;
    //当前搜索到第几页的数据
    private int page = 1;
    /**
     * Last submitted query, set by the keyboard search action or a history tap; load-more reuses
     * it, and while it is still null load-more sends nothing.
     */
    private String searchText;
    /**
     * Subscription of the most recent search request; each call to searchVideoData replaces it,
     * and onDestroy disposes it.
     */
    private Disposable disposable;
    private RecyclerView mVideoSearchHistoryRlv;
    private VideoSearchHistoryAdapter videoSearchHistoryAdapter;

    @Override
    protected void initView() {
        StatusBarUtil.setImmersiveStatusBar(this);
        setContentView(R.layout.activity_video_search);
        mVideoSearchEt = findViewById(R.id.video_search_et);

        mVideoSearchClear = findViewById(R.id.video_search_clear);

        mVideoSearchClose = findViewById(R.id.video_search_close);

        mVideoSearchRefresh = findViewById(R.id.video_search_refresh);

        mVideoSearchRlv = findViewById(R.id.video_search_rlv);

        mVideoSearchTip = findViewById(R.id.video_search_tip);

        mVideoSearchProgress = findViewById(R.id.video_search_progress);

        mVideoSearchHistoryRlv = findViewById(R.id.video_search_history_rlv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mVideoSearchRlv.setLayoutManager(linearLayoutManager);

        mVideoSearchRlv.setHasFixedSize(true);

        videoHomeAdapter = new VideoHomeAdapter(this);
        mVideoSearchRlv.setAdapter(videoHomeAdapter);

        // Pull-to-refresh stays off for good; load-more stays off until a first page returns
        // results, so reaching the bottom before any search fires nothing.
        mVideoSearchRefresh.setEnableRefresh(false);
        mVideoSearchRefresh.setEnableLoadMore(false);


        LinearLayoutManager historyManager = new LinearLayoutManager(this);
        historyManager.setOrientation(RecyclerView.VERTICAL);
        mVideoSearchHistoryRlv.setLayoutManager(historyManager);

        mVideoSearchHistoryRlv.setHasFixedSize(true);
        mVideoSearchHistoryRlv.setItemAnimator(new DefaultItemAnimator());

        videoSearchHistoryAdapter = new VideoSearchHistoryAdapter(this);
        mVideoSearchHistoryRlv.setAdapter(videoSearchHistoryAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mVideoSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mVideoSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoSearchEt.setText("");
                // Stops any inline player before the results are hidden, so no video keeps playing
                // behind the history list.
                JzvdStd.releaseAllVideos();
                if (mVideoSearchClear.getVisibility() == View.VISIBLE) {
                    mVideoSearchClear.setVisibility(View.GONE);
                    mVideoSearchRlv.setVisibility(View.GONE);
                    if (mVideoSearchHistoryRlv.getVisibility() == View.GONE) {
                        mVideoSearchHistoryRlv.setVisibility(View.VISIBLE);
                        if (mVideoSearchTip.getVisibility() == View.VISIBLE) {
                            mVideoSearchTip.setVisibility(View.GONE);
                        }
                    }
                }
                // Brings the keyboard back so a new query can be typed right away.
                AppUtil.openInputMethoe(mVideoSearchEt);
            }
        });

        mVideoSearchRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                if (searchText != null) {
                    // The page field only moves forward after a successful response, so a failed
                    // request is retried. With page 2 loaded, a failure on page 3 leaves page at
                    // 2, and the next load-more asks for 3 again.
                    searchVideoData(searchText, page + 1);
                }
            }
        });

        mVideoSearchRlv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Playback is released only when the detached row holds the current player,
                // matched by its current URL, so scrolling other rows away leaves it running.
                Jzvd jzvd = view.findViewById(R.id.item_video_home_player);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {

                    // 全屏播放时不释放
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        mVideoSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button. Empty text, whether typed away or set by
                // the clear button, hides the results and the tip and brings back the history
                // list.
                if (mVideoSearchEt.getText().toString().length() > 0) {
                    if (mVideoSearchClear.getVisibility() == View.GONE) {
                        mVideoSearchClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mVideoSearchClear.getVisibility() == View.VISIBLE) {
                        mVideoSearchClear.setVisibility(View.GONE);
                        mVideoSearchRlv.setVisibility(View.GONE);
                    }

                    if (mVideoSearchHistoryRlv.getVisibility() == View.GONE) {
                        mVideoSearchHistoryRlv.setVisibility(View.VISIBLE);
                        if (mVideoSearchTip.getVisibility() == View.VISIBLE) {
                            mVideoSearchTip.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mVideoSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; true consumes it, and any other
                // action returns false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    searchText = mVideoSearchEt.getText().toString();
                    // Empty text is not searched, but text made only of spaces is still sent as a
                    // query.
                    if (!"".equals(searchText) && searchText.length() > 0) {
                        searchVideoData(searchText, 1);
                    }
                    return true;
                }
                return false;
            }
        });

        videoSearchHistoryAdapter.setOnItemClickListener(new VideoSearchHistoryAdapter.onItemClickListener() {
            @Override
            public void onClick(View view, VideoSearchHistoryInfo info) {
                searchText = info.getText();
                // Setting the text fires onTextChanged, which shows the clear button for the
                // non-empty entry.
                mVideoSearchEt.setText(searchText);
                // Puts the cursor after the last character of the filled-in entry.
                mVideoSearchEt.setSelection(searchText.length());

                AppUtil.clearInputMethod(mVideoSearchEt);
                if (!"".equals(searchText) && searchText.length() > 0) {
                    searchVideoData(searchText, 1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Only the stored history is loaded at start; no search runs until the user submits one.
        getSearHistoryData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Utils.isNoPauseVideo lets playback go on while another screen is in front;
        // onActivityResult sets it back to false when request 1001 returns.
        if (!Utils.isNoPauseVideo) {
            JzvdStd.goOnPlayOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Still null if no search was ever started.
        if (disposable != null) {
            disposable.dispose();
        }

        JzvdStd.releaseAllVideos();
        // Frees the player JzManager keeps for this activity, the one onActivityResult can fall
        // back to.
        JzManager.getInstance().release(this);
    }

    //处理返回键
    @Override
    public void onBackPressed() {
        //处理视频返回键的情况
        if (JzvdStd.backPress(this)) {
            // The player consumed the back press, so the activity stays open.
            return;
        }
        super.onBackPressed();
    }

    /**
     * Loads one page of results for the given query; page 1 starts a new search and higher pages
     * add to the list. The parameter page shadows the field, which is only updated inside onNext
     * once a response arrives.
     */
    private void searchVideoData(String searchText, final int page) {
        if (mVideoSearchHistoryRlv.getVisibility() == View.VISIBLE) {
            mVideoSearchHistoryRlv.setVisibility(View.GONE);
        }

        // A first page shows the spinner, resets the page counter and stops players before the
        // list is replaced, then records the query in history.
        if (page == 1) {
            mVideoSearchProgress.setVisibility(View.VISIBLE);
            if (mVideoSearchTip.getVisibility() == View.VISIBLE) {
                mVideoSearchTip.setVisibility(View.GONE);
            }
            this.page = 1;

            JzvdStd.releaseAllVideos();

            // Every first-page search is saved, including repeats started by tapping a history
            // entry.
            saveSearHistoryData(searchText);
        }

        //1、得到数据列表
        //2、判断数据列表是否为空，为空就提示没有相关视频并隐藏加载更多,不为空，刷新数据列表并让加载更多可用。并设置加载框消失
        VideoListManager.getVideoSearchListData(searchText, page, new Observer<ArrayList<VideoListInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose this request if the screen closes while it is
                // running.
                disposable = d;
            }

            @Override
            public void onNext(ArrayList<VideoListInfo> videoListInfos) {
                // Non-empty results: page 1 passes true to addDataList and later pages pass false.
                // Load-more becomes available after the first page, and the results list is shown.
                if (videoListInfos != null && videoListInfos.size() > 0) {
                    if (page == 1) {
                        videoHomeAdapter.addDataList(videoListInfos, true);
                    } else {
                        videoHomeAdapter.addDataList(videoListInfos, false);
                    }
                    videoHomeAdapter.notifyDataSetChanged();

                    if (page == 1) {
                        mVideoSearchRefresh.setEnableLoadMore(true);
                        if (mVideoSearchTip.getVisibility() == View.VISIBLE) {
                            mVideoSearchTip.setVisibility(View.GONE);
                        }
                    } else {
                        mVideoSearchRefresh.finishLoadMore();
                    }

                    if (mVideoSearchRlv.getVisibility() == View.GONE) {
                        mVideoSearchRlv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty first page clears the list with null and shows the not-found tip.
                    // An empty later page ends the load-more and disables it, so no further page
                    // is requested.
                    if (page == 1) {
                        videoHomeAdapter.addDataList(null, true);
                        videoHomeAdapter.notifyDataSetChanged();
                        mVideoSearchTip.setVisibility(View.VISIBLE);
                        mVideoSearchTip.setText("抱歉，没有找到相关视频");
                    } else {
                        mVideoSearchRefresh.finishLoadMore();
                        mVideoSearchRefresh.setEnableLoadMore(false);
                    }
                }

                // Recorded for both empty and non-empty responses; an error skips this and keeps
                // the previous page number.
                VideoSearchActivity.this.page = page;
            }

            @Override
            public void onError(Throwable e) {
                // The spinner is hidden here because an Rx Observer gets either onError or
                // onComplete, never both.
                mVideoSearchProgress.setVisibility(View.GONE);
                if (page != 1) {
                    mVideoSearchRefresh.finishLoadMore();
                }
                mVideoSearchTip.setVisibility(View.VISIBLE);
                // The exception message itself becomes the tip text shown to the user.
                mVideoSearchTip.setText(e.getMessage());

                if (LogE.isLog) {
                    LogE.e("wbb", "Throwable: " + e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                // On later pages the spinner was never shown, so this only matters for a first
                // page.
                mVideoSearchProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 is handled; any other result is ignored here.
        if (requestCode == 1001) {
            // The player screen is left: a later pause of this screen pauses playback again.
            Utils.isNoPauseVideo = false;
            if (data == null) {
                return;
            }
            // "item" carries the adapter position of the row whose player should be reattached; -1
            // means the extra is absent.
            int position = data.getIntExtra("item", -1);

            if (position != -1 && mVideoSearchRlv.getLayoutManager() != null) {
                // findViewByPosition returns null for rows not currently laid out; in that case
                // nothing is reattached.
                View view = mVideoSearchRlv.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    FrameLayout fl = view.findViewById(R.id.item_video_home_fl);
                    if (fl != null) {
                        // The current player is reused if one exists; otherwise JzManager supplies
                        // one tied to this activity.
                        JzvdStd jzvdStd = (JzvdStd) Jzvd.CURRENT_JZVD;
                        if (jzvdStd == null) {
                            jzvdStd = JzManager.getInstance().getJzvdStd(this);

                            if (LogE.isLog) {
                                LogE.e("wbb", "取得另一个view");
                            }
                        }

                        if (jzvdStd != null) {
                            // The player is bound to this activity and marked as not in details
                            // mode before being moved into the row's frame.
                            jzvdStd.setContext(this);
                            jzvdStd.isVideoDetails = false;
                            jzvdStd.attachToContainer(jzvdStd, fl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads stored history once. A non-null list replaces the adapter contents and shows history
     * in place of results and tip. A null list hides the history, and errors are ignored.
     */
    private void getSearHistoryData() {
        VideoSearchManager.getSearchHistoryData(new Observer<ArrayList<VideoSearchHistoryInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<VideoSearchHistoryInfo> videoSearchHistoryInfos) {
                if (videoSearchHistoryInfos != null) {
                    videoSearchHistoryAdapter.addDataList(videoSearchHistoryInfos, true);
                    videoSearchHistoryAdapter.notifyDataSetChanged();

                    mVideoSearchHistoryRlv.setVisibility(View.VISIBLE);
                    if (mVideoSearchRlv.getVisibility() == View.VISIBLE) {
                        mVideoSearchRlv.setVisibility(View.GONE);
                    }
                    if (mVideoSearchTip.getVisibility() == View.VISIBLE) {
                        mVideoSearchTip.setVisibility(View.GONE);
                    }
                } else {
                    mVideoSearchHistoryRlv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds a history entry stamped with the current time in milliseconds, persists it through
     * VideoSearchManager and appends it to the visible history list at once, without reloading
     * from storage.
     */
    private void saveSearHistoryData(String searchText) {
        VideoSearchHistoryInfo videoSearchHistoryInfo = new VideoSearchHistoryInfo();
        videoSearchHistoryInfo.setText(searchText);
        long currentTime = System.currentTimeMillis();
        videoSearchHistoryInfo.setSearch_time(currentTime);

        VideoSearchManager.saveSearchHistoryData(videoSearchHistoryInfo);

        videoSearchHistoryAdapter.appendData(videoSearchHistoryInfo, false);
        videoSearchHistoryAdapter.notifyDataSetChanged();
    }
}
