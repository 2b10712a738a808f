/*
 * Carries the selection state of one group entry: a join_pay amount, an int state, a group name, a
 * join id, a teammate document and three UI flags, all exposed through unchecked getters and
 * setters.
 */
package com.renritor.yuzu.bean;

import org.bson.BasicBSONObject;

public class CompetitionSelectGroupBean {
	float join_pay;
	int state; 
	/**
	 * teammate starts as null, unlike the string fields, and the setter stores the given BSON
	 * object by reference, so later changes to that object are visible through getTeammate.
	 */
	BasicBSONObject teammate;
	String group = "";
	String join_id = "";
	boolean isChecked;
	boolean isShowAdd;
	boolean add_button_enable;
	public boolean isAdd_button_enable() {
		return add_button_enable;
	}
	public void setAdd_button_enable(boolean add_button_enable) {
		this.add_button_enable = add_button_enable;
	}
	public boolean isShowAdd() {
		return isShowAdd;
	}
	/**
	 * The accessors for isShowAdd and isChecked drop the is prefix, so the bean property names are
	 * showAdd and checked.
	 */
	public void setShowAdd(boolean isShowAdd) {
		this.isShowAdd = isShowAdd;
	}
	public float getJoin_pay() {
		return join_pay;
	}
	public void setJoin_pay(float join_pay) {
		this.join_pay = join_pay;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getJoin_id() {
		return join_id;
	}
	public void setJoin_id(String join_id) {
		this.join_id = join_id;
	}
	public BasicBSONObject getTeammate() {
		return teammate;
	}
	public void setTeammate(BasicBSONObject teammate) {
		this.teammate = teammate;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
