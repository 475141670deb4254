package com.valreren.app.event;

import com.valreren.app.parser.MessageThreadsParser;

/**
 * Posted when the private message threads have been loaded.
 */
public class LoadMessagesThreadEvent {

    private final MessageThreadsParser parser;

    public LoadMessagesThreadEvent(MessageThreadsParser parser) {
        this.parser = parser;
    }
}
