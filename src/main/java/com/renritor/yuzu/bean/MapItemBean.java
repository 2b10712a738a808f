/*
 * Holds name and address_id strings plus an int club_count, which reads 0 until setClub_count is
 * called.
 */
package com.renritor.yuzu.bean;

public class MapItemBean {
	private String name;
	private String address_id;
	private int club_count;

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public int getClub_count() {
		return club_count;
	}

	public void setClub_count(int club_count) {
		this.club_count = club_count;
	}
}
