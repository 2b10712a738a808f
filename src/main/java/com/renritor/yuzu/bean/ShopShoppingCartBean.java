/*
 * Holds one shopping-cart entry as plain mutable fields filled through setters, mixing simple
 * values (count, price, names, ids, flags) with BSON values kept as they are. Nothing is checked
 * or derived: each setter stores its argument and each getter hands back the stored value.
 */
package com.renritor.yuzu.bean;

import org.bson.types.BasicBSONList;
import org.bson.BasicBSONObject;

public class ShopShoppingCartBean {
	/**
	 * num, yubi and yumao start at 0 and money at 0.0f until set; money is a float, so amounts are
	 * held in binary floating point.
	 */
	private int num;
	private float money;
	/**
	 * Stored by reference: the getter returns the same BasicBSONObject, so a caller changing it
	 * changes what this bean holds.
	 */
	private BasicBSONObject standardiObject;
	private String name;
	private int yubi;
	private String commodityImage;
	private String standard;
	private String commodity_id;
	private String description;
	/**
	 * Both selected and gift are false on a new bean until their setters run.
	 */
	private boolean selected;
	/**
	 * The same reference rule as for standardiObject applies to both BSON lists.
	 */
	private BasicBSONList resale_present;
	private BasicBSONList type_id;
	private String box_id;
	private boolean gift;
	private int yumao;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public BasicBSONObject getStandardiObject() {
		return standardiObject;
	}

	public void setStandardiObject(BasicBSONObject standardiObject) {
		this.standardiObject = standardiObject;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getYubi() {
		return yubi;
	}

	public void setYubi(int yubi) {
		this.yubi = yubi;
	}

	public String getCommodityImage() {
		return commodityImage;
	}

	public void setCommodityImage(String commodityImage) {
		this.commodityImage = commodityImage;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getCommodity_id() {
		return commodity_id;
	}

	public void setCommodity_id(String commodity_id) {
		this.commodity_id = commodity_id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public BasicBSONList getResale_present() {
		return resale_present;
	}

	public void setResale_present(BasicBSONList resale_present) {
		this.resale_present = resale_present;
	}

	public BasicBSONList getType_id() {
		return type_id;
	}

	public void setType_id(BasicBSONList type_id) {
		this.type_id = type_id;
	}

	public String getBox_id() {
		return box_id;
	}

	public void setBox_id(String box_id) {
		this.box_id = box_id;
	}

	public boolean isGift() {
		return gift;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public void setYumao(int yumao) {
		this.yumao = yumao;
	}
}
