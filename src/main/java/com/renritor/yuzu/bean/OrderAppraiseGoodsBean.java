/*
 * Per-item record of text, counts, prices, flags and image paths. Setters store values unchanged,
 * so the class enforces no link between fields such as number, unit_price and money.
 */
package com.renritor.yuzu.bean;

import java.util.ArrayList;

public class OrderAppraiseGoodsBean {
	private String et_content;
	/**
	 * num and number are separate ints, and this class never keeps them in step.
	 */
	private int num;
	private boolean checked;
	/**
	 * images starts null and holds the ArrayList passed to setImages by reference, so callers must
	 * handle null before iterating.
	 */
	private ArrayList<String> images;
	private String commodity_id;
	private String name;
	private String norms;
	private String image;
	private int number;
	/**
	 * unit_price and money are floats, so decimal amounts may carry binary rounding error; for
	 * example, 0.1f is not exactly 0.1.
	 */
	private float unit_price;
	/**
	 * reduceEnable and addEnable are plain flags that start false; nothing here updates them when
	 * num or number changes.
	 */
	private boolean reduceEnable;
	private boolean addEnable;
	private int state;
	private String standard;
	private float money;
	private int yumao;
	/**
	 * path1 to path4 have getters only; no code here assigns them, so they read null unless filled
	 * from outside.
	 */
	private String path1;
	private String path2;
	private String path3;
	private String path4;

	public String getEt_content() {
		return et_content;
	}

	public void setEt_content(String et_content) {
		this.et_content = et_content;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public String getCommodity_id() {
		return commodity_id;
	}

	public void setCommodity_id(String commodity_id) {
		this.commodity_id = commodity_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public float getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(float unit_price) {
		this.unit_price = unit_price;
	}

	public boolean isReduceEnable() {
		return reduceEnable;
	}

	public void setReduceEnable(boolean reduceEnable) {
		this.reduceEnable = reduceEnable;
	}

	public boolean isAddEnable() {
		return addEnable;
	}

	public void setAddEnable(boolean addEnable) {
		this.addEnable = addEnable;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getYumao() {
		return yumao;
	}

	public void setYumao(int yumao) {
		this.yumao = yumao;
	}

	public String getPath1() {
		return path1;
	}

	public String getPath2() {
		return path2;
	}

	public String getPath3() {
		return path3;
	}

	public String getPath4() {
		return path4;
	}
}
