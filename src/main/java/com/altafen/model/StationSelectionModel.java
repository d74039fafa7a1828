package com.altafen.model;

import java.io.Serializable;

/**
 * A station picker's answer: the chosen city.
 */
public class StationSelectionModel implements Serializable {

	private City city;

	public City getCity() {
		return city;
	}

	public static class City implements Serializable {

		private String cityCode;

		public String getCityCode() {
			return cityCode;
		}
	}
}
