/*
 * Reads and writes app settings and cached strings in one private SharedPreferences file. The
 * generic helpers saveString, getStringData, saveBoolean, getBoolean and remove take any key, and
 * the public key constants are meant to be passed to them. Typed getters and setters wrap private
 * keys such as the notice and class versions, classification, city, search history and event bar.
 * Every write calls commit, which writes synchronously on the calling thread. Missing keys read
 * back as an empty string, as false, or as a per-key default.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSONObject;
import com.renritor.yuzu.bean.video.classifiction.SearchHistoryEntity;

import java.util.List;

public class SharedPreUtil {
	public static final String START_FIRST = "start_first";
	public static final String WEB_LOCATION="web_location";
	/**
	 * Name of the single preferences file that every method here opens; changing it leaves all
	 * earlier stored values unreachable.
	 */
	private static final String FILE = "shared";

	/**
	 * USER_ID and USER_Token are the keys read back by getUid and getToken.
	 */
	public static final String USER_ID = "uid";
	public static final String USER_Token = "aykssotoken";
	public static final String MSG_SETTING = "msg_setting";
	public static final String ADDRESS_PROVINCE = "address_province";
	public static final String ADDRESS_CITY = "address_city";
	public static final String ADDRESS_DISTRICT = "address_district";

	public static final String QUANZI_TABS = "quanziTabs";

	public static final String ADDRESS_INFO_DISTRICT = "address_info_district";
	public static final String AD_AYK = "ad_ayk";
	public static final String AD_YS = "ad_ys";
	public static final String ADDRESS_INFO_PROVINCE="address_info_province";
	public static final String ADDRESS_INFO_CITY="address_info_city";

	public static final String LATLNG_STR="latlngstr";
	private static final String ADVERTISE_IMG="advertise_img";
	private static final String CLASS_VERSION="class_version";

	private static final String NOTICE_VERSION = "notice_version";

	private static final String CLASSIFICTION = "classifiction";

	private static final String CITY = "city";

	private static final String SEARCH_HISTORY = "search_history";

	private static final String EVENT_TIME_BAR = "event_time_bar";
	public static final String FIRSH_IN_VIDEO = "video_first";
	public static final String FIRST_IN_HOME = "home_first1";
	public static final String SEARCH_INFOENTITY = "search_infoentity";
	public static final String FIRST_IN_COMMENT = "comment_first";
	public static final String GUESS_AGREEMENT = "guess_agreement";



	/**
	 * 存储数据
	 */
	public static void saveString(Context context, String key, String value) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = mSp.edit();
		// The put overrides the pending remove in the same editor, so after commit the key holds
		// the new value; a null value acts as a removal.
		editor.remove(key);
		editor.putString(key, value);
		// commit blocks until the write finishes, and its boolean result is ignored here.
		editor.commit();
	}

	/**
	 * 获取数据
	 */
	public static String getStringData(Context context, String key) {
		String value = null;
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		// An absent key yields an empty string rather than null.
		value = mSp.getString(key, "");
		return value;
	}

	/**
	 * 存储数据
	 */
	public static void saveBoolean(Context context, String key, boolean value) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = mSp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}


	/**
	 * 获取数据，默认为 false
	 */
	public static boolean getBoolean(Context context, String key) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return mSp.getBoolean(key, false);
	}

	/**
	 * 获取数据，默认为 开启消息推送
	 */
	public static boolean getPushMsgSetting(Context context, String key) {
		// Reads the same store as getBoolean, but an absent key reads as true, so push messages
		// count as enabled until false is saved under that key.
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return mSp.getBoolean(key, true);
	}

	/**
	 * 移除SharedPrefrence中指定key的Data
	 */
	public static void remove(Context context, String key) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSp.edit();
		edit.remove(key);
		edit.commit();
	}

	/**
	 * Reads false until setStartFirst saves a value; the four first-visit and agreement getters
	 * below behave the same for their own keys.
	 */
	public static boolean getIsStartFirst(Context context) {
		return getBoolean(context, START_FIRST);
	}

	public static void setStartFirst(Context context, boolean isStartFirst) {
		saveBoolean(context, START_FIRST, isStartFirst);
	}

	public static boolean getFirshInVideo(Context context) {
		return getBoolean(context, FIRSH_IN_VIDEO);
	}
	public static boolean getFirshInComment(Context context) {
		return getBoolean(context, FIRST_IN_COMMENT);
	}
	public static boolean getFirshInHome(Context context) {
		return getBoolean(context, FIRST_IN_HOME);
	}
	public static boolean getGuessAgreement(Context context) {
		return getBoolean(context, GUESS_AGREEMENT);
	}
	public static void setFirshInVideo(Context context, boolean isStartFirst) {
		saveBoolean(context, FIRSH_IN_VIDEO, isStartFirst);
	}
	public static void setFirstInHome(Context context, boolean isStartFirst) {
		saveBoolean(context, FIRST_IN_HOME, isStartFirst);
	}
	public static void setFirstInComment(Context context, boolean isStartFirst) {
		saveBoolean(context, FIRST_IN_COMMENT, isStartFirst);
	}
	public static void setAgreement(Context context, boolean isStartFirst) {
		saveBoolean(context, GUESS_AGREEMENT, isStartFirst);
	}

	/**
	 * Stores the notice version as a string; getNoticeVersion returns "0" until one is saved.
	 */
	public static void setNoticeVersion(Context context, String version) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		mSp.edit().putString(NOTICE_VERSION, version).commit();
	}

	public static String getNoticeVersion(Context context) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return mSp.getString(NOTICE_VERSION, "0");
	}

	public static void setClassVersion(Context context, String version) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		mSp.edit().putString(CLASS_VERSION, version).commit();
	}

	/**
	 * An absent class version reads as an empty string, unlike the notice version's "0".
	 */
	public static String getClassVersion(Context context) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return mSp.getString(CLASS_VERSION, "");
	}

	public static void setAdvertiseImg(Context context, String imgUrl) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		mSp.edit().putString(ADVERTISE_IMG, imgUrl).commit();
	}

	/**
	 * The two ad payloads are kept as raw JSON strings under AD_AYK and AD_YS through saveString;
	 * parsing is left to whoever reads them.
	 */
	public static void setAykAdEntity(Context context,String jsonEntity){
		SharedPreUtil.saveString(context, AD_AYK, jsonEntity);
	}
	public static void setYSAdEntity(Context context,String jsonEntity){
		SharedPreUtil.saveString(context, AD_YS, jsonEntity);
	}

	public static String getClassification(Context context) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return mSp.getString(CLASSIFICTION, "");
	}

	public static void setClassification(Context context, String classification) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		mSp.edit().putString(CLASSIFICTION, classification).commit();
	}

	/**
	 * Parses the stored JSON array into SearchHistoryEntity objects with fastjson. It returns null
	 * when parsing throws, so callers must handle a null result as well as a list.
	 */
	public static List<SearchHistoryEntity> getSearchhistory(Context context) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		String json = mSp.getString(SEARCH_HISTORY, "");

		List<SearchHistoryEntity> historyEntities = null;
		try {
			historyEntities = JSONObject.parseArray(json, SearchHistoryEntity.class);
		} catch (Exception e) {
			// 解析失败时返回 null
		}
		return historyEntities;
	}

	/**
	 * Stores the given string as is; getSearchhistory expects it to be a JSON array it can parse
	 * back.
	 */
	public static void setSearchhistory(Context context, String searchhistory) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		mSp.edit().putString(SEARCH_HISTORY, searchhistory).commit();
	}

	public static String getClubEventBar(Context context) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return mSp.getString(EVENT_TIME_BAR, "");
	}

	public static void setClubEventBar(Context context, String timeBar) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		mSp.edit().putString(EVENT_TIME_BAR, timeBar).commit();
	}

	public static void setCity(Context context, String city) {
		final SharedPreferences mSp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		mSp.edit().putString(CITY, city).commit();
	}

	/**
	 * Returns the stored token, or an empty string when AppUtil.isEmpty reports it empty.
	 */
	public static String getToken(Context context) {
		String token = getStringData(context, USER_Token);
		if (!AppUtil.isEmpty(token)) {
			return token;
		} else {
			return "";
		}
	}

	/**
	 * Applies the same empty-string fallback as getToken to the user id.
	 */
	public static String getUid(Context context) {
		String uid = getStringData(context, USER_ID);
		if (!AppUtil.isEmpty(uid)) {
			return uid;
		}
		return "";
	}

	/**
	 * Clears every WebView cookie, then flushes the change through CookieSyncManager, whose
	 * instance is created first so that getInstance can be called.
	 */
	@SuppressWarnings("unused")
	private static void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
}
