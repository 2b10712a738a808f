/*
 * Holds one ad's title, url, img and link_type, all fixed by the constructor; getters expose url
 * and img.
 */
package com.renritor.yuzu.bean.ad;

public class AdBean {
	private String title;
	private String url;
	private String img;
	private int link_type;

	public AdBean(String title, String url, String img, int link_type) {
		this.title = title;
		this.url = url;
		this.img = img;
		this.link_type = link_type;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}
}
