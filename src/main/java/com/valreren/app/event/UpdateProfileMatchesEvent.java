package com.valreren.app.event;

/**
 * Posted when the user's match items have been sent.
 */
public class UpdateProfileMatchesEvent {
}
