/*
 * Binds a list of activity beans to list rows, either as uniform activity cards (viewType 1) or as
 * a mixed feed where each bean's own view type picks one of seven row layouts: activity card, club
 * title, expand/collapse group, blank spacer, nearby header, row of image ads, or a banner ad.
 * getView inflates a layout and fills the shared MoveViewHolder only when no recycled view is
 * supplied, then binds data by the same type choice. getItemViewType and getViewTypeCount must
 * agree with that choice so that recycled views carry the right holder fields. Taps on an
 * activity's image strip and on its sign-up button go to two optional listeners, along with the
 * bean and its position.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.util.AppUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.view.LEDView;
import com.renritor.yuzu.widget.CircleImageView;
import com.engine.turbo.TurboAd;
import com.engine.turbo.TurboLog;
import com.engine.turbo.tn.BannerAdListener;
import com.engine.turbo.tn.MKAdInfo;
import com.engine.turbo.tn.MKBannerView;
import com.engine.turbo.tn.MKError;
import com.fl.saas.config.utils.LogcatUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMoveMentAdapter extends MBaseAdapter {
	/**
	 * Receives the bean and position when an activity card's sign-up button is tapped.
	 */
	public interface ClubMoveMentAdapterListener {
		void AdapterCallBack(MoveMentMessageBean bean,int postion);
	}
	/**
	 * Receives the bean and position when an activity card's horizontal image strip is tapped.
	 */
	public interface HorizontalListImageListener {
		void AdapterCallBack(MoveMentMessageBean bean,int postion);
	}
	/**
	 * One holder type serves every row kind. Only the fields of the inflated layout are looked up
	 * and the rest stay null, so binding code must read only the fields that belong to the row's
	 * type.
	 */
	class MoveViewHolder{
		//活动
		HorizontalListImageView listImgView;
		LEDView  Led_textTime;
		TextView textState;
		TextView textSignup;
		TextView textName;
		TextView textItence;
		TextView textAdress;
		TextView support_yubi;
		TextView support_aa;
		Button signup_button;
		CircleImageView orgnizer_head;
		TextView orgnizer_name;
		ImageView movement_reward;
		View title_front_view;
		LinearLayout movement_bottom_view;
		//分组
		TextView group_text;
		ImageView group_img;
		LinearLayout group_view;
		FrameLayout banner_ad_fl;//广告
		//标题
		RelativeLayout club_logo_name;
		View club_title_line;
		TextView club_name;
		ImageView club_logo;
		TextView club_nearby;
		//空行
		LinearLayout row;
		//附近
		RelativeLayout near_by;
		TextView nearby_text;
		//广告图片列表
		LinearLayout xGameAdLayout;
	}
	LayoutInflater    inflater =null;
	private Activity activity;
	ArrayList<MoveMentMessageBean> list =null;
	/**
	 * Formats distances with one decimal and at least one integer digit, so 3.46 becomes "3.5".
	 */
	DecimalFormat dfFormat = new DecimalFormat("#####0.0");
	/**
	 * Any other value switches to the mixed feed, where each bean's getViewType chooses the row
	 * layout.
	 */
	private int viewType =1;//为1时只显示活动列表项
	private HorizontalListImageListener mHorizontalListImageListener;
	private ClubMoveMentAdapterListener mClubMoveMentAdapterListener; 
	
    /**
     * Limits how many address characters are shown before truncation. The constructor replaces the
     * default of 8 with the integer held in a string resource.
     */
    private int showNum = 8;
    private int bottomPadding = 0;
    private DisplayImageOptions options=null;
    /**
     * Holds the most recently created banner; each binding of a banner row replaces it.
     */
    MKBannerView banner;
    private int adheight,adWidth,adMargin;
	public ClubMoveMentAdapter(Activity activity,ArrayList<MoveMentMessageBean> list,int viewType){
		this.list=list;
		inflater = activity.getLayoutInflater();
		this.activity = activity;
		this.viewType = viewType;
		adheight = Constants.dip2px(activity, 90);
		// Three ad images share the screen width after 40dp is set aside for margins. For example,
		// on a 1080px screen where 40dp is 120px, each image is (1080-120)/3 = 320px wide.
		adWidth = (Constants.screenWidth - Constants.dip2px(activity, 40))/3;
		adMargin = Constants.dip2px(activity, 10);
		bottomPadding = Constants.dip2px(activity, 5);
		// Integer.parseInt throws NumberFormatException if this string resource does not hold a
		// whole number.
		showNum = Integer.parseInt(activity.getResources().getString(R.string.zyl_movement_name));
		options = ImageLoadUtils.getOptions(R.drawable.default_club_logo_small,false,ImageScaleType.EXACTLY);
	}
	public void setClubMoveMentAdapterListener(ClubMoveMentAdapterListener listener){
		this.mClubMoveMentAdapterListener = listener;
	}
	public void setHorizontalListImageListener(HorizontalListImageListener listener){
		this.mHorizontalListImageListener = listener;
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int id){
		return id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoveViewHolder holderView =null;
		// The bean is read before the recycle check because, in mixed mode, its type decides which
		// layout to inflate.
		final MoveMentMessageBean bean = list.get(position);
		// Inflation and view lookup happen only for new rows. A recycled convertView already
		// carries the holder for the same view type, because getItemViewType reports that type to
		// the list.
		if(convertView==null){
			holderView = new MoveViewHolder();
			if(viewType == 1){
				convertView = inflater.inflate(R.layout.yuzu_main_movement_listitem_item, null);
				initMoveHolderView(holderView, convertView);
			}else{
				int type = bean.getViewType();
				if(type==0){//列表样式
					convertView = inflater.inflate(R.layout.yuzu_main_movement_listitem_item, null);
					initMoveHolderView(holderView, convertView);
				}else 
				if(type==1){//title
					convertView = inflater.inflate(R.layout.yuzu_main_movement_listitem_title, null);
					holderView.club_logo_name = (RelativeLayout) convertView.findViewById(R.id.club_logo_name);
					holderView.club_title_line= convertView.findViewById(R.id.club_title_line);
					holderView.club_name = (TextView) convertView.findViewById(R.id.club_name);
					holderView.club_logo = (ImageView) convertView.findViewById(R.id.club_logo);
					holderView.club_nearby = (TextView) convertView.findViewById(R.id.club_nearby);
				}else
				if(type==2){//group
					convertView = inflater.inflate(R.layout.yuzu_main_movement_listitem_group, null);
					holderView.group_text = (TextView) convertView.findViewById(R.id.group_text);
					holderView.group_img = (ImageView) convertView.findViewById(R.id.group_img);
					holderView.group_view = (LinearLayout) convertView.findViewById(R.id.group_view);
				}else
				if(type == 3){//空行
					convertView = inflater.inflate(R.layout.yuzu_row_no_message_five, null);
					holderView.row = (LinearLayout) convertView.findViewById(R.id.row);
				}else
				if(type ==4){//附近
					convertView = inflater.inflate(R.layout.yuzu_main_movement_listitem_nearby, null);
					holderView.near_by = (RelativeLayout) convertView.findViewById(R.id.near_by);
					holderView.nearby_text = (TextView) convertView.findViewById(R.id.nearby_text);
					
				}else
				if(type ==5){//广告图片列表
					convertView  = inflater.inflate(R.layout.zyl_movement_pagead_item_layout, null);
					holderView.xGameAdLayout = (LinearLayout) convertView.findViewById(R.id.xGameAdLayout);
				}else if(type == 6){//广告
					convertView  = inflater.inflate(R.layout.item_ad_banner, null);
					holderView.banner_ad_fl = (FrameLayout) convertView.findViewById(R.id.banner_ad_fl);
				}
			}
			// The holder is stored on the row so that later bindings of a recycled view skip
			// findViewById.
			convertView.setTag(holderView);
		}else{
			holderView = (MoveViewHolder) convertView.getTag();
		}
		if(viewType == 1){
			initMoveHolderData(holderView, bean, position);
		}else{
			int type = bean.getViewType();
			if(type==0){//列表样式
				initMoveHolderData(holderView, bean, position);
			}else if(type==1){//title
				// An OutOfMemoryError while loading the logo is swallowed, so the row still
				// renders without a fresh image.
				try {
					ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean.getClub_logo(),60,60), holderView.club_logo, options,null);
				} catch (OutOfMemoryError e) {
				}
				// The club name is set only when the inflated title layout contains
				// club_title_line.
				if(holderView.club_title_line!=null){
					holderView.club_name.setText(bean.getClub_name());
				}
			}else if(type==2){//group
				// Collapsed groups show the hidden activity count in orange with a down arrow.
				// Expanded groups show "收起" (collapse) with an up arrow.
				if(bean.isIshidden()){
					holderView.group_text.setText(Html.fromHtml("查看该俱乐部其它<font color='#ff9c00'>"+bean.getHiddenNum()+"</font>场活动"));
					holderView.group_img.setImageResource(R.drawable.arrow_down_gray_deep);
				}else{
					holderView.group_text.setText("收起");
					holderView.group_img.setImageResource(R.drawable.arrow_up_gray_deep);
				}
			}else if(type == 3){//空行 
				
			}else if(type ==4){//附近
				holderView.nearby_text.setText(bean.getTitle());
			}else if(type ==5){//广告图片列表
				// Image ads come from the "list" array in the bean's join object. When that field
				// is absent, the ad layout is left as it was.
				BasicBSONObject joinObject = bean.getJoinObject();
				if(joinObject!=null&&joinObject.containsField("list")){
					dealGameAdList(holderView.xGameAdLayout, (BasicBSONList) joinObject.get("list"));
				}
			}else if(type==6){//广告
				final FrameLayout ad_fl = holderView.banner_ad_fl;
				if(ad_fl!=null){
					// 创建Banner广告实例
					String adId = "YOUR_BANNER_PLACEMENT_ID";
					// A new banner is created and loaded on every bind of this row, including
					// rebinds of a recycled view.
					final MKBannerView rowBanner = TurboAd.createBannerAd(activity, adId);
					banner = rowBanner;
					// 设置广告位宽高
					int adHeight = AppUtil.dip2px(activity, 72);
					// The banner fills the container's width and is 72dp tall.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adHeight);
					banner.setLayoutParams(lp);
					// 监听广告状态
					banner.setBannerAdListener(new BannerAdListener() {
			        @Override
			        public void onBannerAdLoadSuccess(String s) {
						LogcatUtil.i("onBannerAdLoadSuccess 广告成功加载---"+s);
						// On success the container is emptied and this bind's banner is added, so
						// the container only ever shows one banner.
						if(ad_fl!=null&&ad_fl!=null){
	        		        ad_fl.removeAllViews();
	        		        ad_fl.addView(rowBanner);
	        		    }
			        }
			        @Override
			        public void onBannerAdLoadError(MKError mkError, String s) {
						TurboLog.e("onBannerAdLoadError 广告加载失败---"+s);
			        }
			        @Override
			        public void onBannerAdShown(MKAdInfo mkAdInfo) {
						TurboLog.i("onBannerAdShown 广告成功展示---"+mkAdInfo.getPlacementId());
			        }
			        @Override
			        public void onBannerAdClicked(MKAdInfo mkAdInfo) {
						TurboLog.i("onBannerAdClicked 广告被点击---"+mkAdInfo.getPlacementId());
			        }
			        @Override
			        public void onBannerAdClosed(MKAdInfo mkAdInfo) {
						TurboLog.i("onBannerAdClosed 广告关闭---"+mkAdInfo.getPlacementId());
						// Closing the ad empties the container; the other callbacks only log.
						if(ad_fl!=null){
	        		        ad_fl.removeAllViews();
	        		    }
			        }
			        @Override
			        public void onBannerAdAutoRefreshed(MKAdInfo mkAdInfo) {
						TurboLog.i("onBannerAdAutoRefreshed 广告刷新成功---"+mkAdInfo.getPlacementId());
			        }
			        @Override
			        public void onBannerAdAutoRefreshFail(MKError mkError, String s) {
						TurboLog.e("onBannerAdAutoRefreshFail 广告刷新失败---"+s);
			        }
			    });
					// 开始加载
					banner.loadAd();
				}
			}
		}
		return convertView;
	}
	private void dealGameAdList(final LinearLayout xLayout,BasicBSONList adLists){
		// Clears images left by a previous binding so a recycled row does not accumulate them.
		xLayout.removeAllViews();
		if(adLists!=null&&adLists.size()>0){
			// Every image except the last gets a right margin, which leaves the last one flush
			// with the edge.
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(adWidth,adheight);
			params.rightMargin = adMargin;
			LinearLayout.LayoutParams lastParams =new LinearLayout.LayoutParams(adWidth,adheight);
			int count= adLists.size();
			Log.e("adLists",adLists.toString());
			for(int i=0;i<count;i++){
				// Each entry is cast to BasicBSONObject; an entry of any other type throws
				// ClassCastException.
				final BasicBSONObject ad_info =(BasicBSONObject) adLists.get(i);
				final ImageView xImageView  = (ImageView) inflater.inflate(R.layout.zyl_movement_pagead_item_img_layout, null);
				xImageView.setLayoutParams((i==count-1)?lastParams:params);
				xLayout.addView(xImageView);
				// Appending the index as a query parameter makes each URL distinct per position,
				// even when two ads share one image.
				final String adUrl = ImageLoadUtils.getAliLink(ad_info.getString("img"), 0,0)+"?i="+i;
				// 错开加载每张广告图片
				xImageView.postDelayed(new Runnable() {
					@Override
					public void run() {
						ImageLoadUtils.LoadImageByScreenWith(adUrl, xImageView, -1,0); 
					}
				}, 200*i);
				xImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping an image passes that ad's BSON entry to
						// Constants.pictureOptition together with the constant 1.
						Constants.pictureOptition(activity, 1, ad_info);
					}
				});
			}
			// Schedules a redraw of the whole strip two seconds after the image loads are queued.
			xLayout.postInvalidateDelayed(2000l);
		}
		
	}
	@Override
	public int getItemViewType(int position) {
		// In single mode every row reports type 0, which matches the one activity layout.
		if(viewType == 1){
			return 0;
		}else{
			// In mixed mode the bean's own type is reported. It must lie between 0 and 6 to fit
			// getViewTypeCount.
			MoveMentMessageBean bean = list.get(position);
			return bean.getViewType();
		}
	}
	@Override
	public int getViewTypeCount() {
		// The count is 1 in single mode and 7 (types 0 through 6) in mixed mode.
		if(viewType == 1){
			return 1;
		}else{
			return 7;
		}
	}
	private void initMoveHolderView(MoveViewHolder holderView,View convertView){
		holderView.listImgView = (HorizontalListImageView) convertView.findViewById(R.id.listImgView);
		holderView.Led_textTime = (LEDView) convertView.findViewById(R.id.Led_textTime);
		holderView.textState = (TextView) convertView.findViewById(R.id.textState);
		holderView.textSignup = (TextView) convertView.findViewById(R.id.textSignup);
		holderView.textName = (TextView) convertView.findViewById(R.id.textName);
		holderView.textItence = (TextView) convertView.findViewById(R.id.textItence);
		holderView.textAdress = (TextView) convertView.findViewById(R.id.textAdress);
		holderView.support_yubi = (TextView) convertView.findViewById(R.id.support_yubi);
		holderView.support_aa = (TextView) convertView.findViewById(R.id.support_aa);
		holderView.signup_button = (Button) convertView.findViewById(R.id.signup_button);
		holderView.orgnizer_head = (CircleImageView) convertView.findViewById(R.id.orgnizer_head);
		holderView.orgnizer_name = (TextView) convertView.findViewById(R.id.orgnizer_name);
		holderView.movement_reward = (ImageView) convertView.findViewById(R.id.movement_reward);
		holderView.title_front_view = convertView.findViewById(R.id.title_front_view);
		holderView.movement_bottom_view = (LinearLayout) convertView.findViewById(R.id.movement_bottom_view);
	}
	private void initMoveHolderData(MoveViewHolder holderView,final MoveMentMessageBean bean,final int postion){
		// A distance of zero or below leaves the text empty; 12.0 shows as "12.0km".
		holderView.textItence.setText((bean.getIntence()>0)?dfFormat.format(bean.getIntence())+"km":"");
		// Addresses longer than showNum are cut. With showNum 8, a 10-character address shows its
		// first 8 characters plus "...". A null address goes to setText unchanged.
		if(bean.getAddress()!=null && bean.getAddress().length()>showNum){
			holderView.textAdress.setText((bean.getAddress().substring(0, showNum))+"...");
		}else{
			holderView.textAdress.setText(bean.getAddress());
		}
		holderView.textName.setText(bean.getTitle());
		holderView.orgnizer_name.setText("组织者   " + bean.getOrganizers_name());
		holderView.listImgView.loadNetData(bean,activity,null);
		// The click listener is replaced on every bind, so a recycled card reports its current
		// bean and position.
		holderView.listImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mHorizontalListImageListener!=null){
					mHorizontalListImageListener.AdapterCallBack(bean,postion);
				}
			}
		});
		holderView.listImgView.setClub_id(bean.getClub_id());
		try {
			ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink("" + bean.getOrganizer(), 100, 100),holderView.orgnizer_head,options,null);
		} catch (OutOfMemoryError e) {
		}
		//开始时间
		holderView.Led_textTime.setText(bean.getStime());
		// Styling of the sign-up button and the time display is handed to
		// Constants.setMoveMentState after the start time text is set.
		Constants.setMoveMentState(bean, holderView.signup_button,holderView.Led_textTime);
		// Shows joined/limit, where a limit of 0 means unlimited: 5 people with a limit of 12
		// gives "5/12", and a limit of 0 gives "5/无限制".
		holderView.textSignup.setText(Html.fromHtml(bean.getPersonNumebr() + "/"
				+ (bean.getLimit() == 0 ? "无限制" : "" + bean.getLimit())));
		//是否接受羽币
		if (bean.getIsSupport_Yubi() == 1) {
			holderView.support_yubi.setVisibility(View.VISIBLE);
			holderView.support_yubi.setText(Html.fromHtml("<font color='#666666'>" + "接受羽币" + "</font>"));
		} else {
			holderView.support_yubi.setVisibility(View.GONE);
		}
		if (bean.getIsSupport_AA() == 1) {
			holderView.support_aa.setVisibility(View.VISIBLE);
		} else {
			holderView.support_aa.setVisibility(View.GONE);
		}
		if(bean.getSupport_lot()==1){
			holderView.movement_reward.setVisibility(View.VISIBLE);
		}else {
			holderView.movement_reward.setVisibility(View.GONE);
		}
		holderView.signup_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mClubMoveMentAdapterListener!=null){
					mClubMoveMentAdapterListener.AdapterCallBack(bean,postion);
				}
			}
		});
		// 下一项仍是活动时用中间背景，否则用底部背景
		int nextPostion = postion + 1;
		if(nextPostion<list.size()){
			if(list.get(nextPostion).getViewType()==0){
				holderView.movement_bottom_view.setBackgroundResource(R.drawable.icon_movement_middle);
				holderView.movement_bottom_view.setPadding(0, 0, 0, 0);
			}else{
				holderView.movement_bottom_view.setBackgroundResource(R.drawable.icon_movement_bottom);
				holderView.movement_bottom_view.setPadding(0, 0, 0,bottomPadding);
			}
		}else{
			holderView.movement_bottom_view.setBackgroundResource(R.drawable.icon_movement_bottom);
			holderView.movement_bottom_view.setPadding(0, 0, 0,bottomPadding);
		}
	}
}
