/*
 * Marks one message thread as read on the server and returns the thread parsed from the response;
 * the local message-thread manager is not touched here.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.MessageThread;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.MessageThreadParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiMessageMarkReadTask extends ApiTask {

    /**
     * Only the id of this thread is read.
     */
    MessageThread messageThread;

    public ApiMessageMarkReadTask(ApiTaskListener apiTaskListener, MessageThread messageThread) {
        super(apiTaskListener);
        this.messageThread = messageThread;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> params = valrerenContext.getBasicData(null);
        // The thread id goes into the path; for example, id 42 gives "/api/message/mark-read/42",
        // while a null id would give ".../mark-read/null".
        String json = token.postResource(client, token, String.format("/api/message/mark-read/%s", messageThread.id), params);
        MessageThreadParser parser = new MessageThreadParser(json);
        parser.parser();

        return parser;
    }

    @Override
    protected Integer getAction() {
        return 12;
    }
}
