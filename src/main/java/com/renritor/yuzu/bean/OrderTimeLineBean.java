/*
 * Holds one step of an order timeline as a numeric time, a display time string and a state
 * description; time_num and time are stored separately and never derived from each other.
 */
package com.renritor.yuzu.bean;

public class OrderTimeLineBean {
	long time_num;
	String time = "";
	String state_detail = "";

	public long getTime_num() {
		return time_num;
	}

	public void setTime_num(long time_num) {
		this.time_num = time_num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState_detail() {
		return state_detail;
	}

	public void setState_detail(String state_detail) {
		this.state_detail = state_detail;
	}

}
