/*
 * Holds the cover and content of a post being edited, with each field read and written through
 * plain accessors that do no validation.
 */
package com.renritor.yuzu.bean;

// 用户正在编辑的动态的封面以及内容Bean
public class ForumPostBean {
	String path = "";// 用户选取的封面图片的本地路径或网络路径
	String content = "";
	boolean isImageContent = false;// 图片还是文字
	/**
	 * isShowCancel is the only field that starts true; every other field starts at false, 0 or an
	 * empty string.
	 */
	boolean isShowCancel = true;// 是否显示取消按钮
	int angle = 0;// 旋转角度
	/**
	 * viewType and videoId are private while the earlier fields are package-private, so only these
	 * two must go through the accessors from other classes in the package.
	 */
	private int viewType = 0;
	private String videoId = "";
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isImageContent() {
		return isImageContent;
	}
	public void setImageContent(boolean isImageContent) {
		this.isImageContent = isImageContent;
	}
	public boolean isShowCancel() {
		return isShowCancel;
	}
	public void setShowCancel(boolean isShowCancel) {
		this.isShowCancel = isShowCancel;
	}
	public int getAngle() {
		return angle;
	}
	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
