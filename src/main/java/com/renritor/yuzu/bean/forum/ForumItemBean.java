/*
 * Mutable holder for one forum list item. It mixes BSON values (the cObject list and the userInfo
 * object) with strings and numbers for the title, ids, counts, flags, time, city and links, plus a
 * viewType int. Each setter stores its argument and each getter returns it, with no parsing or
 * checks.
 */
package com.renritor.yuzu.bean.forum;

import org.bson.types.BasicBSONList;
import org.bson.BasicBSONObject;

public class ForumItemBean {
	/**
	 * Both BSON fields are held by reference, so changes made through getcObject or getUserInfo
	 * reach this bean.
	 */
	private BasicBSONList cObject;
	private BasicBSONObject userInfo;
	/**
	 * viewType is a bare int that starts at 0; no values are defined here, so each number means
	 * only what the code that sets and reads it agrees on.
	 */
	private int viewType;
	private String title;
	private String type_id;
	/**
	 * postNum and zan are Strings, not numbers, so any arithmetic on them needs parsing first.
	 */
	private String postNum;
	private String url;
	private String zan;
	private String discribe_str;
	/**
	 * On a new bean has_video is false, and existPic and up are 0.
	 */
	private boolean has_video;
	private int existPic;
	private String tag;
	private String time;
	private String wn;
	/**
	 * up is an int while rn_1 and wn_1 are Strings, so these values need different handling.
	 */
	private int up;
	private String cover;
	private String rn_1;
	private String wn_1;
	private String rt;
	private String city;
	private String desc;
	private String bbs_id;

	public BasicBSONList getcObject() {
		return cObject;
	}

	public void setcObject(BasicBSONList cObject) {
		this.cObject = cObject;
	}

	public BasicBSONObject getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(BasicBSONObject userInfo) {
		this.userInfo = userInfo;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public void setPostNum(String postNum) {
		this.postNum = postNum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public String getDiscribe_str() {
		return discribe_str;
	}

	public void setDiscribe_str(String discribe_str) {
		this.discribe_str = discribe_str;
	}

	public boolean isHas_video() {
		return has_video;
	}

	public void setHas_video(boolean has_video) {
		this.has_video = has_video;
	}

	public void setExistPic(int existPic) {
		this.existPic = existPic;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWn(String wn) {
		this.wn = wn;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getRn_1() {
		return rn_1;
	}

	public void setRn_1(String rn_1) {
		this.rn_1 = rn_1;
	}

	public String getWn_1() {
		return wn_1;
	}

	public void setWn_1(String wn_1) {
		this.wn_1 = wn_1;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public String getCity() {
		return city;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBbs_id() {
		return bbs_id;
	}

	public void setBbs_id(String bbs_id) {
		this.bbs_id = bbs_id;
	}
}
