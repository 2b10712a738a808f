/*
 * A banner strip shows ads from the local advertisement lookup in an auto-scrolling ViewPager. If
 * that lookup fails and loadOtherAd was called beforehand, it falls back to an SDK banner placed
 * in a FrameLayout. loadAdListByType switches to the UI thread, creates the pager adapter once
 * over dataList, and runs the lookup through ObservableUtils. onNext refills dataList and starts
 * the rotation timer; onError either reports failure or builds the fallback banner. A Timer sends
 * page indexes every four seconds to a Handler that moves the pager, and it is cancelled when the
 * view detaches. Load outcomes are reported to the OnAdLoadListener.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.AdViewPagerAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ObservableUtils;
import com.engine.turbo.TurboAd;
import com.engine.turbo.TurboLog;
import com.engine.turbo.tn.BannerAdListener;
import com.engine.turbo.tn.MKAdInfo;
import com.engine.turbo.tn.MKBannerView;
import com.engine.turbo.tn.MKError;
import com.fl.saas.config.utils.LogcatUtil;

import io.reactivex.ObservableEmitter;

import java.util.Timer;
import java.util.TimerTask;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class XCommonAdView extends LinearLayout {
    private ViewPager viewPager;
    private LayoutInflater inflater;
    private AdViewPagerAdapter vpAdapter;
    /**
     * Handed to the adapter once in initViewPagerAdapter. onNext clears and refills this same list
     * object instead of replacing it, then notifies the adapter.
     */
    private BasicBSONList dataList = new BasicBSONList();
    private Context xContext = null;
    private String club_id = null;
    private int adType = -1;
    private Timer xTimer = null;
    /**
     * allAdNum holds the ad count after a load; curallAdNum is the page the timer last showed, and
     * -1 means no tick has run yet.
     */
    private int allAdNum = -1;
    private int curallAdNum = -1;
    private Activity mActivity = null;
    private static final int waitTime = 4000;
    /**
     * msg.what carries the page index to show. The timer thread reaches the ViewPager only through
     * this handler, which is bound to the looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(msg.what);
        }
    };
    private FrameLayout adFl;
    /**
     * Set by loadOtherAd. A failed lookup falls back to the SDK banner only when this is true.
     */
    private boolean isLoadOtherAd = false;
    MKBannerView banner;
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Screen width in pixels, read once in the constructor and used as the banner width.
     */
    private final int screenWidth;

    public interface OnAdLoadListener {
        void onAdLoaded(boolean isSuccess);
    }

    public void setOnAdLoadListener(OnAdLoadListener listener) {
        this.mOnAdLoadListener = listener;
    }

    public XCommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws. The activity is needed for
        // runOnUiThread and for creating the banner.
        mActivity = (Activity) context;
        initView(context, attrs);
        // 获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    private void initView(Context context, AttributeSet attrs) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.zyl_common_advoitce_layout, this);
        this.viewPager = (ViewPager) this.findViewById(R.id.xadViewPager);
        this.adFl = (FrameLayout) findViewById(R.id.ad_fl);
        this.xContext = context;
    }

    /**
     * Must be called before a lookup fails to enable the fallback; nothing here ever resets it.
     */
    public void loadOtherAd() {
        this.isLoadOtherAd = true;
    }

    /**
     * Stores the type and club id, makes sure the adapter exists, then queries advertisements. A
     * result with ok > 0 and a non-empty list goes to onNext; any other result goes to onError.
     */
    public void loadAdListByType(final int adType, final String club_id) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XCommonAdView.this.adType = adType;
                XCommonAdView.this.club_id = club_id;
                initViewPagerAdapter(adType);

                ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
                    @Override
                    public void onCall(ObservableEmitter emitter) {
                        BasicBSONObject item = DataBaseHelper.getSystemAdvertisement(adType, club_id);
                        // getInt with default 0 means a missing ok field counts as failure.
                        if (item.getInt("ok", 0) > 0) {
                            BasicBSONList list = (BasicBSONList) item.get("list");
                            if (list != null && list.size() > 0) {
                                emitter.onNext(list);
                            } else {
                                emitter.onError(new Throwable(""));
                            }
                        } else {
                            emitter.onError(new Throwable(""));
                        }
                    }

                    @Override
                    public void onNext(Object value) {
                        BasicBSONList list = (BasicBSONList) value;
                        dataList.clear();
                        dataList.addAll(list);
                        allAdNum = dataList.size();
                        viewPager.setAdapter(vpAdapter);
                        XCommonAdView.this.setVisibility(View.VISIBLE);
                        vpAdapter.notifyDataSetChanged();
                        // A single ad needs no rotation, so the timer starts only when there are
                        // two or more.
                        if (allAdNum > 1) {
                            startAdScroll();
                        }

                        if (mOnAdLoadListener != null) {
                            mOnAdLoadListener.onAdLoaded(true);
                        }
                    }

                    @Override
                    public void onError(Object o) {
                        super.onError(o);
                        // Without loadOtherAd the failure is reported to the listener and the view
                        // is left unchanged.
                        if (!isLoadOtherAd) {
                            if (mOnAdLoadListener != null) {
                                mOnAdLoadListener.onAdLoaded(false);
                            }
                            return;
                        }
                        viewPager.setVisibility(View.GONE);
                        try {
                            banner = TurboAd.createBannerAd(mActivity, "YOUR_BANNER_PLACEMENT_ID");
                            // The banner spans the full screen width and is 72 dp tall, converted
                            // to pixels for the layout params.
                            banner.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, AppUtil.dip2px(mActivity, 72.0F)));
                            banner.setBannerAdListener(new BannerAdListener() {
                                @Override
                                public void onBannerAdLoadSuccess(String strategyId) {
                                    TurboLog.i("onBannerAdLoadSuccess 广告成功加载---" + strategyId);
                                    try {
                                        if (mOnAdLoadListener != null) {
                                            mOnAdLoadListener.onAdLoaded(true);
                                        }
                                        XCommonAdView.this.setVisibility(View.VISIBLE);
                                        adFl.removeAllViews();
                                        adFl.addView(banner);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (LogE.isLog) LogE.e("adview", "onLoad Exception: " + e.toString());
                                    }
                                }

                                @Override
                                public void onBannerAdLoadError(MKError error, String strategyId) {
                                    LogcatUtil.e("onBannerAdLoadError 广告加载失败---" + strategyId);
                                }

                                @Override
                                public void onBannerAdShown(MKAdInfo adInfo) {
                                    LogcatUtil.i("onBannerAdShown 广告成功展示---" + adInfo.getPlacementId());
                                }

                                @Override
                                public void onBannerAdClicked(MKAdInfo adInfo) {
                                    LogcatUtil.i("onBannerAdClicked 广告被点击---" + adInfo.getPlacementId());
                                }

                                @Override
                                public void onBannerAdClosed(MKAdInfo adInfo) {
                                    // Closing empties the container but leaves this view visible.
                                    LogcatUtil.i("onBannerAdClosed 广告关闭---" + adInfo.getPlacementId());
                                    if (adFl != null) {
                                        adFl.removeAllViews();
                                    }
                                }

                                @Override
                                public void onBannerAdAutoRefreshed(MKAdInfo adInfo) {
                                    LogcatUtil.i("onBannerAdAutoRefreshed 广告刷新成功---" + adInfo.getPlacementId());
                                }

                                @Override
                                public void onBannerAdAutoRefreshFail(MKError error, String strategyId) {
                                    LogcatUtil.e("onBannerAdAutoRefreshFail 广告刷新失败---" + strategyId);
                                }
                            });
                            banner.loadAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (LogE.isLog) LogE.e("adview", "Exception: " + e.toString());
                        }
                    }
                });
            }
        });
    }


    /**
     * Ticks start after 1 ms and repeat every 4000 ms. Each call replaces the previous timer and
     * its task. Because curallAdNum starts at -1, the first tick shows page 0.
     */
    private void startAdScroll() {
        cancelTimer();
        if (xTimer == null) {
            xTimer = new Timer();
        }
        xTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                curallAdNum++;
                // Wraps to 0 after the last page; with 3 ads the pages run 0, 1, 2, 0. A new load
                // does not reset curallAdNum, so rotation continues from the last page shown and
                // wraps if the new list is shorter.
                if (curallAdNum >= allAdNum) {
                    curallAdNum = 0;
                }
                if (curallAdNum < 0) {
                    curallAdNum = 0;
                }
                // Runs on the Timer thread and passes the index to the handler as msg.what.
                mHandler.sendEmptyMessage(curallAdNum);
            }
        }, 1, waitTime);
    }

    private void cancelTimer() {
        if (xTimer != null) {
            xTimer.cancel();
            xTimer = null;
        }

    }

    private void initViewPagerAdapter(int adType) {
        // The adapter is built only on the first call, so later calls with a different adType keep
        // the first adapter.
        if (vpAdapter == null) {
            vpAdapter = new AdViewPagerAdapter(xContext, R.layout.zyl_head_ad_banner, adType, dataList);
            viewPager.setAdapter(vpAdapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation so the timer thread no longer posts page changes after the view
        // leaves the window.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
