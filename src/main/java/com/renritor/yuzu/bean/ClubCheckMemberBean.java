/*
 * Holds one member's fields as strings: phone, sex, momjuan, yue, name, qq, user id and image URL.
 * Each field has a get/set pair, and none is parsed or checked.
 */
package com.renritor.yuzu.bean;

public class ClubCheckMemberBean {
	private String phone;
	/**
	 * sex is a String here, while ClubMemberBean and ClubMemberManagerBean store it as an int.
	 */
	private String sex;
	private String momjuan;
	private String yue;
	private String name;
	private String qq;
	private String userid;
	private String imgUrl;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMomjuan() {
		return momjuan;
	}

	public void setMomjuan(String momjuan) {
		this.momjuan = momjuan;
	}

	public String getYue() {
		return yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
