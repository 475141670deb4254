/*
 * Downloads the message threads, hands them to the message-thread manager, and returns the parser
 * wrapped in a LoadMessagesThreadEvent.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.LoadMessagesThreadEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.MessageThreadsParser;

import java.io.IOException;

public class ApiLoadMessagesThreadTask extends ApiTask {

    public ApiLoadMessagesThreadTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        // Basic data is passed directly, with no extra parameters.
        String json = token.postResource(client, token, "/api/message/threads", valrerenContext.getBasicData(null));
        MessageThreadsParser parser = new MessageThreadsParser(json);
        parser.parser();

        // The manager is updated before the event is built, so the local threads already hold the
        // new data when doAction returns; a parse failure above leaves them unchanged.
        valrerenContext.getMessageThreadManager().updateMessageThreads(parser.getMessageThreads());

        return new LoadMessagesThreadEvent(parser);
    }

    @Override
    protected Integer getAction() {
        return 11;
    }
}
