/*
 * Collects a train trip's fields as strings under the server's parameter names; each setter writes
 * one key, and the whole map is later copied into an add_trainfollow request. Keys that were never
 * set are simply absent from that request.
 */
package com.altafen.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A train trip to follow, as the server's add_trainfollow takes it.
 */
public class SaveTimeTableModel {

	/**
	 * Setting a field twice keeps the last value; getFields hands out this same map, not a copy.
	 */
	private final Map<String, String> fields = new HashMap<String, String>();

	public Map<String, String> getFields() {
		return fields;
	}

	/**
	 * Stores under "trainno", the key the server reads, whatever the setter's name says.
	 */
	public void setInputtrainno(String v) { fields.put("trainno", v); }
	public void setDepartDate(String v) { fields.put("departdate", v); }
	public void setDepartName(String v) { fields.put("departname", v); }
	public void setDepartCode(String v) { fields.put("departcode", v); }
	public void setArriveName(String v) { fields.put("arrivename", v); }
	public void setArriveCode(String v) { fields.put("arrivecode", v); }
	public void setDepartTime(String v) { fields.put("departtime", v); }
	public void setArriveTime(String v) { fields.put("arrivetime", v); }
	public void setPushFlag(String v) { fields.put("pushflag", v); }
	public void setIsGpsOpen(String v) { fields.put("gpsopen", v); }
	public void setOrderid(String v) { fields.put("orderid", v); }
	public void setSubOrderid(String v) { fields.put("suborderid", v); }
	public void setPassengerName(String v) { fields.put("passengername", v); }
	public void setIdNumber(String v) { fields.put("idnumber", v); }
	public void setCoachNo(String v) { fields.put("coachno", v); }
	public void setSeatName(String v) { fields.put("seatname", v); }
	public void setSeatTypeName(String v) { fields.put("seattypename", v); }
	/**
	 * Flags go to the server as "1" for true and "0" for false.
	 */
	public void setCloseAttention(boolean v) { fields.put("closeattention", v ? "1" : "0"); }
	public void setNeedShowTip(boolean v) { fields.put("needshowtip", v ? "1" : "0"); }
}
