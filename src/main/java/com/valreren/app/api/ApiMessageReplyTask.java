/*
 * Posts a reply body to an existing message thread and returns the parsed MessageReplyParser. The
 * local thread list is not updated here.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.MessageThread;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.MessageReplyParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiMessageReplyTask extends ApiTask {

    String body;
    MessageThread messageThread;

    public ApiMessageReplyTask(ApiTaskListener apiTaskListener, String body, MessageThread messageThread) {
        super(apiTaskListener);
        this.body = body;
        this.messageThread = messageThread;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> params = valrerenContext.getBasicData(null);
        // String.valueOf turns a null body into the text "null", so a null reply is sent as that
        // four-letter word rather than as a missing value.
        params.add(new BasicNameValuePair("message[body]", String.valueOf(body)));

        // The thread is chosen by the id in the path; the body is the only field added to the
        // basic data.
        String json = token.postResource(client, token, String.format("/api/message/reply/%s", messageThread.id), params);
        MessageReplyParser parser = new MessageReplyParser(json);
        parser.parser();


        return parser;
    }

    @Override
    protected Integer getAction() {
        return 13;
    }
}
