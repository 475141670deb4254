/*
 * Asks the server how many comments of one event are unread, stores that count in the shared
 * context and returns it wrapped in a NewCommentsEvent. The request is built from the context's
 * basic data for the event, with an optional last_check time and a fixed threads_query flag added.
 * It is posted with the client's global access token, and the JSON reply is mapped with Gson into
 * CommentsUnreadParser, whose content field holds the count.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.NewCommentsEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.CommentsUnreadParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCommentsCheckUnreadTask extends ApiTask {

    AppEvent appEvent;
    Long lastCheck;


    public ApiCommentsCheckUnreadTask(AppEvent appEvent, Long lastCheck, ApiTaskListener listener) {
        super(listener);
        this.appEvent = appEvent;
        this.lastCheck = lastCheck;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // The list comes from the context and is extended here. An example of the seconds
        // conversion: 1999 ms becomes 1, because integer division drops the remainder.
        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);

        // The server expects the timestamp in seconds
        if (lastCheck != null)
            params.add(new BasicNameValuePair("last_check", String.valueOf(lastCheck/1000L)));

        // Sent on every call, whether or not last_check was added.
        params.add(new BasicNameValuePair("threads_query", "YES"));


        String content = token.postResource(client, token, String.format(ApiConst.URL_COMMENT_NB_UNREAD, appEvent.id), params);


        CommentsUnreadParser parser = new Gson().fromJson(content, CommentsUnreadParser.class);
        // Stored in the context before the event is returned, so code reading the context sees the
        // same count that the listener receives.
        valrerenContext.setNbUnreadComments(parser.content);


        return new NewCommentsEvent(parser.content);
    }

    @Override
    protected Integer getAction() {
        return 22;
    }
}
