/*
 * Record of a name, id, desc, selected flag, mFlag and timeType that can travel both as an Android
 * Parcel and through Java serialization. writeToParcel writes the six fields in a fixed sequence,
 * and CREATOR rebuilds an instance through the private Parcel constructor.
 */
package com.renritor.yuzu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MyMoveMentConditionBean implements Parcelable, Serializable {
	private String name;
	private boolean selected;
	private String id;
	private int mFlag;
	private String desc;
	private int timeType;

	/**
	 * The no-argument constructor leaves the strings null, selected false and both ints 0.
	 */
	public MyMoveMentConditionBean() {
	}

	private MyMoveMentConditionBean(Parcel in) {
		name = in.readString();
		// The boolean travels as one byte, and any nonzero byte reads back as true.
		selected = in.readByte() != 0;
		id = in.readString();
		mFlag = in.readInt();
		desc = in.readString();
		timeType = in.readInt();
	}

	public static final Creator<MyMoveMentConditionBean> CREATOR = new Creator<MyMoveMentConditionBean>() {
		@Override
		public MyMoveMentConditionBean createFromParcel(Parcel source) {
			return new MyMoveMentConditionBean(source);
		}

		@Override
		public MyMoveMentConditionBean[] newArray(int size) {
			return new MyMoveMentConditionBean[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getmFlag() {
		return mFlag;
	}

	public void setmFlag(int mFlag) {
		this.mFlag = mFlag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Same field order as the Parcel constructor reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// Writes 1 for true and 0 for false, which matches the nonzero test in the Parcel
		// constructor.
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeString(id);
		dest.writeInt(mFlag);
		dest.writeString(desc);
		dest.writeInt(timeType);
	}
}
