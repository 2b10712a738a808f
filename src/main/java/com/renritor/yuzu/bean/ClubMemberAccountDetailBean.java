/*
 * Holds one account detail entry: money as text, a title, a type code, a free-times count and a
 * time string, each with a get/set pair.
 */
package com.renritor.yuzu.bean;

public class ClubMemberAccountDetailBean {
	/**
	 * money and time are stored exactly as given; nothing here parses or formats them.
	 */
	private String money;
	private String title;
	private int type;
	private int freetimes;
	private String time;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFreetimes() {
		return freetimes;
	}

	public void setFreetimes(int freetimes) {
		this.freetimes = freetimes;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
