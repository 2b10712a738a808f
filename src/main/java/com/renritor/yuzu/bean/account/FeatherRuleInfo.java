/*
 * Immutable triple of count, title and content strings, fixed in the constructor; count is kept as
 * text, not as a number.
 */
package com.renritor.yuzu.bean.account;

public class FeatherRuleInfo {
	private String count;
	private String title;
	private String content;

	public FeatherRuleInfo(String count, String title, String content) {
		this.count = count;
		this.title = title;
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
