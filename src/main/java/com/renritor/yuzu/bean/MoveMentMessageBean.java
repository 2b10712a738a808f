/*
 * Holds one activity entry for display and sign-up: its title, times, place, club, organizer,
 * payment and sign-up state, plus list-view fields such as viewType, the hidden range and
 * dataChanged. Almost every field is read and written through plain accessors; the exception is
 * the paid amount, which setPayed normalises by parsing it as a float and storing its text form,
 * and which getPayed turns from empty into "0". Several String fields have no initialiser and so
 * start as null, unlike the rest, which start as empty strings.
 */
package com.renritor.yuzu.bean;

import org.bson.BasicBSONObject;

public class MoveMentMessageBean {
	/**
	 * day and month, like etime and the String fields from movementstate on, have no initial
	 * value, so their getters return null until set; code that calls String methods on them must
	 * check first.
	 */
	private String day;// 活动开始日
	private String month;// 活动开始月
	private String title = "";// 活动标题
	private String stime = "";// 活动开始时间
	private String etime;// 活动结束时间
	private String address = "";// 活动地点名称
	/**
	 * payed is never null: it starts as an empty string and setPayed only ever stores a parsed
	 * number's text or "0".
	 */
	private String payed = "";// 实付款
	private String yubi = "";// 榆币
	private String club_id = "";// 俱乐部id
	private String club_name = "";// 俱乐部名称
	private String club_logo = "";// 俱乐部logo
	private String address_id = "";// 活动地点id
	private String organizer = "";// 约球中的发起人昵称
	private String organizers_name = "";// 发起人名称
	private String last_club = "";// 用户上次参加活动的俱乐部
	private String distance = "";// 活动距离
	private String latlng = "";// 活动经纬度
	private String id = "";// 我的活动中的报名id
	private String move_status = "";// 活动的状态：未支付；已支付；已过期
	private String mtype = "";// 活动类型:活动、约球、赛事
	/**
	 * intence is a float, so fractional values such as 3.5 are kept as given.
	 */
	private float intence = 0;// 约球中的强度（‘★’的个数）
	private long longstime = 0;// 活动时间戳
	private int status_code = 0;// 活动状态代码
	private int personNumebr = 0;// 活动人数
	private int timeType = 0;// 活动时间状态：0未开始1已开始2已结束
	private int joinType = 0;// 报名类型：0线下报名1线上报名2同行不用报名
	private int signUplogoFlag = 0;// 显示报名logo的标记0不显示1已报名2申请中
	/**
	 * ishidden is the only boolean that starts true, so a new entry reads as hidden until
	 * setIshidden(false) is called.
	 */
	private boolean ishidden = true;// 部分活动默认隐藏,点击全部才全部显示
	/**
	 * joinObject starts null and the setter keeps the given BSON object by reference, so changes
	 * made to it elsewhere show through getJoinObject.
	 */
	private BasicBSONObject joinObject = null;// 报名活动对象
	private int limit = 0;// 报名人数限制
	private int club_star = 0;// 俱乐部的星级
	private int signup_num = 0;// 已参加活动人数
	private int curDay = 0;// 活动日期是今天开始的第几天(0为今天，1为明天，以此类推)
	private int support_lot = 0;// 报名活动中是否支持抽奖
	private int freetimes = 0;// 报名活动中可以免费抽奖的次数
	private int isSupport_Yubi = 0;// 报名活动中是否支持使用榆币
	private int isSupport_AA = 0;// 报名活动中是否支持AA费用
	private int viewType = 0;
	/**
	 * hiddenStart and hiddenNum are plain ints with no bounds check against any list size;
	 * whatever reads them must keep them in range.
	 */
	private int hiddenStart = 0;
	private int hiddenNum = 0;
	/**
	 * dataChanged is only stored and returned here; nothing in this class sets it when another
	 * field changes.
	 */
	private boolean dataChanged = false;
	/**
	 * isRow and istitle are int flags with no initialiser and so start at 0.
	 */
	private int isRow;
	private int istitle;
	private String movementstate;
	private int movementstateFlag;
	private String organizers_avatar;
	private int movenum;
	private int showTimeCaution;
	private String eyeartime;
	private String addMoveMentNumsKey;
	private int club_in_year = 0;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getClub_in_year() {
		return club_in_year;
	}

	public void setClub_in_year(int club_in_year) {
		this.club_in_year = club_in_year;
	}

	public int getClub_star() {
		return club_star;
	}

	public void setClub_star(int club_star) {
		this.club_star = club_star;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPersonNumebr() {
		return personNumebr;
	}

	public void setPersonNumebr(int personNumebr) {
		this.personNumebr = personNumebr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSignUplogoFlag() {
		return signUplogoFlag;
	}

	public void setSignUplogoFlag(int signUplogoFlag) {
		this.signUplogoFlag = signUplogoFlag;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Empty text is rewritten to "0" and saved back into the field, so this getter changes state
	 * when called before setPayed has run; afterwards payed is never empty. The two zero forms
	 * differ: the default path gives "0" while setPayed("0") gives "0.0", so string comparisons
	 * must allow both.
	 */
	public String getPayed() {
		if (payed.length() < 1) {
			payed = "0";
		}
		return payed;
	}

	/**
	 * Parses amount as a float and stores its Java text form rather than the input: "12" becomes
	 * "12.0", " 5 " becomes "5.0" because parseFloat trims spaces, and "10000000" becomes "1.0E7".
	 * An unparsable or null amount throws inside parseFloat, and the catch turns it into "0".
	 */
	public void setPayed(String amount) {
		try {
			payed = "" + Float.parseFloat(amount);
		} catch (Exception e) {
			payed = "0";
		}
	}

	public String getClub_id() {
		return club_id;
	}

	public void setClub_id(String club_id) {
		this.club_id = club_id;
	}

	public String getAddress_id() {
		return address_id;
	}

	public String getMove_status() {
		return move_status;
	}

	public void setMove_status(String move_status) {
		this.move_status = move_status;
	}

	public int getStatus_code() {
		return status_code;
	}

	public void setStatus_code(int status_code) {
		this.status_code = status_code;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public int getOrganizers_sex() {
		return organizers_sex;
	}

	public void setOrganizers_sex(int organizers_sex) {
		this.organizers_sex = organizers_sex;
	}

	public String getOrganizer() {
		return organizer;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	/**
	 * The position of this field among the methods does not matter to callers; it is still set to
	 * 0 when the object is created.
	 */
	private int organizers_sex = 0;// 约球发起者的性别：0女1男2未设置

	public float getIntence() {
		return intence;
	}

	public void setIntence(float intence) {
		this.intence = intence;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public int getCurDay() {
		return curDay;
	}

	public void setCurDay(int curDay) {
		this.curDay = curDay;
	}

	public long getLongstime() {
		return longstime;
	}

	public void setLongstime(long longstime) {
		this.longstime = longstime;
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
	}

	public BasicBSONObject getJoinObject() {
		return joinObject;
	}

	public void setJoinObject(BasicBSONObject joinObject) {
		this.joinObject = joinObject;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getClub_name() {
		return club_name;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	public String getClub_logo() {
		return club_logo;
	}

	public void setClub_logo(String club_logo) {
		this.club_logo = club_logo;
	}

	public int getHiddenStart() {
		return hiddenStart;
	}

	public void setHiddenStart(int hiddenStart) {
		this.hiddenStart = hiddenStart;
	}

	public boolean isIshidden() {
		return ishidden;
	}

	public void setIshidden(boolean ishidden) {
		this.ishidden = ishidden;
	}

	public int getHiddenNum() {
		return hiddenNum;
	}

	public void setHiddenNum(int hiddenNum) {
		this.hiddenNum = hiddenNum;
	}

	public int getSignup_num() {
		return signup_num;
	}

	public void setSignup_num(int signup_num) {
		this.signup_num = signup_num;
	}

	public String getYubi() {
		return yubi;
	}

	public void setYubi(String yubi) {
		this.yubi = yubi;
	}

	public int getFreetimes() {
		return freetimes;
	}

	public void setFreetimes(int freetimes) {
		this.freetimes = freetimes;
	}

	public String getLatlng() {
		return latlng;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public int getIsSupport_Yubi() {
		return isSupport_Yubi;
	}

	public void setIsSupport_Yubi(int isSupport_Yubi) {
		this.isSupport_Yubi = isSupport_Yubi;
	}

	public int getIsSupport_AA() {
		return isSupport_AA;
	}

	public void setIsSupport_AA(int isSupport_AA) {
		this.isSupport_AA = isSupport_AA;
	}

	public String getOrganizers_name() {
		return organizers_name;
	}

	public void setOrganizers_name(String organizers_name) {
		this.organizers_name = organizers_name;
	}

	public int getSupport_lot() {
		return support_lot;
	}

	public void setSupport_lot(int support_lot) {
		this.support_lot = support_lot;
	}

	public String getLast_club() {
		return last_club;
	}

	public void setLast_club(String last_club) {
		this.last_club = last_club;
	}
	public int getIsRow() {
		return isRow;
	}

	public void setIsRow(int isRow) {
		this.isRow = isRow;
	}

	public int getIstitle() {
		return istitle;
	}

	public void setIstitle(int istitle) {
		this.istitle = istitle;
	}

	public String getMovementstate() {
		return movementstate;
	}

	public void setMovementstate(String movementstate) {
		this.movementstate = movementstate;
	}

	public int getMovementstateFlag() {
		return movementstateFlag;
	}

	public void setMovementstateFlag(int movementstateFlag) {
		this.movementstateFlag = movementstateFlag;
	}

	public String getOrganizers_avatar() {
		return organizers_avatar;
	}

	public void setOrganizers_avatar(String organizers_avatar) {
		this.organizers_avatar = organizers_avatar;
	}

	public int getMovenum() {
		return movenum;
	}

	public void setMovenum(int movenum) {
		this.movenum = movenum;
	}

	public int getShowTimeCaution() {
		return showTimeCaution;
	}

	public void setShowTimeCaution(int showTimeCaution) {
		this.showTimeCaution = showTimeCaution;
	}

	public String getEyeartime() {
		return eyeartime;
	}

	public void setEyeartime(String eyeartime) {
		this.eyeartime = eyeartime;
	}

	public String getAddMoveMentNumsKey() {
		return addMoveMentNumsKey;
	}

	public void setAddMoveMentNumsKey(String addMoveMentNumsKey) {
		this.addMoveMentNumsKey = addMoveMentNumsKey;
	}
}
