/*
 * Plain holder of four String values, itemName, gym, time and values; each setter stores its
 * argument unchanged and each getter returns it, with no checks, so any of them may be null.
 */
package com.renritor.yuzu.bean;

public class ClubMyPrizeBean {
	private String itemName;
	private String gym;
	private String time;
	private String values;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getGym() {
		return gym;
	}

	public void setGym(String gym) {
		this.gym = gym;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}
}
