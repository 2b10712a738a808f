/*
 * Turns a list of MoveMentMessageBean items into ListView rows. Built with viewType 1, every row
 * is the same event card; with any other value each bean's own view type picks one of seven
 * layouts: event card, title, expand/collapse group, placeholder, nearby header, game-ad image
 * strip, or banner ad. getView inflates a layout once and caches its widgets in a MoveViewHolder
 * stored as the view's tag, then fills that holder on every call, including for recycled views.
 * getItemViewType and getViewTypeCount must give the same choice as getView so the ListView only
 * recycles a view into a row of the same layout. Event-card taps go to two optional host
 * listeners, or open the club page directly.
 */
package com.renritor.yuzu.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.widget.CircleImageView;
import com.engine.turbo.TurboAd;
import com.engine.turbo.TurboLog;
import com.engine.turbo.tn.BannerAdListener;
import com.engine.turbo.tn.MKAdInfo;
import com.engine.turbo.tn.MKBannerView;
import com.engine.turbo.tn.MKError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Row sizes for the ad strip and the banner are computed once in the constructor, so every bind
 * reuses the same pixel values.
 */
public class HomeEventAdapter extends MBaseAdapter {

    private Activity activity;
    LayoutInflater inflater = null;
    ArrayList<MoveMentMessageBean> list = null;
    /**
     * Formats with exactly one decimal digit, e.g. 7 becomes "7.0" and 12.34 becomes "12.3".
     */
    DecimalFormat dfFormat = new DecimalFormat("#####0.0");
    private ClubMoveMentAdapterListener mClubMoveMentAdapterListener;
    private HorizontalListImageListener mHorizontalListImageListener;

    /**
     * Set only in the constructor and never changed afterwards, so getViewTypeCount keeps
     * returning the same count for the adapter's whole life.
     */
    private int viewType = 1;//1 活动列表卡片，其他值按条目类型显示

    /**
     * Maximum number of address characters shown before truncation; the 8 here is replaced in the
     * constructor by the value read from resources.
     */
    private int showNum = 8;

    /**
     * May be left null; the click handlers check it at click time, so a listener set after rows
     * are bound still receives later taps.
     */
    public void setClubMoveMentAdapterListener(ClubMoveMentAdapterListener clubMoveMentAdapterListener) {
        mClubMoveMentAdapterListener = clubMoveMentAdapterListener;
    }

    /**
     * Same null handling as the other setter: checked when the image strip is tapped, not when the
     * row is bound.
     */
    public void setHorizontalListImageListener(HorizontalListImageListener horizontalListImageListener) {
        mHorizontalListImageListener = horizontalListImageListener;
    }


    /**
     * Keeps the caller's list by reference, so items added to it show up after
     * notifyDataSetChanged. Example for a 1080 px screen at density 3: adheight = 90dp = 270 px,
     * adMargin = 30 px, and adWidth = (1080 - 120) / 3 = 320 px, which gives three strip images
     * per screen width.
     */
    public HomeEventAdapter(Activity activity, ArrayList<MoveMentMessageBean> list, int viewType) {
        this.list = list;
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.viewType = viewType;
        adheight = Constants.dip2px(activity, 90);
        // Uses the static Constants.screenWidth, while the banner width in getView uses the
        // screenWidth field measured below from the default display.
        adWidth = (Constants.screenWidth - Constants.dip2px(activity, 10 * 4)) / 3;
        adMargin = Constants.dip2px(activity, 10);
        bottomPadding = Constants.dip2px(activity, 5);

        // The string resource must hold a plain integer; any other text makes parseInt throw
        // NumberFormatException and the constructor fails.
        showNum = Integer.parseInt(activity.getResources().getString(R.string.zyl_movement_name));
        options = ImageLoadUtils.getOptions(R.drawable.default_club_logo_small, false, ImageScaleType.EXACTLY);

        // screenWidth is final, so it has to be assigned here; the default display's metrics give
        // its width in pixels.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

    }

    @Override
    public int getCount() {
        // The list must not be null, since the size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MoveMentMessageBean bean = list.get(position);
        final MoveViewHolder holder;
        // Layouts are inflated with a null parent, so the root layout parameters in the XML files
        // are not applied to the row.
        if (convertView == null) {
            holder = new MoveViewHolder();

            if (viewType == 1) {
                convertView = inflater.inflate(R.layout.item_main_movement_listitem, null);
                initMoveHolderView(holder, convertView);
            } else {
                // Only bean view types 0 to 6 have a layout here; type 0 reuses the same event
                // card layout as the viewType 1 mode.
                int viewtype = bean.getViewType();
                if (viewtype == 0) {
                    convertView = inflater.inflate(R.layout.item_main_movement_listitem, null);
                    initMoveHolderView(holder, convertView);

                } else if (viewtype == 1) {
                    convertView = inflater.inflate(R.layout.yuzu_main_movement_listitem_title, null);
                    holder.club_logo_name = (RelativeLayout) convertView.findViewById(R.id.club_logo_name);
                    holder.club_title_line = convertView.findViewById(R.id.club_title_line);
                    holder.club_name = (TextView) convertView.findViewById(R.id.club_name);
                    holder.club_logo = (ImageView) convertView.findViewById(R.id.club_logo);
                    holder.club_nearby = (TextView) convertView.findViewById(R.id.club_nearby);
                } else if (viewtype == 2) {
                    convertView = inflater.inflate(R.layout.yuzu_main_movement_listitem_group, null);
                    holder.group_text = (TextView) convertView.findViewById(R.id.group_text);
                    holder.group_img = (ImageView) convertView.findViewById(R.id.group_img);
                    holder.group_view = (FrameLayout) convertView.findViewById(R.id.group_view);
                } else if (viewtype == 3) {
                    convertView = inflater.inflate(R.layout.yuzu_row_no_message_five, null);
                    holder.row = (LinearLayout) convertView.findViewById(R.id.row);
                } else if (viewtype == 4) {
                    convertView = inflater.inflate(R.layout.yuzu_main_movement_listitem_nearby, null);
                    holder.near_by = (RelativeLayout) convertView.findViewById(R.id.near_by);
                    holder.nearby_text = (TextView) convertView.findViewById(R.id.nearby_text);
                } else if (viewtype == 5) {
                    convertView = inflater.inflate(R.layout.zyl_movement_pagead_item_layout, null);
                    holder.xGameAdLayout = (LinearLayout) convertView.findViewById(R.id.xGameAdLayout);
                } else if (viewtype == 6) {
                    convertView = inflater.inflate(R.layout.item_ad_banner, null);
                    holder.banner_ad_fl = convertView.findViewById(R.id.banner_ad_fl);
                }

            }
            // The tag lets the else branch recover the holder from a recycled view without calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (MoveViewHolder) convertView.getTag();
        }

        // This branch choice must match the one above: a recycled view only holds the widgets of
        // the layout it was first inflated with.
        if (viewType == 1) {
            initMoveHolderData(holder, bean, position);

        } else {
            int viewtype = bean.getViewType();
            if (viewtype == 0) {
                initMoveHolderData(holder, bean, position);
            } else if (viewtype == 1) {

            } else if (viewtype == 2) {
                // The expanded or collapsed flag is read from the bean, so the host flips it and
                // refreshes the list. For example, 4 hidden items give "查看其它4场活动" with a down
                // arrow, and otherwise "收起" with an up arrow.
                if (bean.isIshidden()) {
                    holder.group_text.setText("查看其它" + bean.getHiddenNum() + "场活动");
                    holder.group_img.setImageResource(R.drawable.arrow_down_gray_deep);
                } else {
                    holder.group_text.setText("收起");
                    holder.group_img.setImageResource(R.drawable.arrow_up_gray_deep);
                }
            } else if (viewtype == 3) {
            } else if (viewtype == 4) {
                holder.nearby_text.setText(bean.getTitle());
            } else if (viewtype == 5) {
                // The "list" field must hold a BasicBSONList, because it is cast without a check;
                // if joinObject is null or has no "list", the strip is not touched.
                final BasicBSONObject joinObject = bean.getJoinObject();
                if (joinObject != null && joinObject.containsField("list")) {
                    dealGameAdList(holder.xGameAdLayout, (BasicBSONList) joinObject.get("list"));
                }
            } else if (viewtype == 6) {
                // A new banner is created and loaded on every bind of a type 6 row, including
                // binds of recycled views.
                FrameLayout ad_fl = holder.banner_ad_fl;
                if (null != ad_fl) {
                    //实例化 MKBannerAd
                     final MKBannerView rowBanner = TurboAd.createBannerAd(activity, "YOUR_PLACEMENT_ID");
                     // The field always refers to the most recently created banner. The callbacks
                     // below add rowBanner, the local captured for this bind, so each load inserts
                     // its own view into the frame it was made for.
                     banner = rowBanner;
                    //设置BannerView大小
                    banner.setLayoutParams(new FrameLayout.LayoutParams(screenWidth - AppUtil.dip2px(activity,32),AppUtil.dip2px(activity,72)));
                    //设置广告事件监听
                    banner.setBannerAdListener( new BannerAdListener() {
                        @Override
                        public void onBannerAdLoadSuccess(String adPlacementId) {
                            // Loading finishes asynchronously after getView has returned. Clearing
                            // the frame before adding keeps a recycled frame from holding two
                            // banners, and the frame is made visible here in case it was hidden.
                            Log.i("DEBUG", "onBannerAdLoadSuccess 广告成功加载---" + adPlacementId);
                            if (null != ad_fl) {
                                Map<String, Object> mInfoList = new HashMap<>();
                                ad_fl.removeAllViews();
                                ad_fl.setVisibility(View.VISIBLE);
                                ad_fl.addView(rowBanner);
                            }
                        }
                        @Override
                        public void onBannerAdLoadError(MKError error, String adPlacementId) {
                            // On a load error the frame keeps whatever it already held, and its
                            // visibility is left unchanged.
                            TurboLog.e("onBannerAdLoadError 广告加载失败---" + adPlacementId);
                        }
                        @Override
                        public void onBannerAdShown(MKAdInfo adInfo) {
                            Log.i("DEBUG", "onBannerAdShown 广告成功展示---" + adInfo.getPlacementId());
                        }
                        @Override
                        public void onBannerAdClicked(MKAdInfo adInfo) {
                            Log.i("DEBUG", "onBannerAdClicked 广告被点击---" + adInfo.getPlacementId());
                        }
                        @Override
                        public void onBannerAdClosed(MKAdInfo adInfo) {
                            // Closing removes the banner views but leaves the frame's visibility
                            // as it was.
                            Log.i("DEBUG", "onBannerAdClosed 广告关闭---" + adInfo.getPlacementId());
                            // 广告被关闭时移除 banner
                            if (null != ad_fl) {
                                ad_fl.removeAllViews();
                            }
                        }
                        @Override
                        public void onBannerAdAutoRefreshed(MKAdInfo adInfo) {
                            Log.i("DEBUG", "onBannerAdAutoRefreshed 广告刷新成功---" + adInfo.getPlacementId());
                        }

                        @Override
                        public void onBannerAdAutoRefreshFail(MKError error, String s) {
                            Log.e("DEBUG", "onBannerAdAutoRefreshFail 广告刷新失败---" + s);
                        }
                    });
                    // Starts the asynchronous load; nothing is added to the frame until
                    // onBannerAdLoadSuccess runs.
                    banner.loadAd();
                }
            }
        }
        return convertView;
    }

    /**
     * Shared by all banner rows and overwritten on each type 6 bind.
     */
    MKBannerView banner;

    /**
     * The next four sizes are pixel values set once in the constructor from dp constants.
     */
    private int adheight;
    private int adWidth;
    private int adMargin;
    private int bottomPadding;
    /**
     * Built in the constructor with the default club logo as the placeholder and EXACTLY scaling.
     */
    private DisplayImageOptions options = null;
    /**
     * Pixel width of the default display, used to size each banner (that width minus 32dp).
     */
    private final int screenWidth;

    /**
     * Rebuilds the strip from scratch on each bind: the old children are removed, then one
     * ImageView is added for each ad entry. Every image except the last gets the right-margin
     * params, so with three ads at the sizes traced in the constructor the row is 320 + 30 + 320 +
     * 30 + 320 = 1020 px wide with no trailing gap.
     */
    private void dealGameAdList(LinearLayout xGameAdLayout, BasicBSONList gameAdList) {
        xGameAdLayout.removeAllViews();
        // A null or empty list leaves the strip empty, because it was already cleared.
        if (gameAdList != null && gameAdList.size() > 0) {
            // Two LayoutParams objects are made per call and shared by all the images in that
            // call.
            LinearLayout.LayoutParams normalAdLP = new LinearLayout.LayoutParams(adWidth, adheight);
            normalAdLP.rightMargin = adMargin;
            LinearLayout.LayoutParams endAdLP = new LinearLayout.LayoutParams(adWidth, adheight);

            int len = gameAdList.size();
            for (int i = 0; i < len; i++) {
                // Each element must be a BasicBSONObject with an "img" field; the cast is not
                // checked.
                final BasicBSONObject ad_info = (BasicBSONObject) gameAdList.get(i);

                final ImageView xImageView = (ImageView) inflater.inflate(R.layout.zyl_movement_pagead_item_img_layout, null);
                xImageView.setLayoutParams(i == len - 1 ? endAdLP : normalAdLP);
                xGameAdLayout.addView(xImageView);

                // Appending "?i=" and the slot index makes each slot's URL string different, even
                // when two ads use the same image.
                String adUrl = ImageLoadUtils.getAliLink(ad_info.getString("img"), 0, 0) + "?i=" + i;
                // 逐张延迟加载图片
                xImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads are staggered by index times 200 ms: the first image at once, the
                        // second after 200 ms, the third after 400 ms.
                        ImageLoadUtils.LoadImageByScreenWith(adUrl, xImageView, -1, 0);
                    }
                }, i * 200);

                // ad_info is captured per image, so each tap passes that image's own entry.
                xImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.pictureOptition(activity, 1, ad_info);
                    }
                });
            }

            // Asks for one more redraw of the strip 2 seconds after it is built.
            xGameAdLayout.postInvalidateDelayed(2000);
        }

    }


    @Override
    public int getItemViewType(int position) {
        if (viewType == 1) {
            return 0;
        } else {
            return list.get(position).getViewType();
        }

    }

    @Override
    public int getViewTypeCount() {
        // 7 covers bean types 0 to 6; single-card mode only ever reports type 0.
        if (viewType == 1) {
            return 1;
        } else {
            return 7;
        }
    }


    /**
     * Caches the event card's widgets. The same layout serves both viewType 1 and bean type 0, so
     * both paths use this method and initMoveHolderData. The card's club_name id goes into
     * mClubName, separate from the title row's club_name field.
     */
    private void initMoveHolderView(final MoveViewHolder holder, View convertView) {
        holder.listImgView = (HorizontalListImageView) convertView.findViewById(R.id.listImgView);
        holder.layout_ll = (LinearLayout) convertView.findViewById(R.id.layout_ll);
        holder.Led_textTime = (TextView) convertView.findViewById(R.id.Led_textTime);
        holder.Led_textTime_view =  convertView.findViewById(R.id.Led_textTime_view);
        holder.sign_up_ing = (TextView) convertView.findViewById(R.id.sign_up_ing);
        holder.textState = (TextView) convertView.findViewById(R.id.textState);
        holder.textSignup = (TextView) convertView.findViewById(R.id.textSignup);
        holder.textName = (TextView) convertView.findViewById(R.id.textName);
        holder.textItence = (TextView) convertView.findViewById(R.id.textItence);
        holder.textAdress = (TextView) convertView.findViewById(R.id.textAdress);
        holder.support_yubi = (TextView) convertView.findViewById(R.id.support_yubi);
        holder.support_aa = (TextView) convertView.findViewById(R.id.support_aa);
        holder.signup_button = (TextView) convertView.findViewById(R.id.signup_button);
        holder.orgnizer_head = (CircleImageView) convertView.findViewById(R.id.orgnizer_head);
        holder.orgnizer_name = (TextView) convertView.findViewById(R.id.orgnizer_name);
        holder.movement_reward = (ImageView) convertView.findViewById(R.id.movement_reward);
        holder.mClubIcon = (ImageView) convertView.findViewById(R.id.club_icon);
        holder.mClubName = (TextView) convertView.findViewById(R.id.club_name);
        holder.mClubLiveness = (TextView) convertView.findViewById(R.id.club_liveness);
        holder.mClubRatingBar = (RatingBar) convertView.findViewById(R.id.club_rating_bar);
        holder.mClubRecommendText = (TextView) convertView.findViewById(R.id.club_recommend_text);
        holder.mClubClick = (FrameLayout) convertView.findViewById(R.id.club_click);
        holder.mainMovementListYearLatout = (CardView) convertView.findViewById(R.id.main_movement_list_year_latout);
        holder.mainMovementListYearIcon = (ImageView) convertView.findViewById(R.id.main_movement_list_year_icon);
        holder.mainMovementListYearText = (TextView) convertView.findViewById(R.id.main_movement_list_year_text);
    }


    /**
     * Fills every part of an event card for the given bean, including visibility in both branches
     * of each flag, so a recycled card never keeps the previous item's badges. Click handlers are
     * replaced on each bind so they capture the current bean and position.
     */
    private void initMoveHolderData(final MoveViewHolder holder, final MoveMentMessageBean bean, final int postion) {
        holder.textItence.setText(bean.getDistance());
        // With showNum 8, a 12-character address shows its first 8 characters plus "..."; an
        // address of exactly 8 characters, or a null one, goes to the else branch unchanged.
        if (bean.getAddress() != null && bean.getAddress().length() > showNum) {
            holder.textAdress.setText(bean.getAddress().substring(0, showNum) + "...");
        } else {
            holder.textAdress.setText(bean.getAddress());
        }
        holder.textName.setText(bean.getTitle());
        holder.orgnizer_name.setText(bean.getOrganizers_name());

        // The image strip loads from the bean itself; its taps are passed on to
        // mHorizontalListImageListener.
        holder.listImgView.loadNetData(bean, activity, null);
        // 设置事件监听
        holder.listImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHorizontalListImageListener != null) {
                    mHorizontalListImageListener.AdapterCallBack(bean, postion);
                }
            }
        });

        // Tapping the club area skips the listeners and opens the club page directly.
        holder.mClubClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoClubMainPage(bean);
            }
        });


        holder.mClubName.setText(bean.getClub_name());
        // Star tiers: 5 gives red styling and "推荐俱乐部"; 3 and up (so any value above 5 too) gives
        // orange and "热门俱乐部". Everything else clears the recommend text and uses the green bar,
        // with gray liveness styling below 1 and primary-color styling for 1 and 2.
        if (bean.getClub_star() == 5) {
            holder.mClubLiveness.setTextColor(ContextCompat.getColor(activity, R.color.color_F14141));
            holder.mClubLiveness.setBackgroundResource(R.drawable.bg_ffebeb_4dp);
            holder.mClubRecommendText.setTextColor(ContextCompat.getColor(activity, R.color.color_F14141));
            holder.mClubRecommendText.setText("推荐俱乐部");
            Utils.setProgressDrawable(activity, holder.mClubRatingBar, R.drawable.bg_rating_bar_red);
        } else if (bean.getClub_star() >= 3) {
            holder.mClubLiveness.setTextColor(ContextCompat.getColor(activity, R.color.color_FF9C00));
            holder.mClubLiveness.setBackgroundResource(R.drawable.bg_fff7eb_4dp);
            holder.mClubRecommendText.setTextColor(ContextCompat.getColor(activity, R.color.color_FF9C00));
            holder.mClubRecommendText.setText("热门俱乐部");
            Utils.setProgressDrawable(activity, holder.mClubRatingBar, R.drawable.bg_rating_bar_orange);
        } else {
            if (bean.getClub_star() < 1) {
                holder.mClubLiveness.setTextColor(ContextCompat.getColor(activity, R.color.color_757575));
                holder.mClubLiveness.setBackgroundResource(R.drawable.bg_gray_eb_4dp);
            } else {
                holder.mClubLiveness.setBackgroundResource(R.drawable.bg_f1f3f8_4dp);
                holder.mClubLiveness.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            }
            holder.mClubRecommendText.setText("");
            Utils.setProgressDrawable(activity, holder.mClubRatingBar, R.drawable.bg_rating_bar_green);
        }

        // Years 1 to 14 each get their own icon, and 15 or more share the last one. Colours go in
        // steps of 1–3, 4–6, 7–9 and 10 or more, so 5 years shows the 5-year icon, "收录5年" and the
        // second colour set. Zero or negative hides the card.
        if (bean.getClub_in_year() > 0) {
            switch (bean.getClub_in_year()) {
                case 1:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_1);
                    break;
                case 2:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_2);
                    break;
                case 3:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_3);
                    break;
                case 4:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_4);
                    break;
                case 5:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_5);
                    break;
                case 6:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_6);
                    break;
                case 7:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_7);
                    break;
                case 8:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_8);
                    break;
                case 9:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_9);
                    break;
                case 10:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_10);
                    break;
                case 11:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_11);
                    break;
                case 12:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_12);
                    break;
                case 13:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_13);
                    break;
                case 14:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_14);
                    break;
                default:
                    holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_15);
                    break;
            }

            holder.mainMovementListYearText.setText("收录" + bean.getClub_in_year() + "年");

            holder.mainMovementListYearLatout.setVisibility(View.VISIBLE);
            if (bean.getClub_in_year() <= 3) {
                holder.mainMovementListYearLatout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_club_year_1));
                holder.mainMovementListYearText.setTextColor(ContextCompat.getColor(activity, R.color.color_club_year_text_1));
            } else if (bean.getClub_in_year() <= 6) {
                holder.mainMovementListYearLatout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_club_year_4));
                holder.mainMovementListYearText.setTextColor(ContextCompat.getColor(activity, R.color.color_club_year_text_4));
            } else if (bean.getClub_in_year() <= 9) {
                holder.mainMovementListYearLatout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_club_year_6));
                holder.mainMovementListYearText.setTextColor(ContextCompat.getColor(activity, R.color.color_club_year_text_6));
            } else {
                holder.mainMovementListYearLatout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_club_year_10));
                holder.mainMovementListYearText.setTextColor(ContextCompat.getColor(activity, R.color.color_club_year_text_10));
            }
        } else {
            holder.mainMovementListYearLatout.setVisibility(View.GONE);
        }

        // The bar always has five stars, and the rating is the raw club_star, so a 4-star club
        // fills four.
        holder.mClubRatingBar.setNumStars(5);
        holder.mClubRatingBar.setRating(bean.getClub_star());
        // Club logo and organizer avatar both go through the same circular Glide loader.
        GlideUtil.loadImageCircleDefaule(activity, bean.getClub_logo(), holder.mClubIcon);


        // 传入俱乐部 id
        holder.listImgView.setClub_id(bean.getClub_id());
        GlideUtil.loadImageCircleDefaule(activity, bean.getOrganizer(), holder.orgnizer_head);
        // 传入活动的时间
        holder.Led_textTime.setText(bean.getStime());

        // Runs after the time text is set, so any change it makes to the time views wins. The
        // sign-up count that follows shows enrolled/limit, with a limit of 0 written as "无限制",
        // e.g. "12/无限制" or "12/20".
        Constants.setMoveMentState(bean, holder.signup_button, holder.Led_textTime, holder.sign_up_ing, holder.Led_textTime_view);
        //赛事已报名，最大参赛人数
        holder.textSignup.setText(Html.fromHtml("" + bean.getPersonNumebr() + "/" + (bean.getLimit() == 0 ? "无限制" : "" + bean.getLimit())));

        // 判断是否接受羽币
        if (bean.getIsSupport_Yubi() == 1) {         //接受羽币
            // Each flag below sets visibility in both branches, because a recycled card may still
            // show the previous item's badge.
            holder.support_yubi.setVisibility(View.VISIBLE);

            holder.support_yubi.setText(Html.fromHtml(" 接受羽币 "));
        } else {
            holder.support_yubi.setVisibility(View.GONE);
        }
        if (bean.getIsSupport_AA() == 1) {         //接受AA
            holder.support_aa.setVisibility(View.VISIBLE);
        } else {
            holder.support_aa.setVisibility(View.GONE);
        }
        // A value of 1 shows the lottery icon; any other value hides it.
        if (bean.getSupport_lot() == 1) {         //有抽奖
            holder.movement_reward.setVisibility(View.VISIBLE);
        } else {
            holder.movement_reward.setVisibility(View.GONE);
        }

        // The sign-up button and the whole card send the same callback, with the bean and its
        // position at bind time.
        holder.signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClubMoveMentAdapterListener != null) {
                    mClubMoveMentAdapterListener.AdapterCallBack(bean, postion);
                }
            }
        });
        holder.layout_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClubMoveMentAdapterListener != null) {
                    mClubMoveMentAdapterListener.AdapterCallBack(bean, postion);
                }
            }
        });
    }


    /**
     * Only opens the page when club_id is non-null and longer than one character; otherwise the
     * tap does nothing. The id and name are passed as the "club_id" and "club_name" extras.
     */
    private void gotoClubMainPage(MoveMentMessageBean bean) {
        if (bean.getClub_id() != null && bean.getClub_id().length() > 1) {
            Intent intent = new Intent();
            intent.putExtra("club_id", bean.getClub_id());
            intent.putExtra("club_name", bean.getClub_name());
            intent.setClass(activity, ClubMainPageActivity.class);
            activity.startActivity(intent);
        }
    }


    /**
     * One holder class serves all seven layouts; only the fields found in the inflated layout are
     * set, and the rest stay null.
     */
    class MoveViewHolder {
        HorizontalListImageView listImgView;
        ImageView club_logo;
        TextView club_name;
        View club_title_line;
        RelativeLayout club_logo_name;
        TextView club_nearby;
        TextView Led_textTime;
        View Led_textTime_view;
        TextView sign_up_ing;
        TextView textState;
        TextView textSignup;
        TextView textName;
        TextView textItence;
        TextView textAdress;
        TextView support_yubi;
        TextView support_aa;
        TextView signup_button;
        CircleImageView orgnizer_head;
        TextView orgnizer_name;
        ImageView movement_reward;
        LinearLayout xGameAdLayout;

        ImageView group_img;
        private TextView group_text;
        LinearLayout row;
        FrameLayout group_view;
        RelativeLayout near_by;
        TextView nearby_text;

        private FrameLayout mClubClick;
        private ImageView mClubIcon;
        private TextView mClubName;
        private TextView mClubLiveness;
        private RatingBar mClubRatingBar;
        private TextView mClubRecommendText;
        CardView mainMovementListYearLatout ;
        ImageView mainMovementListYearIcon;
        TextView mainMovementListYearText;
        private LinearLayout layout_ll;
        FrameLayout banner_ad_fl;
    }


    /**
     * Receives taps on the sign-up button and on the card body.
     */
    public interface ClubMoveMentAdapterListener {
        void AdapterCallBack(MoveMentMessageBean msg_item, int position);
    }

    /**
     * Receives taps on the horizontal image strip of an event card.
     */
    public interface HorizontalListImageListener {
        void AdapterCallBack(MoveMentMessageBean msg_item, int position);
    }

}
