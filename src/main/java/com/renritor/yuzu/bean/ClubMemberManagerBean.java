/*
 * Holds one row of a member management list, which is either a member or a heading; the type code
 * decides which. Member fields cover identity, contact, permission, group, balance, free times,
 * header image, sorting letters, order and view type, each with a get/set pair. isHeader is the
 * only value derived here rather than stored.
 */
package com.renritor.yuzu.bean;

public class ClubMemberManagerBean {
	private String name;
	/**
	 * permission is an int code defaulting to 0; this class does not interpret it.
	 */
	private int permission;
	private String user_id;
	private String card;
	/**
	 * type alone drives isHeader: type 1 or 2 returns true, while the default 0, or any other
	 * value such as 3, returns false.
	 */
	private int type;
	private String phone;
	private int sex;
	private String groupName;
	/**
	 * balance is a double here, while ClubMemberBean keeps money as a String.
	 */
	private double balance;
	private int free_times;
	private String headerImage;
	private String sortLetters;
	private String member_id;
	/**
	 * order and sortLetters are stored as given; no comparison in this class uses them.
	 */
	private int order;
	/**
	 * group, groupName and group_id are three independent strings; nothing here keeps them
	 * consistent.
	 */
	private String group;
	private int viewType;
	private String apply_id;
	private String group_id;
	private String playAge;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getFree_times() {
		return free_times;
	}

	public void setFree_times(int free_times) {
		this.free_times = free_times;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	/**
	 * Letter (type 1) and group (type 2) rows head the members below them.
	 */
	public boolean isHeader() {
		return type == 1 || type == 2;
	}

	public String getApply_id() {
		return apply_id;
	}

	public void setApply_id(String apply_id) {
		this.apply_id = apply_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getPlayAge() {
		return playAge;
	}

	public void setPlayAge(String playAge) {
		this.playAge = playAge;
	}
}
