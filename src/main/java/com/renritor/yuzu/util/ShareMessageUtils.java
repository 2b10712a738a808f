/*
 * Opens the app's share picker screen, XShareActivity, or sends content straight to one Umeng
 * platform. The three shareMessage overloads each move onto the UI thread and build an Intent.
 * That Intent carries the platform keys to show under "itemlist", the caller's share strings in
 * order under "sharelist", and an optional quote-stripped app URL. Each overload then starts the
 * activity and stores the listener in a static field that getSnsPostListener returns. directShare
 * skips the picker and builds a ShareAction itself. Platform keys come either from a display flag
 * or from a caller's array of lowercase names.
 */
package com.renritor.yuzu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renritor.yuzu.activity.XShareActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class ShareMessageUtils {

	/** 微信好友 */
	public final static String WEIXIN = "WEIXIN";
	public final static String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
	public final static String QQ = "QQ";
	public final static String QZONE = "QZONE";
	public final static String EASE_FRIEND = "EASE_FRIEND";
	public final static String EASE_CIRCLE = "EASE_CIRCLE";

	/**
	 * Display flags for getShareItemlist(int); any value outside 0 to 2 falls back to the two
	 * WeChat entries only.
	 */
	public final static int SHOW_QQ_AND_QZONE = 0;
	public final static int SHOW_QQ_QZONE_EASES = 1;
	public final static int SHOW_WX_EASES = 2;

	/**
	 * Holds the listener from the latest shareMessage call; each call overwrites it, so only one
	 * share listener is kept for the whole process.
	 */
	private static UMShareListener xSnsPostListener;

	/**
	 * Names accepted by the array overload, compared after lowercasing and trimming; indices 0 to
	 * 5 are tested in order in getShareItemlist(String[]).
	 */
	private static final String[] sharePlatform = new String[]{"wechat", "wechatcircle", "qq", "qzone", "clubgroup",
			"golfers"};

	public static UMShareListener getSnsPostListener() {
		return xSnsPostListener;
	}

	/**
	 * Works like the flag overload below, plus an isShareMini boolean extra for the picker.
	 * Nothing happens when mActivity is null; runOnUiThread runs the body at once if already on
	 * the UI thread, otherwise it posts it.
	 */
	public static void shareMessage(final Activity mActivity, final boolean isShareMini, final String shareAppUrl, UMShareListener mSnsPostListener,
									final int ShowFlag, final String... datas) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(mActivity, XShareActivity.class);
					intent.putExtra("isShareMini",isShareMini);
					intent.putStringArrayListExtra("itemlist", getShareItemlist(ShowFlag));
					intent.putStringArrayListExtra("sharelist", getShareList(datas));
					// Double quotes are removed anywhere in the URL, so a value written with
					// surrounding quotes such as "abc" is sent as abc; a null or empty URL adds no
					// extra at all.
					if (!TextUtils.isEmpty(shareAppUrl)) {
						intent.putExtra("shareAppUrl", shareAppUrl.replace("\"", ""));
					}
					mActivity.startActivity(intent);
					// The listener is stored right after startActivity, inside the same UI-thread
					// task, replacing any earlier one.
					xSnsPostListener = mSnsPostListener;
				}
			});
		}
	}
	/**
	 * Flag-driven variant without the isShareMini extra; ShowFlag picks the platform set through
	 * getShareItemlist(int).
	 */
	public static void shareMessage(final Activity mActivity, final String shareAppUrl, UMShareListener mSnsPostListener,
									final int ShowFlag, final String... datas) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(mActivity, XShareActivity.class);
					intent.putStringArrayListExtra("itemlist", getShareItemlist(ShowFlag));
					intent.putStringArrayListExtra("sharelist", getShareList(datas));
					if (!TextUtils.isEmpty(shareAppUrl)) {
						intent.putExtra("shareAppUrl", shareAppUrl.replace("\"", ""));
					}
					mActivity.startActivity(intent);
					xSnsPostListener = mSnsPostListener;
				}
			});
		}
	}

	/**
	 * Array-driven variant in which shows_platms names the platforms to show, in the caller's
	 * order.
	 */
	public static void shareMessage(final Activity mActivity, final String shareAppUrl, UMShareListener mSnsPostListener,
									final String[] shows_platms, final String... datas) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(mActivity, XShareActivity.class);
					// A null array falls back to flag 0, giving both WeChat entries plus QQ and
					// QZONE, while an empty array yields an empty item list.
					if (shows_platms == null) {
						intent.putStringArrayListExtra("itemlist", getShareItemlist(0));
					} else {
						intent.putStringArrayListExtra("itemlist", getShareItemlist(shows_platms));
					}
					intent.putStringArrayListExtra("sharelist", getShareList(datas));
					if (!TextUtils.isEmpty(shareAppUrl)) {
						intent.putExtra("shareAppUrl", shareAppUrl.replace("\"", ""));
					}
					mActivity.startActivity(intent);
					xSnsPostListener = mSnsPostListener;
				}
			});
		}
	}

	/**
	 * Shares directly to one platform chosen by toType, without the picker. The call is dropped
	 * when the activity is null or finishing. content, title, url and an image built from the
	 * image string are attached, and the listener receives the Umeng callbacks.
	 */
	public static void directShare(final Activity mActivity, final int toType, final String content,
								   final String summary, final String image, final String title, final String url, final String extra, UMShareListener mUMShareListener) {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					UMImage mediaImage = new UMImage(mActivity, image);
					ShareAction action = new ShareAction(mActivity);
					// toType codes: 0 WeChat friend, 1 WeChat moments, 2 Sina, 3 QZone, 4 QQ, 5
					// Tencent.
					switch (toType) {
						case 0:
							action.setPlatform(SHARE_MEDIA.WEIXIN);
							break;
						case 1:
							action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
							break;
						case 5:
							action.setPlatform(SHARE_MEDIA.TENCENT);
							break;
						case 4:
							action.setPlatform(SHARE_MEDIA.QQ);
							break;
						case 3:
							action.setPlatform(SHARE_MEDIA.QZONE);
							break;
						case 2:
							action.setPlatform(SHARE_MEDIA.SINA);
							break;
					}
					action.setCallback(mUMShareListener);
					action.withText(content);
					action.withTitle(title);
					action.withTargetUrl(url);
					action.withMedia(mediaImage);
					action.share();
				}
			});
		}
	}

	/**
	 * Copies the varargs into a new mutable ArrayList in the same order, because
	 * putStringArrayListExtra takes an ArrayList.
	 */
	private static ArrayList<String> getShareList(String... items) {
		ArrayList<String> shareList = new ArrayList<>();
		int length = items.length;
		for (int i = 0; i < length; i++) {
			shareList.add(items[i]);
		}
		return shareList;
	}

	/**
	 * 按显示标志获取分享平台列表
	 */
	private static ArrayList<String> getShareItemlist(int flag) {
		// Moments always come first; for example, flag SHOW_WX_EASES (2) yields WEIXIN_CIRCLE,
		// WEIXIN, EASE_FRIEND, EASE_CIRCLE.
		switch (flag) {
			case SHOW_QQ_AND_QZONE:
				return getShareList(WEIXIN_CIRCLE, WEIXIN, QQ, QZONE);
			case SHOW_QQ_QZONE_EASES:
				return getShareList(WEIXIN_CIRCLE, WEIXIN, QQ, QZONE, EASE_FRIEND, EASE_CIRCLE);
			case SHOW_WX_EASES:
				return getShareList(WEIXIN_CIRCLE, WEIXIN, EASE_FRIEND, EASE_CIRCLE);
			default:
				return getShareList(WEIXIN_CIRCLE, WEIXIN);
		}
	}

	/**
	 * 按数组中内容 构建显示内容
	 */
	private static ArrayList<String> getShareItemlist(String[] platforms) {
		ArrayList<String> shareList = new ArrayList<>();
		if (platforms == null || platforms.length < 1) {
			return shareList;
		}
		for (String platform : platforms) {
			// Case and surrounding spaces are ignored, so " QZone " matches "qzone"; names
			// matching none of the six entries are skipped silently, and repeated names are added
			// again.
			platform = platform.toLowerCase().trim();
			if (platform.equals(sharePlatform[0])) {// "wechat", "wechatcircle", "qq", "qzone", "clubgroup", "golfers"
				shareList.add(WEIXIN);
			} else if (platform.equals(sharePlatform[1])) {
				shareList.add(WEIXIN_CIRCLE);
			} else if (platform.equals(sharePlatform[2])) {
				shareList.add(QQ);
			} else if (platform.equals(sharePlatform[3])) {
				shareList.add(QZONE);
			} else if (platform.equals(sharePlatform[4])) {
				shareList.add(EASE_CIRCLE);
			} else if (platform.equals(sharePlatform[5])) {
				shareList.add(EASE_FRIEND);
			}
		}

		return shareList;
	}
}
