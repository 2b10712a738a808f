/*
 * Describes one row of an account detail list: a name, a type code, a show flag, a middle text and
 * a view type, each with plain accessors.
 */
package com.renritor.yuzu.bean;

public class ClubAccountMoreDetailBean {
	private String name;
	private int type;
	private boolean isShow;
	private String middle;
	/**
	 * A new row starts with view type 1 until setViewType changes it; type starts at 0 and isShow
	 * at false.
	 */
	private int viewType = 1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isIsShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getMiddle() {
		return middle;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
