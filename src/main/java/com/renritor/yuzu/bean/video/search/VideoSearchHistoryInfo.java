/*
 * One search-history entry: the searched text and its search_time as a long.
 */
package com.renritor.yuzu.bean.video.search;

public class VideoSearchHistoryInfo {
	private String text;
	private long search_time;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSearch_time(long search_time) {
		this.search_time = search_time;
	}
}
