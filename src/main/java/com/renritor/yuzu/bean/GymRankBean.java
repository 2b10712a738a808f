/*
 * Getter-only record of type, name, level, header and sex. No code here assigns them, so they keep
 * their defaults.
 */
package com.renritor.yuzu.bean;

public class GymRankBean {
	private int type;
	private String name;
	private int level;
	private String header;
	private int sex;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public String getHeader() {
		return header;
	}

	public int getSex() {
		return sex;
	}
}
