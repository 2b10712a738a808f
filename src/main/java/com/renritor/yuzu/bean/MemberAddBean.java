/*
 * Getter-only pair of type and title; nothing here assigns either of them.
 */
package com.renritor.yuzu.bean;

public class MemberAddBean {
	private int type;
	private String title;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
