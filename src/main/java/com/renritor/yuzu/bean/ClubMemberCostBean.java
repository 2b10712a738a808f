/*
 * Holds a cost entry with a number and a type as strings and an expire value as a long, each with
 * plain accessors.
 */
package com.renritor.yuzu.bean;

public class ClubMemberCostBean {
	private String number;
	private String type;
	/**
	 * expire is stored as given and defaults to 0.
	 */
	private long expire;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}
}
