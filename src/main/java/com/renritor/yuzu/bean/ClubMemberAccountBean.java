/*
 * Holds one row of a club member account view: left, right and middle titles, two numbers stored
 * as text, a key/value pair, a message, display flags and a view type. Strings start empty.
 * setMiddletitle and setValue turn null into "", so those two getters never return null, while the
 * other setters store whatever they are given.
 */
package com.renritor.yuzu.bean;

public class ClubMemberAccountBean {

	private String titlestr = "";
	private String rightTitlestr = "";
	private String middletitle = "";
	/**
	 * 俱乐部ID
	 */
	private String club_id = "";
	/**
	 * These default to the text "0" rather than to an empty string.
	 */
	private String number1 = "0";
	private String number2 = "0";

	private String key = "";
	private String value = "";

	private String messagestr = "";
	private boolean isshow;
	/**
	 * isRow and ischanged start false, and isshow has no initializer, so it is false too.
	 */
	private boolean isRow = false;
	private boolean ischanged = false;

	private int viewType = 0;

	/**
	 * 是否是用户自己的数据
	 */
	private boolean isUserData = true;

	public String getTitlestr() {
		return titlestr;
	}

	public void setTitlestr(String titlestr) {
		this.titlestr = titlestr;
	}

	public String getRightTitlestr() {
		return rightTitlestr;
	}

	public void setRightTitlestr(String rightTitlestr) {
		this.rightTitlestr = rightTitlestr;
	}

	public String getMiddletitle() {
		return middletitle;
	}

	public void setMiddletitle(String middletitle) {
		// For example, setMiddletitle(null) leaves middletitle as "" rather than null.
		if (middletitle == null) {
			middletitle = "";
		}
		this.middletitle = middletitle;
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

	public boolean isRow() {
		return isRow;
	}

	public void setRow(boolean isRow) {
		this.isRow = isRow;
	}

	public boolean isIschanged() {
		return ischanged;
	}

	public void setIschanged(boolean ischanged) {
		this.ischanged = ischanged;
	}

	/**
	 * Returns true until setUserData(false) is called, because the field starts true, unlike the
	 * other flags here.
	 */
	public boolean isUserData() {
		return isUserData;
	}

	public void setUserData(boolean isUserData) {
		this.isUserData = isUserData;
	}

	public String getClub_id() {
		return club_id;
	}

	public void setClub_id(String club_id) {
		this.club_id = club_id;
	}

	public String getNumber1() {
		return number1;
	}

	public void setNumber1(String number1) {
		this.number1 = number1;
	}

	public String getNumber2() {
		return number2;
	}

	public void setNumber2(String number2) {
		this.number2 = number2;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// Same null-to-empty rule as setMiddletitle.
		if (value == null) {
			value = "";
		}
		this.value = value;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}



}
