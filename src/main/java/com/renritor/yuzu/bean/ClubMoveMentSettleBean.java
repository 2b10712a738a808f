/*
 * Holds one row of a settlement list: a member's identity and contact fields, per-person and total
 * amounts, free-time counts, and yubi counts and payments split by men and women, plus display
 * flags. Every field is read and written only through its own getter and setter, which store
 * values as given. Nothing here computes totals, averages or splits from other fields, so whoever
 * fills the row must keep related fields consistent. Strings start empty and numbers at 0, except
 * man_personNumebr at 1 and iscontent at true.
 */
package com.renritor.yuzu.bean;

public class ClubMoveMentSettleBean {
	/**
	 * Starts at 0 while man_personNumebr starts at 1; no code here keeps it equal to the male plus
	 * female counts.
	 */
	private int personNumebr;
	
	private String headUrl = "";
	private String name = "";
	/**
	 * Money-like values here are float, so a value such as 0.1 is held only as its nearest float;
	 * round when formatting.
	 */
	private float personav = 0.0f;
	private int freetimes = 0;
	
	private boolean isshow;
	private boolean isRow = false;
	private int showNum = 0;	//2---用户，1---明细
	
	private int sex = 0;
	
	private String userid = "";
	
	private int feetype = 0;	//现付和AA支付
	
	private String phone = "";	//货人电话
	
	private String usertype = "";
	//余额
	private float blance = 0.0f;
	//总额
	private float totalFee = 0.0f;
	
	/**
	 * Only boolean in this class that starts true.
	 */
	private boolean iscontent = true;
	//qq号码
	private String qq = "";
	//EditText是否显示
	private boolean isHiddenView = false;
	
	private float wmanPayed = 0.0f;
	private float manPayed = 0.0f;
	
	/**
	 * Defaults to 1, so a fresh row counts one man and no women before any setter runs.
	 */
	private int man_personNumebr = 1;
	private int woman_personNumebr = 0;
	
	/**
	 * Int, like the other yubi counts, while the amounts beside them are float.
	 */
	private int yubi_sign_total_num = 0;
	
	private int postion = 0;
	
	private int manYubi = 0;
	private int womanYubi = 0;
	
	private int ufreetimes = 0; // 获取的空闲次数(还没有支付
	//是否是添加项
	private boolean isMyAdd = false;
	//余币支付
	private boolean yubiZhifu = false;
	//余币数量
	private int yubiNum = 0;
	//平均余币数量
	private int yubiNumav = 0;
	
	private String card = "";
	
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public int getYubi_sign_total_num() {
		return yubi_sign_total_num;
	}
	public void setYubi_sign_total_num(int yubi_sign_total_num) {
		this.yubi_sign_total_num = yubi_sign_total_num;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getPersonav() {
		return personav;
	}
	public void setPersonav(float personav) {
		this.personav = personav;
	}
	public int getFreetimes() {
		return freetimes;
	}
	public void setFreetimes(int freetimes) {
		this.freetimes = freetimes;
	}
	public boolean isIsshow() {
		return isshow;
	}
	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
	public boolean isRow() {
		return isRow;
	}
	public void setRow(boolean isRow) {
		this.isRow = isRow;
	}
	public int getShowNum() {
		return showNum;
	}
	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getFeetype() {
		return feetype;
	}
	public void setFeetype(int feetype) {
		this.feetype = feetype;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public float getBlance() {
		return blance;
	}
	public void setBlance(float blance) {
		this.blance = blance;
	}
	public boolean isIscontent() {
		return iscontent;
	}
	public void setIscontent(boolean iscontent) {
		this.iscontent = iscontent;
	}
	public float getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(float totalFee) {
		this.totalFee = totalFee;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	/**
	 * These accessors drop the is prefix of the field name (isHiddenView/setHiddenView), as do
	 * isRow/setRow and isMyAdd/setMyAdd.
	 */
	public boolean isHiddenView() {
		return isHiddenView;
	}
	public void setHiddenView(boolean isHiddenView) {
		this.isHiddenView = isHiddenView;
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
	public boolean isMyAdd() {
		return isMyAdd;
	}
	public void setMyAdd(boolean isMyAdd) {
		this.isMyAdd = isMyAdd;
	}
	public int getUfreetimes() {
		return ufreetimes;
	}
	public void setUfreetimes(int ufreetimes) {
		this.ufreetimes = ufreetimes;
	}
	public boolean isYubiZhifu() {
		return yubiZhifu;
	}
	public void setYubiZhifu(boolean yubiZhifu) {
		this.yubiZhifu = yubiZhifu;
	}
	public int getYubiNum() {
		return yubiNum;
	}
	public void setYubiNum(int yubiNum) {
		this.yubiNum = yubiNum;
	}
	public int getYubiNumav() {
		return yubiNumav;
	}
	public void setYubiNumav(int yubiNumav) {
		this.yubiNumav = yubiNumav;
	}
	public int getManYubi() {
		return manYubi;
	}
	public void setManYubi(int manYubi) {
		this.manYubi = manYubi;
	}
	public int getWomanYubi() {
		return womanYubi;
	}
	public void setWomanYubi(int womanYubi) {
		this.womanYubi = womanYubi;
	}
	public float getWmanPayed() {
		return wmanPayed;
	}
	/**
	 * wmanPayed and manPayed are independent of womanYubi and manYubi; setting one side does not
	 * update the other.
	 */
	public void setWmanPayed(float wmanPayed) {
		this.wmanPayed = wmanPayed;
	}
	public float getManPayed() {
		return manPayed;
	}
	public void setManPayed(float manPayed) {
		this.manPayed = manPayed;
	}
	public int getMan_personNumebr() {
		return man_personNumebr;
	}
	public void setMan_personNumebr(int man_personNumebr) {
		this.man_personNumebr = man_personNumebr;
	}
	public int getWoman_personNumebr() {
		return woman_personNumebr;
	}
	public void setWoman_personNumebr(int woman_personNumebr) {
		this.woman_personNumebr = woman_personNumebr;
	}
	

	/**
	 * setPersonNumebr does not touch man_personNumebr or woman_personNumebr.
	 */
	public int getPersonNumebr() {
		return personNumebr;
	}

	public void setPersonNumebr(int personNumebr) {
		this.personNumebr = personNumebr;
	}
}
