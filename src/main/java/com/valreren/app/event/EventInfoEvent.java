package com.valreren.app.event;

import com.valreren.app.parser.gson.data.Event;

/**
 * An event's info as the server sent it, with the code it was redeemed with (null for a plain
 * info request).
 */
public class EventInfoEvent {

    private final Event event;
    private final String redeemCode;

    public EventInfoEvent(Event event, String redeemCode) {
        this.event = event;
        this.redeemCode = redeemCode;
    }

    public Event getEvent() {
        return event;
    }

    public String getRedeemCode() {
        return redeemCode;
    }
}
