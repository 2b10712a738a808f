/*
 * Exposes six fields through getters only, and nothing in this class assigns them, so unless they
 * are filled from outside, the strings read null and leader reads false.
 */
package com.renritor.yuzu.bean;

public class CompetitionTeamListBean {
	private String path;
	private String avatar;
	private String id_card;
	private String name;
	private boolean leader;
	private String phone;

	public String getPath() {
		return path;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getId_card() {
		return id_card;
	}

	public String getName() {
		return name;
	}

	public boolean isLeader() {
		return leader;
	}

	public String getPhone() {
		return phone;
	}
}
