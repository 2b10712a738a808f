/*
 * Holds one club's lineup for a competition: describe text, manager, join_id, club name and a BSON
 * lineup list, set field by field without checks.
 */
package com.renritor.yuzu.bean.competition;

import org.bson.types.BasicBSONList;

public class CompetitionTeamLineupBean {
	private String describe;
	private String club_manager;
	private String join_id;
	private String club_name;
	/**
	 * The list is stored as the caller's own reference, not a copy, so later changes to it show up
	 * here.
	 */
	private BasicBSONList lineup_list;

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getClub_manager() {
		return club_manager;
	}

	public void setClub_manager(String club_manager) {
		this.club_manager = club_manager;
	}

	public String getJoin_id() {
		return join_id;
	}

	public void setJoin_id(String join_id) {
		this.join_id = join_id;
	}

	public String getClub_name() {
		return club_name;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	public void setLineup_list(BasicBSONList lineup_list) {
		this.lineup_list = lineup_list;
	}
}
