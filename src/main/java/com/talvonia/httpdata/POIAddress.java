/*
 * An immutable place value that can travel between screens as a Parcelable.
 */
package com.talvonia.httpdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked on the map: name, address, position and phone.
 */
public class POIAddress implements Parcelable {

	private final String name;
	private final String address;
	private final double lat;
	private final double lon;
	private final String phone;

	public POIAddress(String name, String address, double lat, double lon, String phone) {
		this.name = name;
		this.address = address;
		this.lat = lat;
		this.lon = lon;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel: name, address, lat, lon,
		// phone.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeDouble(lat);
		dest.writeDouble(lon);
		dest.writeString(phone);
	}

	public static final Creator<POIAddress> CREATOR = new Creator<POIAddress>() {
		@Override
		public POIAddress createFromParcel(Parcel in) {
			// Java evaluates arguments from left to right, so the reads follow the write order;
			// reordering the constructor's parameters would mix up the fields.
			return new POIAddress(in.readString(), in.readString(), in.readDouble(), in.readDouble(), in.readString());
		}

		@Override
		public POIAddress[] newArray(int size) {
			return new POIAddress[size];
		}
	};
}
