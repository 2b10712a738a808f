/*
 * Holds five text columns of one account record row: textTime, textState, textFee, textFree and
 * textOpt. None has an initializer, so each getter returns null until its setter runs.
 */
package com.renritor.yuzu.bean;

public class ClubMemberYuBiAccountBean {

	private String textTime;
	private String textState;
	private String textFee;
	private String textFree;
	private String textOpt;

	public String getTextFee() {
		return textFee;
	}

	public void setTextFee(String textFee) {
		this.textFee = textFee;
	}

	public String getTextFree() {
		return textFree;
	}

	public void setTextFree(String textFree) {
		this.textFree = textFree;
	}

	public String getTextTime() {
		return textTime;
	}

	public void setTextTime(String textTime) {
		this.textTime = textTime;
	}

	public String getTextState() {
		return textState;
	}

	public void setTextState(String textState) {
		this.textState = textState;
	}

	public String getTextOpt() {
		return textOpt;
	}

	public void setTextOpt(String textOpt) {
		this.textOpt = textOpt;
	}

}
