/*
 * Holds one row of an activity detail list and combines fields for several kinds of row: a header
 * with an image URL and address id, title and message text, comment rows with a time, phone and
 * sex, counters, and join and caution flags. Defaults differ by field. showNum and sex start at 1
 * and movementstateFlag at -1, while the other numbers start at 0.
 */
package com.renritor.yuzu.bean;

public class ClubMoveMentDetailBean {
	private String headUrl = "";
	private String address_id = "";
	/**
	 * titlestr and messagestr have no initializer and stay null until they are set, unlike headUrl
	 * and address_id.
	 */
	private String titlestr;
	private String messagestr;
	private boolean isshow;
	private boolean ischanged = false;
	private int viewType = 0;
	/**
	 * Starts at 1, not 0.
	 */
	private int showNum = 1;
	private int bgtype = 0;
	private String telphone = "";
	private String commenttime = "";
	private int imgId = 0;
	private int addCount = 0;

	/**
	 * Defaults to 1, unlike sex in ClubMemberRankBean, which defaults to 0.
	 */
	private int sex = 1;

	private int lv;

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public int getShowNum() {
		return showNum;
	}

	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	public String getTitlestr() {
		return titlestr;
	}

	public void setTitlestr(String titlestr) {
		this.titlestr = titlestr;
	}

	public String getMessagestr() {
		return messagestr;
	}

	public void setMessagestr(String messagestr) {
		this.messagestr = messagestr;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public boolean isIschanged() {
		return ischanged;
	}

	public void setIschanged(boolean ischanged) {
		this.ischanged = ischanged;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	/**
	 * Declared between the methods but still initialized when the object is built, so it is false
	 * from construction.
	 */
	private boolean isRow = false;

	public boolean isRow() {
		return isRow;
	}

	public void setRow(boolean isRow) {
		this.isRow = isRow;
	}

	public int getBgtype() {
		return bgtype;
	}

	public void setBgtype(int bgtype) {
		this.bgtype = bgtype;
	}

	public int getAddCount() {
		return addCount;
	}

	public void setAddCount(int addCount) {
		this.addCount = addCount;
	}

	/**
	 * Starts at -1, while the field of the same name in ClubMapMoveMentBean starts at 0.
	 */
	private int movementstateFlag = -1;

	public int getMovementstateFlag() {
		return movementstateFlag;
	}

	public void setMovementstateFlag(int movementstateFlag) {
		this.movementstateFlag = movementstateFlag;
	}

	/**
	 * Marks a comment title row; it is false by default.
	 */
	private boolean iscommentTitle = false;

	public boolean isIscommentTitle() {
		return iscommentTitle;
	}

	public void setIscommentTitle(boolean iscommentTitle) {
		this.iscommentTitle = iscommentTitle;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	private String movementstate = "";

	public String getMovementstate() {
		return movementstate;
	}

	public void setMovementstate(String movementstate) {
		this.movementstate = movementstate;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	/**
	 * These fields start with a capital letter. Their setters assign them without this because the
	 * lower-case parameter names do not shadow them.
	 */
	private boolean IsAddJoin = false;
	private boolean IsAddCaution = false;

	public boolean isIsAddJoin() {
		return IsAddJoin;
	}

	public void setIsAddJoin(boolean isAddJoin) {
		IsAddJoin = isAddJoin;
	}

	public boolean isIsAddCaution() {
		return IsAddCaution;
	}

	public void setIsAddCaution(boolean isAddCaution) {
		IsAddCaution = isAddCaution;
	}

	/**
	 * Defaults to 0; setMessageType assigns it in the same way as the flags above.
	 */
	private int MessageType = 0;

	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

}
