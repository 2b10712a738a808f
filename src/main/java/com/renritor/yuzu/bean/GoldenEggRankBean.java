/*
 * Holds one row of a ranking: integral and yubi counts, a type and a sex code, prize name, price
 * and image, club and user names, a user image, and a lot id and image, each set and read through
 * unchecked accessors.
 */
package com.renritor.yuzu.bean;

public class GoldenEggRankBean {
	/**
	 * The int fields start at 0, so an unset type or sex reads the same as an explicit 0.
	 */
	int integral;
	int yubi;
	int type;
	int sex;
	String prizeName = "";
	String club_name = "";
	String user_name = "";
	/**
	 * prizePrice is kept as text, not a number, so any arithmetic or sorting by price must parse
	 * it first; like the other strings it starts empty.
	 */
	String prizePrice = "";
	String prizeImage = "";
	String lot_image = "";
	String userImage = "";
	String lot_id = "";
	public String getLot_id() {
		return lot_id;
	}
	public void setLot_id(String lot_id) {
		this.lot_id = lot_id;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public String getPrizePrice() {
		return prizePrice;
	}
	public void setPrizePrice(String prizePrice) {
		this.prizePrice = prizePrice;
	}
	public String getPrizeImage() {
		return prizeImage;
	}
	public void setPrizeImage(String prizeImage) {
		this.prizeImage = prizeImage;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public String getClub_name() {
		return club_name;
	}
	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public int getYubi() {
		return yubi;
	}
	public void setYubi(int yubi) {
		this.yubi = yubi;
	}
	public String getLot_image() {
		return lot_image;
	}
	public void setLot_image(String lot_image) {
		this.lot_image = lot_image;
	}
	
}
