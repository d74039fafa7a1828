package com.altafen.model;

/**
 * The services offered along the timetable's trips.
 */
public class TimetableServicesModel {
}
