package com.valreren.app.parser.gson;

import com.valreren.app.parser.gson.data.Event;

/**
 * Answer of /api/event/info: content is the event.
 */
public class EventInfoParser {
    public Event content;
}
