/*
 * Mutable holder of one item used when creating a team: int type and order, describe text,
 * item_name and team_id, each set and returned unchanged.
 */
package com.renritor.yuzu.bean.competition_big;

public class CompetitionCreateTeamBean {
	private int type;
	private String describe;
	private String item_name;
	/**
	 * type and order start at 0; nothing here keeps order unique or within a range.
	 */
	private int order;
	private String team_id;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
}
