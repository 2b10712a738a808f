/*
 * Carries one video entry for a list screen: media paths, size, counters, share links, the
 * poster's display fields, an optional attached comment and a layout kind. The full constructor
 * copies every data field from its arguments. typeLayout and commentsInfo are never set by a
 * constructor and change only through their setters. The no-argument constructor leaves every
 * field at its Java default, so strings are null and numbers and flags are zero or false until
 * setters run.
 */
package com.renritor.yuzu.bean.video.videolist;

import com.renritor.yuzu.bean.video.details.CommentsInfo;

import java.io.Serializable;

public class VideoListInfo implements Serializable{
	        private String user_id;
	        private String title;
	        private String type;
	        private String video_path;
	        private String video_cover_path;
	        /**
	         * These counters are plain ints copied as given; nothing here checks them or keeps
	         * them in step with the attached CommentsInfo.
	         */
	        private int comment_count;
	        private int repost_count;
	        private int digg_count;
	        private boolean isDigg;
	        /**
	         * Held as a long while post_time is a String; the two are stored separately and
	         * neither is derived from the other here.
	         */
	        private long timeline;
	        private String name;
	        private String avatar;
	        private String video_id;
	        private int play_times;
	        private String post_time;
	        private int lv;
	        private int follow;
	        private int width;
	        private int height;
	        private String share_url;
	        private String share_url_xcx;
	        
	        /**
	         * Null unless setCommentsInfo is called, since neither constructor assigns it.
	         */
	        private CommentsInfo commentsInfo;
	        /**
	         * setTypeLayout accepts any int without checking. An entry whose layout is never set
	         * reads 0, the same value as DEFAULT, so a plain entry needs no setter call.
	         */
	        private int typeLayout;
	        public static final int DEFAULT = 0;
	        public static final int BANNER = 2;
	        /**
	         * Leaves every field at its default, for code that fills the entry through setters.
	         */
	        public VideoListInfo(){}
	/**
	 * Arguments are assigned by position, so two neighbouring parameters of the same type swap
	 * silently if a caller passes them in the wrong order. Examples are width and height, or
	 * share_url and share_url_xcx.
	 */
	public VideoListInfo(String user_id, String title,
				String type, String video_path, String video_cover_path,
				int comment_count, int repost_count, int digg_count,
				boolean isDigg, long timeline, String name, String avatar,
				String video_id, int play_times, String post_time,int lv,int follow,
				int width,int height,String share_url,String share_url_xcx) {
		this.user_id = user_id;
		this.title = title;
		this.type = type;
		this.video_path = video_path;
		this.video_cover_path = video_cover_path;
		this.comment_count = comment_count;
		this.repost_count = repost_count;
		this.digg_count = digg_count;
		this.isDigg = isDigg;
		this.timeline = timeline;
		this.name = name;
		this.avatar = avatar;
		this.video_id = video_id;
		this.play_times = play_times;
		this.post_time = post_time;
		this.lv = lv;
		this.follow = follow;
		this.width=width;
		this.height=height;
		this.share_url=share_url;
		this.share_url_xcx=share_url_xcx;
	}
	public CommentsInfo getCommentsInfo() {
		return commentsInfo;
	}
	/**
	 * Keeps the given reference itself, so later changes to that CommentsInfo are visible through
	 * this entry.
	 */
	public void setCommentsInfo(CommentsInfo commentsInfo) {
		this.commentsInfo = commentsInfo;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getShare_url_xcx() {
		return share_url_xcx;
	}
	public void setShare_url_xcx(String share_url_xcx) {
		this.share_url_xcx = share_url_xcx;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getTypeLayout() {
		return typeLayout;
	}
	public void setTypeLayout(int typeLayout) {
		this.typeLayout = typeLayout;
	}
	public int getFollow() {
		return follow;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	public int getLv() {
		return lv;
	}
	public void setLv(int lv) {
		this.lv = lv;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVideo_path() {
		return video_path;
	}
	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}
	public String getVideo_cover_path() {
		return video_cover_path;
	}
	public void setVideo_cover_path(String video_cover_path) {
		this.video_cover_path = video_cover_path;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public int getRepost_count() {
		return repost_count;
	}
	public void setRepost_count(int repost_count) {
		this.repost_count = repost_count;
	}
	public int getDigg_count() {
		return digg_count;
	}
	public void setDigg_count(int digg_count) {
		this.digg_count = digg_count;
	}
	public boolean isDigg() {
		return isDigg;
	}
	public void setDigg(boolean isDigg) {
		this.isDigg = isDigg;
	}
	public long getTimeline() {
		return timeline;
	}
	public void setTimeline(long timeline) {
		this.timeline = timeline;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public int getPlay_times() {
		return play_times;
	}
	public void setPlay_times(int play_times) {
		this.play_times = play_times;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

}
