/*
 * Withdraws the current user from one event on the server, then takes the attendee profile from
 * the response and stores it on the local user. The request, the parse and the save run in that
 * order, so the local user changes only after the server call and the parse have both succeeded.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynProfileParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiEventUnAttendTask extends ApiTask {

    AppEvent appEvent;

    public ApiEventUnAttendTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        // The event is handed to getBasicData here, where the info and sync tasks pass null.
        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        String jsonData = token.postResource(client, token, String.format("/api/event/unattend/%s", appEvent.id), params);

        SynProfileParser parser = new SynProfileParser(jsonData);
        parser.parser();

        User user = valrerenContext.getUserManager().getUser();
        user.setAttendee(parser.getAttendee());

        valrerenContext.getUserManager().saveUser(user);

        return parser;
    }

    @Override
    protected Integer getAction() {
        return 30;
    }
}
