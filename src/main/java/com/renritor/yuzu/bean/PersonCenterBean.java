/*
 * Describes one entry of a personal-center list: a name, a description, an int image id, an int
 * business_type, a list of apprentice records and several string fields, all behind unchecked
 * accessors.
 */
package com.renritor.yuzu.bean;

import org.bson.types.BasicBSONList;

public class PersonCenterBean {
	String item_name = "";
	String item_describe = "";
	int item_img_id;
	int business_type;
	/**
	 * ApprenticeList starts as null, unlike the string fields; since the setter's parameter is
	 * spelled apprenticeList, it assigns the field without this. getApprenticeList returns the
	 * stored list itself, so edits made through it change this bean's state.
	 */
	BasicBSONList ApprenticeList = null;
	String master_url = "";
	String second_tap = "";
	String second_return_tap = "";

	public String getSecond_tap() {
		return second_tap;
	}

	public void setSecond_tap(String second_tap) {
		this.second_tap = second_tap;
	}

	public String getSecond_return_tap() {
		return second_return_tap;
	}

	public void setSecond_return_tap(String second_return_tap) {
		this.second_return_tap = second_return_tap;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public int getItem_img_id() {
		return item_img_id;
	}

	public void setItem_img_id(int item_img_id) {
		this.item_img_id = item_img_id;
	}

	public int getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(int business_type) {
		this.business_type = business_type;
	}

	public String getItem_describe() {
		return item_describe;
	}

	public void setItem_describe(String item_describe) {
		this.item_describe = item_describe;
	}

	public String getMaster_url() {
		return master_url;
	}

	public void setMaster_url(String master_url) {
		this.master_url = master_url;
	}

	public BasicBSONList getApprenticeList() {
		return ApprenticeList;
	}

	public void setApprenticeList(BasicBSONList apprenticeList) {
		ApprenticeList = apprenticeList;
	}
}
