/*
 * Carries the data shown for one club: its id, name, title and image, member counts in total and
 * per tier, activity counts, average and address text, distance, and a BSON list for week_list.
 * Most strings start empty and most numbers start at 0. getPerson_av and getAddress also replace a
 * null field with a fixed default when read, and store that default back into the field.
 */
package com.renritor.yuzu.bean;

import org.bson.types.BasicBSONList;

public class ClubInfoBean {
	private String club_id = "";
	private String club_name = "";
	private String title = "";
	private String club_img = "";
	/**
	 * Has no initializer, so it reads 0 until it is set.
	 */
	private int club_in_year;

	private int personnumber = 0;
	/**
	 * The tier counts start at 0 and are set separately from personnumber; nothing in this class
	 * keeps their sum equal to it.
	 */
	private int member_bronze;
	private int member_silver;
	private int member_gold;
	private int member_diamond;
	private int movenum = 0;
	/**
	 * Kept as text, not as a number.
	 */
	private String person_av = "";
	private String address = "";
	private float intence = 0;

	private int movement_number = 0;
	public int getClub_in_year() {
		return club_in_year;
	}
	public void setClub_in_year(int club_in_year) {
		this.club_in_year = club_in_year;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getMovement_number() {
		return movement_number;
	}

	public void setMovement_number(int movement_number) {
		this.movement_number = movement_number;
	}

	/**
	 * show_distance holds the display text and distance the raw long value. They are set
	 * independently, so nothing here keeps the two in step.
	 */
	private String show_distance = "";
	/**
	 * Package-private, unlike the private fields above, so other classes in the bean package can
	 * read and write it directly.
	 */
	long distance = 0;

	String movement_description = "";
	int join_num = 0;
	int competitive = 0;

	public String getShow_distance() {
		return show_distance;
	}

	public void setShow_distance(String show_distance) {
		this.show_distance = show_distance;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public String getMovement_description() {
		return movement_description;
	}

	public void setMovement_description(String movement_description) {
		this.movement_description = movement_description;
	}

	public int getJoin_num() {
		return join_num;
	}

	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}

	public int getCompetitive() {
		return competitive;
	}

	public void setCompetitive(int competitive) {
		this.competitive = competitive;
	}

	public int getPersonnumber() {
		return personnumber;
	}

	public void setPersonnumber(int personnumber) {
		this.personnumber = personnumber;
	}

	public int getMovenum() {
		return movenum;
	}

	public void setMovenum(int movenum) {
		this.movenum = movenum;
	}

	/**
	 * Replaces null with "0" in the field itself, so this getter never returns null; an empty
	 * string is returned unchanged.
	 */
	public String getPerson_av() {
		if(person_av == null){
			person_av = "0";
		}
		return person_av;
	}

	public void setPerson_av(String person_av) {
		this.person_av = person_av;
	}

	/**
	 * Same null rule as getPerson_av, but the fallback stored is "暂无".
	 */
	public String getAddress() {
		if(address == null){
			address = "暂无";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getIntence() {
		return intence;
	}

	public void setIntence(float intence) {
		this.intence = intence;
	}

	public String getClub_id() {
		return club_id;
	}

	public void setClub_id(String club_id) {
		this.club_id = club_id;
	}

	public String getClub_name() {
		return club_name;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	public String getClub_img() {
		return club_img;
	}

	public void setClub_img(String club_img) {
		this.club_img = club_img;
	}
	/**
	 * Null until setWeek_list is called; the getter returns that same list object.
	 */
	BasicBSONList week_list;

	public BasicBSONList getWeek_list() {
		return week_list;
	}

	public void setWeek_list(BasicBSONList week_list) {
		this.week_list = week_list;
	}

	public int getMember_bronze() {
		return member_bronze;
	}

	public void setMember_bronze(int member_bronze) {
		this.member_bronze = member_bronze;
	}

	public int getMember_silver() {
		return member_silver;
	}

	public void setMember_silver(int member_silver) {
		this.member_silver = member_silver;
	}

	public int getMember_gold() {
		return member_gold;
	}

	public void setMember_gold(int member_gold) {
		this.member_gold = member_gold;
	}

	public int getMember_diamond() {
		return member_diamond;
	}

	public void setMember_diamond(int member_diamond) {
		this.member_diamond = member_diamond;
	}

}
