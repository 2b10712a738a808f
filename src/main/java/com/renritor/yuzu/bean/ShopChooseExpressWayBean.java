/*
 * Holds one delivery option with its postage id, name, key, numeric value and a text form of that
 * value, a default flag and a list of freight beans.
 */
package com.renritor.yuzu.bean;

import java.util.ArrayList;

public class ShopChooseExpressWayBean {
	String postage_id;
	String expressWay;
	float value;
	boolean isDefault;
	String value_text;
	String expressKey;
	
	public String getExpressKey() {
		return expressKey;
	}

	public void setExpressKey(String expressKey) {
		this.expressKey = expressKey;
	}

	public String getValue_text() {
		return value_text;
	}

	public void setValue_text(String value_text) {
		this.value_text = value_text;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public ArrayList<ShopCalculateFreightBean> getFreightList() {
		return freightList;
	}

	public void setFreightList(ArrayList<ShopCalculateFreightBean> freightList) {
		this.freightList = freightList;
	}

	/**
	 * freightList is not set by the constructor, so it stays null until setFreightList is called;
	 * callers iterating it must check for null.
	 */
	ArrayList<ShopCalculateFreightBean> freightList;

	/**
	 * The constructor blanks the four String fields so their getters return empty strings; value
	 * and isDefault keep their defaults of 0 and false, and value_text is never derived from
	 * value.
	 */
	public ShopChooseExpressWayBean() {
		postage_id="";
		expressWay="";
		value_text = "";
		expressKey = "";
	}

	public String getPostage_id() {
		return postage_id;
	}

	public void setPostage_id(String postage_id) {
		this.postage_id = postage_id;
	}

	public String getExpressWay() {
		return expressWay;
	}

	public void setExpressWay(String expressWay) {
		this.expressWay = expressWay;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
	
	
}
