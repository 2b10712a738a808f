/*
 * Holds a record of a title, a time, a type code and blance, with getters only; no method here
 * sets them, so a plain new instance returns nulls and 0.
 */
package com.renritor.yuzu.bean;

public class ClubMemberConsumeBean {
	private String title;
	private String time;
	private int type;
	private String blance;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getBlance() {
		return blance;
	}
}
