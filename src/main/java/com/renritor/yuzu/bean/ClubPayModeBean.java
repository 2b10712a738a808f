/*
 * Describes one payment option: a mode code, display strings for name, balance, per-man, per-woman
 * and yubi amounts, numeric amounts paid by men and women, and flags for selection and immediate
 * recharge with that button's label. Accessors only store and return values.
 */
package com.renritor.yuzu.bean;

public class ClubPayModeBean {
	
	//支付方式
	/**
	 * 0：雨币支付
	 * 1：支付宝支付
	 * 2：微信支付
	 * 3：公会未结算余额
	 * 4：公会余额充值
	 */
	private int payMode = 0;
	
	/**
	 * payName and the other display strings below have no initializer, so their getters return
	 * null until set.
	 */
	private String payName;
	
	private String payYue;
	
	private String payMan;
	
	private String payWoMan;
	
	private String payYuBi;
	
	/**
	 * Float, while the matching payMan text is a String; neither is derived from the other.
	 */
	private float payManed = 0.0f;
	
	private float payWoManed = 0.0f;
    
	//是否选择支付方式
	private boolean paySelected = false;
	//是否可以立即支付
	private boolean isNowAddMon = false;
	
	/**
	 * Only string with a preset value; setNowAddMonString replaces it.
	 */
	private String nowAddMonString = "立即充值"; 
	public String getNowAddMonString() {
		return nowAddMonString;
	}
	public void setNowAddMonString(String nowAddMonString) {
		this.nowAddMonString = nowAddMonString;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	public String getPayYue() {
		return payYue;
	}
	public void setPayYue(String payYue) {
		this.payYue = payYue;
	}
	public String getPayMan() {
		return payMan;
	}
	public void setPayMan(String payMan) {
		this.payMan = payMan;
	}
	public String getPayWoMan() {
		return payWoMan;
	}
	public void setPayWoMan(String payWoMan) {
		this.payWoMan = payWoMan;
	}
	public String getPayYuBi() {
		return payYuBi;
	}
	public void setPayYuBi(String payYuBi) {
		this.payYuBi = payYuBi;
	}
	public boolean isPaySelected() {
		return paySelected;
	}
	public void setPaySelected(boolean paySelected) {
		this.paySelected = paySelected;
	}
	public boolean isNowAddMon() {
		return isNowAddMon;
	}
	public void setNowAddMon(boolean isNowAddMon) {
		this.isNowAddMon = isNowAddMon;
	}
	public int getPayMode() {
		return payMode;
	}
	/**
	 * Stores any int with no check against the listed codes 0 to 4.
	 */
	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}
	public float getPayManed() {
		return payManed;
	}
	public void setPayManed(float payManed) {
		this.payManed = payManed;
	}
	public float getPayWoManed() {
		return payWoManed;
	}
	public void setPayWoManed(float payWoManed) {
		this.payWoManed = payWoManed;
	}
	
	

}
