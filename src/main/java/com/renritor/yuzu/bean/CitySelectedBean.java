/*
 * Carries one entry of a city selection list: a data type code, a title, a state code, a city name
 * and an array of city names. Every field is a plain get/set pair with no checks.
 */
package com.renritor.yuzu.bean;

public class CitySelectedBean {
	private int dataType;
	private String cTitle;
	private int state;
	private String city_name;
	/**
	 * setCitys stores the caller's array itself, so later changes to that array show through
	 * getCitys.
	 */
	private String[] citys;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getcTitle() {
		return cTitle;
	}

	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String[] getCitys() {
		return citys;
	}

	public void setCitys(String[] citys) {
		this.citys = citys;
	}
}
