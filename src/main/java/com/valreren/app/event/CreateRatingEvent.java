package com.valreren.app.event;

/**
 * Posted when a rating has been sent.
 */
public class CreateRatingEvent {
}
