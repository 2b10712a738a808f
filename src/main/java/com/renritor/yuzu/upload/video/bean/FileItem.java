/*
 * Holds one folder of the media picker: its path, the path of a preview image and a count.
 */
package com.renritor.yuzu.upload.video.bean;

public class FileItem {
	private String preFourImgPath;
	private String dir;
	private int count;

	public String getPreFourImgPath() {
		return preFourImgPath;
	}

	public void setPreFourImgPath(String preFourImgPath) {
		this.preFourImgPath = preFourImgPath;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * The folder's own name, the last part of its path.
	 */
	public String getName() {
		// Example: "/sdcard/DCIM/Camera" gives "Camera". A path without '/' comes back whole,
		// because lastIndexOf returns -1.
		return dir == null ? null : dir.substring(dir.lastIndexOf('/') + 1);
	}
}
