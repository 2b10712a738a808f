/*
 * Holds a venue's distance, address id, address, time and two list positions, with plain accessors
 * except setAddress_id.
 */
package com.renritor.yuzu.bean;

public class ClubVenveIntenceBean {

	// 场馆距离
	private double intence = 0;

	private String address_id = "";

	private String address = "";

	private String time = "";

	private int firtpostion;

	private int lastpostion;

	public double getIntence() {
		return intence;
	}

	public void setIntence(double intence) {
		this.intence = intence;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
		// A null id is replaced by "no", so getAddress_id never returns null; setAddress_id(null)
		// makes it return "no", while the other setters keep null as given.
		if (address_id == null) {
			this.address_id = "no";
		}
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getFirtpostion() {
		return firtpostion;
	}

	public void setFirtpostion(int firtpostion) {
		this.firtpostion = firtpostion;
	}

	public int getLastpostion() {
		return lastpostion;
	}

	public void setLastpostion(int lastpostion) {
		this.lastpostion = lastpostion;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
