/*
 * Holds one row of a club member ranking: the name, sex and head image URL, the rank number and
 * rank_state, prize_yubi and prize_money amounts, prize id, name and image, china_luck_rank, the
 * count of events played, and a view type. name and headurl start null. The other strings start
 * empty and all numbers start at 0.
 */
package com.renritor.yuzu.bean;

public class ClubMemberRankBean {
	private String name;
	private int sex = 0;
	private String headurl;

	private int rank_number = 0;
	/**
	 * These are two separate int amounts; setting one never changes the other.
	 */
	private int prize_yubi = 0;
	private int prize_money = 0;
	private String prize_name = "";
	private String user_id = "";
	private String prize_img = "";
	private int china_luck_rank = 0;
	/**
	 * 奖品ID
	 */
	private String prize_id = "";
	/**
	 * 是否有奖品
	 */
	private boolean ishavekind = false;
	/**
	 * 参赛场次
	 */
	private int movement_num = 0;
	/**
	 * Another int status with no values defined in this class; it defaults to 0.
	 */
	private int rank_state = 0;
	
	private int viewType = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public int getRank_number() {
		return rank_number;
	}

	public void setRank_number(int rank_number) {
		this.rank_number = rank_number;
	}

	public int getPrize_yubi() {
		return prize_yubi;
	}

	public void setPrize_yubi(int prize_yubi) {
		this.prize_yubi = prize_yubi;
	}

	public int getPrize_money() {
		return prize_money;
	}

	public void setPrize_money(int prize_money) {
		this.prize_money = prize_money;
	}

	public String getPrize_name() {
		return prize_name;
	}

	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPrize_img() {
		return prize_img;
	}

	public void setPrize_img(String prize_img) {
		this.prize_img = prize_img;
	}

	/**
	 * Set independently of prize_id and prize_name, so giving a row a prize id does not turn this
	 * flag on.
	 */
	public boolean isIshavekind() {
		return ishavekind;
	}

	public void setIshavekind(boolean ishavekind) {
		this.ishavekind = ishavekind;
	}

	public int getChina_luck_rank() {
		return china_luck_rank;
	}

	public void setChina_luck_rank(int china_luck_rank) {
		this.china_luck_rank = china_luck_rank;
	}

	public String getPrize_id() {
		return prize_id;
	}

	public void setPrize_id(String prize_id) {
		this.prize_id = prize_id;
	}

	public int getRank_state() {
		return rank_state;
	}

	public void setRank_state(int rank_state) {
		this.rank_state = rank_state;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getMovement_num() {
		return movement_num;
	}

	public void setMovement_num(int movement_num) {
		this.movement_num = movement_num;
	}
}
