/*
 * Plain holder for three strings, time, detailtime and venve, each starting empty and stored or
 * returned as given by its getter and setter.
 */
package com.renritor.yuzu.bean;

public class ClubMoveMentTimeBean {
	
	private String time = "";
	private String detailtime = "";
	private String venve = "";
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDetailtime() {
		return detailtime;
	}
	public void setDetailtime(String detailtime) {
		this.detailtime = detailtime;
	}
	public String getVenve() {
		return venve;
	}
	public void setVenve(String venve) {
		this.venve = venve;
	}
	
}
