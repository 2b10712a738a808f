/*
 * Read-only topic record filled entirely by one nineteen-argument constructor; only zan can change
 * afterwards, through setZan. It holds the topic's ids and texts, an ImageInfo list, counts, a
 * video flag, and a date kept both as a long time and as separate year, month and day ints.
 */
package com.renritor.yuzu.bean.topic;

import com.lzy.ninegrid.ImageInfo;
import java.util.ArrayList;

public class TopicInfo {
	private String bbs_id;
	private String type_name;
	private String title;
	/**
	 * The list is the caller's own ArrayList, and getImages returns that same object, so adding or
	 * removing images anywhere changes this topic.
	 */
	private ArrayList<ImageInfo> images;
	private int wn_1;
	private int zan;
	private int rn_1;
	private String url;
	private boolean has_video;
	private int imageSize;
	private String name;
	private String avatar;
	private String ct;
	private String type_id;
	private String description;
	/**
	 * time, year, month and day are taken as given, and the constructor never derives one from the
	 * others, so callers must pass values that match.
	 */
	private long time;
	private int year;
	private int month;
	private int day;

	public TopicInfo(String bbs_id, String type_name, String title, ArrayList<ImageInfo> images, int wn_1, int zan, int rn_1, String url, boolean has_video, int imageSize, String name, String avatar, String ct, String type_id, String description, long time, int year, int month, int day) {
		this.bbs_id = bbs_id;
		this.type_name = type_name;
		this.title = title;
		this.images = images;
		this.wn_1 = wn_1;
		this.zan = zan;
		this.rn_1 = rn_1;
		this.url = url;
		this.has_video = has_video;
		this.imageSize = imageSize;
		this.name = name;
		this.avatar = avatar;
		this.ct = ct;
		this.type_id = type_id;
		this.description = description;
		this.time = time;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public String getBbs_id() {
		return bbs_id;
	}

	public String getType_name() {
		return type_name;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<ImageInfo> getImages() {
		return images;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public int getRn_1() {
		return rn_1;
	}

	public String getUrl() {
		return url;
	}

	public boolean isHas_video() {
		return has_video;
	}

	public String getName() {
		return name;
	}

	public String getCt() {
		return ct;
	}

	public String getType_id() {
		return type_id;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public String getDescription() {
		return description;
	}
}
