/*
 * Pairs a label's text with whether the user has checked it, for a list of selectable labels.
 */
package com.renritor.yuzu.upload.video.bean;

public class VideoLabelInfo {
	private String text;
	private boolean checked;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
