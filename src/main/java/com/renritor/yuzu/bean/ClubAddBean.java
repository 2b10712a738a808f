/*
 * Describes one field of a club form: its title, description, input hint, the key it is stored
 * under, whether it is required, and an int viewType. radioArray and spinnerList hold choice
 * values, and both stay null until they are set.
 */
package com.renritor.yuzu.bean;

import java.util.ArrayList;

public class ClubAddBean {
	private String title; // 标题
	private String desc; // 描述
	private String editHint;
	private String key;
	/**
	 * False by default, so a field counts as optional until setMust(true) is called.
	 */
	private boolean isMust = false;
	private int viewType = 0;
	/**
	 * The getters return the stored array and list objects themselves, so changes made through
	 * them also change this bean.
	 */
	private String[] radioArray = null;
	private ArrayList<String> spinnerList = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEditHint() {
		return editHint;
	}

	public void setEditHint(String editHint) {
		this.editHint = editHint;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String[] getRadioArray() {
		return radioArray;
	}

	public void setRadioArray(String[] radioArray) {
		this.radioArray = radioArray;
	}

	public ArrayList<String> getSpinnerList() {
		return spinnerList;
	}

	public void setSpinnerList(ArrayList<String> spinnerList) {
		this.spinnerList = spinnerList;
	}

	public boolean isMust() {
		return isMust;
	}

	public void setMust(boolean isMust) {
		this.isMust = isMust;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}



}
