/*
 * Holds a member's account details within one club: club name, id and logo, a recharge tip, join
 * time, free times, Alipay availability and info, an active total, a permission code and two
 * balances. Accessors store and return values as given with no conversion.
 */
package com.renritor.yuzu.bean;

import org.bson.BasicBSONObject;

public class ClubMyAccountBean {
	
	private String club_name = "";
	private String club_id = "";
	private String recharge_tip = "";
	private String club_logo = "";
	
	//departed_at
	private int join_time = 0;
	//免费次数
	private int free_times = 0;
	//支付宝是否可用  0：不可用  1： 可用
	private int alipay_enable = 0;
	//{"user_id": xxx, "account": xxx, "payment": xxx}
	private BasicBSONObject alipay_info = null;
	
	private int now_active_total = 0;
	//公会权限
	private int permission = 0;
	
	public int getPermission() {
		return permission;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
	//未结算余额
	private int nosettle_balance = 0;
	
	/**
	 * The unsettled balance is an int while blance is float; no code here converts between them.
	 */
	public int getNosettle_balance() {
		return nosettle_balance;
	}
	public void setNosettle_balance(int nosettle_balance) {
		this.nosettle_balance = nosettle_balance;
	}
	public String getClub_name() {
		return club_name;
	}
	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}
	public String getClub_id() {
		return club_id;
	}
	public void setClub_id(String club_id) {
		this.club_id = club_id;
	}
	
	public int getJoin_time() {
		return join_time;
	}
	public void setJoin_time(int join_time) {
		this.join_time = join_time;
	}
	public float getBlance() {
		return blance;
	}
	public void setBlance(float blance) {
		this.blance = blance;
	}
	/**
	 * Declared after its accessors, as permission and nosettle_balance sit between methods; Java
	 * allows fields anywhere in the class body, and every initializer runs when an instance is
	 * created.
	 */
	private float blance = 0.0f;
	public int getFree_times() {
		return free_times;
	}
	public void setFree_times(int free_times) {
		this.free_times = free_times;
	}
	public String getRecharge_tip() {
		return recharge_tip;
	}
	public void setRecharge_tip(String recharge_tip) {
		this.recharge_tip = recharge_tip;
	}
	
	public int getAlipay_enable() {
		return alipay_enable;
	}
	public void setAlipay_enable(int alipay_enable) {
		this.alipay_enable = alipay_enable;
	}
	/**
	 * Returns the stored object itself, null until setAlipay_info runs, so changes made through
	 * the returned reference show in this bean.
	 */
	public BasicBSONObject getAlipay_info() {
		return alipay_info;
	}
	public void setAlipay_info(BasicBSONObject alipay_info) {
		this.alipay_info = alipay_info;
	}
	public String getClub_logo() {
		return club_logo;
	}
	public void setClub_logo(String club_logo) {
		this.club_logo = club_logo;
	}
	public int getNow_active_total() {
		return now_active_total;
	}
	public void setNow_active_total(int now_active_total) {
		this.now_active_total = now_active_total;
	}

}
