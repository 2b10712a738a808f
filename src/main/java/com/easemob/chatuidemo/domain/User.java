package com.easemob.chatuidemo.domain;

/**
 * A chat contact: the chat user name, a display name and the letter its row is grouped under.
 */
public class User {
	private String username;
	private String nickname;
	private String header;
	private String sex;
	private String headurl;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadurl() {
		return headurl;
	}
}
