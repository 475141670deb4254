/*
 * Refreshes the logged-in user's profile. It posts the basic request data to the attendee profile
 * endpoint with the global access token, and parses the reply with SynProfileParser. It then sets
 * the parsed attendee on the user held by UserManager and saves that user.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynProfileParser;

import java.io.IOException;

/**
 * Reloads the logged-in user's attendee profile and saves it into the stored user.
 */
public class ApiAttendeeProfileTask extends ApiTask {

    public ApiAttendeeProfileTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        String json = token.postResource(client, token, ApiConst.URL_ATTENDEE_PROFILE, valrerenContext.getBasicData(null));

        SynProfileParser parser = new SynProfileParser(json);
        parser.parser();

        UserManager userManager = valrerenContext.getUserManager();
        // A user must be held here, since the next line calls a method on it.
        User user = userManager.getUser();
        user.setAttendee(parser.getAttendee());
        userManager.saveUser(user);

        return null;
    }

    @Override
    protected Integer getAction() {
        // 18 is the code this task's result is reported under.
        return 18;
    }
}
