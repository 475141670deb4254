/*
 * Logs in with a global password. It builds a client around the password, discards the stored
 * token and obtains a new global token, then uses it to download the event list and merge it into
 * the local repository. Only after the events are saved is the password written to the stored
 * user. If any step inside the try throws ApiException, the token is deleted again and the
 * exception is rethrown, so the stored user keeps its previous global password.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.EventsParser;
import com.valreren.app.repository.AppEventRepository;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiGlobalLoginTask extends ApiTask {

    String password;

    public ApiGlobalLoginTask(ApiTaskListener apiTaskListener, String password) {
        super(apiTaskListener);
        this.password = password;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient(null, null, password);

        valrerenContext.getApiManager().deleteToken();
        // Called outside the try, so an ApiException here propagates without the second
        // deleteToken; an IOException anywhere is likewise not caught.
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> params = valrerenContext.getBasicData(null);
        try {
            String jsonData = token.postResource(client, token, "/api/event/", params);

            EventsParser eventsParser = new EventsParser(jsonData);
            eventsParser.parser();

            // Save events
            AppEventRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();

            for (AppEvent appEvent : eventsParser.events) {
                AppEvent tmpAppEvent = (AppEvent) appEventRepository.findOneById(appEvent.id);
                if (tmpAppEvent == null) {
                    appEventRepository.create(appEvent);
                } else if (!tmpAppEvent.downloaded) {
                    appEventRepository.update(appEvent);
                }
            }

            User user = valrerenContext.getUserManager().getUser();
            user.setGlobalPassword(password);
            valrerenContext.getUserManager().saveUser(user);
        } catch (ApiException e) {

            // Erase all info relative to global
            valrerenContext.getApiManager().deleteToken();
            throw e;
        }

        // The task has no result object; its effects are the saved events and the saved user.
        return null;
    }

    @Override
    protected Integer getAction() {
        return 34;
    }
}
