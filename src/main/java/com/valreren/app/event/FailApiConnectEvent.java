package com.valreren.app.event;

/**
 * Posted when the server could not be reached.
 */
public class FailApiConnectEvent {

    private final String message;

    public FailApiConnectEvent(String message) {
        this.message = message;
    }
}
