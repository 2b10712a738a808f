/*
 * Contact entry with two constructors for two shapes of data. The six-argument constructor fills
 * title, phone, name, iconUrl, tellUrl and handle; the two-argument one fills only phone and wx.
 * Any field a constructor skips stays null, and pop_url is the only field that can change later.
 */
package com.renritor.yuzu.bean.setting;

public class ContactUsInfo {
	private String title;
	private String phone;
	private String name;
	private String iconUrl;
	private String tellUrl;
	private String handle;
	private String wx;
	private String pop_url;

	public ContactUsInfo(String title, String phone, String name, String iconUrl, String tellUrl, String handle) {
		this.title = title;
		this.phone = phone;
		this.name = name;
		this.iconUrl = iconUrl;
		this.tellUrl = tellUrl;
		this.handle = handle;
	}

	public ContactUsInfo(String phone, String wx) {
		this.phone = phone;
		this.wx = wx;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTellUrl() {
		return tellUrl;
	}

	public String getHandle() {
		return handle;
	}

	public String getWx() {
		return wx;
	}

	public String getPop_url() {
		return pop_url;
	}

	public void setPop_url(String pop_url) {
		this.pop_url = pop_url;
	}
}
