/*
 * Holds one top-level comment on a video, its author's display fields, and paging state for
 * loading its replies. The constructor fills the comment and author fields. The reply list, page
 * and isLoading are set only through their setters, so code that pages replies must read and
 * update page and isLoading itself between requests.
 */
package com.renritor.yuzu.bean.video.details;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentsInfo implements Serializable{
	/**
	 * Null until setSecondCommentsInfoLists is called, because the constructor never creates it,
	 * so check for null before adding to it or iterating it.
	 */
	private ArrayList<SecondCommentsInfo> secondCommentsInfoLists;
	private String _id;
	private String user_id;
	private String video_id;
	private String content;
	private String post_time;
	private int comment_count;
	private int comment_digg;
	/**
	 * The constructor always overwrites this false default with its isDigg argument.
	 */
	private boolean isDigg = false;
	
	private String name;
    private String avatar;
    private int lv;
    private int follow;
    
    /**
     * Starts at 0 on each new object and is not touched by the constructor; only setPage changes
     * it.
     */
    private int page = 0;
    /**
     * Stays false until setLoading(true), and nothing here resets it, so the caller must clear it
     * when a request ends.
     */
    private boolean isLoading = false;
			
	// the second String argument is accepted but not stored
	public CommentsInfo(String _id,String extra,String user_id,String video_id,String content,
			String post_time,int comment_count,int comment_digg,boolean isDigg,String name
			,String avatar,int lv,int follow){
		this._id=_id;
		this.user_id=user_id;
		this.video_id=video_id;
		this.content=content;
		this.post_time=post_time;
		this.comment_count=comment_count;
		this.comment_digg=comment_digg;
		this.isDigg=isDigg;
		this.name=name;
		this.avatar=avatar;
		this.lv=lv;
		this.follow=follow;
	}
	
	public ArrayList<SecondCommentsInfo> getSecondCommentsInfoLists() {
		return secondCommentsInfoLists;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getSecondCommentsInfoLists.
	 */
	public void setSecondCommentsInfoLists(
			ArrayList<SecondCommentsInfo> secondCommentsInfoLists) {
		this.secondCommentsInfoLists = secondCommentsInfoLists;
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
	public boolean isLoading() {
		return isLoading;
	}
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public int getComment_digg() {
		return comment_digg;
	}
	public void setComment_digg(int comment_digg) {
		this.comment_digg = comment_digg;
	}
	public boolean isDigg() {
		return isDigg;
	}
	public void setDigg(boolean isDigg) {
		this.isDigg = isDigg;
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

}
