/*
 * Holds one product entry: id, name, image, sales and comment counts, a price in money and in
 * yubi, a discount, flags for free postage, present, free trial and seckill, and a detail
 * document, all behind unchecked accessors.
 */
package com.renritor.yuzu.bean;

import org.bson.BasicBSONObject;

public class ShopSpecialAreaBean {

	/**
	 * 商品id
	 */
	private String commodity_id = "";
	private String commodityName = "";
	private String commodityImageUrl = "";
	private int commoditySales;

	/**
	 * commodityMoney is a float while commodityYubi is text, so the two prices need different
	 * handling; neither is checked or derived from discount.
	 */
	private float commodityMoney;

	private String commodityYubi = "";
	private int commodityComment;// 评论数

	/**
	 * discount and the four flags below are package-private, unlike the fields above, so classes
	 * in this package can read or change them without the accessors.
	 */
	float discount;
	boolean isFreePost;
	boolean present;
	/**
	 * standardi starts null and the setter stores the given BSON object by reference, so
	 * getStandardi may return null and shares the caller's object.
	 */
	private BasicBSONObject standardi = null;// 商品详细信息
    boolean is_freetrial;
    boolean is_seckill;
	

	public boolean isIs_seckill() {
		return is_seckill;
	}

	public void setIs_seckill(boolean is_seckill) {
		this.is_seckill = is_seckill;
	}

	public boolean isIs_freetrial() {
		return is_freetrial;
	}

	public void setIs_freetrial(boolean is_freetrial) {
		this.is_freetrial = is_freetrial;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	/**
	 * The isFreePost accessors drop the is prefix, giving the property name freePost, while
	 * is_freetrial and is_seckill keep it as isIs_freetrial and isIs_seckill.
	 */
	public boolean isFreePost() {
		return isFreePost;
	}

	public void setFreePost(boolean isFreePost) {
		this.isFreePost = isFreePost;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommodityImageUrl() {
		return commodityImageUrl;
	}

	public void setCommodityImageUrl(String commodityImageUrl) {
		this.commodityImageUrl = commodityImageUrl;
	}

	public String getCommodityYubi() {
		return commodityYubi;
	}

	public void setCommodityYubi(String commodityYubi) {
		this.commodityYubi = commodityYubi;
	}

	public float getCommodityMoney() {
		return commodityMoney;
	}

	public void setCommodityMoney(float commodityMoney) {
		this.commodityMoney = commodityMoney;
	}

	public int getCommodityComment() {
		return commodityComment;
	}

	public void setCommodityComment(int commodityComment) {
		this.commodityComment = commodityComment;
	}

	public int getCommoditySales() {
		return commoditySales;
	}

	public void setCommoditySales(int commoditySales) {
		this.commoditySales = commoditySales;
	}

	public String getCommodity_id() {
		return commodity_id;
	}

	public void setCommodity_id(String commodity_id) {
		this.commodity_id = commodity_id;
	}

	public BasicBSONObject getStandardi() {
		return standardi;
	}

	public void setStandardi(BasicBSONObject standardi) {
		this.standardi = standardi;
	}
}
