/*
 * Holds one club member as a list row: identity and contact fields, balances and counts, grade
 * data, sorting letters, a view type and several UI flags. Most fields have a get/set pair and are
 * stored without checks. showDesc, editable and selected have getters only, so no method in this
 * class moves them from their default false.
 */
package com.renritor.yuzu.bean;

public class ClubMemberBean {
	private String name;
	/**
	 * sex is an int code here, while ClubCheckMemberBean keeps it as a String.
	 */
	private int sex;
	private String headurl;
	private String member_id;
	private String phone;
	private String shortName;
	/**
	 * viewType has no initializer, so a new member reports view type 0 until setViewType is
	 * called.
	 */
	private int viewType;
	private String money;
	private boolean mainShow;
	private int userYubi;
	private String card;
	private String identity;
	/**
	 * checked and mainShow have setters and start false.
	 */
	private boolean checked;
	private int joinMan;
	private int joinWoMen;
	private String grade;
	private String grade_img;
	private String type_name;
	/**
	 * sortLetters and shortName are stored as given; nothing here derives them from name.
	 */
	private String sortLetters;
	private String userYue;
	private String level;
	private String userType;
	private int membertype;
	/**
	 * movementUseYubi and userYubi are separate ints; nothing here ties one to the other.
	 */
	private int movementUseYubi;
	private int free_times;
	/**
	 * These three flags have no setters below, so they read false on every instance this class
	 * creates.
	 */
	private boolean showDesc;
	private boolean editable;
	private boolean selected;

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

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public boolean isMainShow() {
		return mainShow;
	}

	public void setMainShow(boolean mainShow) {
		this.mainShow = mainShow;
	}

	public int getUserYubi() {
		return userYubi;
	}

	public void setUserYubi(int userYubi) {
		this.userYubi = userYubi;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getJoinMan() {
		return joinMan;
	}

	public void setJoinMan(int joinMan) {
		this.joinMan = joinMan;
	}

	public int getJoinWoMen() {
		return joinWoMen;
	}

	public void setJoinWoMen(int joinWoMen) {
		this.joinWoMen = joinWoMen;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade_img() {
		return grade_img;
	}

	public void setGrade_img(String grade_img) {
		this.grade_img = grade_img;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getUserYue() {
		return userYue;
	}

	public void setUserYue(String userYue) {
		this.userYue = userYue;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getMembertype() {
		return membertype;
	}

	public void setMembertype(int membertype) {
		this.membertype = membertype;
	}

	public int getMovementUseYubi() {
		return movementUseYubi;
	}

	public void setMovementUseYubi(int movementUseYubi) {
		this.movementUseYubi = movementUseYubi;
	}

	public int getFree_times() {
		return free_times;
	}

	public void setFree_times(int free_times) {
		this.free_times = free_times;
	}

	public boolean isShowDesc() {
		return showDesc;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isSelected() {
		return selected;
	}
}
