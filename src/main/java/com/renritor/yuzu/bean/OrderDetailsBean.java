/*
 * Holds imageUrl, norms, name, money and yubi, all as Strings, through plain accessors. money and
 * yubi are text, so any sum or comparison needs parsing first, and an unset field returns null.
 */
package com.renritor.yuzu.bean;

public class OrderDetailsBean {
	private String imageUrl;
	private String norms;
	private String name;
	private String money;
	private String yubi;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getYubi() {
		return yubi;
	}

	public void setYubi(String yubi) {
		this.yubi = yubi;
	}
}
