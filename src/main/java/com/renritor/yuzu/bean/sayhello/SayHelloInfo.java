/*
 * Read-only record of one greeting: hello_id, uid, name, avatar, lv, message, city and sex, all
 * fixed in the constructor; sex is held as text.
 */
package com.renritor.yuzu.bean.sayhello;

public class SayHelloInfo {
	private String hello_id;
	private String uid;
	private String name;
	private String avatar;
	private int lv;
	private String message;
	private String city;
	private String sex;

	/**
	 * Arguments are stored in the order given, so swapping two String arguments at a call site
	 * still compiles but mixes up the fields.
	 */
	public SayHelloInfo(String hello_id, String uid, String name, String avatar, int lv, String message, String city, String sex) {
		this.hello_id = hello_id;
		this.uid = uid;
		this.name = name;
		this.avatar = avatar;
		this.lv = lv;
		this.message = message;
		this.city = city;
		this.sex = sex;
	}

	public String getHello_id() {
		return hello_id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getLv() {
		return lv;
	}

	public String getMessage() {
		return message;
	}

	public String getCity() {
		return city;
	}

	public String getSex() {
		return sex;
	}
}
