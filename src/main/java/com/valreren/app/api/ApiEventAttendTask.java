/*
 * Marks the current user as attending an event. It posts the event's basic data to the attend
 * path, parses the reply with SynProfileParser and replaces the stored user's attendee with the
 * parsed one. It then saves the user and returns the parser.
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

public class ApiEventAttendTask extends ApiTask {

    AppEvent appEvent;

    public ApiEventAttendTask(ApiTaskListener listener, AppEvent appEvent) {
        super(listener);
        this.appEvent = appEvent;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        String content = token.postResource(client, token, String.format(ApiConst.URL_EVENT_ATTEND, appEvent.id), params);

        SynProfileParser parser = new SynProfileParser(content);
        // Must run before getAttendee below, which reads the parsed result.
        parser.parser();

        // Store the returned attendee on the current user
        User user = valrerenContext.getUserManager().getUser();
        user.setAttendee(parser.getAttendee());
        // Saving after setAttendee makes the stored user carry the attendee returned for this
        // event.
        valrerenContext.getUserManager().saveUser(user);

        return parser;
    }

    @Override
    protected Integer getAction() {
        return 16;
    }
}
