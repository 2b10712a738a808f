/*
 * Holds one gym row with an id, a college flag, a current day count, a distance, a name, an
 * address, an image and coordinates. Being Parcelable, it can travel between Android components.
 * writeToParcel writes the nine fields in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A field added, removed or moved in
 * one of the two must be changed in the other, or every later value is read from the wrong slot.
 */
package com.renritor.yuzu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubGymBean implements Parcelable {
	private String gym_id;
	private boolean college;
	private int curday_num;
	private float distance;
	private String name;
	private String address;
	private String image;
	private double lat;
	private double lng;

	public ClubGymBean() {
	}

	private ClubGymBean(Parcel in) {
		gym_id = in.readString();
		// The boolean travels as a byte: writeToParcel sends 1 for true and 0 for false, and any
		// non-zero byte reads back as true.
		college = in.readByte() != 0;
		curday_num = in.readInt();
		distance = in.readFloat();
		name = in.readString();
		address = in.readString();
		image = in.readString();
		lat = in.readDouble();
		lng = in.readDouble();
	}

	/**
	 * Android finds this public static CREATOR field to rebuild instances from a Parcel, so
	 * renaming or removing it breaks unparcelling.
	 */
	public static final Creator<ClubGymBean> CREATOR = new Creator<ClubGymBean>() {
		@Override
		public ClubGymBean createFromParcel(Parcel source) {
			return new ClubGymBean(source);
		}

		@Override
		public ClubGymBean[] newArray(int size) {
			// Returns an array of nulls of the requested size for Parcel's typed-array reading.
			return new ClubGymBean[size];
		}
	};

	public String getGym_id() {
		return gym_id;
	}

	public void setGym_id(String gym_id) {
		this.gym_id = gym_id;
	}

	public boolean isCollege() {
		return college;
	}

	public void setCollege(boolean college) {
		this.college = college;
	}

	public int getCurday_num() {
		return curday_num;
	}

	public void setCurday_num(int curday_num) {
		this.curday_num = curday_num;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	@Override
	public int describeContents() {
		// 0 declares no file descriptors among the written contents.
		return 0;
	}

	/**
	 * Same field order as the Parcel constructor reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gym_id);
		dest.writeByte((byte) (college ? 1 : 0));
		dest.writeInt(curday_num);
		dest.writeFloat(distance);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(image);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}
}
