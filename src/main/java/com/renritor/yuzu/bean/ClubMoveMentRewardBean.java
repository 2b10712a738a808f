/*
 * Carries one reward entry (image url, two name strings, time, state, id, count and a sent flag)
 * and implements Parcelable so Android can pass it between components. writeToParcel flattens the
 * fields in a fixed order. CREATOR rebuilds an instance through the private Parcel constructor,
 * which reads them back in that same order. The public no-argument constructor plus setters is the
 * other way to fill one; strings then start empty, the count 0 and the flag false.
 */
package com.renritor.yuzu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubMoveMentRewardBean implements Parcelable {

	private String rewardurl = "";
	private String rewardname = "";
	private String reward_name = "";
	private String reward_time = "";
	private String reward_state = "";
	private String reward_id = "";
	
	private int reward_num = 0;
	
	private boolean isSend = false;

	public ClubMoveMentRewardBean() {
		super();
	}

	/**
	 * Reads must follow the exact order of writeToParcel: five strings, the int, reward_id, then isSend as an int. Adding,
	 * removing or reordering a field on one side without the other shifts every later value.
	 */
	private ClubMoveMentRewardBean(Parcel in) {
		this.rewardurl = in.readString();
		this.rewardname = in.readString();
		this.reward_name = in.readString();
		this.reward_time = in.readString();
		this.reward_state = in.readString();
		this.reward_num = in.readInt();
		this.reward_id = in.readString();
		// Any nonzero int reads as true; writeToParcel writes only 1 or 0.
		this.isSend = in.readInt() != 0;
	}
	
	
	/**
	 * Android finds this field by its exact name CREATOR when unparceling, so it must stay public,
	 * static and named so.
	 */
	public static final Parcelable.Creator<ClubMoveMentRewardBean> CREATOR = new Creator<ClubMoveMentRewardBean>() {
		
		@Override
		public ClubMoveMentRewardBean[] newArray(int size) {
			return new ClubMoveMentRewardBean[size];
		}
		
		@Override
		public ClubMoveMentRewardBean createFromParcel(Parcel source) {
			return new ClubMoveMentRewardBean(source);
		}
	};
	
	public String getRewardurl() {
		return rewardurl;
	}

	public void setRewardurl(String rewardurl) {
		this.rewardurl = rewardurl;
	}

	public String getRewardname() {
		return rewardname;
	}

	public void setRewardname(String rewardname) {
		this.rewardname = rewardname;
	}

	public String getReward_name() {
		return reward_name;
	}

	public void setReward_name(String reward_name) {
		this.reward_name = reward_name;
	}

	public String getReward_time() {
		return reward_time;
	}

	public void setReward_time(String reward_time) {
		this.reward_time = reward_time;
	}

	public String getReward_state() {
		return reward_state;
	}

	public void setReward_state(String reward_state) {
		this.reward_state = reward_state;
	}

	public int getReward_num() {
		return reward_num;
	}

	public void setReward_num(int reward_num) {
		this.reward_num = reward_num;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public String getReward_id() {
		return reward_id;
	}

	public void setReward_id(String reward_id) {
		this.reward_id = reward_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null stored through a setter is written as null and read back as null, not as the
		// empty default.
		dest.writeString(this.rewardurl);
		dest.writeString(this.rewardname);
		dest.writeString(this.reward_name);
		dest.writeString(this.reward_time);
		dest.writeString(this.reward_state);
		dest.writeInt(this.reward_num);
		dest.writeString(this.reward_id);
		dest.writeInt(this.isSend ? 1 : 0);
	}

	
}
