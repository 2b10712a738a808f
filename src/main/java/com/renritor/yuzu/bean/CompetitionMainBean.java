/*
 * Holds one competition entry as plain mutable state: each field has a matching setter and getter
 * that store and return the value with no checks, conversion or derived values. String fields
 * start as empty strings, and numbers and flags start at 0 or false, so a new instance reads as
 * empty rather than null until a caller stores null. Because the fields are package-private, other
 * classes in this package can also read and write them directly, bypassing the accessors.
 */
package com.renritor.yuzu.bean;

public class CompetitionMainBean {
	int pos;
	int join_number; 
	int my_competition_num;
	boolean is_first;
	String name = "";
	String competition_id = "";
	/**
	 * bt, et, bet and bbt are longs kept apart from any text form; nothing here converts them, so
	 * btString must be set separately and can disagree with bt if only one of them is updated.
	 */
	long bt;
	long et;
	String play_address = "";
	String club_id = "";
	String series_id = "";
	String banner = "";
	String undertake_club = "";
	String rival_club = "";
	/**
	 * vs_string is stored as given and is not built from undertake_club and rival_club, so
	 * changing either club name leaves it unchanged.
	 */
	String vs_string = "";
	/**
	 * The two per-side join counts are independent of join_number; no method adds them up or
	 * checks that they match.
	 */
	int undertake_join_number = 0;
	/**
	 * is_join is an int, unlike the boolean is_first and is_create, so callers compare it against
	 * numbers rather than testing it directly.
	 */
	int is_join;
	long bet;
	long bbt;
	String btString="";
	boolean is_create;
	
	String phone_banner = "";
	String game_style = "";
	String gym_distance = "";
	String club_logo = "";
	String phone_banner1 = "";
	int rival_join_number = 0;
	
	String url = "";
	/**
	 * current, limit and type start at 0 and are taken as given with no range check, so a negative
	 * or zero limit passes through unchanged.
	 */
	int current;
	int limit;
	int type;

	String club_name = "";

	String competition_type = "";
	
	public String getBtString() {
		return btString;
	}
	public void setBtString(String btString) {
		this.btString = btString;
	}
	/**
	 * Boolean accessors follow the is-prefix convention, which yields the doubled names
	 * isIs_create and isIs_first for fields that already start with is_.
	 */
	public boolean isIs_create() {
		return is_create;
	}
	public void setIs_create(boolean is_create) {
		this.is_create = is_create;
	}
	public String getPhone_banner1() {
		return phone_banner1;
	}
	public void setPhone_banner1(String phone_banner1) {
		this.phone_banner1 = phone_banner1;
	}
	public String getGym_distance() {
		return gym_distance;
	}
	public void setGym_distance(String gym_distance) {
		this.gym_distance = gym_distance;
	}
	public String getGame_style() {
		return game_style;
	}
	public void setGame_style(String game_style) {
		this.game_style = game_style;
	}
	public String getClub_logo() {
		return club_logo;
	}
	public void setClub_logo(String club_logo) {
		this.club_logo = club_logo;
	}

	public long getBbt() {
		return bbt;
	}
	public void setBbt(long bbt) {
		this.bbt = bbt;

	}
	public long getBet() {
		return bet;
	}
	public void setBet(long bet) {
		this.bet = bet;
		
	}
	public String getPhone_banner() {
		return phone_banner;
	}
	public void setPhone_banner(String phone_banner) {
		this.phone_banner = phone_banner;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getJoin_number() {
		return join_number;
	}
	public void setJoin_number(int join_number) {
		this.join_number = join_number;
	}
	public int getMy_competition_num() {
		return my_competition_num;
	}
	public void setMy_competition_num(int my_competition_num) {
		this.my_competition_num = my_competition_num;
	}
	public boolean isIs_first() {
		return is_first;
	}
	public void setIs_first(boolean is_first) {
		this.is_first = is_first;
	}
	public String getSeries_id() {
		return series_id;
	}
	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public String getUndertake_club() {
		return undertake_club;
	}
	public void setUndertake_club(String undertake_club) {
		this.undertake_club = undertake_club;
		
	}
	public String getRival_club() {
		return rival_club;
	}
	public void setRival_club(String rival_club) {
		this.rival_club = rival_club;
	}
	public String getVs_string() {
		return vs_string;
	}
	public void setVs_string(String vs_string) {
		this.vs_string = vs_string;
	}
	public int getUndertake_join_number() {
		return undertake_join_number;
	}
	public void setUndertake_join_number(int undertake_join_number) {
		this.undertake_join_number = undertake_join_number;
	}
	public int getRival_join_number() {
		return rival_join_number;
	}
	public void setRival_join_number(int rival_join_number) {
		this.rival_join_number = rival_join_number;
	}
	public String getCompetition_type() {
		return competition_type;
	}
	public void setCompetition_type(String competition_type) {
		this.competition_type = competition_type;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIs_join() {
		return is_join;
	}
	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}
	public String getClub_name() {
		return club_name;
	}
	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompetition_id() {
		return competition_id;
	}
	public void setCompetition_id(String competition_id) {
		this.competition_id = competition_id;
	}
	public long getBt() {
		return bt;
	}
	public void setBt(long bt) {
		this.bt = bt;
	}
	public long getEt() {
		return et;
	}
	public void setEt(long et) {
		this.et = et;
	}
	public String getPlay_address() {
		return play_address;
	}
	public void setPlay_address(String play_address) {
		this.play_address = play_address;
	}
	public String getClub_id() {
		return club_id;
	}
	public void setClub_id(String club_id) {
		this.club_id = club_id;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
		
	}
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
}
