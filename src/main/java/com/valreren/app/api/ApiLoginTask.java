/*
 * Logs in with a username and password. The previous token is kept aside and a new access token is
 * obtained for the credentials. The attendee profile is then fetched with the global token and
 * copied onto the stored user. When an event is open, an unread-comments check is queued and
 * launched. Any ApiException or IOException puts the kept token back and is rethrown, and the user
 * is saved only when every step has succeeded.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynProfileParser;

import java.io.IOException;

public class ApiLoginTask extends ApiTask {

    /**
     * These initialisers read valrerenContext after ApiTask's constructor has run.
     */
    ApiManager apiManager = valrerenContext.getApiManager();

    UserManager userManager = valrerenContext.getUserManager();

    String username;
    String password;

    public ApiLoginTask(ApiTaskListener apiTaskListener, String username, String password) {
        super(apiTaskListener);
        this.username = username;
        this.password = password;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        User user = userManager.getUser();

        // The client also receives the user's stored global password, so the user must be read
        // before the client is built.
        OAuth2Client client = ValrerenContext.getInstance().getApiManager().getClient(username, password, user.getGlobalPassword());

        // Captured before deleteToken so that the catch below can save it back.
        Token token = apiManager.getToken();

        try {

            // Create a new token for that username and password
            apiManager.deleteToken();
            client.getAccessToken();

            client = valrerenContext.getApiManager().getClient();
            Token globalAccessToken = client.getGlobalAccessToken();

            String json = globalAccessToken.postResource(client, globalAccessToken, "/api/attendee/profile", valrerenContext.getBasicData(null));

            SynProfileParser parser = new SynProfileParser(json);
            parser.parser();

            user.setLogged(true);
            user.setUsername(username);
            user.setPassword(password);
            user.clearFirstOpenEvent();
            user.setAttendee(parser.getAttendee());

            if (valrerenContext.getCurrentAppEvent() != null) {
                // Queued only when the context has a current event, passing the context's last
                // comment-check value; launch() is called after the task is added.
                valrerenContext.getManagerTask().addTask(new ApiCommentsCheckUnreadTask(valrerenContext.getCurrentAppEvent(), valrerenContext.getLastCheckComments(), null));
                valrerenContext.getManagerTask().launch();
            }

            // Save user
            userManager.saveUser(user);
        } catch (ApiException | IOException e) {

            // Reset older token
            apiManager.saveToken(token);

            // An ApiException or a network failure restores the old token.
            throw e;
        }

        return null;
    }

    @Override
    protected Integer getAction() {
        return 5;
    }
}
