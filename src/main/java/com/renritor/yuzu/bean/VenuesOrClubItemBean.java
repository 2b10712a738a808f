/*
 * One row of a venue or club list, where a flag marks rows used as titles; all fields are set and
 * read without checks.
 */
package com.renritor.yuzu.bean;

public class VenuesOrClubItemBean {
	private String title;
	private boolean isTitle;
	private String name;
	private boolean vip;
	private String id;
	private int membernum;
	private String imgUrl;
	private int type;
	private boolean myadd;

	public String getTitle() {
		return title;
	}

	public boolean isTitle() {
		return isTitle;
	}

	/**
	 * setTitle is overloaded: the boolean form sets the isTitle flag and the String form sets the
	 * title text, so the argument's type decides which field changes.
	 */
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isMyadd() {
		return myadd;
	}

	public void setMyadd(boolean myadd) {
		this.myadd = myadd;
	}
}
