package com.altafen.model;

import org.json.JSONObject;

/**
 * A followed train trip of a user (ua), known to the server by its guid. Section -1 is a trip
 * row; the history screen's group headers are bare models with section 0, 1 or 2.
 */
public class TrainTimeModel extends BaseTimeTableModel {

	private int section = -1;
	private String uaid;
	private String guid;
	private String departCode;
	private String arriveCode;
	private String pushFlag;
	private int unReadMsgCount;
	private boolean hightLight;

	public static TrainTimeModel fromJson(String ua, JSONObject json) {
		TrainTimeModel model = new TrainTimeModel();
		model.read(json);
		model.uaid = ua;
		model.guid = json.optString("guid");
		model.departCode = json.optString("departcode");
		model.arriveCode = json.optString("arrivecode");
		model.pushFlag = json.optString("pushflag");
		model.unReadMsgCount = json.optInt("unread");
		return model;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public String getUaid() {
		return uaid;
	}

	public String getGuid() {
		return guid;
	}

	public String getTrainNo() {
		return getNo();
	}

	public String getInputTrainNo() {
		return getNo();
	}

	public String getBeginTime() {
		return getDepartTime();
	}

	public String getDepartCode() {
		return departCode;
	}

	public String getArriveCode() {
		return arriveCode;
	}

	public String getPush_flag() {
		return pushFlag;
	}

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public boolean isHightLight() {
		return hightLight;
	}

	public void setHightLight(boolean hightLight) {
		this.hightLight = hightLight;
	}
}
