/*
 * Carries a clock between the preferences store, the adapters and other screens; as a Parcelable
 * it can travel in an Intent or a Bundle. The parcel holds zoneId, name and position in that
 * order, and the private constructor must read them back in the same order.
 */
package com.cn21.xuanping.clock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One world clock: a Java time-zone id, the name shown for it and its place in the user's list.
 */
public class WorldClock implements Parcelable {

	/**
	 * How many clocks the clock screen loaded last.
	 */
	public static int count;

	public String zoneId;
	public String name;
	/**
	 * The sort key in ClockManager.getClocks, which renumbers it to the list index.
	 */
	public int position;

	public WorldClock(String zoneId, String name, int position) {
		this.zoneId = zoneId;
		this.name = name;
		this.position = position;
	}

	private WorldClock(Parcel in) {
		zoneId = in.readString();
		name = in.readString();
		position = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(zoneId);
		dest.writeString(name);
		dest.writeInt(position);
	}

	public static final Parcelable.Creator<WorldClock> CREATOR = new Parcelable.Creator<WorldClock>() {
		@Override
		public WorldClock createFromParcel(Parcel in) {
			return new WorldClock(in);
		}

		@Override
		public WorldClock[] newArray(int size) {
			return new WorldClock[size];
		}
	};
}
