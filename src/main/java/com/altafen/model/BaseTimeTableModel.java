package com.altafen.model;

import org.json.JSONObject;

/**
 * One followed trip: its number, stations, depart date ("yyyy-MM-dd") and times. Trains are
 * TrainTimeModel; other trips carry their kind (flight, bus, ferry, ship) and whether they were taken.
 */
public class BaseTimeTableModel {

	private String kind;
	private String no;
	private String departName;
	private String arriveName;
	private String departDate;
	private String departTime;
	private String arriveTime;
	private String status;
	private String topShow;

	protected void read(JSONObject json) {
		kind = json.optString("kind", "train");
		no = json.optString("no", json.optString("trainno"));
		departName = json.optString("departname");
		arriveName = json.optString("arrivename");
		departDate = json.optString("departdate");
		departTime = json.optString("departtime");
		arriveTime = json.optString("arrivetime");
		status = json.optString("status");
	}

	public static BaseTimeTableModel fromJson(JSONObject json) {
		BaseTimeTableModel model = new BaseTimeTableModel();
		model.read(json);
		return model;
	}

	public String getKind() {
		return kind;
	}

	public String getNo() {
		return no;
	}

	public String getDepartName() {
		return departName;
	}

	public String getArriveName() {
		return arriveName;
	}

	public String getDepartDate() {
		return departDate;
	}

	public String getDepartTime() {
		return departTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	/**
	 * "1" taken, "0" not taken.
	 */
	public String getStatus() {
		return status;
	}

	public String getTopShow() {
		return topShow;
	}

	public void setTopShow(String topShow) {
		this.topShow = topShow;
	}
}
