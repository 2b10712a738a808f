/*
 * Pairs a text string with an ischecked flag that stays false until setIschecked(true) is called.
 */
package com.renritor.yuzu.bean;

public class EducationBean {
	private boolean ischecked;
	private String text;

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isIschecked() {
		return ischecked;
	}
}
