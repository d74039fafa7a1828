package com.altafen.model;

/**
 * One train of the booking screen.
 */
public class TrainModel {
}
