package com.valreren.app.event;

/**
 * Posted when the survey list of an event has been synced.
 */
public class SurveySyncEvent {
}
