package com.altafen.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list that can go into a Bundle.
 */
public class SerializableArrayList<T> implements Serializable {

	private final ArrayList<T> list = new ArrayList<T>();

	public List<T> get() {
		return list;
	}
}
