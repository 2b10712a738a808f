/*
 * Mutable holder for one filter condition: a display name, a selection flag, a state number, a
 * sort key with its sort rule, and a child id, each set and read with no checks.
 */
package com.renritor.yuzu.bean;


public class ShopSpecialAreaConditionBean {
	private boolean select;
	private String name;
	private int state;
	private String sort_key;
	/**
	 * sort_rule and state default to 0.
	 */
	private int sort_rule;
	private String child_id;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public int getSort_rule() {
		return sort_rule;
	}

	public void setSort_rule(int sort_rule) {
		this.sort_rule = sort_rule;
	}

	public String getChild_id() {
		return child_id;
	}

	public void setChild_id(String child_id) {
		this.child_id = child_id;
	}
}
