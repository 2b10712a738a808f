/*
 * Holds one entry of a bottom pop-up list: its label, colour text, checked flag, group number and
 * type. Each constructor fills a different subset of these and leaves the rest at their defaults:
 * an empty colour string, false, or 0.
 */
package com.renritor.yuzu.bean;

public class BottomPopWindowBean {
	String item_name = "";
	String color = "";
	boolean ischecked;
	int group_num;
	int type;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGroup_num() {
		return group_num;
	}

	public void setGroup_num(int group_num) {
		this.group_num = group_num;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	/**
	 * Grouped variant; type stays 0.
	 */
	public BottomPopWindowBean(String item_name, boolean ischecked, int group_num) {
		super();
		this.group_num = group_num;
		this.item_name = item_name;
		this.ischecked = ischecked;
	}

	/**
	 * Typed variant; ischecked stays false and group_num stays 0.
	 */
	public BottomPopWindowBean(String item_name, int type) {
		super();
		this.item_name = item_name;
		this.type = type;
	}
	public BottomPopWindowBean(String item_name, boolean ischecked) {
		super();
		this.group_num = group_num;
		this.item_name = item_name;
		this.ischecked = ischecked;
	}


}
