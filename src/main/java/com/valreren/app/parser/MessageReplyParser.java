package com.valreren.app.parser;

/**
 * Answer to a reply: content is the whole thread with its messages.
 */
public class MessageReplyParser extends MessageThreadParser {

    public MessageReplyParser(String json) {
        super(json);
    }
}
