/*
 * Plain record for one entry that mixes int fields (rank, type, sex, integral, lv) with String
 * fields for the name, user id, grade and image paths. Every accessor copies the value in or out
 * unchanged.
 */
package com.renritor.yuzu.bean;

public class ClubRankTotalBean {
	/**
	 * rank, type, sex, integral and lv start at 0, so an entry whose setters were never called
	 * reads 0 for each rather than as missing.
	 */
	private int rank;
	private int type;
	private int sex;
	private String header_img;
	private int integral;
	private String name;
	private String user_id;
	private String grade;
	private String grade_img;
	private int lv;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeader_img() {
		return header_img;
	}

	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade_img() {
		return grade_img;
	}

	public void setGrade_img(String grade_img) {
		this.grade_img = grade_img;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}
}
