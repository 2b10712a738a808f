/*
 * Record of one address with id strings, a contact name and phone, province, city and area parts,
 * an int isDefault and a checked flag, all stored unchanged by setters.
 */
package com.renritor.yuzu.bean;

public class ShopMyAddressBean {
	/**
	 * address_two is held apart from province, city and area, and nothing here joins them into one
	 * line.
	 */
	private String address_two;
	private String address_id;
	private boolean checked;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String area;
	/**
	 * isDefault is an int rather than a boolean, starts at 0 and accepts any value.
	 */
	private int isDefault;
	/**
	 * _id and address_id are separate fields; setting one does not update the other.
	 */
	private String _id;

	public String getAddress_two() {
		return address_two;
	}

	public void setAddress_two(String address_two) {
		this.address_two = address_two;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
