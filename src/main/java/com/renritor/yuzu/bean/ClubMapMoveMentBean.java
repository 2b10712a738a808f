/*
 * Describes one club activity entry. It holds the ids of the activity, club and address, plus the
 * title, organizer, time, sign-up and person counts, and the state as text. Every string starts
 * empty rather than null, so each String getter returns "" until its setter runs with another
 * value.
 */
package com.renritor.yuzu.bean;

public class ClubMapMoveMentBean {
	private String movement_id = "";
	private String title = "";
	private String club_id = "";
	private String orgizer = "";
	private String movetime = "";
	/**
	 * Both counts are strings, so callers must parse them before doing arithmetic.
	 */
	private String signupNum = "";
	private String personNum = "";
	private String movementstate = "";
	/**
	 * A numeric state kept alongside the movementstate text. The two have separate setters, so
	 * nothing here keeps them consistent.
	 */
	private int movementstateFlag = 0;
	private String address_id = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrgizer() {
		return orgizer;
	}

	public void setOrgizer(String orgizer) {
		this.orgizer = orgizer;
	}

	public String getMovetime() {
		return movetime;
	}

	public void setMovetime(String movetime) {
		this.movetime = movetime;
	}

	public String getSignupNum() {
		return signupNum;
	}

	public void setSignupNum(String signupNum) {
		this.signupNum = signupNum;
	}

	public String getPersonNum() {
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}

	public String getMovement_id() {
		return movement_id;
	}

	public void setMovement_id(String movement_id) {
		this.movement_id = movement_id;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getMovementstate() {
		return movementstate;
	}

	public void setMovementstate(String movementstate) {
		this.movementstate = movementstate;
	}

	public int getMovementstateFlag() {
		return movementstateFlag;
	}

	public void setMovementstateFlag(int movementstateFlag) {
		this.movementstateFlag = movementstateFlag;
	}

	public String getClub_id() {
		return club_id;
	}

	public void setClub_id(String club_id) {
		this.club_id = club_id;
	}

}
