/*
 * Fetches the details of one event by id using the global access token. It then wraps the content
 * decoded by Gson in an EventInfoEvent, which doAction returns as the task's result.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.EventInfoParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiEventInfoTask extends ApiTask {

    /**
     * Event id placed as-is in the request path; a null id would be formatted as the text "null".
     */
    String id;

    public ApiEventInfoTask(ApiTaskListener apiTaskListener, String id) {
        super(apiTaskListener);
        this.id = id;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> params = valrerenContext.getBasicData(null);
        String jsonData = token.postResource(client, token, String.format("/api/event/info/%s", id), params);

        EventInfoParser parser = new Gson().fromJson(jsonData, EventInfoParser.class);
        // Only the parsed content is passed on; the second EventInfoEvent argument is always null
        // here.
        return new EventInfoEvent(parser.content,null);
    }

    @Override
    protected Integer getAction() {
        return 24;
    }
}
