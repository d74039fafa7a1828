/*
 * Wraps the order's parameter map so it can travel in a Parcel: writeToParcel writes a presence
 * flag and then the map, and CREATOR reads them back in the same order, so a null map comes back
 * as null and any other map as a new HashMap.
 */
package com.altafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The order's parameter map, passed between the pay screens.
 */
public class MapModel implements Parcelable {

	private final Map<String, Object> map;

	public MapModel(Map<String, Object> map) {
		this.map = map;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is what lets a null map round-trip, and createFromParcel must read it before
		// the map.
		dest.writeInt(map == null ? 0 : 1);
		if (map != null) {
			dest.writeMap(map);
		}
	}

	public static final Creator<MapModel> CREATOR = new Creator<MapModel>() {
		@SuppressWarnings("unchecked")
		@Override
		public MapModel createFromParcel(Parcel source) {
			if (source.readInt() == 0) {
				return new MapModel(null);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			source.readMap(map, MapModel.class.getClassLoader());
			return new MapModel(map);
		}

		@Override
		public MapModel[] newArray(int size) {
			return new MapModel[size];
		}
	};
}
