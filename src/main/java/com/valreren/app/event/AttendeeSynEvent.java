package com.valreren.app.event;

/**
 * Posted when the attendee list of an event has been synced.
 */
public class AttendeeSynEvent {
}
