/*
 * Holds one row of club-user detail data: title and detail text, flags for an arrow and a divider
 * line, and a phone string. Every field starts non-null, so unset strings read as empty and unset
 * flags as false.
 */
package com.renritor.yuzu.bean;

public class ClubUserDetailBean {
	private String title = "";
	private String detail = "";
	private boolean arrow = false;
	private boolean showline = false;
	private String phone = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public boolean isArrow() {
		return arrow;
	}

	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}

	public boolean isShowline() {
		return showline;
	}

	public void setShowline(boolean showline) {
		this.showline = showline;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
