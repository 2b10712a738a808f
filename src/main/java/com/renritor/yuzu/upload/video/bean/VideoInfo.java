/*
 * Holds one video found on the device: its file path, duration, name and folder; the name can be
 * set but has no getter here.
 */
package com.renritor.yuzu.upload.video.bean;

public class VideoInfo {
	private String path;
	private long duration;
	private String name;
	private String dir;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
}
