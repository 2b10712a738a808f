/*
 * Holds one managed list row with an id, a sign count, a limit, a title, an address, a time, a
 * card, a view type and a complete code. The first six fields have a get/set pair, card and
 * viewType have setters only, and complete has a getter only.
 */
package com.renritor.yuzu.bean;

public class ClubMoveManageBean {
	private String id;
	/**
	 * signNum and limit are separate counts; nothing here checks signNum against limit.
	 */
	private int signNum;
	private int limit;
	private String title;
	private String address;
	private String time;
	/**
	 * card and viewType can be set but are never read back through this class.
	 */
	private String card;
	private int viewType;
	/**
	 * complete has no setter, so within this class it stays at its default 0.
	 */
	private int complete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getComplete() {
		return complete;
	}
}
