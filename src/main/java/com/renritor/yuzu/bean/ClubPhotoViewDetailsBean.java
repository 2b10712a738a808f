/*
 * Holds name, content and rid strings plus a reply flag, each stored and returned unchanged; reply
 * stays false until setReply is called.
 */
package com.renritor.yuzu.bean;

public class ClubPhotoViewDetailsBean {
	private String name;
	private String content;
	private String rid;
	private boolean reply;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}
}
