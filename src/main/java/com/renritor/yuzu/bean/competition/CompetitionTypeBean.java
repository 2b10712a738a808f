/*
 * One choosable competition type: an int type, a name, describe text and a checked flag that stays
 * false until setChecked(true) is called.
 */
package com.renritor.yuzu.bean.competition;

public class CompetitionTypeBean {
	/**
	 * type defaults to 0 on a new bean.
	 */
	private int type;
	private String name;
	private String describe;
	private boolean checked;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
