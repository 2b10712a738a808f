/*
 * Mutable holder for one display item: a type code, a key/value pair, left, right and middle title
 * text, a message, and flags for money, visibility, row layout and change state. Each field is
 * reached through its own getter and setter, which store and return values as given with no checks
 * or derived values. Strings start empty rather than null.
 */
package com.renritor.yuzu.bean;

public class ClubMoveMentEndBean {
	/**
	 * Stays -1 until setType is called; setType stores any int unchanged.
	 */
	private int type = -1;	//用来判别类型
	private String key = "";
	private String value = "";
	private boolean isMoney;
	//左方
	private String titlestr = "";
	//右方
	private String rightTitlestr = "";
	//content
	private String middletitle = "";
	private String messagestr = "";
	//是否显示
	private boolean isshow;
	
	private boolean isRow = false;
	//内容是否改变
	private boolean ischanged = false;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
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
	/**
	 * The accessors are isRow and setRow rather than isIsRow, so bean tools see a property named
	 * row.
	 */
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
	public boolean isMoney() {
		return isMoney;
	}
	public void setMoney(boolean isMoney) {
		this.isMoney = isMoney;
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
		this.value = value;
	}

	
}
