/*
 * Mutable record of one photo entry made of String, int, boolean and long fields plus a BSON list.
 * Every field starts at the Java default (null, 0 or false) and changes only through its setter,
 * with no validation or copying.
 */
package com.renritor.yuzu.bean;

import org.bson.types.BasicBSONList;

public class ClubPhotoBean {
	private String headurl;
	private String photo_id;
	private String name;
	private int type;
	private int like;
	/**
	 * pitch, islike and local all start false until their setters are called.
	 */
	private boolean pitch;
	private int rn;
	private String pic_id;
	private String photo_des;
	/**
	 * isPrivate is an int, not a boolean, and the class imposes no range on it.
	 */
	private int isPrivate;
	private String title;
	private int num;
	private boolean islike;
	/**
	 * ut is a long, unlike the int counters around it, so it can hold values beyond the int range.
	 */
	private long ut;
	/**
	 * Keeps the BasicBSONList passed to setListObject by reference, so later changes to that list
	 * show through getListObject.
	 */
	private BasicBSONList listObject;
	private boolean local;
	private String photo_src;
	private String content;
	private String time;
	private String sex;
	private int lv;

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public boolean isPitch() {
		return pitch;
	}

	public void setPitch(boolean pitch) {
		this.pitch = pitch;
	}

	public int getRn() {
		return rn;
	}

	public void setRn(int rn) {
		this.rn = rn;
	}

	public String getPic_id() {
		return pic_id;
	}

	public void setPic_id(String pic_id) {
		this.pic_id = pic_id;
	}

	public String getPhoto_des() {
		return photo_des;
	}

	public void setPhoto_des(String photo_des) {
		this.photo_des = photo_des;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isIslike() {
		return islike;
	}

	public void setIslike(boolean islike) {
		this.islike = islike;
	}

	public long getUt() {
		return ut;
	}

	public void setUt(long ut) {
		this.ut = ut;
	}

	public BasicBSONList getListObject() {
		return listObject;
	}

	public void setListObject(BasicBSONList listObject) {
		this.listObject = listObject;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public String getPhoto_src() {
		return photo_src;
	}

	public void setPhoto_src(String photo_src) {
		this.photo_src = photo_src;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * sex is stored as a String here, while ClubRankTotalBean and RankListBean keep sex as an int,
	 * so values cannot move between these beans without conversion.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}
}
