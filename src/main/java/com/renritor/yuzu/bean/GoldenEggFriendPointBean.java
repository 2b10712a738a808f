/*
 * Holds friendName, point and date as Strings and count as an int, each passed through its setter
 * and getter unchanged. Because point is text, callers must parse it before doing arithmetic.
 */
package com.renritor.yuzu.bean;

public class GoldenEggFriendPointBean {
	private String friendName;
	private int count;
	private String point;
	private String date;

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
