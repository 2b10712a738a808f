/*
 * Immutable reply record holding _id, user_id, video_id, content, post_time and name, all set by
 * the constructor and never changed.
 */
package com.renritor.yuzu.bean.video.details;

public class SecondCommentsInfo {
	private String _id;
	private String user_id;
	private String video_id;
	private String content;
	/**
	 * post_time is stored as a String exactly as passed, with no date parsing.
	 */
	private String post_time;
	private String name;

	public SecondCommentsInfo(String _id, String user_id, String video_id, String content, String post_time, String name) {
		this._id = _id;
		this.user_id = user_id;
		this.video_id = video_id;
		this.content = content;
		this.post_time = post_time;
		this.name = name;
	}

	public String get_id() {
		return _id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getVideo_id() {
		return video_id;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}
}
