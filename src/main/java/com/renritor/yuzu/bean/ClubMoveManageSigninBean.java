/*
 * Holds one row of a sign-in list: a type code, a name, select and signin flags, a group, sex,
 * counts, payment and charge values, user and member ids, two image strings, a card, a balance,
 * free times and a number. Each field but number is a plain get/set pair with no checks.
 */
package com.renritor.yuzu.bean;

public class ClubMoveManageSigninBean {
	/**
	 * type is an int code defaulting to 0; this class does not interpret it.
	 */
	private int type;
	private String name;
	private boolean select;
	private String group;
	private int sex;
	/**
	 * manNum and womanNum are kept apart; no total is computed here.
	 */
	private int manNum;
	private int womanNum;
	private int pay_money;
	private String userId;
	/**
	 * headerImage and photo are two independent string fields.
	 */
	private String headerImage;
	private boolean signin;
	private int charge;
	private String photo;
	private String card;
	/**
	 * balance is a double, while pay_money and charge are ints, so mixing them in arithmetic
	 * widens to double.
	 */
	private double balance;
	private int free_times;
	/**
	 * number has a setter but no getter, so nothing in this class reads it back.
	 */
	private String number;
	private String member_id;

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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getManNum() {
		return manNum;
	}

	public void setManNum(int manNum) {
		this.manNum = manNum;
	}

	public int getWomanNum() {
		return womanNum;
	}

	public void setWomanNum(int womanNum) {
		this.womanNum = womanNum;
	}

	public int getPay_money() {
		return pay_money;
	}

	public void setPay_money(int pay_money) {
		this.pay_money = pay_money;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public boolean isSignin() {
		return signin;
	}

	public void setSignin(boolean signin) {
		this.signin = signin;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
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

	public void setNumber(String number) {
		this.number = number;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
}
