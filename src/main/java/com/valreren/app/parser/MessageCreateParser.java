package com.valreren.app.parser;

/**
 * Answer to a new message: content is the new thread with its messages.
 */
public class MessageCreateParser extends MessageThreadParser {

    public MessageCreateParser(String json) {
        super(json);
    }
}
