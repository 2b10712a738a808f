/*
 * Mutable record of thirteen fields: mostly Strings, the ints isSuper, state and status_code, and
 * a long countDown. Setters store values as given and getters return them with no validation.
 * status_code and countDown are exposed through getters only, so nothing in this class moves them
 * from 0.
 */
package com.renritor.yuzu.bean;

public class GoldenEggBean {
	/**
	 * price is kept as a String, not a number, so any arithmetic on it needs parsing by the caller
	 * first.
	 */
	private String price;
	private String prize;
	private String userClub;
	private String userName;
	private String display_day;
	/**
	 * isSuper is an int rather than a boolean, and the class restricts it to no range.
	 */
	private int isSuper;
	private String lot_id;
	private String time;
	private int state;
	private String prizeUrl;
	private int status_code;
	/**
	 * countDown is a long, so it can hold values past the int range.
	 */
	private long countDown;
	private String prizeImage;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getUserClub() {
		return userClub;
	}

	public void setUserClub(String userClub) {
		this.userClub = userClub;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplay_day() {
		return display_day;
	}

	public void setDisplay_day(String display_day) {
		this.display_day = display_day;
	}

	public void setIsSuper(int isSuper) {
		this.isSuper = isSuper;
	}

	public String getLot_id() {
		return lot_id;
	}

	public void setLot_id(String lot_id) {
		this.lot_id = lot_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPrizeUrl() {
		return prizeUrl;
	}

	public void setPrizeUrl(String prizeUrl) {
		this.prizeUrl = prizeUrl;
	}

	public int getStatus_code() {
		return status_code;
	}

	public long getCountDown() {
		return countDown;
	}

	public String getPrizeImage() {
		return prizeImage;
	}

	public void setPrizeImage(String prizeImage) {
		this.prizeImage = prizeImage;
	}
}
