/*
 * Holds an int id, a long type, a content string and a select flag that starts false, with
 * accessors passing values through unchanged.
 */
package com.renritor.yuzu.bean;

public class RankFilterBean {
	private int id;
	/**
	 * type is a long here, unlike the int type fields of other beans in this package.
	 */
	private long type;
	private String content;
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
