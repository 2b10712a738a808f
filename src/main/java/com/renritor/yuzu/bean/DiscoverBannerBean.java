/*
 * Holds two strings, url and image, each stored unchanged by its setter.
 */
package com.renritor.yuzu.bean;

public class DiscoverBannerBean {
	private String url;
	private String image;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
