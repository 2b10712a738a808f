/*
 * Holds one title and message pair for a club introduction, plus a show flag and a member flag.
 * Both strings stay null until they are set.
 */
package com.renritor.yuzu.bean;

public class ClubIntroduceBean {
	private String titlestr;
	private String messagestr;
	private boolean isshow;
	private boolean ismember = false; // 是不是俱乐部成员
	
	public String getTitlestr() {
		return titlestr;
	}

	public void setTitlestr(String titlestr) {
		this.titlestr = titlestr;
	}

	public String getMessagestr() {
		return messagestr;
	}

	public void setMessagestr(String messagestr) {
		this.messagestr = messagestr;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public boolean isIsmember() {
		return ismember;
	}

	public void setIsmember(boolean ismember) {
		this.ismember = ismember;
	}


}
