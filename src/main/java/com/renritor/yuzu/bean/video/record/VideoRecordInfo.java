/*
 * Mutable holder of a single video_id string, set and read without checks.
 */
package com.renritor.yuzu.bean.video.record;

public class VideoRecordInfo {
	private String video_id;

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
}
