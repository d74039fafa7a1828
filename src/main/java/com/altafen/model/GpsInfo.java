package com.altafen.model;

/**
 * The server's tracking answer for one followed trip; no trip when the server has none.
 */
public class GpsInfo {

	private final TrainTimeModel trainTimeModel;

	public GpsInfo(TrainTimeModel trainTimeModel) {
		this.trainTimeModel = trainTimeModel;
	}

	public TrainTimeModel getTrainTimeModel() {
		return trainTimeModel;
	}
}
