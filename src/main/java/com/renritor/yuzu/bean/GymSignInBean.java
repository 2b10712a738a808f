/*
 * Holds one entry of name, movement and header strings, a long time and an int yubi, each passed
 * through plain accessors.
 */
package com.renritor.yuzu.bean;

public class GymSignInBean {
	private String name;
	private String movement;
	/**
	 * time is a long, so it can exceed the int range; this class does not fix its unit.
	 */
	private long time;
	private String header;
	private int yubi;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMovement() {
		return movement;
	}

	public void setMovement(String movement) {
		this.movement = movement;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getYubi() {
		return yubi;
	}

	public void setYubi(int yubi) {
		this.yubi = yubi;
	}
}
