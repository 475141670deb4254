package com.valreren.app.parser;

import com.valreren.app.model.MessageThread;

import java.util.ArrayList;

/**
 * content is the array of all the user's threads, each parsed as MessageThreadParser does.
 */
public class MessageThreadsParser extends MessageThreadParser {

    ArrayList<MessageThread> messageThreads = new ArrayList<>();

    public MessageThreadsParser(String json) {
        super(json);
    }

    @Override
    protected void parseContent(Object object) {
        for (Object thread : (ArrayList) object) {
            super.parseContent(thread);
            messageThreads.add(getMessageThread());
        }
    }

    public ArrayList<MessageThread> getMessageThreads() {
        return messageThreads;
    }
}
