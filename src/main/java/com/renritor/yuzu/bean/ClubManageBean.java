/*
 * Holds one entry of a club management screen: an int image value and a name for display, an
 * operation code, a message count and a view type. Every number defaults to 0.
 */
package com.renritor.yuzu.bean;

public class ClubManageBean {
	// 美工部分
	private int imagelogo = 0;
	private String name = "";
	// 操作部分
	private int optCode = 0;
	private int messageNum = 0;
	private int viewType;

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getImagelogo() {
		return imagelogo;
	}

	public void setImagelogo(int imagelogo) {
		this.imagelogo = imagelogo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOptCode() {
		return optCode;
	}

	public void setOptCode(int optCode) {
		this.optCode = optCode;
	}

	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

}
