/*
 * Record of one entry with String distance, name, gym, id, avatar, rank_in_img, grade and logo
 * fields, plus int type, competitive, liveness, sex and lv. Setters store values unchanged with no
 * checks.
 */
package com.renritor.yuzu.bean;

public class RankListBean {
	/**
	 * distance is a String, so sorting entries by it compares text, and "10" orders before "9".
	 */
	private String distance;
	private int type;
	private String name;
	/**
	 * competitive and liveness can be set but are not returned by this class; they default to 0.
	 */
	private int competitive;
	private int liveness;
	/**
	 * sex is an int here, as in ClubRankTotalBean, while ClubPhotoBean keeps sex as a String.
	 */
	private int sex;
	private int lv;
	private String gym;
	private String id;
	private String avatar;
	private String rank_in_img;
	private String grade;
	private String logo;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCompetitive(int competitive) {
		this.competitive = competitive;
	}

	public void setLiveness(int liveness) {
		this.liveness = liveness;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public String getGym() {
		return gym;
	}

	public void setGym(String gym) {
		this.gym = gym;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRank_in_img() {
		return rank_in_img;
	}

	public void setRank_in_img(String rank_in_img) {
		this.rank_in_img = rank_in_img;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
