/*
 * Mutable holder of an after-sale address, name and phone, all Strings that are set and read
 * without checks or formatting.
 */
package com.renritor.yuzu.bean.orderfrom;

public class AfterSaleInfo {
	private String address;
	private String name;
	private String phone;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
