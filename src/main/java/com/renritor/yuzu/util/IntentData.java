/*
 * Holds shared constant keys, mostly strings plus two integer codes, so the class that stores a
 * value and the class that reads it refer to one name instead of repeating literals. Every field
 * is public static final with a literal value, so Java inlines these constants into callers at
 * compile time and changing one requires recompiling every user.
 */
package com.renritor.yuzu.util;

public class IntentData {
	/**
	 * Values mix lowercase, camelCase and snake_case, and string keys are compared exactly, so a
	 * key must be used precisely as written here.
	 */
	public final static String GAMECATE = "gamecate";
	public final static String TABLE="table";
	public final static String YEAR="year";
	/**
	 * Short generic keys such as "id", "title" and "index" are shared by every user of this class,
	 * so two values placed in the same container must not both use one of them.
	 */
	public final static String ID="id";
	// 数据列表cell位置
	public final static String SELECT_ID = "selectId";
	// 位置标识
	public final static String POSITION = "position";
	// 添加成功更新ui
	public static final int REQUEST_CODE_COMMENT = 1001;
	/**
	 * REQUEST_CODE_COMMENT and COMMENT_WRITE are 1001 and 1002, distinct so a result handler can
	 * tell the two requests apart; a new code must not reuse either value.
	 */
	public static final int COMMENT_WRITE = 1002;

	public final static String TITLE = "title";
	public final static String QQ = "qq";
	public final static String CAR_URL = "carUrl";
	public final static String WEB_MSG = "webMsg";
	public final static String COMMENT = "comment";
	public final static String GOODS_DETAIL = "goodsDetail";
	public final static String GOODS_ID = "goodsId";
	public final static String USER_ERR ="userErr";
	public final static String WEB_TYPE ="web_type";
	public final static String FUNCTION="function";
	public final static String SKU_ID ="sku_id";
	public final static String SHOP_CART_LIST = "shop_cart_list";
	public final static String USER_IMAGE ="userImage";
	public final static String LSTV_Z_ID ="LstvZId";
	public final static String LSTV_ACT_ID ="LstvActId";
	public final static String QQ_ACTIVATE ="activate";
	public final static String CLUB_ICON = "clubIcon";
	public final static String USER_OAUTH_TYPE = "userOauthType";
	/**
	 * USER_PHONE and PHONE both hold "phone", so they name the same entry and a value stored under
	 * one is read through the other.
	 */
	public final static String USER_PHONE = "phone";
	public final static String CLUB_NAME = "club_name";

	public final static String OLD_LOCK_PWD = "old_lock_pwd";
	public final static String LOCK_PWD = "lock_pwd";
	public final static String CUID = "cuid";
	public final static String VERIFY_PHONE_NICKNAME = "verifyNickName";
	public final static String VERIFY_PHONE_TYPE = "verifyType";
	public final static String CITY_NAME = "cityName";
	public final static String AREA_NAME = "areaName";

	public final static String AREA_ID = "areaId";
	public final static String PARENT_NAME = "parentName";
	public final static String PARENT_REPLY_ID = "parent_reply_id";
	public final static String PHONE = "phone";

	public final static String NEWS_TITLE = "newsTitle";
	public final static String NEWS_URL = "newsUrl";
	public final static String NEWS_ID = "newsId";
	/**
	 * The value "commentCount" differs from the constant name, so any literal lookup must use the
	 * value, not the name.
	 */
	public final static String NEWS_COMMENTCOUNT = "commentCount";
	public final static String INDEX = "index";


	public final static String UTOKEN = "utoken";
	public final static String UID = "uid";

	public final static String LAST_POSITION = "lastPosition";
	/**
	 * The stored value is spelled "playSatae"; code that reads this entry by a literal string must
	 * use that exact spelling.
	 */
	public final static String PLAY_STATE= "playSatae";
	// 分享
	public final static String ONCLICK = "onclick";
	public final static String SUBMIT = "submit";
	public final static String VIDEO_OR_NEWS = "video_or_news";
	public final static String DELIVERY_ID = "delivery_id";
	public final static String ORDER_ID = "orderId";
	// latlng
	public final static String LatLng_lat = "LatLng_lat";
	public final static String LatLng_lng = "LatLng_lng";
	// 俱乐部活动id
	public final static String CLUB_ACTIVITY_ID = "club_activity_id";
	public final static String CLUB_ACT_ENTITY = "club_act_entity";
	// city
	public final static String CITY_ID = "cityId";
	// inap 的参数
	 public static final String CLUBID = "clubId";
	 public static final String CLUB_TYPE = "clubType";
	// order_type
	public static final String ORDER_TYPE="orderType";
	//folay类型
	public static final String FOLAT_TYPE="folayType";
	//获取选择的城市信息
	public final static String CITY_ENTITY = "city_entity";
	
	public static final String VIDEO_DATA = "videoData";
	public static final String VID = "vid";
	//classification
	public final static String CLASSIFICATION_ENTITY = "classification_entity";
	public final static String CLASS_TYPE = "class_type";
	
	public static final String H5_CALLBACK = "h5callback";
	public static final String ORDER_INFO = "orderInfo";
	public static final String LINK_KEY = "linkKey";
	//支付
	public static final String PAY_TYPE = "pay_type";
	public static final String COUPON_ENTITY = "CouponEntity";
	//忘记密码类型
	public static final String FORGET_TYPE ="forgetType";
	//判断是否是直播 true是直播,false是录播
	public final static String ISLIVE= "isLive";
	//判断是否是关闭直播,true是直播关闭,false是没有关闭
	public final static String ISCLOSE= "isClose";
	//是否跳转到首页
	public static final String GO_MAINTAB_TYPE="goMainTabType";
	//积分
	public static final String RATIO="ratio";
	
	//jpush
	public static final String USER_OPENID="openId";
	//直播类型
	public static final String LIVE_TYPE="ayk_liveType";
	//jpush 推送消息-赛程跳转
	public final static String MATCH_DETAIL_URL="matchDetailUrl";
	//忘记密码广播
	public final static String LOGIN_TYPE="loginType";
	//手机验证码
	public static final String MOBILE_CODE="mobileCode";
	public static final String PHONE_CODE="phone_code";
	public static final String DRAWS = "draws";
	public static final String LOCATION = "location";
	/**
	 * Unlike the other entries this value is a dotted action-style string, the form a broadcast
	 * action takes, so it must stay unique among the actions the app sends.
	 */
	public static final String MATCHLIST_REFRESH_BROADCAST = "com.weiying.tiyushe.activity.match.refreshList";
	/**
	 * Like COUPON_ENTITY's "CouponEntity", this value is capitalized, unlike snake_case entity
	 * keys such as "city_entity", so the case must match exactly.
	 */
	public static final String SEARCH_INFOENTITY = "SearchInfoEntity";

	//获取城市信息
	public static final String  GET_CITY_TYPE="get_city_type";
}
