/*
 * Display data for one team member: a BSON person_info object kept whole, alongside separate
 * fields for sex, avatar, name, describe, grade, rank_in_img and lv. Values are stored and
 * returned as given, and nothing keeps person_info and the separate fields in step.
 */
package com.renritor.yuzu.bean.competition_big;

import org.bson.BasicBSONObject;

public class CompetitionTeamMemberBean {
	/**
	 * Held by reference, so changing the returned object changes this bean.
	 */
	private BasicBSONObject person_info;
	private int sex;
	private String avatar;
	private String name;
	private String describe;
	private String grade;
	private String rank_in_img;
	private int lv;

	public BasicBSONObject getPerson_info() {
		return person_info;
	}

	public void setPerson_info(BasicBSONObject person_info) {
		this.person_info = person_info;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getRank_in_img() {
		return rank_in_img;
	}

	public void setRank_in_img(String rank_in_img) {
		this.rank_in_img = rank_in_img;
	}

	public int getLv() {
		return lv;
	}
}
