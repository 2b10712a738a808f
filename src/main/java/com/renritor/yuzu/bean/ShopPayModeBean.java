/*
 * Holds one payment option shown as a selectable choice: an icon id, a name, a selected flag and
 * an int mode, read and written through unchecked accessors.
 */
package com.renritor.yuzu.bean;

public class ShopPayModeBean {
	private int payimg = 0;// 微信支付等的图标id
	/**
	 * payName has no initial value, so it reads null until setPayName is called.
	 */
	private String payName;// 支付方式名称
	private boolean paySelected = false;// 该颗单选按钮是否已经选中
	private int payMode = 0;// 支付方式

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public int getPayimg() {
		return payimg;
	}

	public void setPayimg(int payimg) {
		this.payimg = payimg;
	}

	public boolean isPaySelected() {
		return paySelected;
	}

	public void setPaySelected(boolean paySelected) {
		this.paySelected = paySelected;
	}

	public int getPayMode() {
		return payMode;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}
}
