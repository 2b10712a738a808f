/*
 * Holds three float prices and a province list, each set and returned unchanged; the class does
 * not pick among price1, price2 and price3.
 */
package com.renritor.yuzu.bean;

import java.util.ArrayList;

public class ShopCalculateFreightBean {
	private float price3;
	private float price2;
	/**
	 * province starts null and keeps the ArrayList reference given to setProvince.
	 */
	private ArrayList<String> province;
	private float price1;

	public float getPrice3() {
		return price3;
	}

	public void setPrice3(float price3) {
		this.price3 = price3;
	}

	public float getPrice2() {
		return price2;
	}

	public void setPrice2(float price2) {
		this.price2 = price2;
	}

	public ArrayList<String> getProvince() {
		return province;
	}

	public void setProvince(ArrayList<String> province) {
		this.province = province;
	}

	public float getPrice1() {
		return price1;
	}

	public void setPrice1(float price1) {
		this.price1 = price1;
	}
}
