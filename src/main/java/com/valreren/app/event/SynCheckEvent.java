package com.valreren.app.event;

import com.valreren.app.model.AppEvent;
import com.valreren.app.parser.SynCheckEventParser;

/**
 * Posted with the answer to an event's update check.
 */
public class SynCheckEvent {

    private final SynCheckEventParser parser;
    private final AppEvent appEvent;

    public SynCheckEvent(SynCheckEventParser parser, AppEvent appEvent) {
        this.parser = parser;
        this.appEvent = appEvent;
    }

    /**
     * True when the server holds a newer version of the event.
     */
    public boolean hasUpdate() {
        return Boolean.TRUE.equals(parser.hasUpdated);
    }
}
