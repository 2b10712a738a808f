/*
 * One follower entry built in full by the constructor. Only follow can change later, through
 * setFollow; name, uid, avatar, count, lv and the grade fields stay fixed.
 */
package com.renritor.yuzu.bean.fans;

public class FansInfo {
	private String name;
	private String uid;
	private String avatar;
	/**
	 * follow is a plain int with no range check, so setFollow accepts any value.
	 */
	private int follow;
	private int count;
	private int lv;
	private String grade_img;
	private String grade;

	public FansInfo(String name, String uid, String avatar, int follow, int count, int lv, String grade_img, String grade) {
		this.name = name;
		this.uid = uid;
		this.avatar = avatar;
		this.follow = follow;
		this.count = count;
		this.lv = lv;
		this.grade_img = grade_img;
		this.grade = grade;
	}

	public String getName() {
		return name;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public int getCount() {
		return count;
	}

	public int getLv() {
		return lv;
	}

	public String getGrade_img() {
		return grade_img;
	}

	public String getGrade() {
		return grade;
	}
}
