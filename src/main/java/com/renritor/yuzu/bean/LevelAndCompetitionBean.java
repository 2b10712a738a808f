/*
 * Mutable record that mixes a viewType int, two booleans, several Strings and a nested BSON
 * object. Every setter stores its argument as is and every getter returns it, with no checks or
 * copies.
 */
package com.renritor.yuzu.bean;

import org.bson.BasicBSONObject;

public class LevelAndCompetitionBean {
	/**
	 * viewType starts at 0, so an entry never given a type reads as 0.
	 */
	private int viewType;
	private String describe;
	private String name;
	/**
	 * line and isarrow default to false until set.
	 */
	private boolean line;
	private String id;
	private boolean isarrow;
	/**
	 * child_ob keeps the BasicBSONObject reference handed to setChild_ob, so edits made to that
	 * object elsewhere show through getChild_ob.
	 */
	private BasicBSONObject child_ob;
	private String time;
	private String keys;
	private String image_url;
	private String log_id;

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLine() {
		return line;
	}

	public void setLine(boolean line) {
		this.line = line;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isIsarrow() {
		return isarrow;
	}

	public void setIsarrow(boolean isarrow) {
		this.isarrow = isarrow;
	}

	public BasicBSONObject getChild_ob() {
		return child_ob;
	}

	public void setChild_ob(BasicBSONObject child_ob) {
		this.child_ob = child_ob;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}
}
